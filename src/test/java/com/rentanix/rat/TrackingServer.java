package com.rentanix.rat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tracking servers, on loopback: the app reaches it through the JVM's HTTP proxy settings.
 * Answers every request with the given status and body and records the URIs asked for.
 */
class TrackingServer {

    final List<URI> requests = new CopyOnWriteArrayList<>();
    volatile int status = 200;
    volatile String body = "{}";
    private final HttpServer mServer;

    TrackingServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI());
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    /** The proxy settings stay on loopback, so a request still in flight goes nowhere else. */
    void stop() {
        mServer.stop(0);
    }

    int count(String path) {
        int n = 0;
        for (URI uri : requests) if (uri.getPath().equals(path)) n++;
        return n;
    }

    URI last(String path) {
        URI found = null;
        for (URI uri : requests) if (uri.getPath().equals(path)) found = uri;
        return found;
    }

    /** Runs the main looper until the condition holds, or for five seconds at most. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 5000);
    }

    static boolean await(BooleanSupplier condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
