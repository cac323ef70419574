/*
 * Runs an HTTP GET off the calling thread and hands its outcome to an Android Handler. send builds
 * the URL from the encoded query of the given Uri.Builder and starts a new thread that calls get.
 * That thread posts a message with what 2 and the body, or what 1 and the exception's text. The
 * handler field is read once per request, just before posting, so setting it to null drops any
 * answer still in flight.
 */
package com.rentanix.rat.util;

import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request on a background thread and posts the answer to its handler:
 * what=2 with the body, or what=1 with the error. Nothing is posted once handler is null.
 */
public class HttpRequest {

    public enum HttpMethod { GET }

    /**
     * Milliseconds; the limit applies to connecting and again to reading.
     */
    private static final int TIMEOUT = 10000;

    public Handler handler;

    public HttpRequest(Handler handler) {
        this.handler = handler;
    }

    public void send(final String url, final Uri.Builder params, final HttpMethod method) {
        // Built on the caller's thread before the thread starts; with no parameters the query is
        // null and the URL is used unchanged, otherwise url "u" and a=1 give "u?a=1".
        final String query = params.build().getEncodedQuery();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the error code and becomes 2 only after get returns, so any exception
                // posts what 1.
                int what = 1;
                Object obj;
                try {
                    obj = get(query==null ? url : url+"?"+query);
                    what = 2;
                } catch (Exception e) {
                    obj = e.toString();
                }
                // Read into a local once, so a null set between the check and the send cannot
                // throw.
                Handler h = handler;
                if(h!=null) h.obtainMessage(what, obj).sendToTarget();
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        Log2.getInstance().verbose("GET "+url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // Integer division keeps only the class of the code: 204/100 is 2 and passes, 301/100
            // is 3 and throws "HTTP 301".
            if(code/100 != 2) throw new Exception("HTTP "+code);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for(int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on both success and failure.
            conn.disconnect();
        }
    }
}
