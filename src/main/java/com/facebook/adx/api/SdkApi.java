/*
 * Wraps one blocking HTTP POST in an RxJava Observable that emits the response body as one string.
 * The request runs only on subscription, on whatever scheduler the subscriber chooses. Any
 * failure, a non-200 status included, is logged and then reaches the subscriber as an error.
 */
package com.facebook.adx.api;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;

/**
 * The app's server. It cannot be had here: the address points at this machine, where nothing
 * answers, so a request ends in the Observable's error.
 */
public class SdkApi {

    private static final String TAG = "SdkApi";
    private static final String ACTION_URL = "http://localhost:9/api/action";

    /** Posts the form body; emits the server's answer. */
    public static Observable<String> requestWithAction(final String body) {
        // fromCallable puts off the whole exchange until subscription, so each subscription opens
        // its own new connection.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(ACTION_URL).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    // Connect and read each allow 10000 ms, so a host that does not answer fails
                    // within about ten seconds per phase.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // A non-200 status becomes an IOException, so a 500, for example, reaches
                    // onError as "HTTP 500" and not as an empty answer.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // copies a chunk of up to 4096 bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        answer.write(buffer, 0, n);
                    }
                    in.close();
                    return answer.toString("UTF-8");
                } finally {
                    // This runs after success and after every thrown exception, so the connection
                    // is released either way.
                    connection.disconnect();
                }
            }
        }).doOnError(new Action1<Throwable>() {
            // doOnError only logs; the error still goes on to the subscriber.
            @Override
            public void call(Throwable throwable) {
                Log.d(TAG, "request failed: " + throwable);
            }
        });
    }
}
