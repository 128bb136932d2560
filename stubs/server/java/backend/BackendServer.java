// Stand-in for the warehouse backend (not the real server): a small in-memory HTTP server used by
// the Robolectric tests and by launcher runs. Each area's endpoints live in their own *Api.java file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the warehouse backend.
 *
 * <p>State is a map of tables (name -> live list of rows), seeded from seed.json. Requests are
 * dispatched by path and, where several calls share a path, by the {@code act} parameter. Every
 * reply is HTTP 200 with a JSON body carrying {@code code}/{@code info} (the app reads
 * {@code code}). Handlers run one at a time (under this server's monitor), so they may read and
 * change the tables without further locking.
 */
public final class BackendServer {

    /** One endpoint (or one act of an endpoint). */
    public interface Handler {
        JsonObject handle(Request r);
    }

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path seedPath;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** path -> handler used when the path has no act-specific handler for the request. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** path -> (act -> handler). */
    private final Map<String, Map<String, Handler>> actRoutes = new LinkedHashMap<>();

    private BackendServer(HttpServer http, Path seedPath) {
        this.http = http;
        this.seedPath = seedPath;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1 with a free port, seed from -Dbackend.seed or stubs/server/seed.json. */
    public static BackendServer start() {
        return start(0);
    }

    /** Same as {@link #start()} on a given port (0 = any free port). */
    public static BackendServer start(int port) {
        return start(port, System.getProperty("backend.seed", DEFAULT_SEED));
    }

    /** Starts with an explicit seed file (path relative to the working directory or absolute). */
    public static BackendServer start(int port, String seedFile) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer s = new BackendServer(http, Paths.get(seedFile));
            s.loadSeed();
            // One line per area.
            AuthApi.register(s);
            BaseApi.register(s);
            OutboundApi.register(s);
            PickingApi.register(s);
            TrayApi.register(s);
            ReturnsApi.register(s);
            PurchaseApi.register(s);
            ProduceApi.register(s);
            StocktakeApi.register(s);
            CountApi.register(s);
            TransferApi.register(s);
            StockApi.register(s);

            http.createContext("/", s::exchange);
            http.setExecutor(s.executor);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stub could not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/" — the app's Retrofit base URL. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("backend.port", 0);
        BackendServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.url());
        System.out.flush();
        try {
            Thread.currentThread().join(); // run until killed
        } catch (InterruptedException ignored) {
            s.stop();
        }
    }

    // ---------------------------------------------------------------- state

    /** Live list of the rows of a table; an unknown table is created empty. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Whether the table exists (was seeded or created). */
    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** Reloads the seed file: every seeded table's live list is cleared and refilled. */
    public synchronized void reset() {
        for (List<JsonObject> rows : tables.values()) rows.clear();
        loadSeed();
    }

    /** Loads seed.json, then each seed-AREA.json beside it (an area's own tables and rows). */
    private void loadSeed() {
        loadSeed(seedPath);
        try (DirectoryStream<Path> areas = Files.newDirectoryStream(seedPath.toAbsolutePath().getParent(), "seed-*.json")) {
            for (Path area : areas) loadSeed(area);
        } catch (IOException e) {
            throw new IllegalStateException("cannot list seeds beside " + seedPath.toAbsolutePath() + ": " + e, e);
        }
    }

    private void loadSeed(Path file) {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read seed " + file.toAbsolutePath()
                    + " (set -Dbackend.seed=...): " + e, e);
        }
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue; // e.g. "_comment"
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject().deepCopy());
            }
        }
    }

    /** First row of the table whose field equals value (as a string), or null. */
    public synchronized JsonObject find(String tableName, String field, String value) {
        if (value == null) return null;
        for (JsonObject row : table(tableName)) {
            if (value.equals(str(row, field))) return row;
        }
        return null;
    }

    /** All rows of the table whose field equals value (as a string); the rows are live. */
    public synchronized List<JsonObject> where(String tableName, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (value == null) return out;
        for (JsonObject row : table(tableName)) {
            if (value.equals(str(row, field))) out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- routing

    /** Handler for a whole path (also the fallback when an act-specific handler doesn't match). */
    public synchronized void route(String path, Handler h) {
        if (routes.put(norm(path), h) != null) throw new IllegalStateException("route twice: " + path);
    }

    /** Handler for one act of a path; several area files may add acts to the same path. */
    public synchronized void route(String path, String act, Handler h) {
        if (actRoutes.computeIfAbsent(norm(path), k -> new LinkedHashMap<>()).put(act, h) != null) {
            throw new IllegalStateException("route twice: " + path + " act=" + act);
        }
    }

    private static String norm(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int q = p.indexOf('?');
        return q >= 0 ? p.substring(0, q) : p;
    }

    /** Dispatches a parsed request; usable from tests without HTTP. */
    public synchronized JsonObject dispatch(Request r) {
        String path = norm(r.path());
        Map<String, Handler> acts = actRoutes.get(path);
        String act = r.param("act");
        Handler h = null;
        if (acts != null && act != null) h = acts.get(act);
        if (h == null) h = routes.get(path);
        if (h == null) {
            if (acts != null || routes.containsKey(path)) {
                return reply(404, "未知接口 " + path + " act=" + act);
            }
            return reply(404, "未知接口 " + path);
        }
        try {
            JsonObject out = h.handle(r);
            return out != null ? out : fail("服务器未返回数据");
        } catch (RuntimeException e) {
            return fail("服务器错误: " + e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            Request r = Request.from(ex);
            reply = dispatch(r);
        } catch (RuntimeException e) {
            reply = fail("请求无法解析: " + e);
        }
        byte[] bytes;
        synchronized (this) { // rows may be live table rows
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---------------------------------------------------------------- reply helpers

    public static JsonObject reply(int code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("info", info);
        return o;
    }

    /** {"code":200,"info":info}. */
    public static JsonObject ok(String info) {
        return reply(200, info);
    }

    /** {"code":200,"info":"ok","rows":[...]}. */
    public static JsonObject rows(List<JsonObject> rows) {
        return rows("ok", rows);
    }

    public static JsonObject rows(String info, List<JsonObject> rows) {
        JsonObject o = ok(info);
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row);
        o.add("rows", a);
        return o;
    }

    /** {"code":200,"info":"ok","mas":{...}}. */
    public static JsonObject mas(JsonObject mas) {
        return mas("ok", mas);
    }

    public static JsonObject mas(String info, JsonObject mas) {
        JsonObject o = ok(info);
        o.add("mas", mas);
        return o;
    }

    /** {"code":500,"info":info}. */
    public static JsonObject fail(String info) {
        return reply(500, info);
    }

    // ---------------------------------------------------------------- row helpers

    /** String value of a field (numbers/booleans as text), or null if missing/null/not primitive. */
    public static String str(JsonObject row, String field) {
        if (row == null) return null;
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        return e.getAsString();
    }

    /** Boolean value of a field: true, "true", 1, "1", "Y" count as true. */
    public static boolean bool(JsonObject row, String field) {
        String v = str(row, field);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("Y"));
    }

    /** New object with just the named fields of row (deep-copied; missing fields are left out). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) o.add(f, row.get(f).deepCopy());
        }
        return o;
    }

    // ---------------------------------------------------------------- stock rows
    // A "stock" row holds pieces in qty and their weight in iqty, as the app's screens read them.

    /** Pieces of a weight of the item: the weight over the item's exchange rate (0 without one). */
    public double pieces(String invcode, double weight) {
        String rate = str(find("items", "invcode", invcode), "iexchrate");
        return rate == null || Double.parseDouble(rate) == 0 ? 0 : decimal(weight / Double.parseDouble(rate));
    }

    /** A computed stock quantity as a decimal column holds it: rounded to 4 places. */
    public static double decimal(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    /**
     * Takes a weight and its pieces out of the stock rows, in order: each row gives at most what it
     * holds, and all its pieces unless it covers the rest. Returns a copy of the first row holding
     * what was taken, for the caller to place (null when the rows held nothing).
     */
    public static JsonObject take(List<JsonObject> rows, double weight, double pieces) {
        JsonObject out = null;
        double left = weight, piecesLeft = pieces;
        for (JsonObject st : rows) {
            if (left <= 0) break;
            double w = Math.min(left, num(st, "iqty"));
            double p = w < left ? num(st, "qty") : Math.min(piecesLeft, num(st, "qty"));
            if (out == null) out = st.deepCopy();
            st.addProperty("iqty", decimal(num(st, "iqty") - w));
            st.addProperty("qty", decimal(num(st, "qty") - p));
            left -= w;
            piecesLeft -= p;
        }
        if (out != null) {
            out.addProperty("iqty", decimal(weight - left));
            out.addProperty("qty", decimal(pieces - piecesLeft));
        }
        return out;
    }

    /** Numeric value of a field; 0 when missing. */
    public static double num(JsonObject row, String field) {
        String v = str(row, field);
        return v == null ? 0 : Double.parseDouble(v);
    }

    /** Null for null, empty or blank strings; else the trimmed value. */
    public static String blankToNull(String s) {
        if (s == null) return null;
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
