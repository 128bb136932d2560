// Stand-in for the warehouse backend: the endpoints of returns and delivery confirmation (issue 6).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.blankToNull;
import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.str;

/**
 * Tables: "items" (PickingApi's item master, which also answers a label's lookup), "returnBills" {billno, srcwhcode, srcloccode, custemername, rem,
 * loginid?, ddate} and "returnLines" {billno, invcode, code, invname, spec1, batno, label, gid, qty}
 * (the documents saved by 退货), "waybills" {wbno, billno, othbillno, movname, ccusname, voudate
 * (yyyy-MM-dd), status, rem, sdmSendcustomername, sdmRem1, finishtime} and "waybillLines" {wbno,
 * invcode, invname, spec, batno, pqty, iexchrate} (交货).
 */
public final class ReturnsApi {
    static final String WAITING = "待交货";
    static final String DELIVERED = "已交货";

    private ReturnsApi() {
    }

    public static void register(BackendServer s) {
        // POST rpc/subinfo/save2.json {srcwhcode, srcloccode, custemername, rem, params:[label rows]}
        s.route("rpc/subinfo/save2.json", r -> saveReturn(s, r));

        // GET rpc/deliverycomfirm/list.json?act=deliveryComfirmlist&wbno=X -> mas waybill with rows
        s.route("rpc/deliverycomfirm/list.json", "deliveryComfirmlist", r -> {
            String wbno = r.paramOrNull("wbno");
            if (wbno == null) return fail("请输入运单号");
            JsonObject wb = s.find("waybills", "wbno", wbno);
            if (wb == null) return fail("运单不存在: " + wbno);
            JsonObject m = wb.deepCopy();
            JsonArray rows = new JsonArray();
            for (JsonObject line : s.where("waybillLines", "wbno", wbno)) {
                rows.add(pick(line, "invcode", "invname", "spec", "batno", "pqty", "iexchrate"));
            }
            m.add("rows", rows);
            return mas(m);
        });

        // GET rpc/deliverycomfirm/save.json?act=finish&wbno=X -> marks the waybill delivered
        s.route("rpc/deliverycomfirm/save.json", "finish", r -> {
            String wbno = r.paramOrNull("wbno");
            if (wbno == null) return fail("请先扫描运单");
            JsonObject wb = s.find("waybills", "wbno", wbno);
            if (wb == null) return fail("运单不存在: " + wbno);
            if (DELIVERED.equals(str(wb, "status"))) return fail("运单 " + wbno + " 已交货,不能重复确认");
            wb.addProperty("status", DELIVERED);
            wb.addProperty("finishtime", now());
            return ok("运单 " + wbno + " 交货确认成功");
        });
    }

    private static JsonObject saveReturn(BackendServer s, Request r) {
        JsonObject req = r.jsonObject();
        if (req == null) return fail("请求内容不是JSON对象");
        String whcode = blankToNull(str(req, "srcwhcode"));
        if (whcode == null || s.find("warehouses", "whcode", whcode) == null) {
            return fail(whcode == null ? "请选择仓库" : "仓库不存在: " + whcode);
        }
        String loccode = blankToNull(str(req, "srcloccode"));
        if (loccode == null) return fail("请选择库位");
        JsonObject loc = s.find("locations", "loccode", loccode);
        if (loc == null || !whcode.equals(str(loc, "whcode"))) {
            return fail("库位 " + loccode + " 不属于仓库 " + whcode);
        }
        JsonElement params = req.get("params");
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
            return fail("没有标签明细");
        }
        String billno = String.format("RT%04d", s.table("returnBills").size() + 1);
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : params.getAsJsonArray()) {
            if (!e.isJsonObject()) return fail("标签明细格式错误");
            JsonObject label = e.getAsJsonObject();
            String invcode = blankToNull(str(label, "invcode"));
            if (invcode == null || s.find("items", "invcode", invcode) == null) {
                return fail("存货不存在: " + invcode);
            }
            double qty;
            try {
                qty = Double.parseDouble(str(label, "qty"));
            } catch (RuntimeException ex) {
                return fail("数量格式错误: " + str(label, "qty"));
            }
            if (qty <= 0) return fail("标签 " + str(label, "label") + " 数量必须大于0");
            JsonObject line = pick(label, "invcode", "code", "invname", "spec1", "batno", "label", "gid");
            line.addProperty("billno", billno);
            line.addProperty("qty", qty);
            lines.add(line);
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("billno", billno);
        bill.addProperty("srcwhcode", whcode);
        bill.addProperty("srcloccode", loccode);
        bill.addProperty("custemername", blankToNull(str(req, "custemername")));
        bill.addProperty("rem", blankToNull(str(req, "rem")));
        bill.addProperty("ddate", now());
        s.table("returnBills").add(bill);
        s.table("returnLines").addAll(lines);
        return ok("保存成功,单号 " + billno);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
