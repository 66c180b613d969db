/*
 * Stand-in for the wallpaper server, which can't be had here: it serves the image files of one
 * folder on this machine. GET /wallpapers lists them as [{"wpcode": <file name without extension>,
 * "image_url": <its URL on this server>}], GET /images/<file name> gives a file's bytes, and
 * anything else is 404. Run: java stubs/wallpaperserver/WallpaperServer.java [folder] [port]
 */
package wallpaperserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WallpaperServer {

    /** The port that the app's wallpaper_server_url setting names. */
    public static final int DEFAULT_PORT = 8085;

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            List<String> images = listImages(folder);
            byte[] body = null;
            String type = null;
            if (path.equals("/wallpapers")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
                StringBuilder json = new StringBuilder("[");
                for (String name : images) {
                    if (json.length() > 1) {
                        json.append(',');
                    }
                    json.append("{\"wpcode\":\"").append(name, 0, name.lastIndexOf('.'))
                            .append("\",\"image_url\":\"").append(base).append(name).append("\"}");
                }
                body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.startsWith("/images/") && images.contains(path.substring(8))) {
                body = Files.readAllBytes(new File(folder, path.substring(8)).toPath());
                type = URLConnection.guessContentTypeFromName(path);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The folder's image files, by name; names with quotes or slashes are left out. */
    static List<String> listImages(File folder) {
        List<String> images = new ArrayList<>();
        String[] names = folder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.matches("[^\"\\\\/]+\\.(jpg|jpeg|png)")) {
                    images.add(name);
                }
            }
        }
        return images;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/sample-wallpapers");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        start(folder, port);
        System.out.println("Serving " + folder + " at http://127.0.0.1:" + port + "/wallpapers");
    }
}
