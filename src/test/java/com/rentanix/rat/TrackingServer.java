package com.rentanix.rat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The tracking servers, on loopback: the app reaches them through the JVM's proxy settings, plain
 * http straight, https through a CONNECT tunnel to a server whose certificate (made by the JDK's
 * keytool, for the tracking hosts) the app trusts while the server runs. Answers every request
 * with the given status and body and records the URIs asked for, with their scheme.
 */
class TrackingServer {

    /**
     * This one password guards both the temporary keystore and the key inside it.
     */
    private static final char[] PASSWORD = "tracking".toCharArray();
    /**
     * This is shared by every instance, so keytool runs at most once per JVM.
     */
    private static SSLContext sTls;

    /**
     * Server threads add to the list while test threads iterate over it.
     */
    final List<URI> requests = new CopyOnWriteArrayList<>();
    /**
     * status and body are set by the test thread and read on server threads.
     */
    volatile int status = 200;
    volatile String body = "{}";
    private final HttpServer mServer;
    private final HttpsServer mTlsServer;
    private final ServerSocket mTunnel;
    private final SSLSocketFactory mDefaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    TrackingServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 takes any free port, and a backlog of 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mTlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        // The URI is recorded before the answer is sent, so a client that has its response finds
        // its request listed.
        HttpHandler handler = exchange -> {
            requests.add(uri(exchange));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // An empty body gives a length of 0. HttpServer takes that as chunked encoding, which
            // still sends an empty body.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        };
        mServer.createContext("/", handler);
        mTlsServer.createContext("/", handler);
        mServer.start();
        mTlsServer.start();
        mTunnel = new ServerSocket(0, 50, loopback);
        // The loop ends when stop() closes mTunnel and accept() throws.
        Thread accept = new Thread(() -> {
            try {
                while (true) tunnel(mTunnel.accept());
            } catch (IOException closed) {
                // stopped
            }
        });
        // Daemon threads cannot keep the JVM alive if a test never calls stop().
        accept.setDaemon(true);
        accept.start();
        // Only connections made after this call use the new factory. Its trust managers accept the
        // certificate made by tls().
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The plain http proxy is the server itself, so it receives the absolute URI of each
        // request.
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The https proxy is the tunnel, which answers CONNECT and forwards to mTlsServer whatever
        // host was named.
        System.setProperty("https.proxyPort", String.valueOf(mTunnel.getLocalPort()));
    }

    /** The proxy settings stay on loopback, so a request still in flight goes nowhere else. */
    void stop() {
        mServer.stop(0);
        mTlsServer.stop(0);
        try {
            mTunnel.close();
        } catch (IOException e) {
            // already closed
        }
        // The proxy properties stay set after this, pointing at closed loopback ports.
        HttpsURLConnection.setDefaultSSLSocketFactory(mDefaultFactory);
    }

    /** A proxied http request names its whole URI; an https one only its path, after its Host. */
    private static URI uri(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        if (!(exchange instanceof HttpsExchange)) return uri;
        // The Host header may carry a port, which then stays in the rebuilt URI.
        return URI.create("https://" + exchange.getRequestHeaders().getFirst("Host") + uri);
    }

    /** Answers a CONNECT and then passes the bytes both ways between the app and the https server. */
    private void tunnel(Socket client) {
        Thread thread = new Thread(() -> {
            try (Socket app = client;
                 Socket server = new Socket(InetAddress.getLoopbackAddress(), mTlsServer.getAddress().getPort())) {
                InputStream in = app.getInputStream();
                // This reads one byte at a time until four CR or LF bytes come in a row, the blank
                // line that ends the CONNECT headers. No TLS bytes after that line are consumed.
                // The headers, and the host they name, are discarded.
                for (int n = 0, c; n < 4 && (c = in.read()) >= 0; ) n = (c == '\r' || c == '\n') ? n + 1 : 0;
                // The 200 has to reach the app before it starts the TLS handshake.
                app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // This thread copies from the app to the server. The outer thread copies the other
                // way.
                Thread up = new Thread(() -> {
                    try {
                        in.transferTo(server.getOutputStream());
                    } catch (IOException closed) {
                        // either side closed
                    }
                });
                up.setDaemon(true);
                up.start();
                // This returns when the server closes its side. Closing both sockets then ends the
                // copy above.
                server.getInputStream().transferTo(app.getOutputStream());
            } catch (IOException closed) {
                // either side closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** A key and certificate for the tracking hosts, made once by the JDK's keytool. */
    private static synchronized SSLContext tls() throws Exception {
        if (sTls == null) {
            // createTempFile leaves an empty file, which keytool would not accept as a keystore.
            // The file is deleted so keytool creates it, and removed at exit.
            File store = File.createTempFile("tracking", ".p12");
            store.delete();
            store.deleteOnExit();
            // The certificate names only these two hosts. An https request for any other host
            // through the tunnel fails the hostname check.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", store.getPath(), "-storepass", new String(PASSWORD),
                    "-alias", "tracking", "-keyalg", "EC", "-dname", "CN=tracking.example",
                    "-ext", "SAN=dns:data.tracking.example,dns:trk.tracking.example")
                    .redirectErrorStream(true).start();
            // Draining the output keeps keytool from blocking on a full pipe before waitFor
            // returns.
            keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The self-signed certificate is its own trust anchor, so the same keystore serves as
            // the trust store.
            tmf.init(keys);
            sTls = SSLContext.getInstance("TLS");
            sTls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        return sTls;
    }

    /**
     * Only the path is compared, so the query is ignored.
     */
    int count(String path) {
        int n = 0;
        for (URI uri : requests) if (uri.getPath().equals(path)) n++;
        return n;
    }

    /**
     * This returns the latest matching request, or null if there is none.
     */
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
        // Each pass runs the callbacks posted to the main looper, then sleeps 10 ms. 5000 ms gives
        // at most 500 passes. The condition is checked once more after the last pass.
        for (int i = 0; i < millis / 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
