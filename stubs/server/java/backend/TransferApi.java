// Stand-in for the warehouse backend (not the real server): the endpoints of transfers (调拨,
// issue 11): transfer bills, their saved lines, and the finish that moves the stock.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.bool;
import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables (seed-transfer.json):
 * "allocations" {masgid, tranfercode, tranferdate, outwhcode, outloccode, inwhcode, inloccode,
 * outstatus ("N" open, "Y" finished), instatus, erpoutwhname, erpinwhname};
 * "allocationLines" {listgid, masgid, invcode, code, invname, spec, batno, ppqty, outwqty, inppqty, inwqty};
 * "stock" {whcode, loccode, traycode, invcode, batno, qty (pieces), iqty (weight)}; "items" (PickingApi's).
 * Saving adds lines (the out location must hold the stock); finishing moves each line's pieces
 * (ppqty) and weight (outwqty) from the out location to the in location and closes the bill.
 */
public final class TransferApi {
    private TransferApi() {
    }

    public static void register(BackendServer s) {
        // POST rpc/allocation/list.json {tranfercode (part), tranferdate (bills of that day or
        // before), outwhcode?, inwhcode?, inFinish ("Y": finished bills too)}
        s.route("rpc/allocation/list.json", r -> list(s, r));
        // POST rpc/allocation/create.json {tranferdate, outwhcode, inwhcode, outloccode, inloccode}
        s.route("rpc/allocation/create.json", r -> create(s, r));
        // POST rpc/allocation/del.json {masgid}: an open bill and its lines
        s.route("rpc/allocation/del.json", r -> {
            JsonObject bill = s.find("allocations", "masgid", r.paramOrNull("masgid"));
            if (bill == null) return fail("调拨单不存在: " + r.param("masgid"));
            if (bool(bill, "outstatus")) return fail("调拨单已完成,不能删除: " + str(bill, "tranfercode"));
            s.table("allocationLines").removeAll(s.where("allocationLines", "masgid", str(bill, "masgid")));
            s.table("allocations").remove(bill);
            return ok("删除成功");
        });
        // POST rpc/allocation/get.json {tranfercode} -> the bill's lines
        s.route("rpc/allocation/get.json", r -> {
            JsonObject bill = s.find("allocations", "tranfercode", r.paramOrNull("tranfercode"));
            if (bill == null) return fail("调拨单不存在: " + r.param("tranfercode"));
            return rows(s.where("allocationLines", "masgid", str(bill, "masgid")));
        });
        // POST rpc/allocation/save.json {masgid, detail:[{invcode, batno, spec, ppqty, outwqty}]}
        s.route("rpc/allocation/save.json", r -> save(s, r));
        // POST rpc/allocation/deleteLabelcode.json {masgid, rows:[{gid}]} (gid = a line's listgid)
        s.route("rpc/allocation/deleteLabelcode.json", r -> {
            JsonObject bill = openBill(s, r);
            if (bill == null) return fail("调拨单不存在或已完成: " + r.param("masgid"));
            JsonArray gids = array(r, "rows");
            if (gids.size() == 0) return fail("没有要删除的记录");
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : gids) {
                String gid = str(e.getAsJsonObject(), "gid");
                JsonObject line = s.find("allocationLines", "listgid", gid);
                if (line == null || !str(bill, "masgid").equals(str(line, "masgid"))) return fail("记录不存在: " + gid);
                lines.add(line);
            }
            s.table("allocationLines").removeAll(lines);
            return ok("删除成功");
        });
        // POST rpc/allocation/finish.json {masgid}
        s.route("rpc/allocation/finish.json", r -> finish(s, r));
    }

    private static JsonObject list(BackendServer s, Request r) {
        String code = r.paramOrNull("tranfercode");
        String date = r.paramOrNull("tranferdate");
        String outwh = r.paramOrNull("outwhcode");
        String inwh = r.paramOrNull("inwhcode");
        boolean withFinished = "Y".equals(r.paramOrNull("inFinish"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : s.table("allocations")) {
            if (code != null && !str(bill, "tranfercode").contains(code)) continue;
            if (date != null && str(bill, "tranferdate").compareTo(date) > 0) continue;
            if (outwh != null && !outwh.equals(str(bill, "outwhcode"))) continue;
            if (inwh != null && !inwh.equals(str(bill, "inwhcode"))) continue;
            if (!withFinished && bool(bill, "outstatus")) continue;
            JsonObject o = pick(bill, "masgid", "tranfercode", "tranferdate", "outstatus", "instatus", "outwhcode",
                    "inwhcode", "outloccode", "inloccode", "erpoutwhname", "erpinwhname");
            o.addProperty("outwhname", str(s.find("warehouses", "whcode", str(bill, "outwhcode")), "whname"));
            o.addProperty("inwhname", str(s.find("warehouses", "whcode", str(bill, "inwhcode")), "whname"));
            o.addProperty("outlocname", str(s.find("locations", "loccode", str(bill, "outloccode")), "locname"));
            o.addProperty("inlocname", str(s.find("locations", "loccode", str(bill, "inloccode")), "locname"));
            out.add(o);
        }
        return rows(out);
    }

    private static JsonObject create(BackendServer s, Request r) {
        String date = r.paramOrNull("tranferdate");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return fail("调拨日期错误: " + r.param("tranferdate"));
        String outloc = r.paramOrNull("outloccode");
        String inloc = r.paramOrNull("inloccode");
        String err = place(s, r.paramOrNull("outwhcode"), outloc, "调出");
        if (err == null) err = place(s, r.paramOrNull("inwhcode"), inloc, "调入");
        if (err != null) return fail(err);
        if (outloc.equals(inloc)) return fail("调出库位与调入库位相同");
        long masgid = 1;
        for (JsonObject bill : s.table("allocations")) masgid = Math.max(masgid, Long.parseLong(str(bill, "masgid")) + 1);
        String prefix = "TR" + date.replace("-", "") + "-";
        int n = 1;
        while (s.find("allocations", "tranfercode", String.format("%s%03d", prefix, n)) != null) n++;
        JsonObject bill = new JsonObject();
        bill.addProperty("masgid", masgid);
        bill.addProperty("tranfercode", String.format("%s%03d", prefix, n));
        bill.addProperty("tranferdate", date);
        bill.addProperty("outwhcode", r.paramOrNull("outwhcode"));
        bill.addProperty("outloccode", outloc);
        bill.addProperty("inwhcode", r.paramOrNull("inwhcode"));
        bill.addProperty("inloccode", inloc);
        bill.addProperty("outstatus", "N");
        bill.addProperty("instatus", "N");
        s.table("allocations").add(bill);
        return ok("创建成功: " + str(bill, "tranfercode"));
    }

    /** Null when the location exists in the warehouse, else the error text. */
    private static String place(BackendServer s, String whcode, String loccode, String side) {
        if (s.find("warehouses", "whcode", whcode) == null) return side + "仓库不存在: " + whcode;
        JsonObject loc = s.find("locations", "loccode", loccode);
        if (loc == null || !whcode.equals(str(loc, "whcode"))) return side + "库位不在仓库" + whcode + "中: " + loccode;
        return null;
    }

    private static JsonObject save(BackendServer s, Request r) {
        JsonObject bill = openBill(s, r);
        if (bill == null) return fail("调拨单不存在或已完成: " + r.param("masgid"));
        JsonArray detail = array(r, "detail");
        if (detail.size() == 0) return fail("请扫描标签");
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : detail) {
            JsonObject d = e.getAsJsonObject();
            JsonObject item = s.find("items", "invcode", str(d, "invcode"));
            if (item == null) return fail("物料不存在: " + str(d, "invcode"));
            double outwqty = num(d, "outwqty");
            if (num(d, "ppqty") <= 0 || outwqty <= 0) return fail("调拨数量错误: " + str(d, "invcode"));
            double free = stockAt(s, str(bill, "outloccode"), str(d, "invcode"), str(d, "batno"));
            for (JsonObject line : s.where("allocationLines", "masgid", str(bill, "masgid"))) {
                if (same(line, d)) free -= num(line, "outwqty");
            }
            for (JsonObject line : lines) {
                if (same(line, d)) free -= num(line, "outwqty");
            }
            if (free < outwqty) return fail("库存不足: " + str(d, "invcode") + " " + str(d, "batno") + " 可调 " + free);
            JsonObject line = pick(d, "invcode", "batno", "spec", "ppqty", "outwqty");
            line.addProperty("masgid", str(bill, "masgid"));
            line.addProperty("code", str(item, "code"));
            line.addProperty("invname", str(item, "invname"));
            line.addProperty("inppqty", 0);
            line.addProperty("inwqty", 0);
            lines.add(line);
        }
        long gid = 1;
        for (JsonObject line : s.table("allocationLines")) gid = Math.max(gid, Long.parseLong(str(line, "listgid")) + 1);
        for (JsonObject line : lines) line.addProperty("listgid", String.valueOf(gid++));
        s.table("allocationLines").addAll(lines);
        return ok("保存成功");
    }

    private static JsonObject finish(BackendServer s, Request r) {
        JsonObject bill = openBill(s, r);
        if (bill == null) return fail("调拨单不存在或已完成: " + r.param("masgid"));
        List<JsonObject> lines = s.where("allocationLines", "masgid", str(bill, "masgid"));
        if (lines.isEmpty()) return fail("调拨单没有调拨记录");
        for (JsonObject line : lines) {
            double need = 0;
            for (JsonObject other : lines) {
                if (same(other, line)) need += num(other, "outwqty");
            }
            if (stockAt(s, str(bill, "outloccode"), str(line, "invcode"), str(line, "batno")) < need) {
                return fail("库存不足: " + str(line, "invcode") + " " + str(line, "batno"));
            }
        }
        for (JsonObject line : lines) {
            List<JsonObject> from = new ArrayList<>();
            for (JsonObject st : s.where("stock", "loccode", str(bill, "outloccode"))) {
                if (same(st, line)) from.add(st);
            }
            JsonObject to = BackendServer.take(from, num(line, "outwqty"), num(line, "ppqty"));
            to.remove("traycode");
            to.addProperty("whcode", str(bill, "inwhcode"));
            to.addProperty("loccode", str(bill, "inloccode"));
            s.table("stock").add(to);
            line.addProperty("inppqty", num(line, "ppqty"));
            line.addProperty("inwqty", num(line, "outwqty"));
        }
        bill.addProperty("outstatus", "Y");
        bill.addProperty("instatus", "Y");
        return ok("调拨完成");
    }

    /** The request's bill (by masgid) if it is still open, else null. */
    private static JsonObject openBill(BackendServer s, Request r) {
        JsonObject bill = s.find("allocations", "masgid", r.paramOrNull("masgid"));
        return bill == null || bool(bill, "outstatus") ? null : bill;
    }

    private static JsonArray array(Request r, String name) {
        JsonObject body = r.jsonObject();
        JsonElement e = body == null ? null : body.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static double stockAt(BackendServer s, String loccode, String invcode, String batno) {
        double qty = 0;
        for (JsonObject st : s.where("stock", "loccode", loccode)) {
            if (invcode.equals(str(st, "invcode")) && batno != null && batno.equals(str(st, "batno"))) qty += num(st, "iqty");
        }
        return qty;
    }

    private static boolean same(JsonObject a, JsonObject b) {
        return str(a, "invcode") != null && str(a, "invcode").equals(str(b, "invcode"))
                && str(a, "batno") != null && str(a, "batno").equals(str(b, "batno"));
    }
}
