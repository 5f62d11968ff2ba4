/*
 * Stand-in for the app's wallpaper server, which can't be had here: a small replacement with the
 * JDK alone that serves a folder of albums on localhost. FOLDER holds a folder per album, named by
 * its numeric id, with image files.
 *
 *   java stubs/server/WallpaperServer.java PORT FOLDER
 *
 * GET /config.json          its base URL and the lowest album id
 * POST /getImages.php       token, id, popular: the album's images, most counted first if popular
 * POST /statCounter.php     token, album_id, photo_id, type: counts that type for the photo
 * GET /ALBUM/FILE           the image file
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WallpaperServer {

    private static Path root;
    private static String baseUrl;
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        root = Paths.get(args[1]).toAbsolutePath().normalize();
        baseUrl = "http://localhost:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", WallpaperServer::handle);
        server.start();
        System.out.println("Serving " + root + " at " + baseUrl);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/config.json")) {
                String[] albums = root.toFile().list((dir, name) -> name.matches("\\d+"));
                int lowest = Arrays.stream(albums).mapToInt(Integer::parseInt).min().orElse(-1);
                send(exchange, "{\"base_url\":\"" + baseUrl + "\",\"album_id\":" + lowest + "}");
            } else if (path.equals("/getImages.php")) {
                Map<String, String> form = form(exchange);
                send(exchange, images(form.get("id"), "true".equals(form.get("popular"))));
            } else if (path.equals("/statCounter.php")) {
                Map<String, String> form = form(exchange);
                String photo = form.get("album_id") + "/" + form.get("photo_id");
                if (!photos(form.get("album_id")).contains(form.get("photo_id"))) {
                    send(exchange, error("No photo " + photo));
                } else {
                    counts.merge(photo + "/" + form.get("type"), 1, Integer::sum);
                    send(exchange, "{\"error_code\":0}");
                }
            } else {
                Path file = root.resolve(path.substring(1)).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", Files.probeContentType(file));
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String images(String album, boolean popular) {
        List<String> photos = photos(album);
        if (photos.isEmpty()) {
            return error("No album " + album);
        }
        if (popular) {
            photos.sort(Comparator.comparingInt((String photo) -> popularity(album, photo)).reversed());
        }
        StringBuilder json = new StringBuilder("{\"error_code\":0,\"images\":[");
        for (String photo : photos) {
            String url = baseUrl + album + "/" + photo;
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"url\":\"").append(url).append("\",\"url_thumb\":\"").append(url)
                    .append("\",\"image_id\":\"").append(photo)
                    .append("\",\"name\":\"").append(photo.replaceFirst("\\.[^.]*$", ""))
                    .append("\",\"category_id\":\"").append(album).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** The album's image files by name, none for an album that is not there. */
    private static List<String> photos(String album) {
        File folder = album != null && album.matches("\\d+") ? root.resolve(album).toFile() : null;
        String[] names = folder != null ? folder.list((dir, name) -> new File(dir, name).isFile()) : null;
        List<String> photos = new ArrayList<>(names == null ? List.of() : Arrays.asList(names));
        photos.sort(null);
        return photos;
    }

    private static int popularity(String album, String photo) {
        int sum = 0;
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            if (count.getKey().startsWith(album + "/" + photo + "/")) {
                sum += count.getValue();
            }
        }
        return sum;
    }

    private static String error(String message) {
        return "{\"error_code\":1,\"error_message\":\"" + message.replace("\"", "'") + "\"}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
