// Stand-in for the warehouse backend: the endpoints of current stock by item, location and container (issue 12).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables: "stock" {invcode, invname, code, spec, batno, qty, iqty, iunitname, status1, expdate,
 * whcode, loccode, traycode?, dnote?} (one row per batch at a place; a row with a traycode lies
 * on that tray), "trays" {traycode}, "foftasks" {taskno, traycode, targetLoccode, status}
 * (forklift tasks: "open" until delivered, then "送达").
 * Warehouse and location names come from "warehouses" and "locations".
 */
public final class StockApi {
    private StockApi() {
    }

    public static void register(BackendServer s) {
        // POST rpt/currstock/query.json {act:"invcode", invcode, spec?, whcode?} -> stock rows of the item
        s.route("rpt/currstock/query.json", "invcode", r -> {
            String invcode = r.paramOrNull("invcode");
            if (invcode == null) return fail("请输入物料编码");
            String spec = r.paramOrNull("spec");
            String whcode = r.paramOrNull("whcode");
            if (whcode != null && s.find("warehouses", "whcode", whcode) == null) return fail("仓库不存在: " + whcode);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : s.where("stock", "invcode", invcode)) {
                if (spec != null && !spec.equals(str(row, "spec"))) continue;
                if (whcode != null && !whcode.equals(str(row, "whcode"))) continue;
                out.add(stockRow(s, row));
            }
            return rows(out);
        });

        // POST rpt/currstock/query.json {act:"loccode", loccode} -> stock rows at the location
        s.route("rpt/currstock/query.json", "loccode", r -> {
            String loccode = r.paramOrNull("loccode");
            if (loccode == null) return fail("请输入库位码");
            if (s.find("locations", "loccode", loccode) == null) return fail("库位不存在: " + loccode);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : s.where("stock", "loccode", loccode)) out.add(stockRow(s, row));
            return rows(out);
        });

        // POST rpt/currstock/query.json {act:"traycode", traycode} -> rows on the tray with its open task
        s.route("rpt/currstock/query.json", "traycode", r -> {
            String traycode = r.paramOrNull("traycode");
            if (traycode == null) return fail("请输入托盘码");
            List<JsonObject> onTray = s.where("stock", "traycode", traycode);
            if (onTray.isEmpty() && s.find("trays", "traycode", traycode) == null) return fail("托盘不存在: " + traycode);
            JsonObject task = openTask(s, traycode);
            JsonObject target = task == null ? null : s.find("locations", "loccode", str(task, "targetLoccode"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : onTray) {
                JsonObject o = pick(row, "traycode", "code", "spec", "iqty", "qty", "batno", "dnote");
                o.addProperty("unitname", str(row, "iunitname"));
                o.addProperty("taskno", str(task, "taskno"));
                o.addProperty("targetLocName", str(target, "locname"));
                out.add(o);
            }
            return rows(out);
        });

        // GET rpc/foftask/save.json?act=prodservice&type=prodlist&taskno=X: the tray of the task is
        // delivered to the task's target location and the task is closed.
        s.route("rpc/foftask/save.json", "prodservice", r -> {
            if (!"prodlist".equals(r.param("type"))) return fail("未知任务类型: " + r.param("type"));
            String taskno = r.paramOrNull("taskno");
            if (taskno == null) return fail("任务号不能为空");
            JsonObject task = s.find("foftasks", "taskno", taskno);
            if (task == null) return fail("任务不存在: " + taskno);
            if (!"open".equals(str(task, "status"))) return fail("任务已送达: " + taskno);
            JsonObject target = s.find("locations", "loccode", str(task, "targetLoccode"));
            if (target == null) return fail("任务目标库位不存在: " + str(task, "targetLoccode"));
            for (JsonObject row : s.where("stock", "traycode", str(task, "traycode"))) {
                row.addProperty("loccode", str(target, "loccode"));
                row.addProperty("whcode", str(target, "whcode"));
            }
            task.addProperty("status", "送达");
            return ok("送达成功");
        });
    }

    private static JsonObject openTask(BackendServer s, String traycode) {
        for (JsonObject task : s.where("foftasks", "traycode", traycode)) {
            if ("open".equals(str(task, "status"))) return task;
        }
        return null;
    }

    /** A stock row as the app's CurStockItem reads it. */
    private static JsonObject stockRow(BackendServer s, JsonObject row) {
        JsonObject o = pick(row, "code", "spec", "qty", "iqty", "batno", "expdate", "invname", "iunitname");
        String status1 = str(row, "status1"); // the batch's status code, as the count screens read it
        o.addProperty("status", "UL".equals(status1) ? "合格" : "QC".equals(status1) ? "待检" : "NUL".equals(status1) ? "不合格" : null);
        o.addProperty("whname", str(s.find("warehouses", "whcode", str(row, "whcode")), "whname"));
        o.addProperty("locname", str(s.find("locations", "loccode", str(row, "loccode")), "locname"));
        return o;
    }
}
