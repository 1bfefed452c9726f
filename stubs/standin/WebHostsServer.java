package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the web hosts the app calls, which can't be reached here: the Directions service
 * (maps.googleapis.com) and the update-marker hosts (updates.example, www.apphost.example).
 *
 * /maps/api/directions/json?origin=lat,lng&destination=lat,lng answers two routes in the
 * Directions format: the main one goes along the origin's meridian, then along the destination's
 * parallel; the alternative goes the other way round. Each has its length as distance text
 * ("850 m", "12.3 km", "1,234 km"), its time at 60 km/h and its encoded polyline. A point that
 * is not plain decimal degrees gives NOT_FOUND, and every request past the quota OVER_QUERY_LIMIT.
 * Any other path is a marker: 200 when that file exists under the marker folder, else 404, with no
 * body.
 *
 * Run alone: java -cp target/classes standin.WebHostsServer PORT QUOTA MARKER_FOLDER. Inside a JVM,
 * route(port) sends the app's http and https requests for those hosts to it, so the app's URLs stay.
 */
public class WebHostsServer {
    static final List<String> HOSTS = Arrays.asList("maps.googleapis.com", "updates.example", "www.apphost.example");
    static final double SPEED_KMH = 60;

    private final HttpServer server;
    private final int quota;
    private final File markers;
    private final AtomicInteger requests = new AtomicInteger();

    public WebHostsServer(int port, int quota, File markers) throws IOException {
        this.quota = quota;
        this.markers = markers;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        WebHostsServer server = new WebHostsServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
        System.out.println("Web hosts stand-in on port " + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends this JVM's requests for the app's hosts to the server on port; other hosts are left alone. */
    public static synchronized void route(int port) throws IOException {
        if (System.getProperty("standin.port") == null) {
            // Taken before the factory is set, so these keep the JDK's own handlers.
            final URL http = new URL("http://localhost/");
            final URL https = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (HOSTS.contains(u.getHost())) {
                        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
                        return new URL(http, "//" + loopback + ":" + System.getProperty("standin.port") + u.getFile()).openConnection();
                    }
                    return new URL(u.getProtocol().equals("https") ? https : http, u.toExternalForm()).openConnection();
                }
            });
        }
        System.setProperty("standin.port", String.valueOf(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/maps/api/directions/json")) {
            byte[] body = directions(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            boolean found = !path.contains("..") && new File(markers, path).isFile();
            exchange.sendResponseHeaders(found ? 200 : 404, -1);
        }
        exchange.close();
    }

    String directions(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (requests.incrementAndGet() > quota) {
            return "{\"status\":\"OVER_QUERY_LIMIT\",\"routes\":[]}";
        }
        double[] from = point(params.get("origin"));
        double[] to = point(params.get("destination"));
        if (from == null || to == null) {
            return "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
        }
        return "{\"status\":\"OK\",\"routes\":["
                + route(from, new double[]{to[0], from[1]}, to) + ","
                + route(from, new double[]{from[0], to[1]}, to) + "]}";
    }

    /** "lat,lng" in plain decimal degrees within range, or null: no other form (such as 5.0E-5) is read. */
    static double[] point(String text) {
        if (text == null || !text.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            return null;
        }
        String[] parts = text.split(",");
        double lat = Double.parseDouble(parts[0]);
        double lng = Double.parseDouble(parts[1]);
        return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
    }

    static String route(double[]... points) {
        double metres = 0;
        for (int i = 1; i < points.length; i++) {
            metres += haversine(points[i - 1], points[i]);
        }
        long seconds = Math.round(metres / (SPEED_KMH / 3.6));
        return "{\"legs\":[{\"distance\":{\"text\":\"" + distanceText(metres) + "\",\"value\":" + Math.round(metres) + "},"
                + "\"duration\":{\"text\":\"" + durationText(seconds) + "\",\"value\":" + seconds + "}}],"
                + "\"overview_polyline\":{\"points\":\"" + encode(points).replace("\\", "\\\\") + "\"}}";
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    static String distanceText(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + " m";
        } else if (metres < 100000) {
            return String.format(Locale.US, "%.1f km", metres / 1000);
        }
        return String.format(Locale.US, "%,d km", Math.round(metres / 1000));
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes < 60 ? minutes + " mins" : minutes / 60 + " hours " + minutes % 60 + " mins";
    }

    /** The Directions polyline format: each delta of 1e-5 degrees zigzag-signed, in 5-bit chunks offset by 63. */
    static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
