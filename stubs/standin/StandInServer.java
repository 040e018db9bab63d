/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK alone
 * (com.sun.net.httpserver). Each endpoint of the app's HttpUrl is served at /<constant name>, takes
 * the app's form fields (one endpoint a JSON body) and does the real work on state held in memory,
 * seeded at start. Start it with
 *   mvn -q test-compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.classpathScope=test [-Dexec.args=PORT]
 * (port 8080 by default). The app finds it through the system property restaurant.baseUrl.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One endpoint: the request's form fields (empty for a JSON body) and raw body in, a reply object out. */
    public interface Endpoint {
        Object handle(Map<String, String> form, String body) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("Stand-in backend listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Seeds the state and serves it on the loopback address at the given port (0: a free one). */
    public static synchronized HttpServer start(int port) throws IOException {
        if (ENDPOINTS.isEmpty()) {
            Accounts.register();
            Orders.register();
            Menu.register();
            Offers.register();
            Figures.register();
        }
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::serve);
        // One thread: requests are handled one at a time, so the state needs no locks.
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** Puts the state back to its seed. */
    public static synchronized void seed() {
        Accounts.seed();
        Menu.seed();
        Orders.seed();
        Offers.seed();
        Figures.seed();
    }

    static void endpoint(String name, Endpoint endpoint) {
        ENDPOINTS.put(name, endpoint);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Endpoint endpoint = ENDPOINTS.get(name);
        int status = 200;
        Object reply;
        if (endpoint == null) {
            status = 404;
            reply = Json.obj("message", "No such endpoint: " + name);
        } else {
            try {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                boolean json = type != null && type.contains("json");
                reply = endpoint.handle(json ? new LinkedHashMap<>() : form(body), body);
            } catch (Exception e) {
                status = 400;
                reply = Json.obj("message", "Bad request: " + e.getMessage());
            }
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Decodes an application/x-www-form-urlencoded body as ISO-8859-1, httpclient's default (Figures re-reads Reach_Us as UTF-8). */
    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1),
                    URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    /** A form field that must be there. */
    static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) throw new IllegalArgumentException("missing " + name);
        return value;
    }
}
