/*
 * Runs the purchase put-away and purchase arrival screens under Robolectric and checks the server
 * rows each one changes. menu() logs in before every test, and stop() shuts the screens down
 * afterwards. Put-away adds the entered weight to a purchase line's stored iqty and appends to
 * purchasePutaways. Arrival adds to the line's pqty and creates a purchase task; history can
 * delete an arrival until it has been put away.
 */
package com.evdevex.mvp_base.activity.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 采购上架 (PurchaseMoveActivity) and 采购 (PurchaseActivity -> purchaseHistoryActivity), from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The last field of each label is the gid of the purchase line it updates, PL7001 and PL7002.
     */
    private static final String LABEL1 = "P7RM001,聚丙烯颗粒,25,B7240501,L7001,25,PO7001,1,PL7001";
    private static final String LABEL2 = "P7RM002,色母粒,20,B7240502,L7002,20,PO7001,1,PL7002";
    private final Screens screens = new Screens();

    @Before
    public void menu() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
    }

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Finds a purchase line by gid; the tests read its iqty and pqty as strings.
     */
    private JsonObject line(String gid) {
        return screens.server.find("purchaseLines", "gid", gid);
    }

    @Test
    public void putAwayRecordsTheWeightAtTheScannedLocation() throws Exception {
        assertTrue(screens.click("ll_pur_mov") instanceof PurchaseMoveActivity);
        screens.scan(LABEL1);
        assertEquals("1000", screens.center("stv_qty"));
        assertEquals("500", screens.center("stv_pqty"));
        assertEquals("100", screens.center("stv_iqty"));
        assertEquals("25", screens.center("stv_perWeight"));
        screens.type("met_num", "4");
        screens.type("met_weinum", "0.5");
        // 100.500 matches 4 pieces × 25 plus 0.5.
        assertEquals("100.500", screens.center("stv_total"));
        screens.click("btn_submit");
        // Without a location the submit is refused; the location is then set by scanning 1001_A02.
        assertEquals("请先选择库位!", screens.toast());

        screens.scan("1001_A02");
        screens.click("btn_submit");
        assertEquals("上架成功", screens.toast());
        // 200.5 is the 100 already stored, shown in stv_iqty, plus the 100.5 just put away.
        assertEquals("200.5", line("PL7001").get("iqty").getAsString());
        List<JsonObject> puts = screens.server.table("purchasePutaways");
        // purchasePutaways held one row beforehand, so the new one is at index 1 with num 100.5.
        assertEquals(2, puts.size());
        assertEquals("1001_A02", puts.get(1).get("loccode").getAsString());
        assertEquals("100.5", puts.get(1).get("num").getAsString());

        // a second tap on the cleared form is refused, not sent again (and does not crash)
        screens.click("btn_submit");
        assertEquals("未到货，不能提交采购上架。", screens.toast());
        assertEquals(2, puts.size());

        // the next label's total is counted at its own rate: 4 × 20 + 0.5
        screens.scan(LABEL2);
        assertEquals("20", screens.center("stv_perWeight"));
        // 80.500 matches 4 × 20 + 0.5, so the pieces and addend carry over while the unit weight
        // follows the new label.
        assertEquals("80.500", screens.center("stv_total"));
    }

    @Test
    public void putAwayWithoutLocationsIsRefused() throws Exception {
        screens.server.table("locations").removeIf(l -> "1001".equals(BackendServer.str(l, "whcode")));
        screens.click("ll_pur_mov");
        // With no locations for warehouse 1001, the screen reports the failed location list as
        // soon as it opens.
        assertEquals("系统库位列表失败,请联系管理员", screens.toast());
        screens.scan(LABEL1);
        screens.type("met_num", "4");
        screens.click("btn_submit");
        assertEquals("请先选择库位!", screens.toast());
        assertEquals(1, screens.server.table("purchasePutaways").size());
    }

    @Test
    public void putAwayIsRefusedWithoutWeightArrivalOrRoom() throws Exception {
        screens.click("ll_pur_mov");
        screens.scan("1001_A01");
        screens.scan(LABEL1);
        screens.click("btn_submit");
        assertEquals("请扫描标签填写重量再提交", screens.toast());
        screens.type("met_num", "17"); // 425 + 100 stored > 500 arrived
        screens.click("btn_submit");
        assertEquals("上架重量不能超过到货数量", screens.toast());

        screens.scan(LABEL2); // nothing arrived yet
        screens.click("btn_submit");
        assertEquals("未到货，不能提交采购上架。", screens.toast());
        assertEquals(1, screens.server.table("purchasePutaways").size());
    }

    @Test
    public void arrivalIsSavedListedInHistoryAndDeletedByLongPress() throws Exception {
        assertTrue(screens.click("ll_purchase") instanceof PurchaseActivity);
        screens.scan(LABEL2);
        // Fills the scan dialog's fields in view order; 3 and 1.5 at 20 per piece give 3 × 20 +
        // 1.5 = 61.5.
        List<EditText> fields = editTexts(screens.dialog().getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("3");
        fields.get(1).setText("1.5");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("PO7001", screens.center("stv_pocode"));
        assertEquals("61.5", screens.center("stv_total"));
        screens.click("btn_submit");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE); // 是否生成叉车任务？ 是
        assertEquals("到货成功,任务号RW7002", screens.toast());
        // The task records 61.5, flag Y from the yes answer, and warehouse 1001, and line PL7002's
        // pqty becomes 61.5.
        JsonObject task = screens.server.find("purchaseTasks", "taskno", "RW7002");
        assertEquals("61.5", task.get("sumqty").getAsString());
        assertEquals("Y", task.get("taskflage").getAsString());
        assertEquals("1001", task.get("whcode").getAsString());
        assertEquals("61.5", line("PL7002").get("pqty").getAsString());
        // The arrival form is cleared after a successful submit.
        assertEquals("", screens.center("stv_total"));

        assertTrue(screens.click("历史查询") instanceof purchaseHistoryActivity);
        screens.scan(LABEL2);
        RecyclerView list = (RecyclerView) screens.view("rlv_his");
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performLongClick();
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE); // 是否删除
        assertEquals("删除成功", screens.toast());
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting the arrival in history sets the line's pqty back to 0.
        assertEquals("0", line("PL7002").get("pqty").getAsString());
    }

    @Test
    public void arrivalNeedsALabelAndAPutAwayArrivalStays() throws Exception {
        screens.click("ll_purchase");
        screens.click("btn_submit");
        assertEquals("请扫描标签", screens.toast());

        screens.click("历史查询");
        screens.scan(LABEL1);
        RecyclerView list = (RecyclerView) screens.view("rlv_his");
        list.getChildAt(0).performLongClick();
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // LABEL1's arrival has already been put away, so the delete is refused and the row and
        // task remain.
        assertEquals("已上架,不能删除到货记录", screens.toast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, screens.server.table("purchaseTasks").size());
    }

    /**
     * Walks the view tree depth-first, adding each EditText in layout order to out, and returns
     * that same list.
     */
    private static List<EditText> editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
