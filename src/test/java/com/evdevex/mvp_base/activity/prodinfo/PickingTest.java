/*
 * Runs the picking screens under Robolectric the way a user taps them: opening a plan, binding
 * tray goods, submitting, deleting from the two record lists, and searching plans. Assertions read
 * both the screen and the in-process server's tables, so each step's effect on binds, plans, stock
 * and forklift tasks is checked. openFirstPlan must run before the binding steps, and stop() after
 * each test shuts the screens down. The helpers firstPlan and stock read the plan list and the
 * server's stock rows.
 */
package com.evdevex.mvp_base.activity.prodinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 拣货: plans from the menu, binds of tray goods, submit and the records, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class PickingTest {
    private static final String TRAY = "PKT001";
    private static final String LABEL = "PKINV01,PKC01,25,PKB001";
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Reads stv_ppcode from row 0 of rlv_bill; the list needs at least one laid-out row, otherwise
     * getChildAt(0) gives null.
     */
    private String firstPlan() throws Exception {
        View row = ((RecyclerView) screens.view("rlv_bill")).getChildAt(0);
        return ((SuperTextView) row.findViewById(R.id.stv_ppcode)).getCenterString();
    }

    /** Long-presses row 0 of rcv_list and answers 是 to 是否删除. */
    private void deleteFirstRow() throws Exception {
        ((RecyclerView) screens.view("rcv_list")).getChildAt(0).performLongClick();
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    private void openFirstPlan() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_prod");
        screens.click("bv_query");
        assertTrue(screens.click("ll_item") instanceof ProdPlanActivity);
    }

    /**
     * Sums iqty over every stock row whose loccode matches, so several rows at one location add
     * up; no match gives 0.
     */
    private double stock(String loccode) {
        double qty = 0;
        for (JsonObject st : screens.server.table("stock")) {
            if (loccode.equals(st.get("loccode").getAsString())) qty += st.get("iqty").getAsDouble();
        }
        return qty;
    }

    @Test
    public void pickPlanBindSubmitAndDelete() throws Exception {
        openFirstPlan();
        assertEquals("PK2401-5", screens.center("stv_ppcode"));
        screens.scan(TRAY);
        screens.scan(LABEL);
        assertEquals("拣货原料甲", screens.center("stv_invcode"));
        screens.type("met_num", "4");
        screens.type("met_dueQty", "3");
        // 103 matches 4 pieces × 25 plus the 3 typed into met_dueQty, and the stored bind's iqty
        // is 103 as well.
        assertEquals("103", screens.center("stv_total"));
        // The location is scanned before binding; bindWithoutLocationsAsksForOne shows the bind is
        // refused while warehouse 1001 has no locations.
        screens.scan("1001_A01");
        screens.click("btn_bind");
        assertEquals("绑定成功", screens.toast());
        JsonObject bind = screens.server.table("prodBinds").get(0);
        assertEquals(TRAY, bind.get("code").getAsString());
        assertEquals(103.0, bind.get("iqty").getAsDouble(), 0);

        screens.clickText("绑定记录");
        assertEquals(1, screens.rows("rcv_list"));
        // Deleting the bind record also removes it from the server's prodBinds table.
        deleteFirstRow();
        assertEquals(0, screens.rows("rcv_list"));
        assertEquals(0, screens.server.table("prodBinds").size());

        // The quantities are not typed again, yet the submitted plan reads 103, so the form keeps
        // the earlier values.
        screens.scan(TRAY);
        screens.scan(LABEL);
        screens.click("btn_bind");
        screens.clickText("绑定记录");
        screens.click("btn_submit");
        // After confirming the submit, the record list is empty, plan piqty is 103, location
        // 6001_L01 holds 103 and one forklift task exists.
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("提交成功", screens.toast());
        assertEquals(0, screens.rows("rcv_list"));
        assertEquals(103.0, screens.server.table("prodPlans").get(0).get("piqty").getAsDouble(), 0);
        assertEquals(103.0, stock("6001_L01"), 0);
        assertEquals(1, screens.server.table("forkliftTasks").size());

        screens.clickText("备料记录");
        assertEquals(1, screens.rows("rcv_list"));
        // Deleting the stocking record reverses the submit: piqty goes back to 0 and 1001_A01
        // reads 300 again.
        deleteFirstRow();
        assertEquals(0, screens.rows("rcv_list"));
        assertEquals(0.0, screens.server.table("prodPlans").get(0).get("piqty").getAsDouble(), 0);
        assertEquals(300.0, stock("1001_A01"), 0);
    }

    @Test
    public void bindWithAnEmptyQuantityAsksForIt() throws Exception {
        openFirstPlan();
        screens.scan(TRAY);
        screens.scan(LABEL);
        screens.scan("1001_A01");
        // met_dueQty is cleared to force the refusal; scanning the tray again afterwards shows the
        // form still takes scans and nothing was bound.
        screens.type("met_dueQty", "");
        screens.click("btn_bind");
        assertEquals("请填写数量", screens.toast());
        screens.scan(TRAY);
        assertEquals(TRAY, screens.center("stv_code"));
        assertEquals(0, screens.server.table("prodBinds").size());
    }

    @Test
    public void bindWithoutLocationsAsksForOne() throws Exception {
        // Drops every location of warehouse 1001 before the screen opens, so the bind has no
        // location to use.
        screens.server.table("locations").removeIf(l -> "1001".equals(l.get("whcode").getAsString()));
        openFirstPlan();
        screens.scan(TRAY);
        screens.click("btn_bind");
        assertEquals("缺少库位", screens.toast());
    }

    @Test
    public void searchByWarehouseTypeAndScannedLabel() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click("ll_prod3") instanceof ProdSearchActivity);
        // Filters are chosen by dialog position; the expected plans depend on the order of the
        // server's data.
        screens.dialogItemOf("ms_times", 2);
        screens.dialogItemOf("ms_wh", 2);
        screens.click("bv_query");
        assertEquals(1, screens.rows("rlv_bill"));
        assertEquals("PK2403-4", firstPlan());

        screens.dialogItemOf("ms_wh", 0);
        screens.click("bv_query");
        assertEquals(3, screens.rows("rlv_bill"));
        screens.clickText("类型");
        // Clicks whichever item of the type dialog reads 包材, then confirms with the positive
        // button; the list narrows to one plan.
        ListView types = ((AlertDialog) screens.dialog()).getListView();
        for (int i = 0; i < types.getCount(); i++) {
            if ("包材".equals(types.getItemAtPosition(i))) shadowOf(types).performItemClick(i);
        }
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, screens.rows("rlv_bill"));
        assertEquals("PK2402-2", firstPlan());

        // Scanning a label fills met_code with its second field, PKC01, and the search shows 2
        // plans.
        screens.scan("PKINV01,PKC01,25,PKB001,L1,25,,1,G1");
        assertEquals("PKC01", screens.text("met_code"));
        assertEquals(2, screens.rows("rlv_bill"));
    }

    @Test
    public void bindNeedsTrayAllowedWarehouseLocationAndStock() throws Exception {
        openFirstPlan();
        screens.scan(LABEL);
        // Guards run in order: tray first, then a warehouse that is allowed, then a location, then
        // enough stock.
        assertEquals("请先扫托盘码", screens.toast());
        screens.scan(TRAY);
        screens.dialogItemOf("ms_wh", 2);
        screens.scan(LABEL);
        assertEquals("不允许扫码6类仓库编码开头的物料", screens.toast());
        screens.dialogItemOf("ms_wh", 0);
        screens.scan(LABEL);
        screens.type("met_num", "13");
        screens.click("btn_bind");
        assertEquals("缺少库位", screens.toast());
        screens.scan("1001_A01");
        screens.click("btn_bind");
        // Only the prefix is checked because the refusal message carries more text after 库存不足.
        assertTrue(screens.toast().startsWith("库存不足"));
        assertEquals(0, screens.server.table("prodBinds").size());

        screens.clickText("绑定记录");
        // With no bind records, submit is refused.
        screens.click("btn_submit");
        assertEquals("请先增加绑定产品", screens.toast());
    }
}
