// Stand-in for the warehouse backend: the endpoints of production binding and production put-away (issue 8).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables (seed-produce.json):
 * "items" {invcode, einvcode, code, invname, spec, iexchrate, defaultwhcode} — what a label's item code and spec resolve to;
 * "prodsubs" {id, pcode, lineno1, type, date, invcode, invname, spec, batchcode, qty (plan weight), iqty (plan pieces),
 * piqty (bound weight), defaultwhcode} — production order lines;
 * "trays" {traycode, trayname, status, type, whcode, loccode} with their goods in "trayStock" {traycode, invcode,
 * invname, spec, batno, qty, prono, bindgid} (TrayApi lists a tray; PickingApi looks up a label's item);
 * "probinds" {gid, taskno, pocode, prodsubid, type, lineno1, traycode, invcode, invname, spec, batno, label, sumqty, taskflage}
 * — saved production binds; "proputaways" {prodno, whcode, loccode, invcode, spec, batno, qty} — saved put-aways.
 */
public final class ProduceApi {
    private static final String[] PRODSUB_FIELDS = {"id", "pcode", "lineno1", "type", "date", "invcode", "invname",
            "spec", "batchcode", "qty", "piqty", "defaultwhcode"};
    private static int seq;

    private ProduceApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/purchase/list.json?act=proandsub: by id+type (ProduceBind) or by the search filters
        s.route("rpc/purchase/list.json", "proandsub", r -> rows(prodsubs(s, r)));
        // GET rpc/purchase/list.json?act=prolist&invcode&batno&prono -> the saved binds
        s.route("rpc/purchase/list.json", "prolist", r -> prolist(s, r));
        // GET rpc/purchase/del.json?act=delprotask&gid&traycode: one bind (gid) or the whole tray (gid blank)
        s.route("rpc/purchase/del.json", "delprotask", r -> delprotask(s, r));
        // GET rpc/purchase/save.json?act=scanpro&... -> {code, info, traycode}
        s.route("rpc/purchase/save.json", "scanpro", r -> scanpro(s, r));
        // GET rpc/scanlabel/list.json?act=selprocurstock&einvcode&spec&batno&prodno -> mas {qty, iqty, pqty}
        s.route("rpc/scanlabel/list.json", "selprocurstock", r -> selprocurstock(s, r));
        // POST rpc/scanlabel/save1.json {"act":"newprodno","params":[{"prodno","detail":[{whcode,loccode,invcode,spec,batno,qty}]}]}
        s.route("rpc/scanlabel/save1.json", "newprodno", r -> newprodno(s, r));
    }

    private static List<JsonObject> prodsubs(BackendServer s, Request r) {
        String id = r.paramOrNull("id");
        String type = r.paramOrNull("type");
        String pcode = r.paramOrNull("pcode");
        String sdate = r.paramOrNull("sdate");
        String edate = r.paramOrNull("edate");
        String invcode = r.paramOrNull("invcode");
        String invname = r.paramOrNull("invname");
        String batno = r.paramOrNull("batno");
        String prono = r.paramOrNull("prono");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.table("prodsubs")) {
            String date = str(p, "date");
            if (id != null && !id.equals(str(p, "id"))) continue;
            if (type != null && !type.equals(str(p, "type"))) continue;
            if (pcode != null && !contains(str(p, "pcode"), pcode)) continue;
            if (sdate != null && (date == null || date.compareTo(sdate) < 0)) continue;
            if (edate != null && (date == null || date.substring(0, Math.min(10, date.length())).compareTo(edate) > 0)) continue;
            if (invcode != null && !invcode.equals(str(p, "invcode"))) continue;
            if (invname != null && !contains(str(p, "invname"), invname)) continue;
            if (batno != null && !batno.equals(str(p, "batchcode"))) continue;
            if (prono != null && !prono.equals(str(p, "pcode"))) continue;
            out.add(pick(p, PRODSUB_FIELDS));
        }
        return out;
    }

    private static JsonObject prolist(BackendServer s, Request r) {
        String invcode = r.paramOrNull("invcode");
        String batno = r.paramOrNull("batno");
        String prono = r.paramOrNull("prono");
        if (invcode == null && batno == null && prono == null) return fail("请扫描标签");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.table("probinds")) {
            if (invcode != null && !invcode.equals(str(b, "invcode"))) continue;
            if (batno != null && !batno.equals(str(b, "batno"))) continue;
            if (prono != null && !prono.equals(str(b, "pocode"))) continue;
            out.add(pick(b, "gid", "taskno", "pocode", "invcode", "invname", "traycode", "sumqty"));
        }
        return rows(out);
    }

    private static JsonObject delprotask(BackendServer s, Request r) {
        String gid = r.paramOrNull("gid");
        String traycode = r.paramOrNull("traycode");
        if (gid != null) {
            JsonObject bind = s.find("probinds", "gid", gid);
            if (bind == null) return fail("记录不存在: " + gid);
            if (traycode != null && !traycode.equals(str(bind, "traycode"))) return fail("托盘码与记录不符");
            unbind(s, bind);
            return ok("删除成功");
        }
        if (traycode == null) return fail("缺少托盘码");
        JsonObject tray = s.find("trays", "traycode", traycode);
        if (tray == null) return fail("托盘不存在: " + traycode);
        for (JsonObject bind : new ArrayList<>(s.where("probinds", "traycode", traycode))) unbind(s, bind);
        s.table("trayStock").removeAll(s.where("trayStock", "traycode", traycode));
        return ok("托盘已清空");
    }

    /** Removes a bind, its goods on the tray, and its weight from the order line. */
    private static void unbind(BackendServer s, JsonObject bind) {
        s.table("probinds").remove(bind);
        s.table("trayStock").removeIf(goods -> str(bind, "gid").equals(str(goods, "bindgid")));
        JsonObject line = s.find("prodsubs", "id", str(bind, "prodsubid"));
        if (line != null) line.addProperty("piqty", num(line, "piqty") - Double.parseDouble(str(bind, "sumqty")));
    }

    private static JsonObject scanpro(BackendServer s, Request r) {
        String traycode = r.paramOrNull("traycode");
        if (traycode == null) return fail("请扫描托盘");
        JsonObject tray = s.find("trays", "traycode", traycode);
        if (tray == null) return fail("托盘不存在: " + traycode);
        String invcode = r.paramOrNull("invcode");
        if (invcode == null) return fail("请扫描标签");
        JsonObject line = null;
        for (JsonObject p : s.where("prodsubs", "id", r.paramOrNull("id"))) {
            String type = r.paramOrNull("type");
            if (type == null || type.equals(str(p, "type"))) line = p;
        }
        if (line == null) return fail("生产任务不存在: " + r.param("id"));
        if (!invcode.equals(str(line, "invcode"))) return fail("标签物料 " + invcode + " 不是生产任务的产品");
        double qty;
        try {
            qty = Double.parseDouble(r.param("num"));
        } catch (RuntimeException e) {
            qty = 0;
        }
        if (!(qty > 0)) return fail("数量错误: " + r.param("num"));
        String label = r.paramOrNull("label");
        if (label != null && s.find("probinds", "label", label) != null) return fail("标签 " + label + " 已组托");

        String gid = String.format(Locale.ROOT, "PB%04d", ++seq);
        JsonObject bind = new JsonObject();
        bind.addProperty("gid", gid);
        bind.addProperty("taskno", "Y".equals(r.param("taskflage")) ? String.format(Locale.ROOT, "RW%04d", seq) : "");
        bind.addProperty("pocode", r.paramOrNull("prono"));
        bind.addProperty("prodsubid", str(line, "id"));
        bind.addProperty("type", str(line, "type"));
        bind.addProperty("lineno1", str(line, "lineno1"));
        bind.addProperty("traycode", traycode);
        bind.addProperty("invcode", invcode);
        bind.addProperty("invname", str(line, "invname"));
        bind.addProperty("spec", r.paramOrNull("spec"));
        bind.addProperty("batno", r.paramOrNull("batno"));
        bind.addProperty("label", label);
        bind.addProperty("sumqty", String.format(Locale.ROOT, "%.3f", qty));
        bind.addProperty("taskflage", r.param("taskflage"));
        s.table("probinds").add(bind);

        JsonObject goods = new JsonObject();
        goods.addProperty("traycode", traycode);
        goods.addProperty("invcode", invcode);
        goods.addProperty("invname", str(line, "invname"));
        goods.addProperty("spec", r.paramOrNull("spec"));
        goods.addProperty("batno", r.paramOrNull("batno"));
        goods.addProperty("qty", qty);
        goods.addProperty("prono", r.paramOrNull("prono"));
        goods.addProperty("bindgid", gid);
        s.table("trayStock").add(goods);
        line.addProperty("piqty", num(line, "piqty") + qty);

        JsonObject o = ok("组托成功");
        o.addProperty("traycode", traycode);
        return o;
    }

    private static JsonObject selprocurstock(BackendServer s, Request r) {
        String prodno = r.paramOrNull("prodno");
        String invcode = r.paramOrNull("einvcode");
        if (prodno == null || invcode == null) return fail("缺少生产订单号或物料编码");
        JsonObject line = orderLine(s, prodno, invcode);
        if (line == null) return fail("生产订单 " + prodno + " 中没有物料 " + invcode);
        double stored = 0;
        for (JsonObject p : s.where("proputaways", "prodno", prodno)) {
            if (invcode.equals(str(p, "invcode"))) stored += num(p, "qty");
        }
        JsonObject m = new JsonObject();
        m.addProperty("qty", str(line, "qty"));
        m.addProperty("iqty", str(line, "iqty"));
        m.addProperty("pqty", String.format(Locale.ROOT, "%.3f", stored));
        return mas(m);
    }

    private static JsonObject newprodno(BackendServer s, Request r) {
        JsonObject body = r.jsonObject();
        JsonElement params = body == null ? null : body.get("params");
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) return fail("没有上架数据");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement pe : params.getAsJsonArray()) {
            JsonObject p = pe.getAsJsonObject();
            String prodno = BackendServer.blankToNull(str(p, "prodno"));
            if (prodno == null || s.find("prodsubs", "pcode", prodno) == null) return fail("生产订单不存在: " + prodno);
            JsonElement detail = p.get("detail");
            if (detail == null || !detail.isJsonArray() || detail.getAsJsonArray().size() == 0) return fail("没有上架明细");
            for (JsonElement de : detail.getAsJsonArray()) {
                JsonObject d = de.getAsJsonObject();
                String whcode = BackendServer.blankToNull(str(d, "whcode"));
                String loccode = BackendServer.blankToNull(str(d, "loccode"));
                if (s.find("warehouses", "whcode", whcode) == null) return fail("仓库不存在: " + whcode);
                JsonObject loc = s.find("locations", "loccode", loccode);
                if (loc == null) return fail("库位不存在: " + loccode);
                if (!whcode.equals(str(loc, "whcode"))) return fail("库位 " + loccode + " 不属于仓库 " + whcode);
                String invcode = str(d, "invcode");
                if (invcode == null || orderLine(s, prodno, invcode) == null) {
                    return fail("生产订单 " + prodno + " 中没有物料 " + invcode);
                }
                double qty = num(d, "qty");
                if (!(qty > 0)) return fail("数量错误: " + str(d, "qty"));
                JsonObject row = pick(d, "whcode", "loccode", "invcode", "spec", "batno");
                row.addProperty("prodno", prodno);
                row.addProperty("qty", qty);
                rows.add(row);
            }
        }
        s.table("proputaways").addAll(rows);
        return ok("上架成功");
    }

    private static JsonObject orderLine(BackendServer s, String pcode, String invcode) {
        for (JsonObject p : s.where("prodsubs", "pcode", pcode)) {
            if (invcode.equals(str(p, "invcode"))) return p;
        }
        return null;
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }

    /** Numeric value of a field; 0 when missing, NaN when not a number. */
    private static double num(JsonObject row, String field) {
        String v = str(row, field);
        if (v == null) return 0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
