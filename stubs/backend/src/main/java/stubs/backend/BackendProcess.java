// Test hook for the backend stand-in (stubs.backend.BackendServer): starts it as a child process, resets and reads its state. JDK only.
package stubs.backend;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public final class BackendProcess {
    private static final File KEYSTORE = new File("target/stub-tls/backend.p12");
    private static Process child;

    private BackendProcess() {}

    /** Starts the server unless something already accepts on 127.0.0.1:443, and waits until it does. */
    public static synchronized void ensureStarted() {
        try {
            if (!accepting()) {
                String cp = new File("target/test-classes").getAbsolutePath() + File.pathSeparator
                        + new File("target/stub-lib/gson.jar").getAbsolutePath();
                ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                        "-cp", cp, "stubs.backend.BackendServer");
                pb.directory(new File(System.getProperty("user.dir")));
                pb.redirectErrorStream(true);
                pb.redirectOutput(new File("target/stub-backend.log"));
                Process p = pb.start();
                child = p;
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            }
            long deadline = System.currentTimeMillis() + 60_000;
            // Waits for the keystore file as well as the port, because call reads that file to
            // build its trust store; a server started elsewhere still needs it there.
            while (!(accepting() && KEYSTORE.isFile())) {
                if (child != null && !child.isAlive()) {
                    throw new IllegalStateException("backend stand-in exited (" + child.exitValue() + "), see target/stub-backend.log");
                }
                if (System.currentTimeMillis() > deadline) throw new IllegalStateException("backend stand-in did not start");
                Thread.sleep(100);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed state (POST /__stub/reset). */
    public static void reset() {
        call("POST", "/__stub/reset");
    }

    /**
     * Until the next reset, every request to route (a path under /backend, e.g. "/trip-log/movertime")
     * gets the status code (POST /__stub/outage).
     */
    public static void outage(String route, int code) {
        call("POST", "/__stub/outage?route=" + route + "&code=" + code);
    }

    /** The server's whole state as JSON (GET /__stub/state). */
    public static String state() {
        return call("GET", "/__stub/state");
    }

    private static boolean accepting() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String call(String method, String path) {
        ensureStarted();
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1" + path).openConnection();
            c.setSSLSocketFactory(trustingKeystore().getSocketFactory());
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            int code = c.getResponseCode();
            try (InputStream in = code == 200 ? c.getInputStream() : c.getErrorStream()) {
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code != 200) throw new IllegalStateException(method + " " + path + " -> " + code + " " + body);
                return body;
            }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A TLS context (of the first provider) that trusts exactly the certificate in the stand-in's keystore. */
    private static SSLContext trustingKeystore() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE.toPath())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend", ks.getCertificate(ks.aliases().nextElement()));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }
}
