/*
 * Stand-in for the servers the app calls, which can't be reached here: the news feed's web server,
 * the YouTube Data API and the Flickr API. One HTTPS server on this machine's port 443 serves the
 * files of a data folder by their path and answers the API calls through routes. The app reaches
 * it through settings only: the test JVM's hosts file (stubs/hosts) maps the servers' host names to
 * this machine, and the server's self-signed certificate, made by the build, is its trust store.
 */
package de.lanrovel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private final HttpsServer server;
    private final File data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts serving the data folder. The key store is the one the build made (system property
     * stub.keystore).
     */
    public static StubServer start(File data) throws Exception {
        return new StubServer(data);
    }

    private StubServer(File data) throws Exception {
        this.data = data;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // Every request method is answered as GET is, and no Content-Type header is sent, so a
        // client finds no type where the real web server would name one.
        route("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(StubServer.this.data, exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    respond(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    respond(exchange, 404, "not found".getBytes("UTF-8"));
                }
            }
        });
        route("/youtube/v3/playlistItems", new YouTubePlaylistItems(data));
        route("/services/rest/", new FlickrRest(data));
        server.start();
    }

    /** Answers the requests below the path with the handler; every request is counted. */
    public void route(String path, final HttpHandler handler) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().getPath());
                try {
                    handler.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** The data folder this server answers from. */
    public File data() {
        return data;
    }

    /** How many requests asked for this path. */
    public int count(String path) {
        synchronized (requests) {
            return Collections.frequency(requests, path);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The decoded parameters of the request's query. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return parameters;
    }

    /** Sends the status and the whole body. */
    public static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("stub.keystore"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
