// Stand-in for the warehouse backend: the endpoints of count by bill and count by location (issue 10).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.num;
import static backend.BackendServer.ok;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables (seed-count.json):
 * "countBills" {gid, inventoryno (PD... raw materials, KW... by location), ddate | daysAgo, status
 * (新建, 盘点中, 已完成), whcode, erpwhname};
 * "countLines" {gid, billgid, loccode, invcode, code, spec, batno, status1, realqty, realwqty}: the
 * counted quantity of an item and batch at a location of a bill (book quantities are read from
 * "stock");
 * "countLabels" {billgid, loccode, linegid, labelcode, invcode, batno, spec, qty, iqty}: the labels
 * recorded by a save. Stock is "stock" {whcode, loccode, traycode, invcode, batno, qty, iqty,
 * status1}, materials "items" {invcode, code, spec, iexchrate}.
 */
public final class CountApi {
    private CountApi() {
    }

    public static void register(BackendServer s) {
        // POST JSON rpc/inventory/list.json {inventoryno (part), ddate, whcode} -> bills
        s.route("rpc/inventory/list.json", r -> list(s, r));
        // POST JSON rpc/inventory/create.json {ddate, whcode, pdaInventoryType 0|1}
        s.route("rpc/inventory/create.json", r -> create(s, r));
        // GET rpc/inventory/total.json?gid=BILL&loccode=L -> count lines of the bill at the location
        s.route("rpc/inventory/total.json", r -> total(s, r));
        // GET rpc/inventory/curstockList.json?whcode=W&loccode=L -> book stock as labels
        s.route("rpc/inventory/curstockList.json", r -> posStock(s, r));
        // POST JSON rpc/inventory/save.json {gid, loccode, noUseAdd?, rows:[{labelcode, invcode,
        // batno, spec, qty, iqty}]}: labels recorded; noUseAdd "1" sets a recorded label's count
        s.route("rpc/inventory/save.json", r -> save(s, r));
        // POST JSON rpc/inventory/deleteLabelcode.json {gid, loccode, rows}: recorded labels removed
        s.route("rpc/inventory/deleteLabelcode.json", r -> deleteLabels(s, r));
        // POST rpc/inventory/updateInventoryInfoList.json?gid=LINE&qty=Q&iqty=W
        s.route("rpc/inventory/updateInventoryInfoList.json", r -> updateLine(s, r));
        // POST rpc/inventory/deleteInventoryInfoList.json?gid=LINE
        s.route("rpc/inventory/deleteInventoryInfoList.json", r -> {
            JsonObject line = s.find("countLines", "gid", r.paramOrNull("gid"));
            if (line == null) return fail("盘点明细不存在: " + r.param("gid"));
            s.table("countLines").remove(line);
            s.table("countLabels").removeAll(s.where("countLabels", "linegid", str(line, "gid")));
            return ok("删除成功");
        });
    }

    // ---------------------------------------------------------------- bills

    private static JsonObject list(BackendServer s, Request r) {
        String ddate;
        try {
            ddate = r.paramOrNull("ddate") == null ? null : LocalDate.parse(r.param("ddate").trim()).toString();
        } catch (RuntimeException e) {
            return fail("日期格式错误: " + r.param("ddate"));
        }
        String whcode = r.paramOrNull("whcode");
        String no = r.paramOrNull("inventoryno");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject bill : s.table("countBills")) {
            if (ddate != null && !ddate.equals(ddate(bill))) continue;
            if (whcode != null && !whcode.equals(str(bill, "whcode"))) continue;
            if (no != null && !str(bill, "inventoryno").contains(no)) continue;
            JsonObject v = BackendServer.pick(bill, "gid", "inventoryno", "status", "whcode", "erpwhname");
            v.addProperty("ddate", ddate(bill));
            v.addProperty("whname", str(s.find("warehouses", "whcode", str(bill, "whcode")), "whname"));
            out.add(v);
        }
        return rows(out);
    }

    private static String ddate(JsonObject bill) {
        String d = str(bill, "ddate");
        return d != null ? d : LocalDate.now().minusDays(Long.parseLong(str(bill, "daysAgo"))).toString();
    }

    private static JsonObject create(BackendServer s, Request r) {
        String whcode = r.paramOrNull("whcode");
        if (whcode == null) return fail("请选择WMS仓库");
        if (s.find("warehouses", "whcode", whcode) == null) return fail("仓库不存在: " + whcode);
        String type = r.paramOrNull("pdaInventoryType");
        String prefix = "0".equals(type) ? "PD" : "1".equals(type) ? "KW" : null;
        if (prefix == null) return fail("盘点类型错误: " + type);
        String ddate;
        try {
            ddate = LocalDate.parse(String.valueOf(r.paramOrNull("ddate"))).toString();
        } catch (RuntimeException e) {
            return fail("日期格式错误: " + r.param("ddate"));
        }
        long gid = 0;
        int seq = 1;
        for (JsonObject bill : s.table("countBills")) {
            gid = Math.max(gid, Long.parseLong(str(bill, "gid")));
            if (str(bill, "inventoryno").startsWith(prefix)) seq++;
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("gid", gid + 1);
        bill.addProperty("inventoryno", String.format("%s-CT%03d", prefix, seq));
        bill.addProperty("ddate", ddate);
        bill.addProperty("status", "新建");
        bill.addProperty("whcode", whcode);
        s.table("countBills").add(bill);
        return ok("创建成功: " + str(bill, "inventoryno"));
    }

    // ---------------------------------------------------------------- lines and stock

    private static JsonObject total(BackendServer s, Request r) {
        JsonObject bill = s.find("countBills", "gid", r.paramOrNull("gid"));
        if (bill == null) return fail("盘点单不存在: " + r.param("gid"));
        String loccode = r.paramOrNull("loccode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : s.where("countLines", "billgid", str(bill, "gid"))) {
            if (loccode != null && !loccode.equals(str(line, "loccode"))) continue;
            JsonObject v = line.deepCopy();
            double[] book = book(s, str(bill, "whcode"), str(line, "loccode"), str(line, "invcode"), str(line, "batno"));
            v.addProperty("bookqty", book[0]);
            v.addProperty("bookwqty", book[1]);
            v.addProperty("adjustmentqty", num(line, "realqty") - book[0]);
            v.addProperty("adjustmentwqty", num(line, "realwqty") - book[1]);
            out.add(v);
        }
        return rows(out);
    }

    /** Book {qty, iqty} of an item and batch at a location. */
    private static double[] book(BackendServer s, String whcode, String loccode, String invcode, String batno) {
        double[] sum = new double[2];
        for (JsonObject st : stockAt(s, whcode, loccode)) {
            if (invcode.equals(str(st, "invcode")) && String.valueOf(batno).equals(str(st, "batno"))) {
                sum[0] += num(st, "qty");
                sum[1] += num(st, "iqty");
            }
        }
        return sum;
    }

    private static List<JsonObject> stockAt(BackendServer s, String whcode, String loccode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : s.where("stock", "loccode", loccode)) {
            if (whcode == null || whcode.equals(str(st, "whcode"))) out.add(st);
        }
        return out;
    }

    private static JsonObject posStock(BackendServer s, Request r) {
        String loccode = r.paramOrNull("loccode");
        if (loccode == null) return fail("请选择库位");
        if (s.find("locations", "loccode", loccode) == null) return fail("库位不存在: " + loccode);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : stockAt(s, r.paramOrNull("whcode"), loccode)) {
            JsonObject item = s.find("items", "invcode", str(st, "invcode"));
            JsonObject v = BackendServer.pick(st, "invcode", "batno", "qty", "iqty", "status1");
            v.addProperty("labelcode", str(st, "traycode"));
            v.addProperty("code", str(item, "code"));
            v.addProperty("spec1", str(item, "spec"));
            v.addProperty("iexchrate", str(item, "iexchrate"));
            out.add(v);
        }
        return rows(out);
    }

    // ---------------------------------------------------------------- labels

    /** The bill, location and label rows of a save or delete. */
    private static final class Target {
        JsonObject bill;
        String loccode;
        JsonArray rows;
        JsonObject refusal;
    }

    private static Target target(BackendServer s, Request r) {
        Target t = new Target();
        t.refusal = check(s, r, t);
        return t;
    }

    /** Fills t from the request; a refusal reply when the request is bad, else null. */
    private static JsonObject check(BackendServer s, Request r, Target t) {
        JsonObject body = r.jsonObject();
        JsonObject bill = s.find("countBills", "gid", r.paramOrNull("gid"));
        if (bill == null) return fail("盘点单不存在: " + r.param("gid"));
        if ("已完成".equals(str(bill, "status"))) return fail("盘点单已完成: " + str(bill, "inventoryno"));
        JsonObject loc = s.find("locations", "loccode", r.paramOrNull("loccode"));
        if (loc == null) return fail("库位不存在: " + r.param("loccode"));
        if (!str(loc, "whcode").equals(str(bill, "whcode"))) {
            return fail("库位 " + str(loc, "loccode") + " 不属于仓库 " + str(bill, "whcode"));
        }
        JsonElement rows = body == null ? null : body.get("rows");
        if (rows == null || !rows.isJsonArray() || rows.getAsJsonArray().size() == 0) return fail("没有盘点标签");
        for (JsonElement e : rows.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (str(row, "labelcode") == null || str(row, "invcode") == null) return fail("标签数据不全");
            try {
                num(row, "qty");
                num(row, "iqty");
            } catch (NumberFormatException ex) {
                return fail("数量格式错误: " + str(row, "labelcode"));
            }
        }
        t.bill = bill;
        t.loccode = str(loc, "loccode");
        t.rows = rows.getAsJsonArray();
        return null;
    }

    private static JsonObject save(BackendServer s, Request r) {
        Target t = target(s, r);
        if (t.refusal != null) return t.refusal;
        JsonObject bill = t.bill;
        String loccode = t.loccode;
        JsonArray rows = t.rows;
        boolean replace = "1".equals(r.paramOrNull("noUseAdd"));
        String billgid = str(bill, "gid");
        if (!replace) {
            for (JsonElement e : rows) {
                JsonObject old = label(s, billgid, str(e.getAsJsonObject(), "labelcode"));
                if (old != null) return fail("标签 " + str(old, "labelcode") + " 已盘点");
            }
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject old = label(s, billgid, str(row, "labelcode"));
            if (old != null) unrecord(s, old, false);
            JsonObject line = line(s, bill, loccode, row);
            line.addProperty("realqty", num(line, "realqty") + num(row, "qty"));
            line.addProperty("realwqty", num(line, "realwqty") + num(row, "iqty"));
            JsonObject label = BackendServer.pick(row, "labelcode", "invcode", "batno", "spec", "qty", "iqty");
            label.addProperty("billgid", billgid);
            label.addProperty("loccode", loccode);
            label.addProperty("linegid", str(line, "gid"));
            s.table("countLabels").add(label);
        }
        bill.addProperty("status", "盘点中");
        return ok("保存成功");
    }

    private static JsonObject label(BackendServer s, String billgid, String labelcode) {
        for (JsonObject l : s.where("countLabels", "labelcode", labelcode)) {
            if (billgid.equals(str(l, "billgid"))) return l;
        }
        return null;
    }

    /** Takes a recorded label off its line (with dropEmpty, a line left without labels goes). */
    private static void unrecord(BackendServer s, JsonObject label, boolean dropEmpty) {
        s.table("countLabels").remove(label);
        JsonObject line = s.find("countLines", "gid", str(label, "linegid"));
        if (line == null) return;
        if (dropEmpty && s.where("countLabels", "linegid", str(line, "gid")).isEmpty()) {
            s.table("countLines").remove(line);
            return;
        }
        line.addProperty("realqty", num(line, "realqty") - num(label, "qty"));
        line.addProperty("realwqty", num(line, "realwqty") - num(label, "iqty"));
    }

    /** The line of the row's item and batch at the location, created empty if there is none. */
    private static JsonObject line(BackendServer s, JsonObject bill, String loccode, JsonObject row) {
        long gid = 0;
        for (JsonObject line : s.table("countLines")) {
            if (str(bill, "gid").equals(str(line, "billgid")) && loccode.equals(str(line, "loccode"))
                    && str(row, "invcode").equals(str(line, "invcode"))
                    && String.valueOf(str(row, "spec")).equals(str(line, "spec"))
                    && String.valueOf(str(row, "batno")).equals(str(line, "batno"))) {
                return line;
            }
            gid = Math.max(gid, Long.parseLong(str(line, "gid")));
        }
        JsonObject item = s.find("items", "invcode", str(row, "invcode"));
        String status1 = "";
        for (JsonObject st : s.where("stock", "invcode", str(row, "invcode"))) {
            if (String.valueOf(str(row, "batno")).equals(str(st, "batno")) && str(st, "status1") != null) {
                status1 = str(st, "status1");
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("gid", gid == 0 ? 20001 : gid + 1);
        line.addProperty("billgid", str(bill, "gid"));
        line.addProperty("loccode", loccode);
        line.addProperty("invcode", str(row, "invcode"));
        line.addProperty("code", str(item, "code"));
        line.addProperty("spec", str(row, "spec"));
        line.addProperty("batno", str(row, "batno"));
        line.addProperty("status1", status1);
        line.addProperty("realqty", 0);
        line.addProperty("realwqty", 0);
        s.table("countLines").add(line);
        return line;
    }

    private static JsonObject deleteLabels(BackendServer s, Request r) {
        Target t = target(s, r);
        if (t.refusal != null) return t.refusal;
        String billgid = str(t.bill, "gid");
        int n = 0;
        for (JsonElement e : t.rows) {
            JsonObject old = label(s, billgid, str(e.getAsJsonObject(), "labelcode"));
            if (old != null && t.loccode.equals(str(old, "loccode"))) {
                unrecord(s, old, true);
                n++;
            }
        }
        if (n == 0) return fail("这些标签未在本库位盘点");
        return ok("删除成功" + n + "个标签");
    }

    private static JsonObject updateLine(BackendServer s, Request r) {
        JsonObject line = s.find("countLines", "gid", r.paramOrNull("gid"));
        if (line == null) return fail("盘点明细不存在: " + r.param("gid"));
        double qty;
        double iqty;
        try {
            qty = Double.parseDouble(r.param("qty"));
            iqty = Double.parseDouble(r.param("iqty"));
        } catch (RuntimeException e) {
            return fail("数量格式错误");
        }
        if (qty < 0 || iqty < 0) return fail("数量不能为负");
        line.addProperty("realqty", qty);
        line.addProperty("realwqty", iqty);
        return ok("修改成功");
    }
}
