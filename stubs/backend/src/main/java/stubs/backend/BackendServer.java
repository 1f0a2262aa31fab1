// Stand-in for the app's HTTPS backend on every host in stubs/hosts: serves /backend/... on 127.0.0.1:443 from in-memory state.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Runs the server process: it loads the self-signed PKCS12 keystore, creating it first if absent.
 * It then serves every path through one Backend on four worker threads, turning each request into
 * a JSON response.
 */
public final class BackendServer {
    static final Path KEYSTORE = Path.of("target/stub-tls/backend.p12");
    static final Path HOSTS = Path.of("stubs/hosts");
    static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        if (!Files.exists(KEYSTORE)) createKeystore();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Backend backend = new Backend();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> serve(backend, ex));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("backend stand-in listening on https://127.0.0.1:443");
    }

    private static void serve(Backend backend, HttpExchange ex) throws IOException {
        try {
            Backend.Resp resp;
            try {
                resp = backend.handle(Req.parse(ex));
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Backend.internalError(e);
            }
            byte[] out = resp.body().toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(resp.code(), out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + resp.code());
        } finally {
            ex.close();
        }
    }

    /** keytool self-signed key whose SAN names every host in stubs/hosts (the app checks host names). */
    private static void createKeystore() throws IOException, InterruptedException {
        Files.createDirectories(KEYSTORE.getParent());
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String line : Files.readAllLines(HOSTS)) {
            int hash = line.indexOf('#');
            String[] tokens = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
            // Token 0 of each hosts line is the address, so only the names after it join the SAN;
            // blank and comment-only lines add nothing.
            for (int i = 1; i < tokens.length; i++) san.append(",dns:").append(tokens[i]);
        }
        List<String> cmd = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", san.toString(),
                "-keystore", KEYSTORE.toString(), "-storetype", "PKCS12",
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IOException("keytool failed with exit code " + rc);
    }
}
