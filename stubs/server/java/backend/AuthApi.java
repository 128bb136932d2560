// Stand-in for the warehouse backend (not the real server): login, organisations and the login
// screen's warehouse list.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.mas;
import static backend.BackendServer.pick;
import static backend.BackendServer.rows;
import static backend.BackendServer.str;

/**
 * Tables: "orgs" {orgcode, orgname}, "warehouses" {whcode, whname},
 * "users" {loginid, passwd, userid, username, orgcode, whcode, orgs:[orgcode...]}
 * (orgcode/whcode are the user's defaults; "orgs" lists the organisations the user may pick,
 * and when it is missing only the default orgcode is allowed).
 */
public final class AuthApi {
    private AuthApi() {
    }

    public static void register(BackendServer s) {
        // GET auth/login/orglist.json -> rows {orgcode, orgname}
        s.route("auth/login/orglist.json", r -> rows(project(s.table("orgs"), "orgcode", "orgname")));

        // GET rpc/auth/whlist.json -> rows {whcode, whname}
        s.route("rpc/auth/whlist.json", r -> rows(project(s.table("warehouses"), "whcode", "whname")));

        // POST rpc/auth/login.json: form fields loginid, passwd, orgcode?, whcode?  or the same
        // keys in a JSON body (the app's server-address check posts an empty User as JSON).
        s.route("rpc/auth/login.json", r -> login(s, r));
    }

    static List<JsonObject> project(List<JsonObject> rows, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(pick(row, fields));
        return out;
    }

    private static JsonObject login(BackendServer s, Request r) {
        String loginid = r.paramOrNull("loginid");
        String passwd = r.param("passwd");
        JsonObject user = loginid == null ? null : s.find("users", "loginid", loginid);
        if (user == null || passwd == null || !passwd.equals(str(user, "passwd"))) {
            return fail("用户名或密码错误");
        }

        String orgcode = r.paramOrNull("orgcode");
        if (orgcode == null) orgcode = str(user, "orgcode");
        JsonObject org = s.find("orgs", "orgcode", orgcode);
        if (org == null) {
            return fail(orgcode == null ? "用户未设置默认组织,请选择组织" : "组织不存在: " + orgcode);
        }
        if (!userHasOrg(user, orgcode)) {
            return fail("用户 " + loginid + " 不属于组织 " + str(org, "orgname") + "(" + orgcode + ")");
        }

        String whcode = r.paramOrNull("whcode");
        if (whcode == null) whcode = str(user, "whcode");
        JsonObject wh = s.find("warehouses", "whcode", whcode);
        if (wh == null) {
            return fail(whcode == null ? "用户未设置默认仓库,请选择仓库" : "仓库不存在: " + whcode);
        }

        JsonObject m = new JsonObject();
        m.addProperty("loginid", str(user, "loginid"));
        m.addProperty("userid", str(user, "userid"));
        m.addProperty("username", str(user, "username"));
        m.addProperty("orgcode", orgcode);
        m.addProperty("orgname", str(org, "orgname"));
        m.addProperty("whcode", whcode);
        m.addProperty("whname", str(wh, "whname"));
        return mas("登录成功", m);
    }

    private static boolean userHasOrg(JsonObject user, String orgcode) {
        JsonElement orgs = user.get("orgs");
        if (orgs == null || !orgs.isJsonArray()) return orgcode.equals(str(user, "orgcode"));
        for (JsonElement e : orgs.getAsJsonArray()) {
            if (e.isJsonPrimitive() && orgcode.equals(e.getAsString())) return true;
        }
        return false;
    }
}
