// Stand-in for the app's backend server (content, data sync, push poll, events, members), which
// cannot be had. It listens on 127.0.0.1 and works from its data folder (stubs/server/data, or the
// folder named by the system property "server.data"); what it keeps (devices, members, draws,
// uploads, coupons, crash reports, the SMS/mail outbox, server.log) goes to its state folder.
//
// URL layout: /ver (handshake, version), /sync/<db> (data sync), /apn (handshake, push, events),
// /member (handshake, members), /bug (crash reports), /config.ini, /files/<name> (media),
// /htmls/<plugin>.zip, /rss/<db>/<table>.xml, /item/<db>/<table>/<seq>.html, /qr/<id>/json,
// /web/<file>, /photos/<file>, /oauth/<name>, /geocode/json?latlng=. GET and POST are the same everywhere.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final State state;
    private final Content content;
    private final Apn apn;
    private final Events events;
    private final Members members;
    private final DbSync dbSync;
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();

    private ReplacementServer(int port, File stateDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(stateDir);
        content = new Content(dataDir(), base);
        apn = new Apn(content, state);
        events = new Events(content, state, apn);
        members = new Members(content, state, apn);
        dbSync = new DbSync(content, state);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) that keeps its state in stateDir. */
    public static ReplacementServer start(int port, File stateDir) {
        try {
            ReplacementServer server = new ReplacementServer(port, stateDir);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the replacement server", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The folder where members.json, draws.json, uploads.json, coupons.json, devices.json,
     * uploads/, photos/, crash/, outbox.log (SMS and mail) and server.log are written. */
    public File getStateDir() {
        return state.dir;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Usage: ReplacementServer [port] [stateDir]; the port also comes from -Dserver.port. */
    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8080"));
        File stateDir = new File(args.length > 1 ? args[1] : System.getProperty("server.state", "target/server-state"));
        ReplacementServer server = start(port, stateDir);
        System.out.println("Replacement server on http://127.0.0.1:" + server.getPort() + "/ state in " + stateDir);
    }

    private static File dataDir() {
        String dir = System.getProperty("server.data");
        return new File(dir != null ? dir : "stubs/server/data").getAbsoluteFile();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String[] seg = r.path.contains("..") ? new String[] {""} : r.path.replaceAll("^/+", "").split("/");
            String rest = seg.length > 1 ? r.path.substring(r.path.indexOf('/', 1) + 1) : "";
            Map<String, Object> device = Arrays.asList("ver", "apn", "member").contains(seg[0]) ? handshake(r) : null;
            switch (seg[0]) {
                case "ver":
                    json(ex, device != null ? device : version(r));
                    break;
                case "apn":
                    json(ex, device != null ? device : apnOp(r));
                    break;
                case "member":
                    if (r.get("op").equals("forgot") || r.get("op").equals("emailconfirm")) {
                        send(ex, 200, "text/html; charset=utf-8", members.page(r).getBytes(StandardCharsets.UTF_8));
                    } else {
                        json(ex, device != null ? device : members.handle(r));
                    }
                    break;
                case "sync":
                    json(ex, dbSync.handle(r, rest));
                    break;
                case "bug":
                    crashReport(r);
                    json(ex, Json.obj("RetCode", 1));
                    break;
                case "config.ini":
                    text(ex, content.config(), "text/plain");
                    break;
                case "files":
                    media(ex, rest);
                    break;
                case "htmls":
                    send(ex, 200, "application/zip", content.htmlZip(rest.replace(".zip", "")));
                    break;
                case "rss":
                    text(ex, rss(rest.replace(".xml", "")), "application/rss+xml");
                    break;
                case "item":
                    text(ex, item(rest.replace(".html", "")), "text/html");
                    break;
                case "qr":
                    json(ex, qrLink(rest.replace("/json", "")));
                    break;
                case "web":
                    text(ex, content.text("web/" + rest), "text/html");
                    break;
                case "photos":
                    File photo = new File(new File(state.dir, "photos"), rest);
                    send(ex, 200, "image/png", photo.isFile() ? Files.readAllBytes(photo.toPath()) : null);
                    break;
                case "geocode":
                    json(ex, geocode(r.get("latlng")));
                    break;
                case "oauth":
                    text(ex, "<html><body><p>Signed in with " + rest + ".</p></body></html>", "text/html");
                    break;
                default:
                    send(ex, 404, "text/plain", null);
            }
        } catch (RuntimeException e) {
            state.log("server.log", "error on " + ex.getRequestURI() + ": " + e);
            json(ex, Json.obj("RetCode", 0, "stat", 0, "Msg", "Server error: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    /** op=token, and op=register when it carries a token and a devType (a device, not a member). */
    private Map<String, Object> handshake(Req r) {
        if (r.get("op").equals("token")) {
            return apn.token();
        }
        if (r.get("op").equals("register") && r.has("token") && r.has("devType")) {
            return apn.registerDevice(r);
        }
        return null;
    }

    /** The full content list when the app's version differs from the one held here. */
    private Map<String, Object> version(Req r) {
        if (!r.get("op").equals("version")) {
            return Json.obj("RetCode", 0, "Msg", "unknown op " + r.get("op"));
        }
        apn.check(r, "version");
        if (content.version().equals(r.get("ver"))) {
            return Json.obj("RetCode", 0, "Msg", "no update", "version", content.version());
        }
        return Json.obj("RetCode", 1, "version", content.version(), "content", content.items());
    }

    private Map<String, Object> apnOp(Req r) {
        if (r.get("Fun").equals("event")) {
            return events.handle(r);
        }
        switch (r.get("op")) {
            case "msglist":
                return apn.msglist(r);
            case "lbs":
                return apn.lbs(r);
            case "qrc":
                return apn.coupon(r);
            default:
                return Json.obj("RetCode", 0, "Msg", "unknown op " + r.get("op"));
        }
    }

    private void crashReport(Req r) {
        String name = "crash/" + System.currentTimeMillis() + "-" + state.randomHex(2) + ".txt";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        state.writeBytes(name, sb.toString().getBytes(StandardCharsets.UTF_8));
        state.log("server.log", "crash report from " + r.get("appname") + " saved as " + name);
    }

    /** An RSS feed of a data table (rows neither deleted nor expired), e.g. /rss/basic/news_det.xml. */
    private String rss(String dbAndTable) {
        String[] parts = dbAndTable.split("/");
        if (parts.length != 2) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>" + parts[1] + "</title><link>" + content.base + "/</link><description>" + parts[1] + "</description>\n");
        List<Map<String, Object>> rows = dbSync.rows(parts[0], parts[1], 0);
        if (rows.isEmpty()) {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (Map<String, Object> row : rows) {
            if ("1".equals(row.get("deleted")) || String.valueOf(row.getOrDefault("expire", "9")).compareTo(State.today()) < 0) {
                continue;
            }
            String date;
            try {
                date = out.format(in.parse(String.valueOf(row.get("rel_date"))));
            } catch (Exception e) {
                date = out.format(new java.util.Date());
            }
            String link = String.valueOf(row.getOrDefault("url", ""));
            sb.append("<item><title><![CDATA[").append(row.get("title")).append("]]></title><link>")
                    .append(link.isEmpty() ? content.base + "/item/" + dbAndTable + "/" + row.get("seq") + ".html" : link)
                    .append("</link><description><![CDATA[").append(row.get("desc")).append("]]></description><pubDate>")
                    .append(date).append("</pubDate><image>").append(row.get("img")).append("</image></item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    /** One row of a data table as a small HTML page, e.g. /item/basic/news_det/1.html (an RSS link). */
    private String item(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3) {
            return null;
        }
        for (Map<String, Object> row : dbSync.rows(parts[0], parts[1], 0)) {
            if (parts[2].equals(row.get("seq")) && !"1".equals(row.get("deleted"))) {
                return "<html><head><meta charset='utf-8'><title>" + row.get("title") + "</title></head><body><h2>"
                        + row.get("title") + "</h2><p>" + row.get("rel_date") + "</p>" + row.get("content") + "</body></html>";
            }
        }
        return null;
    }

    /** Reverse geocoding (/geocode/json?latlng=lat,lng, the answer shaped as the map service's):
     * the address of the nearest store of the basic store table. */
    private Map<String, Object> geocode(String latlng) {
        String[] p = latlng.split(",");
        if (p.length != 2) {
            return Json.obj("status", "INVALID_REQUEST", "results", new ArrayList<Object>());
        }
        double lat = Double.parseDouble(p[0]);
        double lng = Double.parseDouble(p[1]);
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> row : dbSync.rows("basic", "lbs_det", 0)) {
            double d = Math.hypot(Double.parseDouble((String) row.get("latitude")) - lat,
                    Double.parseDouble((String) row.get("longitude")) - lng);
            if (!"1".equals(row.get("deleted")) && d < bestDistance) {
                best = row;
                bestDistance = d;
            }
        }
        if (best == null) {
            return Json.obj("status", "ZERO_RESULTS", "results", new ArrayList<Object>());
        }
        String address = String.valueOf(best.get("address"));
        List<Object> parts = new ArrayList<>();
        Matcher number = Pattern.compile("(\\d+)\\s+(.+)").matcher(address);
        if (number.matches()) {
            parts.add(Json.obj("long_name", number.group(1), "types", Arrays.asList("street_number")));
        }
        parts.add(Json.obj("long_name", number.matches() ? number.group(2) : address, "types", Arrays.asList("route")));
        Map<String, Object> result = Json.obj("formatted_address", address, "address_components", parts,
                "geometry", Json.obj("location", Json.obj("lat", Double.parseDouble((String) best.get("latitude")),
                        "lng", Double.parseDouble((String) best.get("longitude")))));
        return Json.obj("status", "OK", "results", Arrays.asList(result));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> qrLink(String id) {
        Map<String, Object> link = (Map<String, Object>) ((Map<String, Object>) content.json("qrlinks.json",
                new LinkedHashMap<>())).get(id);
        if (link == null) {
            return Json.obj("stat", "false");
        }
        Map<String, Object> out = Json.obj("stat", "true");
        out.putAll(link);
        return out;
    }

    private void media(HttpExchange ex, String name) throws IOException {
        Content.MediaSpec m = content.media.get(name);
        if (m == null) {
            send(ex, 404, "text/plain", null);
            return;
        }
        byte[] data = mediaCache.get(name);
        if (data == null) {
            data = Media.generate(m);
            mediaCache.put(name, data);
        }
        send(ex, 200, m.kind.equals("wav") ? "audio/wav" : "image/" + (m.kind.equals("jpg") ? "jpeg" : "png"), data);
    }

    private void json(HttpExchange ex, Map<String, Object> body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private void text(HttpExchange ex, String body, String type) throws IOException {
        send(ex, 200, type + "; charset=utf-8", body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a body with its length; null is a 404. A well-formed Range gets a 206 part. */
    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null) {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        int from = 0;
        int to = body.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            int a = Integer.parseInt(ends[0]);
            int b = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            if (a <= b) {
                from = a;
                to = b;
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + body.length);
            }
        }
        int length = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body, from, length);
        }
    }
}
