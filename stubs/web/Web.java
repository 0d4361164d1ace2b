/**
 * Stand-in for the two web services the app asks, on 127.0.0.1 port 80 (plain http):
 * <ul>
 *   <li>OpenWeatherMap current weather, {@code GET /data/2.5/weather?lat=..&lon=..&appid=..&units=metric}:
 *       {@code main.temp}, the temperature in degrees Celsius of the nearest place in places.csv.</li>
 *   <li>Yandex Locator, {@code POST /geolocation} with form field {@code json}
 *       ({common:{version, api_key}, gsm_cells:[{countrycode, operatorid, cellid, lac}]}):
 *       the position (latitude, longitude, precision) of the first listed cell found in cells.csv, else error 6.</li>
 * </ul>
 * Any non-empty API key is accepted. Run from the repository root: {@code java stubs/web/Web.java}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Web {

    record Place(double lat, double lon, double tempC) { }

    record Cell(long mcc, long mnc, long lac, long cid, double lat, double lon, double precision) { }

    static List<Place> places = new ArrayList<>();
    static List<Cell> cells = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("stubs/web");
        int port = 80;
        for (String[] f : readCsv(dir.resolve("places.csv"))) {
            places.add(new Place(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2])));
        }
        for (String[] f : readCsv(dir.resolve("cells.csv"))) {
            cells.add(new Cell(Long.parseLong(f[0]), Long.parseLong(f[1]), Long.parseLong(f[2]), Long.parseLong(f[3]),
                    Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6])));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", ex -> handle(ex, Web::weather));
        server.createContext("/geolocation", ex -> handle(ex, Web::geolocation));
        server.createContext("/", ex -> handle(ex, e -> new Reply(404, "{\"cod\":\"404\",\"message\":\"Not found\"}")));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("Web stand-in on 127.0.0.1:" + port + " (" + places.size() + " places, " + cells.size() + " cells)");
    }

    static List<String[]> readCsv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split(",", -1);
            for (int i = 0; i < fields.length; i++) fields[i] = fields[i].strip();
            rows.add(fields);
        }
        return rows;
    }

    record Reply(int status, String json) { }

    interface Handler {
        Reply handle(HttpExchange ex) throws IOException;
    }

    static void handle(HttpExchange ex, Handler handler) throws IOException {
        Reply reply;
        try {
            reply = handler.handle(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "{\"cod\":\"500\",\"message\":\"Internal error\"}");
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status() + " " + reply.json());
        byte[] body = reply.json().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- weather (OpenWeatherMap /data/2.5/weather) ----

    static Reply weather(HttpExchange ex) {
        if (!ex.getRequestURI().getPath().equals("/data/2.5/weather")) {
            return new Reply(404, "{\"cod\":\"404\",\"message\":\"Not found\"}");
        }
        if (!ex.getRequestMethod().equals("GET")) {
            return new Reply(405, "{\"cod\":\"405\",\"message\":\"Method not allowed\"}");
        }
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String appid = query.get("appid");
        if (appid == null || appid.isEmpty()) {
            return new Reply(401, "{\"cod\":401,\"message\":\"Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.\"}");
        }
        if (!query.containsKey("lat") || !query.containsKey("lon")) {
            return new Reply(400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
        }
        Double lat = parseNumber(query.get("lat"));
        if (lat == null || lat < -90 || lat > 90) return new Reply(400, "{\"cod\":\"400\",\"message\":\"wrong latitude\"}");
        Double lon = parseNumber(query.get("lon"));
        if (lon == null || lon < -180 || lon > 180) return new Reply(400, "{\"cod\":\"400\",\"message\":\"wrong longitude\"}");

        Place p = null;
        double best = Double.MAX_VALUE;
        for (Place candidate : places) {
            double d = distance(lat, lon, candidate.lat(), candidate.lon());
            if (d < best) { best = d; p = candidate; }
        }
        if (p == null) return new Reply(404, "{\"cod\":\"404\",\"message\":\"city not found\"}");

        // The reply carries only main.temp, always in degrees Celsius whatever the units parameter
        // says; the real OpenWeatherMap reply has many more fields (coordinates, weather
        // conditions, wind, place name and more), and it gives Kelvin when units is left out and
        // Fahrenheit for units=imperial.
        return new Reply(200, "{\"main\":{\"temp\":" + p.tempC() + "}}");
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371e3 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static Double parseNumber(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    // ---- cell-tower locator (Yandex Locator API, POST /geolocation) ----

    static Reply locatorError(int status, int code, String message) {
        return new Reply(status, "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}");
    }

    static Reply geolocation(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/geolocation")) return locatorError(404, 2, "Not found");
        if (!ex.getRequestMethod().equals("POST")) return locatorError(405, 2, "Only POST is supported");
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String text = parseForm(body).get("json");
        Object request;
        try {
            request = text == null ? null : new Json(text).parseDocument();
        } catch (IllegalArgumentException e) {
            request = null;
        }
        if (!(request instanceof Map<?, ?> root) || !(root.get("common") instanceof Map<?, ?> common)) {
            return locatorError(400, 7, "JSON request is invalid");
        }
        if (!(common.get("api_key") instanceof String key) || key.isEmpty()) {
            return locatorError(403, 8, "Invalid api key");
        }
        // Only the gsm_cells list decides the answer here. The real Yandex Locator also uses the
        // wifi_networks and ip fields of the request to find a position, and this stub ignores
        // both.
        if (root.get("gsm_cells") instanceof List<?> asked) {
            for (Object o : asked) {
                if (!(o instanceof Map<?, ?> c)) continue;
                Long mcc = integer(c.get("countrycode")), mnc = integer(c.get("operatorid")),
                        lac = integer(c.get("lac")), cid = integer(c.get("cellid"));
                for (Cell cell : cells) {
                    if (mcc != null && mnc != null && lac != null && cid != null
                            && cell.mcc() == mcc && cell.mnc() == mnc && cell.lac() == lac && cell.cid() == cid) {
                        return new Reply(200, "{\"position\":{\"latitude\":" + cell.lat() + ",\"longitude\":" + cell.lon()
                                + ",\"precision\":" + cell.precision() + "}}");
                    }
                }
            }
        }
        return locatorError(404, 6, "Location not found");
    }

    static Long integer(Object o) {
        if (o instanceof Double d && d == Math.rint(d)) return d.longValue();
        if (o instanceof String s) {
            try { return Long.parseLong(s.strip()); } catch (NumberFormatException e) { return null; }
        }
        return null;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.putIfAbsent(name, value);
        }
        return map;
    }

    /** Minimal JSON reader: objects become Maps, arrays Lists, numbers Doubles. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object parseDocument() {
            Object v = value();
            ws();
            if (i != s.length()) throw error();
            return v;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') return object();
            if (c == '[') return array();
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return Double.parseDouble(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            i++;
            ws();
            if (i < s.length() && s.charAt(i) == '}') { i++; return map; }
            while (true) {
                ws();
                if (i >= s.length() || s.charAt(i) != '"') throw error();
                String key = string();
                ws();
                if (i >= s.length() || s.charAt(i++) != ':') throw error();
                map.put(key, value());
                ws();
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == '}') return map;
                if (c != ',') throw error();
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            i++;
            ws();
            if (i < s.length() && s.charAt(i) == ']') { i++; return list; }
            while (true) {
                list.add(value());
                ws();
                if (i >= s.length()) throw error();
                char c = s.charAt(i++);
                if (c == ']') return list;
                if (c != ',') throw error();
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) break;
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        if (i + 4 > s.length()) throw error();
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    default -> sb.append(e);
                }
            }
            throw error();
        }
    }
}
