// Stand-in for the warehouse backend (not the real server): the endpoints of picking (拣货,
// issue 4): picking plans, binds of tray goods to a plan, and the submitted picking.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables (seed-picking.json):
 * "prodPlans" {id, ppcode, ppdate | daysAgo, whname, destwhcode, destloccode, status1 (0 open,
 * 1 done), invcode, invname, spec, batchcode, qty, piqty, dnote};
 * "items" {invcode, einvcode (ERP code, optional), code, invname, spec, iexchrate, defaultwhcode};
 * "stock" {whcode, loccode, traycode, invcode, batno, qty (pieces), iqty (weight)};
 * "prodBinds" {gid, id (plan), code, type, invcode, invname, spec, batno, iqty, destwhcode,
 * destloccode, srcwhcode, srcloccode, submitted, taskflage};
 * "forkliftTasks" {taskno, ppcode, gid, code, fromwhcode, fromloccode, towhcode, toloccode}.
 * A bind reserves tray stock; submitting it moves the stock to the plan's destination and adds
 * to the plan's picked quantity; deleting a submitted record moves it back.
 */
public final class PickingApi {
    private PickingApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/prodinfo/list.json (no act): plans, filtered by status, date ("A" or "A|B"),
        // whname, id, code (the material's code or invcode) and ppcode (part of it).
        s.route("rpc/prodinfo/list.json", r -> plans(s, r));

        // GET rpc/prodinfo/list.json?act=bindlist&id=PLAN -> open binds; act=submitlist -> submitted
        s.route("rpc/prodinfo/list.json", "bindlist", r -> binds(s, r, false));
        s.route("rpc/prodinfo/list.json", "submitlist", r -> binds(s, r, true));

        // POST form rpc/prodinfo/save.json act=savebing, detail=[{id, gid, destwhcode, destloccode,
        // srcwhcode, srcloccode, invcode, spec, batno, code, type, iqty}]
        s.route("rpc/prodinfo/save.json", "savebing", r -> saveBind(s, r));

        // GET rpc/prodinfo/save.json?act=deletebind|deletesubmit&gid=G
        s.route("rpc/prodinfo/save.json", "deletebind", r -> deleteBind(s, r));
        s.route("rpc/prodinfo/save.json", "deletesubmit", r -> deleteSubmit(s, r));

        // POST JSON rpc/prodinfo/submit.json {"act":"savesubmit","detail":[{gid}],"taskflage":"Y|N"}
        s.route("rpc/prodinfo/submit.json", "savesubmit", r -> submit(s, r));

        // GET rpc/scanlabel/list.json?act=inv&einvcode=X&spec=S[&batno=B] -> the label's material
        s.route("rpc/scanlabel/list.json", "inv", r -> {
            // a label carries the ERP code (einvcode) where the item has one, else the invcode
            JsonObject item = s.find("items", "einvcode", r.paramOrNull("einvcode"));
            if (item == null) item = s.find("items", "invcode", r.paramOrNull("einvcode"));
            if (item == null) return fail("物料不存在: " + r.param("einvcode"));
            JsonObject m = pick(item, "code", "invcode", "invname", "iexchrate", "defaultwhcode");
            m.addProperty("einvcode", item.has("einvcode") ? str(item, "einvcode") : str(item, "invcode"));
            m.addProperty("spec1", r.paramOrNull("spec") != null ? r.param("spec") : str(item, "spec"));
            m.addProperty("batno", r.paramOrNull("batno"));
            // with a batno: the batch's stock status (status1 of its stock rows; null without stock)
            for (JsonObject st : s.where("stock", "invcode", str(item, "invcode"))) {
                if (String.valueOf(r.paramOrNull("batno")).equals(str(st, "batno"))) m.addProperty("status1", str(st, "status1"));
            }
            return mas(m);
        });

        // GET rpc/traybind/list.json?act=queryinvcode&invcode=X&batno=B -> the material of a label
        s.route("rpc/traybind/list.json", "queryinvcode", r -> {
            JsonObject item = s.find("items", "invcode", r.paramOrNull("invcode"));
            if (item == null) return fail("物料不存在: " + r.param("invcode"));
            JsonObject m = pick(item, "invcode", "invname", "code", "spec");
            m.addProperty("batno", r.paramOrNull("batno"));
            return mas(m);
        });
    }

    // ---------------------------------------------------------------- plans

    private static JsonObject plans(BackendServer s, Request r) {
        Long id;
        Integer status;
        String[] dates;
        try {
            id = r.paramOrNull("id") == null ? null : Long.valueOf(r.param("id").trim());
            status = r.paramOrNull("status") == null ? null : Integer.valueOf(r.param("status").trim());
            dates = dateRange(r.paramOrNull("date"));
        } catch (RuntimeException e) {
            return fail("查询条件格式错误: " + e.getMessage());
        }
        String whname = r.paramOrNull("whname");
        String code = r.paramOrNull("code");
        String ppcode = r.paramOrNull("ppcode");
        if (id != null && s.find("prodPlans", "id", id.toString()) == null) {
            return fail("备料单不存在: " + id);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject plan : s.table("prodPlans")) {
            if (id != null && !id.toString().equals(str(plan, "id"))) continue;
            if (status != null && !status.toString().equals(str(plan, "status1"))) continue;
            String ppdate = ppdate(plan);
            if (dates != null && (ppdate.compareTo(dates[0]) < 0 || ppdate.compareTo(dates[1]) > 0)) continue;
            if (whname != null && !whname.equals(str(plan, "whname"))) continue;
            if (ppcode != null && !str(plan, "ppcode").contains(ppcode)) continue;
            if (code != null && !code.equals(str(plan, "invcode"))
                    && !code.equals(str(s.find("items", "invcode", str(plan, "invcode")), "code"))) continue;
            out.add(view(s, plan));
        }
        return rows(out);
    }

    /** The plan as the app reads it: dates, balance and the open bound quantity worked out. */
    private static JsonObject view(BackendServer s, JsonObject plan) {
        JsonObject v = plan.deepCopy();
        v.remove("daysAgo");
        String ppdate = ppdate(plan);
        v.addProperty("ppdate", ppdate);
        v.addProperty("ppdatetime", String.valueOf(
                LocalDate.parse(ppdate).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        v.addProperty("balanceqty", num(plan, "qty") - num(plan, "piqty"));
        double bound = 0;
        for (JsonObject b : s.where("prodBinds", "id", str(plan, "id"))) {
            if (!BackendServer.bool(b, "submitted")) bound += num(b, "iqty");
        }
        v.addProperty("sumqty", String.valueOf(bound));
        return v;
    }

    private static String ppdate(JsonObject plan) {
        String d = str(plan, "ppdate");
        if (d != null) return d;
        String ago = str(plan, "daysAgo");
        return LocalDate.now().minusDays(ago == null ? 0 : Long.parseLong(ago)).toString();
    }

    /** "A" -> [A, A], "A|B" -> [A, B], null -> null; dates are yyyy-MM-dd. */
    private static String[] dateRange(String date) {
        if (date == null) return null;
        String[] p = date.split("\\|", -1);
        if (p.length > 2) throw new IllegalArgumentException(date);
        String a = LocalDate.parse(p[0].trim()).toString();
        String b = p.length == 2 ? LocalDate.parse(p[1].trim()).toString() : a;
        return new String[]{a, b};
    }

    // ---------------------------------------------------------------- binds

    private static JsonObject binds(BackendServer s, Request r, boolean submitted) {
        JsonObject plan = s.find("prodPlans", "id", r.paramOrNull("id"));
        if (plan == null) return fail("备料单不存在: " + r.param("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.where("prodBinds", "id", str(plan, "id"))) {
            if (BackendServer.bool(b, "submitted") == submitted) out.add(bindView(s, b));
        }
        return rows(out);
    }

    private static JsonObject bindView(BackendServer s, JsonObject b) {
        JsonObject v = b.deepCopy();
        v.addProperty("srcwhname", str(s.find("warehouses", "whcode", str(b, "srcwhcode")), "whname"));
        v.addProperty("srclocname", str(s.find("locations", "loccode", str(b, "srcloccode")), "locname"));
        return v;
    }

    private static JsonObject saveBind(BackendServer s, Request r) {
        JsonArray detail;
        try {
            detail = JsonParser.parseString(r.param("detail")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("绑定明细格式错误");
        }
        if (detail.size() == 0) return fail("绑定明细为空");
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement e : detail) {
            JsonObject d = e.getAsJsonObject();
            JsonObject plan = s.find("prodPlans", "id", str(d, "id"));
            if (plan == null) return fail("备料单不存在: " + str(d, "id"));
            String whcode = str(d, "srcwhcode");
            String loccode = str(d, "srcloccode");
            JsonObject loc = s.find("locations", "loccode", loccode);
            if (loc == null || !str(loc, "whcode").equals(whcode)) {
                return fail("库位 " + loccode + " 不在仓库 " + whcode);
            }
            JsonObject item = s.find("items", "invcode", str(d, "invcode"));
            if (item == null) return fail("物料不存在: " + str(d, "invcode"));
            double iqty;
            try {
                iqty = Double.parseDouble(str(d, "iqty"));
            } catch (RuntimeException ex) {
                return fail("数量格式错误");
            }
            if (iqty <= 0) return fail("数量必须大于0");
            double free = free(s, whcode, loccode, d, added);
            if (iqty > free) {
                return fail("库存不足: " + str(d, "code") + " 在 " + loccode + " 可用 " + free);
            }
            JsonObject b = pick(d, "id", "code", "type", "invcode", "spec", "batno",
                    "destwhcode", "destloccode", "srcwhcode", "srcloccode");
            b.addProperty("gid", nextGid(s));
            b.addProperty("invname", str(item, "invname"));
            b.addProperty("iqty", iqty);
            b.addProperty("submitted", false);
            added.add(b);
            s.table("prodBinds").add(b);
        }
        return ok("绑定成功");
    }

    /**
     * Stock of the bind's goods at the source (on its tray, when it names one: type "0") less
     * what open binds already hold of it.
     */
    private static double free(BackendServer s, String whcode, String loccode, JsonObject d, List<JsonObject> added) {
        String tray = "0".equals(str(d, "type")) ? str(d, "code") : null;
        double qty = 0;
        for (JsonObject st : s.table("stock")) {
            if (same(st, d, whcode, loccode) && (tray == null || tray.equals(str(st, "traycode")))) {
                qty += num(st, "iqty");
            }
        }
        for (JsonObject b : s.table("prodBinds")) {
            if (BackendServer.bool(b, "submitted") || !same(b, d, whcode, loccode)) continue;
            if (tray == null || tray.equals(str(b, "code"))) qty -= num(b, "iqty");
        }
        return qty;
    }

    private static boolean same(JsonObject row, JsonObject d, String whcode, String loccode) {
        String wh = row.has("srcwhcode") ? str(row, "srcwhcode") : str(row, "whcode");
        String loc = row.has("srcloccode") ? str(row, "srcloccode") : str(row, "loccode");
        return whcode.equals(wh) && loccode.equals(loc)
                && eq(str(d, "invcode"), str(row, "invcode")) && eq(str(d, "batno"), str(row, "batno"));
    }

    private static long nextGid(BackendServer s) {
        long max = 410000;
        for (JsonObject b : s.table("prodBinds")) max = Math.max(max, Long.parseLong(str(b, "gid")));
        return max + 1;
    }

    private static JsonObject deleteBind(BackendServer s, Request r) {
        JsonObject b = s.find("prodBinds", "gid", r.paramOrNull("gid"));
        if (b == null || BackendServer.bool(b, "submitted")) return fail("绑定记录不存在: " + r.param("gid"));
        s.table("prodBinds").remove(b);
        return ok("删除成功");
    }

    private static JsonObject submit(BackendServer s, Request r) {
        String flag = r.paramOrNull("taskflage");
        if (!"Y".equals(flag) && !"N".equals(flag)) return fail("请选择是否生成叉车任务");
        JsonArray detail;
        try {
            detail = JsonParser.parseString(r.param("detail")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("提交明细格式错误");
        }
        if (detail.size() == 0) return fail("请先增加绑定产品");
        List<JsonObject> binds = new ArrayList<>();
        for (JsonElement e : detail) {
            JsonObject b = s.find("prodBinds", "gid", str(e.getAsJsonObject(), "gid"));
            if (b == null || BackendServer.bool(b, "submitted")) {
                return fail("绑定记录不存在或已提交: " + str(e.getAsJsonObject(), "gid"));
            }
            binds.add(b);
        }
        for (JsonObject b : binds) {
            move(s, b, str(b, "srcwhcode"), str(b, "srcloccode"), str(b, "destwhcode"), str(b, "destloccode"));
            JsonObject plan = s.find("prodPlans", "id", str(b, "id"));
            plan.addProperty("piqty", num(plan, "piqty") + num(b, "iqty"));
            plan.addProperty("status1", num(plan, "piqty") >= num(plan, "qty") ? 1 : 0);
            b.addProperty("submitted", true);
            b.addProperty("taskflage", flag);
            if ("Y".equals(flag)) {
                JsonObject t = new JsonObject();
                t.addProperty("taskno", "PKTASK" + str(b, "gid"));
                t.addProperty("ppcode", str(plan, "ppcode"));
                t.addProperty("gid", str(b, "gid"));
                t.addProperty("code", str(b, "code"));
                t.addProperty("fromwhcode", str(b, "srcwhcode"));
                t.addProperty("fromloccode", str(b, "srcloccode"));
                t.addProperty("towhcode", str(b, "destwhcode"));
                t.addProperty("toloccode", str(b, "destloccode"));
                s.table("forkliftTasks").add(t);
            }
        }
        return ok("提交成功");
    }

    private static JsonObject deleteSubmit(BackendServer s, Request r) {
        JsonObject b = s.find("prodBinds", "gid", r.paramOrNull("gid"));
        if (b == null || !BackendServer.bool(b, "submitted")) return fail("备料记录不存在: " + r.param("gid"));
        double atDest = 0;
        for (JsonObject st : s.table("stock")) {
            if (str(b, "destwhcode").equals(str(st, "whcode")) && str(b, "destloccode").equals(str(st, "loccode"))
                    && eq(str(b, "invcode"), str(st, "invcode")) && eq(str(b, "batno"), str(st, "batno"))
                    && eq(str(b, "code"), str(st, "traycode"))) {
                atDest += num(st, "iqty");
            }
        }
        if (atDest < num(b, "iqty")) return fail("目标库位库存不足,无法撤销: " + str(b, "gid"));
        move(s, b, str(b, "destwhcode"), str(b, "destloccode"), str(b, "srcwhcode"), str(b, "srcloccode"));
        JsonObject plan = s.find("prodPlans", "id", str(b, "id"));
        plan.addProperty("piqty", num(plan, "piqty") - num(b, "iqty"));
        plan.addProperty("status1", num(plan, "piqty") >= num(plan, "qty") ? 1 : 0);
        s.table("prodBinds").remove(b);
        Iterator<JsonObject> tasks = s.table("forkliftTasks").iterator();
        while (tasks.hasNext()) {
            if (str(b, "gid").equals(str(tasks.next(), "gid"))) tasks.remove();
        }
        return ok("删除成功");
    }

    /** Moves the bind's weight (iqty) of its goods on its tray (code) from one place to another. */
    private static void move(BackendServer s, JsonObject b, String fromWh, String fromLoc, String toWh, String toLoc) {
        List<JsonObject> from = new ArrayList<>();
        for (JsonObject st : s.table("stock")) {
            if (fromWh.equals(str(st, "whcode")) && fromLoc.equals(str(st, "loccode"))
                    && eq(str(b, "invcode"), str(st, "invcode")) && eq(str(b, "batno"), str(st, "batno"))
                    && ("0".equals(str(b, "type")) ? eq(str(b, "code"), str(st, "traycode")) : true)) {
                from.add(st);
            }
        }
        JsonObject to = BackendServer.take(from, num(b, "iqty"), s.pieces(str(b, "invcode"), num(b, "iqty")));
        if (to == null) return;
        to.addProperty("whcode", toWh);
        to.addProperty("loccode", toLoc);
        to.addProperty("traycode", str(b, "code"));
        s.table("stock").add(to);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
