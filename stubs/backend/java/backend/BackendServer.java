// Stands in for the app's backend server: serves the files of a data folder on 127.0.0.1:8089.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.concurrent.Executors;

public class BackendServer {
    private static HttpServer server;
    private static volatile Path data;

    public static synchronized void serve(Path dataFolder) {
        data = dataFolder.toAbsolutePath().normalize();
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // its dispatcher thread inherits daemon status
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Path root = data;
            String path = ex.getRequestURI().getPath();
            boolean php = path.endsWith(".php");
            // A .php path is answered from the same-named .json file in the data folder; nothing
            // is executed and the query string and request body are never read.
            String name = php ? path.substring(0, path.length() - 4) + ".json" : path;
            Path file = root.resolve(name.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            // Here the first "date" and "day" fields are set to today's local date and English
            // weekday on each request.
            if (path.endsWith("/hotstar.php")) {
                LocalDate today = LocalDate.now();
                String json = new String(body, StandardCharsets.UTF_8)
                        .replaceFirst("\"date\"\\s*:\\s*\"[^\"]*\"", "\"date\": \"" + today + "\"")
                        .replaceFirst("\"day\"\\s*:\\s*\"[^\"]*\"",
                                "\"day\": \"" + today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "\"");
                body = json.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", php ? "application/json" : type(name));
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws InterruptedException {
        serve(Paths.get(args.length > 0 ? args[0] : "stubs/backend/data"));
        Thread.currentThread().join();
    }
}
