// Stand-in for the warehouse backend (not the real server): base data — the PDA warehouse
// mapping, location lists and location -> warehouse lookup.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.bool;
import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables: "pdaWarehouses" {whcode, whname} (falls back to "warehouses" when the seed has no such
 * table), "locations" {loccode, locname, whcode, sap}.
 */
public final class BaseApi {
    private BaseApi() {
    }

    public static void register(BackendServer s) {
        // GET rpc/base/list.json?act=whlist -> rows {whcode, whname}
        s.route("rpc/base/list.json", "whlist", r -> rows(AuthApi.project(
                s.table(s.hasTable("pdaWarehouses") ? "pdaWarehouses" : "warehouses"),
                "whcode", "whname")));

        // GET rpc/base/list.json?act=loclist&whcode=X -> rows {loccode, locname, whcode}
        s.route("rpc/base/list.json", "loclist", r -> rows(locations(s, r.paramOrNull("whcode"), false)));

        // GET rpc/auth/zcloclist.json?whcode=X -> SAP locations of the warehouse
        s.route("rpc/auth/zcloclist.json", r -> rows(locations(s, r.paramOrNull("whcode"), true)));

        // GET rpc/traybind/get.json?act=whloc&loccode=X -> mas {whcode, loccode}
        s.route("rpc/traybind/get.json", "whloc", r -> {
            JsonObject loc = s.find("locations", "loccode", r.paramOrNull("loccode"));
            if (loc == null) return fail("库位不存在");
            return mas(pick(loc, "whcode", "loccode"));
        });
    }

    /** Locations of a warehouse (none for a missing/unknown whcode), optionally only SAP ones. */
    static List<JsonObject> locations(BackendServer s, String whcode, boolean sapOnly) {
        List<JsonObject> out = new ArrayList<>();
        if (whcode == null) return out;
        for (JsonObject loc : s.table("locations")) {
            if (!whcode.equals(str(loc, "whcode"))) continue;
            if (sapOnly && !bool(loc, "sap")) continue;
            out.add(pick(loc, "loccode", "locname", "whcode"));
        }
        return out;
    }
}
