// Stand-in for the more-apps catalog server, which is not to be had here: serves the catalog files
// of stubs/catalog over HTTPS on 127.0.0.1:443 for the host dev.apps-catalog.example (a hosts file
// points the host here; the self-signed key pair's PKCS12 store is also the client's trust store).
package catalog;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * GET /api/more-apps/lang-en.json and lang-pt.json answer with the files of the same names in the
 * folder named by the system property catalog.dir (default stubs/catalog); anything else is 404.
 * The key store is the file and password of javax.net.ssl.trustStore and trustStorePassword.
 */
public class CatalogServer {

    private static final String PREFIX = "/api/more-apps/";
    private static final List<String> FILES = Arrays.asList("lang-en.json", "lang-pt.json");
    private static HttpsServer server;

    /**
     * Starts the server once per JVM; its threads are daemons, so it never keeps the JVM alive.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        https.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        https.createContext(PREFIX, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            if ("GET".equals(exchange.getRequestMethod()) && FILES.contains(name)) {
                byte[] body = Files.readAllBytes(Paths.get(System.getProperty("catalog.dir", "stubs/catalog"), name));
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        // The dispatcher thread takes the daemon flag of the thread that starts the server, so a
        // daemon thread starts it (else the JVM would not exit).
        Thread starter = new Thread(https::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = https;
    }
}
