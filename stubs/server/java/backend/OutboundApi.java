// Stand-in for the warehouse backend: the endpoints of outbound by plan and work-order outbound (issue 3).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static backend.BackendServer.decimal;
import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.ok;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables: "outboundPlans" (SubMas rows; daysago sets date/ddate relative to today, status 1 once
 * bindiqty reaches planiqty), "outboundHistory" {gid, plangid, traycode, code, invcode, invname,
 * spec, batno, qty, srctraycode | srcwhcode, srcloccode}, "trays" {traycode, whcode, loccode, ...} with
 * their goods in "trayStock" {traycode, invcode, invname, spec, batno, qty} (TrayApi lists them), "items" {invcode, einvcode, invname, code, spec1,
 * iexchrate}, "stock" {whcode, loccode, invcode, batno, qty (pieces), iqty (weight)}.
 */
public final class OutboundApi {
    private OutboundApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/subinfo/list.json?act=newsubmas&status&date(d | d1|d2)&ccusname&cdlno&gid -> rows SubMas
        s.route("rpc/subinfo/list.json", "newsubmas", r -> plans(s, r));

        // GET rpc/subinfo/get.json?cdlno&lineno1 (no act): 检配 of one plan line
        s.route("rpc/subinfo/get.json", r -> {
            JsonObject plan = null;
            for (JsonObject p : s.where("outboundPlans", "cdlno", r.paramOrNull("cdlno"))) {
                if (p.get("lineno1").getAsString().equals(r.param("lineno1"))) plan = p;
            }
            if (plan == null) return fail("发货单行不存在: " + r.param("cdlno") + "/" + r.param("lineno1"));
            if (str(plan, "status").equals("1")) return fail("发货单行已完成,无需检配");
            plan.addProperty("flage", "Y");
            return ok("检配成功");
        });

        // GET rpc/subinfo/save.json?act=newfinishsub&gid&binglist=[{invcode,batno,spec,type,qty,
        // srcwhcode,srcloccode,srctraycode,tartraycode}]: moves goods between trays for the plan
        s.route("rpc/subinfo/save.json", "newfinishsub", r -> {
            JsonObject plan = s.find("outboundPlans", "gid", r.paramOrNull("gid"));
            if (plan == null) return fail("出库计划不存在: " + r.param("gid"));
            JsonArray list = array(r.param("binglist"));
            if (list == null || list.size() == 0) return fail("没有要提交的产品");
            for (JsonElement e : list) { // check all before changing anything
                JsonObject m = e.getAsJsonObject();
                JsonObject src = s.find("trays", "traycode", str(m, "srctraycode"));
                if (src == null || s.find("trays", "traycode", str(m, "tartraycode")) == null) {
                    return fail("托盘不存在");
                }
                JsonObject row = trayRow(s, src, str(m, "invcode"), str(m, "batno"));
                double qty = num(m, "qty");
                if (!(qty > 0)) return fail("数量必须大于0");
                if (row == null || num(row, "qty") < qty) return fail("源托盘 " + str(src, "traycode") + " 数量不足");
            }
            for (JsonElement e : list) {
                JsonObject m = e.getAsJsonObject();
                double qty = num(m, "qty");
                JsonObject src = s.find("trays", "traycode", str(m, "srctraycode"));
                JsonObject tar = s.find("trays", "traycode", str(m, "tartraycode"));
                move(s, src, tar, str(m, "invcode"), str(m, "batno"), qty);
                JsonObject h = history(s, plan, m, qty);
                h.addProperty("traycode", str(tar, "traycode"));
                h.addProperty("code", str(src, "traycode"));
                h.addProperty("srctraycode", str(src, "traycode"));
            }
            return ok("提交成功");
        });

        // GET rpc/subinfo/save.json?act=deletesub&mas=[{id}]: deletes history rows and undoes them
        s.route("rpc/subinfo/save.json", "deletesub", r -> {
            JsonArray ids = array(r.param("mas"));
            if (ids == null || ids.size() == 0) return fail("请选择要删除的记录");
            for (JsonElement e : ids) {
                JsonObject h = s.find("outboundHistory", "gid", str(e.getAsJsonObject(), "id"));
                if (h == null) return fail("记录不存在: " + str(e.getAsJsonObject(), "id"));
                double qty = num(h, "qty");
                JsonObject src = s.find("trays", "traycode", str(h, "srctraycode"));
                JsonObject tar = s.find("trays", "traycode", str(h, "traycode"));
                if (src != null && tar != null) {
                    JsonObject row = trayRow(s, tar, str(h, "invcode"), str(h, "batno"));
                    if (row == null || num(row, "qty") < qty) return fail("目标托盘已不足 " + qty + ",无法删除");
                    move(s, tar, src, str(h, "invcode"), str(h, "batno"), qty);
                } else if (str(h, "srcloccode") != null) {
                    JsonObject st = stockRow(s, str(h, "srcwhcode"), str(h, "srcloccode"), str(h, "invcode"), str(h, "batno"), true);
                    st.addProperty("iqty", decimal(num(st, "iqty") + qty));
                    st.addProperty("qty", decimal(num(st, "qty") + s.pieces(str(h, "invcode"), qty)));
                }
                JsonObject plan = s.find("outboundPlans", "gid", str(h, "plangid"));
                if (plan != null) bind(plan, -qty);
                s.table("outboundHistory").remove(h);
            }
            return ok("删除成功");
        });

        // GET rpc/subinfo/list.json?act=bindlist&mas=[{gid}] -> rows HisTray of the plan
        s.route("rpc/subinfo/list.json", "bindlist", r -> {
            JsonArray mas = array(r.param("mas"));
            if (mas == null || mas.size() == 0) return fail("缺少计划 gid");
            return rows(s.where("outboundHistory", "plangid", str(mas.get(0).getAsJsonObject(), "gid")));
        });

        // POST rpc/subinfo/save1.json {"params":[{"gid","detail":[{srcwhcode,srcloccode,spec,invcode,batno,qty}]}]}:
        // 备料出库 of scanned labels, taken from the location's stock
        s.route("rpc/subinfo/save1.json", r -> {
            JsonObject body = r.jsonObject();
            JsonArray params = body == null || !body.has("params") ? null : body.getAsJsonArray("params");
            if (params == null || params.size() == 0) return fail("参数错误");
            for (JsonElement p : params) {
                JsonObject pm = p.getAsJsonObject();
                if (s.find("outboundPlans", "gid", str(pm, "gid")) == null) return fail("出库计划不存在: " + str(pm, "gid"));
                JsonArray detail = pm.getAsJsonArray("detail");
                if (detail == null || detail.size() == 0) return fail("没有要出库的标签");
                List<String> seen = new ArrayList<>();
                List<Double> need = new ArrayList<>();
                for (JsonElement e : detail) {
                    JsonObject d = e.getAsJsonObject();
                    if (!(num(d, "qty") > 0)) return fail("重量必须大于0: " + str(d, "invcode"));
                    String key = str(d, "srcwhcode") + "|" + str(d, "srcloccode") + "|" + str(d, "invcode") + "|" + str(d, "batno");
                    int i = seen.indexOf(key);
                    if (i < 0) { seen.add(key); need.add(num(d, "qty")); } else need.set(i, need.get(i) + num(d, "qty"));
                    JsonObject st = stockRow(s, str(d, "srcwhcode"), str(d, "srcloccode"), str(d, "invcode"), str(d, "batno"), false);
                    double have = st == null ? 0 : num(st, "iqty");
                    if (have < need.get(seen.indexOf(key))) {
                        return fail("库存不足: " + str(d, "invcode") + " " + str(d, "batno") + " 在 " + str(d, "srcloccode") + " 仅有 " + have);
                    }
                }
            }
            for (JsonElement p : params) {
                JsonObject pm = p.getAsJsonObject();
                JsonObject plan = s.find("outboundPlans", "gid", str(pm, "gid"));
                for (JsonElement e : pm.getAsJsonArray("detail")) {
                    JsonObject d = e.getAsJsonObject();
                    double qty = num(d, "qty");
                    JsonObject st = stockRow(s, str(d, "srcwhcode"), str(d, "srcloccode"), str(d, "invcode"), str(d, "batno"), false);
                    BackendServer.take(List.of(st), qty, s.pieces(str(d, "invcode"), qty));
                    JsonObject h = history(s, plan, d, qty);
                    JsonObject item = s.find("items", "invcode", str(d, "invcode"));
                    h.addProperty("invname", str(item, "invname"));
                    h.addProperty("code", str(item, "code"));
                    h.addProperty("srcwhcode", str(d, "srcwhcode"));
                    h.addProperty("srcloccode", str(d, "srcloccode"));
                }
            }
            return ok("出库成功");
        });
    }

    private static JsonObject plans(BackendServer s, Request r) {
        String gid = r.paramOrNull("gid");
        String status = r.paramOrNull("status");
        String ccusname = r.paramOrNull("ccusname");
        String cdlno = r.paramOrNull("cdlno");
        String date = r.paramOrNull("date");
        String from = null, to = null;
        if (date != null) {
            String[] d = date.split("\\|");
            from = d[0].trim();
            to = d.length > 1 ? d[1].trim() : from;
            if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return fail("日期格式错误: " + date);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.table("outboundPlans")) {
            if (!p.has("date")) {
                LocalDate day = LocalDate.now().minusDays(p.has("daysago") ? p.get("daysago").getAsLong() : 0);
                p.addProperty("date", day.toString());
                p.addProperty("ddate", String.valueOf(java.sql.Date.valueOf(day).getTime()));
            }
            if (gid != null) {
                if (gid.equals(str(p, "gid"))) out.add(p);
                continue;
            }
            if (status != null && !status.equals(str(p, "status"))) continue;
            if (ccusname != null && !str(p, "ccusname").contains(ccusname)) continue;
            if (cdlno != null && !str(p, "cdlno").contains(cdlno)) continue;
            if (from != null && (str(p, "date").compareTo(from) < 0 || str(p, "date").compareTo(to) > 0)) continue;
            out.add(p);
        }
        return rows(out);
    }

    /** Adds a history row for the plan (fields of the submitted entry) and books qty on the plan. */
    private static JsonObject history(BackendServer s, JsonObject plan, JsonObject m, double qty) {
        long id = 0;
        for (JsonObject h : s.table("outboundHistory")) id = Math.max(id, h.get("gid").getAsLong());
        JsonObject h = new JsonObject();
        h.addProperty("gid", id + 1);
        h.addProperty("plangid", str(plan, "gid"));
        h.addProperty("invcode", str(m, "invcode"));
        h.addProperty("invname", str(plan, "invname"));
        h.addProperty("spec", str(m, "spec"));
        h.addProperty("batno", str(m, "batno"));
        h.addProperty("qty", qty);
        s.table("outboundHistory").add(h);
        bind(plan, qty);
        return h;
    }

    private static void bind(JsonObject plan, double qty) {
        double bound = num(plan, "bindiqty") + qty;
        plan.addProperty("bindiqty", bound);
        plan.addProperty("status", bound >= num(plan, "planiqty") ? 1 : 0);
    }

    /** Moves goods between two trays' rows in trayStock (a row left empty is removed). */
    private static void move(BackendServer s, JsonObject src, JsonObject tar, String invcode, String batno, double qty) {
        JsonObject from = trayRow(s, src, invcode, batno);
        from.addProperty("qty", decimal(num(from, "qty") - qty));
        JsonObject to = trayRow(s, tar, invcode, batno);
        if (to == null) {
            to = from.deepCopy();
            to.addProperty("traycode", str(tar, "traycode"));
            to.addProperty("qty", 0);
            s.table("trayStock").add(to);
        }
        to.addProperty("qty", decimal(num(to, "qty") + qty));
        if (num(from, "qty") <= 0) s.table("trayStock").remove(from);
    }

    private static JsonObject trayRow(BackendServer s, JsonObject tray, String invcode, String batno) {
        for (JsonObject row : s.where("trayStock", "traycode", str(tray, "traycode"))) {
            if (invcode != null && invcode.equals(str(row, "invcode")) && batno != null && batno.equals(str(row, "batno"))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject stockRow(BackendServer s, String whcode, String loccode, String invcode, String batno, boolean create) {
        for (JsonObject st : s.where("stock", "loccode", loccode)) {
            if (str(st, "whcode").equals(whcode) && str(st, "invcode").equals(invcode) && str(st, "batno").equals(batno)) return st;
        }
        if (!create) return null;
        JsonObject st = new JsonObject();
        st.addProperty("whcode", whcode);
        st.addProperty("loccode", loccode);
        st.addProperty("invcode", invcode);
        st.addProperty("batno", batno);
        st.addProperty("qty", 0);
        st.addProperty("iqty", 0);
        s.table("stock").add(st);
        return st;
    }

    private static JsonArray array(String json) {
        if (json == null) return null;
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double num(JsonObject row, String field) {
        String v = str(row, field);
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
