// Stand-in for the warehouse backend: the endpoints of purchase put-away and purchase arrival (issue 7).
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables: "purchaseLines" {gid, pocode, invcode, invname, spec, batno, qty (planned), pqty
 * (arrived), iqty (put away), iexchrate, whcode, loccode (defaults)} — a purchase label's last
 * field is its line's gid; "purchaseTasks" {gid, linegid, taskno, pocode, invcode, invname,
 * sumqty, whcode, taskflage} — the arrivals (采购); "purchasePutaways" {linegid, pocode, invcode,
 * batno, whcode, loccode, num} — the put-aways (采购上架).
 */
public final class PurchaseApi {
    private PurchaseApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/scanlabel/list.json?act=selcurstock&einvcode&spec&batno&gid -> mas {qty, iqty, pqty}
        s.route("rpc/scanlabel/list.json", "selcurstock", r -> {
            JsonObject line = line(s, r.paramOrNull("gid"));
            if (line == null) return fail("标签不存在");
            if (!String.valueOf(r.paramOrNull("einvcode")).equals(str(line, "invcode"))) {
                return fail("标签物料与采购单不符");
            }
            return mas(pick(line, "qty", "iqty", "pqty"));
        });

        // GET rpc/purchase/get.json?act=getwhandloc&gid&ppcode -> mas {wcode, lcode, iexchrate}
        s.route("rpc/purchase/get.json", "getwhandloc", r -> {
            JsonObject line = line(s, r.paramOrNull("gid"));
            if (line == null) return fail("标签不存在");
            if (!String.valueOf(r.paramOrNull("ppcode")).equals(str(line, "pocode"))) {
                return fail("标签与采购单号不符");
            }
            JsonObject m = new JsonObject();
            m.addProperty("wcode", str(line, "whcode"));
            m.addProperty("lcode", str(line, "loccode"));
            m.addProperty("iexchrate", str(line, "iexchrate"));
            return mas(m);
        });

        // GET rpc/scanlabel/save.json?act=purchase&gid&whcode&loccode&num: put away at the location
        s.route("rpc/scanlabel/save.json", "purchase", r -> {
            JsonObject line = line(s, r.paramOrNull("gid"));
            if (line == null) return fail("标签不存在");
            JsonObject loc = s.find("locations", "loccode", r.paramOrNull("loccode"));
            if (loc == null || !str(loc, "whcode").equals(r.paramOrNull("whcode"))) {
                return fail("库位不属于所选仓库");
            }
            BigDecimal num = number(r.paramOrNull("num"));
            if (num == null || num.signum() <= 0) return fail("上架重量必须大于0");
            BigDecimal iqty = number(str(line, "iqty")).add(num);
            if (iqty.compareTo(number(str(line, "pqty"))) > 0) return fail("上架重量不能超过到货数量");
            line.addProperty("iqty", iqty.stripTrailingZeros().toPlainString());
            JsonObject put = pick(line, "pocode", "invcode", "batno");
            put.addProperty("linegid", str(line, "gid"));
            put.addProperty("whcode", str(loc, "whcode"));
            put.addProperty("loccode", str(loc, "loccode"));
            put.addProperty("num", num.stripTrailingZeros().toPlainString());
            s.table("purchasePutaways").add(put);
            return ok("上架成功");
        });

        // GET rpc/purchase/save.json?act=scanpurchase&gid&whcode&taskflage&num: an arrival
        s.route("rpc/purchase/save.json", "scanpurchase", r -> {
            JsonObject line = line(s, r.paramOrNull("gid"));
            if (line == null) return fail("标签不存在");
            if (s.find("warehouses", "whcode", r.paramOrNull("whcode")) == null) return fail("仓库不存在");
            BigDecimal num = number(r.paramOrNull("num"));
            if (num == null || num.signum() <= 0) return fail("到货重量必须大于0");
            List<JsonObject> tasks = s.table("purchaseTasks");
            int next = 7001 + tasks.size();
            while (s.find("purchaseTasks", "gid", "PT" + next) != null) next++;
            JsonObject task = pick(line, "pocode", "invcode", "invname");
            task.addProperty("gid", "PT" + next);
            task.addProperty("linegid", str(line, "gid"));
            task.addProperty("taskno", "RW" + next);
            task.addProperty("sumqty", num.stripTrailingZeros().toPlainString());
            task.addProperty("whcode", r.paramOrNull("whcode"));
            task.addProperty("taskflage", r.paramOrNull("taskflage"));
            tasks.add(task);
            line.addProperty("pqty", number(str(line, "pqty")).add(num).stripTrailingZeros().toPlainString());
            return ok("到货成功,任务号" + str(task, "taskno"));
        });

        // GET rpc/purchase/list.json?act=purchaselist&gid (a label's line) -> rows of its arrivals
        s.route("rpc/purchase/list.json", "purchaselist", r -> {
            JsonObject line = line(s, r.paramOrNull("gid"));
            if (line == null) return fail("标签不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.where("purchaseTasks", "linegid", str(line, "gid"))) {
                out.add(pick(t, "gid", "taskno", "pocode", "invcode", "invname", "sumqty"));
            }
            return rows(out);
        });

        // GET rpc/purchase/del.json?act=deltask&gid (an arrival) -> removes it unless put away
        s.route("rpc/purchase/del.json", "deltask", r -> {
            JsonObject task = s.find("purchaseTasks", "gid", r.paramOrNull("gid"));
            if (task == null) return fail("任务不存在");
            JsonObject line = line(s, str(task, "linegid"));
            BigDecimal pqty = number(str(line, "pqty")).subtract(number(str(task, "sumqty")));
            if (pqty.compareTo(number(str(line, "iqty"))) < 0) return fail("已上架,不能删除到货记录");
            line.addProperty("pqty", pqty.stripTrailingZeros().toPlainString());
            s.table("purchaseTasks").remove(task);
            return ok("删除成功");
        });
    }

    private static JsonObject line(BackendServer s, String gid) {
        return s.find("purchaseLines", "gid", gid);
    }

    private static BigDecimal number(String v) {
        try {
            return v == null ? null : new BigDecimal(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
