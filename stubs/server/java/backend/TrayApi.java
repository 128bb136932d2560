// Stand-in for the warehouse backend: the endpoints of tray binding and product move (issue 5).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables: "trays" {traycode, trayname, status ("0" empty, "1" in use), type, whcode, whname,
 * loccode, locname}, "trayStock" {traycode, invcode, invname, spec, batno, qty} (the goods on a
 * tray), "trayBinds" {code (traycode),
 * invcode, invname, spec, batno, iqty} (what 组托 bound to a tray). A label's goods come from
 * PickingApi's queryinvcode ("items").
 */
public final class TrayApi {
    private static final String[] GOODS = {"invcode", "invname", "spec", "batno"};

    private TrayApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/traybind/list.json?act=traylist&traycode=X -> mas tray with rows (its goods)
        s.route("rpc/traybind/list.json", "traylist", r -> {
            JsonObject tray = s.find("trays", "traycode", r.paramOrNull("traycode"));
            if (tray == null) return fail("托盘不存在: " + r.paramOrNull("traycode"));
            JsonObject m = tray.deepCopy();
            m.add("rows", BackendServer.GSON.toJsonTree(stock(s, str(tray, "traycode"))));
            return mas(m);
        });

        // GET rpc/traybind/list.json?act=loc&whcode=X -> rows {loccode, locname, whcode}
        s.route("rpc/traybind/list.json", "loc", r -> {
            if (r.paramOrNull("whcode") == null) return fail("托盘未指定仓库");
            return rows(BaseApi.locations(s, r.paramOrNull("whcode"), false));
        });

        // POST rpc/traybind/save.json?act=zutray&tray={traycode,...,traylist:[...]}: the tray now
        // holds traylist; what it gained is recorded in trayBinds.
        s.route("rpc/traybind/save.json", "zutray", r -> {
            JsonObject tray;
            List<JsonObject> rows;
            try {
                tray = parseTray(s, r.param("tray"));
                rows = goods(tray);
            } catch (IllegalArgumentException e) {
                return fail(e.getMessage());
            }
            String traycode = str(tray, "traycode");
            Map<String, BigDecimal> before = totals(stock(s, traycode));
            Map<String, BigDecimal> after = totals(rows);
            for (String k : before.keySet()) {
                if (after.getOrDefault(k, BigDecimal.ZERO).compareTo(before.get(k)) < 0) {
                    return fail("组托不能减少托盘内产品: " + k);
                }
            }
            List<JsonObject> binds = new ArrayList<>();
            for (JsonObject row : rows) {
                BigDecimal gained = row.get("qty").getAsBigDecimal()
                        .subtract(before.getOrDefault(key(row), BigDecimal.ZERO));
                if (gained.signum() == 0) continue;
                JsonObject bind = pick(row, GOODS);
                bind.addProperty("code", traycode);
                bind.addProperty("iqty", gained);
                binds.add(bind);
            }
            if (binds.isEmpty()) return fail("没有新绑定的产品");
            store(s, tray, rows);
            s.table("trayBinds").addAll(binds);
            return ok("组托成功");
        });

        // POST rpc/traybind/save.json?act=chaizutray&type=0&srctray={..}&targettray={..}: both
        // trays take their new rows (and location); the goods of the two together stay the same.
        s.route("rpc/traybind/save.json", "chaizutray", r -> {
            JsonObject src;
            JsonObject target;
            List<JsonObject> srcRows;
            List<JsonObject> targetRows;
            try {
                src = parseTray(s, r.param("srctray"));
                target = parseTray(s, r.param("targettray"));
                srcRows = goods(src);
                targetRows = goods(target);
            } catch (IllegalArgumentException e) {
                return fail(e.getMessage());
            }
            if (str(src, "traycode").equals(str(target, "traycode"))) return fail("主托盘和副托盘不能一致");
            List<JsonObject> before = new ArrayList<>(stock(s, str(src, "traycode")));
            before.addAll(stock(s, str(target, "traycode")));
            List<JsonObject> after = new ArrayList<>(srcRows);
            after.addAll(targetRows);
            if (!same(totals(before), totals(after))) return fail("调拨前后产品数量不一致");
            for (JsonObject tray : new JsonObject[]{src, target}) {
                String loccode = str(tray, "loccode");
                JsonObject loc = s.find("locations", "loccode", loccode);
                if (loccode == null || loc == null || !str(loc, "whcode").equals(str(tray, "whcode"))) {
                    return fail("托盘库位不存在: " + str(tray, "traycode") + " " + loccode);
                }
            }
            store(s, src, srcRows);
            store(s, target, targetRows);
            return ok("调拨成功");
        });

        // GET rpc/prodinfo/list.json?act=traybindlist&traycode=X -> rows of trayBinds of the tray
        s.route("rpc/prodinfo/list.json", "traybindlist", r -> {
            if (r.paramOrNull("traycode") == null) return fail("请扫描托盘");
            return rows(s.where("trayBinds", "code", r.paramOrNull("traycode")));
        });
    }

    /** Goods on a tray, as the app's Tray.Traylist rows. */
    private static List<JsonObject> stock(BackendServer s, String traycode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : s.where("trayStock", "traycode", traycode)) {
            out.add(pick(row, "invcode", "invname", "spec", "batno", "qty"));
        }
        return out;
    }

    /** The app's tray JSON (a known tray); its "traylist" is checked by goods(). */
    private static JsonObject parseTray(BackendServer s, String json) {
        JsonObject tray;
        try {
            tray = JsonParser.parseString(String.valueOf(json)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("托盘数据格式错误");
        }
        if (s.find("trays", "traycode", str(tray, "traycode")) == null) {
            throw new IllegalArgumentException("托盘不存在: " + str(tray, "traycode"));
        }
        return tray;
    }

    /** Rows of the tray's traylist with a quantity above 0; a row without product or a number is refused. */
    private static List<JsonObject> goods(JsonObject tray) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = tray.get("traylist");
        if (list == null || !list.isJsonArray()) throw new IllegalArgumentException("托盘数据缺少 traylist");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            BigDecimal qty;
            try {
                qty = row.get("qty").getAsBigDecimal();
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException("数量错误: " + row.get("qty"));
            }
            if (str(row, "invcode") == null || qty.signum() < 0) {
                throw new IllegalArgumentException("产品或数量错误: " + row);
            }
            if (qty.signum() > 0) out.add(row);
        }
        return out;
    }

    private static String key(JsonObject row) {
        return str(row, "invcode") + "/" + str(row, "batno");
    }

    private static Map<String, BigDecimal> totals(List<JsonObject> rows) {
        Map<String, BigDecimal> out = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            out.merge(key(row), row.get("qty").getAsBigDecimal(), BigDecimal::add);
        }
        return out;
    }

    private static boolean same(Map<String, BigDecimal> a, Map<String, BigDecimal> b) {
        for (String k : a.keySet()) {
            if (a.get(k).compareTo(b.getOrDefault(k, BigDecimal.ZERO)) != 0) return false;
        }
        for (String k : b.keySet()) {
            if (!a.containsKey(k) && b.get(k).signum() != 0) return false;
        }
        return true;
    }

    /** The tray now holds rows, at the tray JSON's location (when it names one). */
    private static void store(BackendServer s, JsonObject tray, List<JsonObject> rows) {
        String traycode = str(tray, "traycode");
        JsonObject stored = s.find("trays", "traycode", traycode);
        s.table("trayStock").removeIf(row -> traycode.equals(str(row, "traycode")));
        for (JsonObject row : rows) {
            JsonObject goods = pick(row, "invcode", "invname", "spec", "batno", "qty");
            goods.addProperty("traycode", traycode);
            s.table("trayStock").add(goods);
        }
        stored.addProperty("status", rows.isEmpty() ? "0" : "1");
        JsonObject loc = s.find("locations", "loccode", str(tray, "loccode"));
        if (loc != null) {
            stored.addProperty("loccode", str(loc, "loccode"));
            stored.addProperty("locname", str(loc, "locname"));
        }
    }
}
