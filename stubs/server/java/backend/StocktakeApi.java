// Stand-in for the warehouse backend: the endpoints of stocktake (issue 9).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Stocktake (盘点, rpc/curstockcheck/*). Tables: "stocktakeStock" {whcode, loccode, invcode,
 * invname, spec1, batno, iqty} (book stock by location; the lines to count), "stocktakeCounts"
 * {whcode, invcode, batno, spec1, loccode, iqty, bookqty} (each submitted count). A submitted
 * count sets the book stock of that location to the counted quantity; lines list the locations
 * whose stock is above zero.
 */
public final class StocktakeApi {
    private StocktakeApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/curstockcheck/list.json?act=wh -> rows {whcode, whname}
        s.route("rpc/curstockcheck/list.json", "wh", r -> rows(AuthApi.project(s.table("warehouses"), "whcode", "whname")));

        // ?act=loccode&whcode=X -> rows {batno, invcode, invname, spec1, loccodelist:[{loccode}]}
        s.route("rpc/curstockcheck/list.json", "loccode", r -> {
            String whcode = r.paramOrNull("whcode");
            String bad = checkWarehouse(s, whcode);
            return bad != null ? fail(bad) : rows(lines(s, whcode, null));
        });

        // ?act=queryinvcode&batno=B&whcode=X -> rows {invcode, invname, spec1, loccodelist}; a
        // batch without stock in the warehouse is listed too, without loccodelist
        s.route("rpc/curstockcheck/list.json", "queryinvcode", r -> {
            String whcode = r.paramOrNull("whcode");
            String batno = r.paramOrNull("batno");
            String bad = checkWarehouse(s, whcode);
            if (bad != null) return fail(bad);
            if (batno == null) return fail("请输入批次");
            return rows(lines(s, whcode, batno));
        });

        // GET rpc/curstockcheck/save.json?act=savecurstock&whcode&batno&invcode&spec1
        //     &curstocklist=[{loccode, iqty}]
        s.route("rpc/curstockcheck/save.json", "savecurstock", r -> save(s, r));
    }

    private static String checkWarehouse(BackendServer s, String whcode) {
        if (whcode == null) return "请选择仓库";
        if (s.find("warehouses", "whcode", whcode) == null) return "仓库不存在: " + whcode;
        return null;
    }

    /**
     * Stock lines of a warehouse, one per invcode/batno/spec1; with a batch, its lines without
     * stock as well (they have no loccodelist).
     */
    private static List<JsonObject> lines(BackendServer s, String whcode, String batno) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject row : s.where("stocktakeStock", "whcode", whcode)) {
            if (batno != null && !batno.equals(str(row, "batno"))) continue;
            boolean stocked = row.get("iqty").getAsBigDecimal().signum() > 0;
            if (!stocked && batno == null) continue;
            String key = str(row, "invcode") + "|" + str(row, "batno") + "|" + str(row, "spec1");
            JsonObject line = out.computeIfAbsent(key, k -> pick(row, "batno", "invcode", "invname", "spec1"));
            if (!stocked) continue;
            if (!line.has("loccodelist")) line.add("loccodelist", new JsonArray());
            JsonObject loc = new JsonObject();
            loc.addProperty("loccode", str(row, "loccode"));
            line.getAsJsonArray("loccodelist").add(loc);
        }
        return new ArrayList<>(out.values());
    }

    private static JsonObject save(BackendServer s, Request r) {
        String whcode = r.paramOrNull("whcode");
        String invcode = r.paramOrNull("invcode");
        String batno = r.paramOrNull("batno");
        String spec1 = r.paramOrNull("spec1");
        String bad = checkWarehouse(s, whcode);
        if (bad != null) return fail(bad);
        if (invcode == null || batno == null) return fail("缺少物料或批次");

        List<JsonObject> stock = new ArrayList<>();
        for (JsonObject row : s.where("stocktakeStock", "whcode", whcode)) {
            if (invcode.equals(str(row, "invcode")) && batno.equals(str(row, "batno"))
                    && (spec1 == null || spec1.equals(str(row, "spec1")))) {
                stock.add(row);
            }
        }
        if (stock.isEmpty()) return fail("仓库 " + whcode + " 没有物料 " + invcode + " 批次 " + batno + " 的库存");

        JsonArray counts;
        try {
            JsonElement e = JsonParser.parseString(r.param("curstocklist") == null ? "" : r.param("curstocklist"));
            counts = e.getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("盘点明细格式错误");
        }
        if (counts.size() == 0) return fail("没有盘点明细");

        // check every row before changing anything
        List<String> loccodes = new ArrayList<>();
        List<BigDecimal> qtys = new ArrayList<>();
        for (JsonElement e : counts) {
            JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String loccode = BackendServer.blankToNull(str(c, "loccode"));
            JsonObject loc = s.find("locations", "loccode", loccode);
            if (loc == null || !whcode.equals(str(loc, "whcode"))) {
                return fail("库位 " + loccode + " 不属于仓库 " + whcode);
            }
            BigDecimal qty;
            try {
                qty = new BigDecimal(str(c, "iqty").trim());
            } catch (RuntimeException ex) {
                return fail("库位 " + loccode + " 的数量错误: " + str(c, "iqty"));
            }
            if (qty.signum() < 0) return fail("库位 " + loccode + " 的数量不能为负: " + qty);
            loccodes.add(loccode);
            qtys.add(qty);
        }

        for (int i = 0; i < loccodes.size(); i++) {
            JsonObject at = null;
            for (JsonObject row : stock) {
                if (loccodes.get(i).equals(str(row, "loccode"))) at = row;
            }
            if (at == null) {
                at = stock.get(0).deepCopy();
                at.addProperty("loccode", loccodes.get(i));
                at.addProperty("iqty", 0);
                s.table("stocktakeStock").add(at);
                stock.add(at);
            }
            JsonObject count = pick(at, "whcode", "invcode", "batno", "spec1", "loccode");
            count.addProperty("iqty", qtys.get(i));
            count.add("bookqty", at.get("iqty"));
            s.table("stocktakeCounts").add(count);
            at.addProperty("iqty", qtys.get(i));
        }
        return ok("盘点提交成功: " + loccodes.size() + " 个库位");
    }
}
