// Stand-in for the app's wallpaper API server, which cannot be had here. It serves a small data set
// that it makes itself: wallpapers over six solid-colour PNG images, four categories and the six
// colours. It sorts by the order field, pages by 30 from page 0, and keeps downloads and each
// device's favourites in memory. Not part of the app: the tests and the start command run it on
// this machine. Run alone: java stubserver.WallpaperApiServer PORT
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class WallpaperApiServer {
    public static final int PAGE_SIZE = 30;
    private static final String[][] COLORS = {{"Red", "#E53935"}, {"Green", "#43A047"}, {"Blue", "#1E88E5"},
            {"Yellow", "#FDD835"}, {"Purple", "#8E24AA"}, {"Orange", "#FB8C00"}};
    private static final String[] CATEGORIES = {"Action", "Romance", "Fantasy", "Comedy"};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, Object>> wallpapers = new ArrayList<>();
    private final Map<Integer, Set<String>> favorites = new HashMap<>();
    private int pageRequests;

    /** Serves count wallpapers on the given port of this machine (0 picks a free one). */
    public WallpaperApiServer(int port, int count) throws IOException {
        for (String[] color : COLORS) {
            images.put(color[0] + "-full", png(Color.decode(color[1]), 320, 480));
            images.put(color[0] + "-thumb", png(Color.decode(color[1]), 80, 120));
        }
        for (int id = 1; id <= count; id++) {
            String color = COLORS[id % COLORS.length][0];
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("id", id);
            w.put("title", color + " " + id);
            w.put("image", CATEGORIES[id % CATEGORIES.length]);
            w.put("created", id);
            w.put("downloads", (id * 37) % 50);
            w.put("resolution", "320x480");
            w.put("size", images.get(color + "-full").length + " B");
            w.put("type", "image/png");
            w.put("extension", "png");
            w.put("color", color);
            wallpapers.add(w);
            favorites.put(id, new HashSet<String>());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        try {
            // Favourites and downloads name a wallpaper by id: /api/{favorites|downloads}/{id}.
            int id = path.length == 3 ? Integer.parseInt(path[2]) : 0;
            boolean known = id >= 1 && id <= wallpapers.size();
            if (path[0].equals("images") && path.length == 2 && images.containsKey(path[1].replace(".png", ""))) {
                send(exchange, 200, "image/png", images.get(path[1].replace(".png", "")));
            } else if (path.length == 4 && path[1].equals("wallpapers") && method.equals("GET")) {
                json(exchange, 200, page(path[2], Integer.parseInt(path[3]), false, base));
            } else if (path.length == 4 && path[1].equals("top") && method.equals("GET")) {
                json(exchange, 200, page(path[2], Integer.parseInt(path[3]), true, base));
            } else if (path.length == 2 && path[1].equals("categories")) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < CATEGORIES.length; i++) {
                    list.add(row("id", i + 1, "name", CATEGORIES[i], "image", base + COLORS[i][0] + "-thumb.png"));
                }
                json(exchange, 200, list);
            } else if (path.length == 2 && path[1].equals("colors")) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < COLORS.length; i++) {
                    list.add(row("id", i + 1, "name", COLORS[i][0], "color", COLORS[i][1]));
                }
                json(exchange, 200, list);
            } else if (known && path[1].equals("favorites")) {
                String device = query(exchange, "device");
                Set<String> devices = favorites.get(id);
                boolean changed = method.equals("DELETE") ? devices.remove(device) : devices.add(device);
                json(exchange, 200, row("code", 200, "message", changed ? "changed" : "unchanged"));
            } else if (known && path[1].equals("downloads") && method.equals("POST")) {
                Map<String, Object> w = wallpapers.get(id - 1);
                w.put("downloads", (Integer) w.get("downloads") + 1);
                json(exchange, 200, w.get("downloads"));
            } else {
                json(exchange, 404, row("code", 404, "message", "not found"));
            }
        } catch (NumberFormatException e) {
            json(exchange, 400, row("code", 400, "message", "bad number"));
        }
    }

    /** One page of 30, highest order value first (the top list also counts favourites). */
    private List<Map<String, Object>> page(String order, int page, boolean top, String base) {
        pageRequests++;
        Comparator<Map<String, Object>> byOrder = Comparator.comparingInt(w -> score(w, order, top));
        return wallpapers.stream()
                .sorted(byOrder.thenComparingInt(w -> (Integer) w.get("id")).reversed())
                .skip((long) page * PAGE_SIZE).limit(PAGE_SIZE)
                .map(w -> {
                    Map<String, Object> copy = new LinkedHashMap<>(w);
                    copy.put("wallpaper", base + w.get("color") + "-full.png");
                    copy.put("thumbnail", base + w.get("color") + "-thumb.png");
                    copy.put("favorites", favorites.get(w.get("id")).size());
                    return copy;
                })
                .collect(Collectors.toList());
    }

    private int score(Map<String, Object> w, String order, boolean top) {
        Object value = w.get(order);
        int score = value instanceof Integer ? (Integer) value : 0;
        return top ? score + favorites.get(w.get("id")).size() : score;
    }

    /** The devices that hold the wallpaper as a favourite. */
    public synchronized Set<String> favoriteDevices(int id) {
        return new HashSet<>(favorites.get(id));
    }

    /** How many pages of wallpapers were asked for. */
    public synchronized int pageRequests() {
        return pageRequests;
    }

    /** How often the wallpaper was downloaded. */
    public synchronized int downloads(int id) {
        return (Integer) wallpapers.get(id - 1).get("downloads");
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        WallpaperApiServer server = new WallpaperApiServer(Integer.parseInt(args[0]), 70);
        System.out.println("Wallpaper API stand-in on http://localhost:" + server.port() + "/");
    }
}
