// Stand-in for the warehouse backend (not the real server): one parsed HTTP request as seen by
// the endpoint handlers in the *Api.java area files.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Method, path, query parameters, form fields (application/x-www-form-urlencoded) and JSON body
 * (application/json, or any body that parses as a JSON object/array) of one request.
 * {@link #param(String)} looks in the query, then the form, then the JSON body.
 */
public final class Request {
    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final JsonElement json;
    private final String body;

    /** For tests and direct {@link BackendServer#dispatch(Request)} calls. */
    public Request(String method, String path, Map<String, String> query,
                   Map<String, String> form, JsonElement json, String body) {
        this.method = method == null ? "GET" : method.toUpperCase(Locale.ROOT);
        this.path = path.startsWith("/") ? path.substring(1) : path;
        this.query = query == null ? Collections.emptyMap() : Collections.unmodifiableMap(query);
        this.form = form == null ? Collections.emptyMap() : Collections.unmodifiableMap(form);
        this.json = json == null ? JsonNull.INSTANCE : json;
        this.body = body == null ? "" : body;
    }

    static Request from(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        Map<String, String> form = null;
        JsonElement json = null;
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            form = parseUrlEncoded(body);
        } else if (!body.isBlank()) {
            String t = body.trim();
            if (ct.contains("json") || t.startsWith("{") || t.startsWith("[")) {
                try {
                    json = JsonParser.parseString(t);
                } catch (RuntimeException e) {
                    if (ct.contains("json")) throw new IllegalArgumentException("JSON 格式错误", e);
                }
            }
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                parseUrlEncoded(rawQuery), form, json, body);
    }

    /** Parses a=b&c=d (URL-decoded, UTF-8, '+' as space); the first value of a repeated key wins. */
    public static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String v = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** "GET", "POST", ... */
    public String method() {
        return method;
    }

    /** Path without the leading slash, e.g. "rpc/auth/login.json". */
    public String path() {
        return path;
    }

    public Map<String, String> query() {
        return query;
    }

    public String query(String name) {
        return query.get(name);
    }

    public Map<String, String> form() {
        return form;
    }

    public String form(String name) {
        return form.get(name);
    }

    /** Parsed JSON body; JsonNull when there is none. */
    public JsonElement json() {
        return json;
    }

    /** JSON body if it is an object, else null. */
    public JsonObject jsonObject() {
        return json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    /** Raw request body text ("" when none). */
    public String body() {
        return body;
    }

    /**
     * Query parameter, else form field, else JSON body field. A JSON string/number/boolean gives
     * its text, a JSON object/array gives its JSON text, JSON null or a missing key gives null.
     */
    public String param(String name) {
        String v = query.get(name);
        if (v != null) return v;
        v = form.get(name);
        if (v != null) return v;
        JsonObject o = jsonObject();
        if (o == null) return null;
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** {@link #param(String)} with null/blank turned into null and surrounding spaces trimmed. */
    public String paramOrNull(String name) {
        return BackendServer.blankToNull(param(name));
    }

    @Override
    public String toString() {
        return method + " " + path + " query=" + query + " form=" + form
                + (json.isJsonNull() ? "" : " json=" + json);
    }
}
