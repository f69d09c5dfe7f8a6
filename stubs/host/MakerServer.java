package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's app-list, ads and token server: a small HTTP server on 127.0.0.1 that
 * serves the files of a data folder (stubs/server-data) and takes the token POST. In served JSON
 * and HTML, "{{server}}" becomes this server's own address, so the lists can link to its images.
 */
public class MakerServer {
    private final HttpServer server;
    private final File data;
    /**
     * Device tokens registered so far, by app id.
     */
    private final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();

    private MakerServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public static MakerServer start(File dataFolder) throws IOException {
        return new MakerServer(dataFolder);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Set<String> tokens(String appId) {
        return tokens.getOrDefault(appId, Set.of());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/token")) {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String appId = form.get("app_id");
            String token = form.get("device_token");
            boolean accepted = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
            if (accepted) {
                tokens.computeIfAbsent(appId, k -> ConcurrentHashMap.newKeySet()).add(token);
            }
            send(exchange, 200, "application/json", ("{\"status\":" + accepted + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(data, path);
        if (!file.isFile()) {
            file = new File(data, path + ".json");
        }
        if (!"GET".equals(exchange.getRequestMethod()) || path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", body);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).replace("{{server}}", url());
            send(exchange, 200, name.endsWith(".html") ? "text/html" : "application/json",
                    text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
