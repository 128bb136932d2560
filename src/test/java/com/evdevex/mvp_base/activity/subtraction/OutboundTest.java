/*
 * Drives the outbound screens end to end under Robolectric. Each test logs in, opens a menu entry,
 * queries the bill list and opens a plan. It then scans trays or labels, switches tabs and
 * confirms dialogs, and checks both the rows on screen and the backend tables reached through
 * screens.server. The helpers find views by resource-id name: list forces a fixed measure and
 * layout so a RecyclerView has child rows to read, and row and cell then pick the ll_item holder
 * or a SuperTextView's center text from those children.
 */
package com.evdevex.mvp_base.activity.subtraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 出库 and 工单出库, from the menu through BillSearch to BillPlan / BillPlan2 and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutboundTest {
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void outboundByPlanMovesGoodsFromSourceToTargetTray() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_sub");
        screens.click("bv_query");
        assertEquals(3, list("rlv_bill").getAdapter().getItemCount()); // today's lines
        // Option 2 of both the time and the state filter narrows the query to the single bill
        // OBD231201.
        screens.dialogItemOf("ms_times", 2);
        screens.dialogItemOf("ms_states", 2);
        screens.click("bv_query");
        assertEquals("OBD231201", cell("rlv_bill", 0, "stv_cdlno"));
        assertEquals(1, list("rlv_bill").getAdapter().getItemCount());
        // State option 1 widens the result to four lines, and the customer filter then cuts them
        // to one.
        screens.dialogItemOf("ms_states", 1);
        screens.click("bv_query");
        assertEquals(4, list("rlv_bill").getAdapter().getItemCount());
        choose("客户", "无锡精工");
        assertEquals(1, list("rlv_bill").getAdapter().getItemCount());
        // A line can't be opened before it is matched; the one-key match sets plan 3002's flage to
        // Y, and only then does the same click open BillPlanActivity.
        row("rlv_bill", 0).performClick();
        screens.settle();
        assertEquals("还没有检配，请先进行减配。", screens.toast());
        screens.click("bv_onekey_jianpei");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // The success toast is awaited instead of read at once, since the match result only shows
        // after the dialog's confirm has been handled.
        screens.waitFor(() -> "一键检配成功".equals(screens.toast()));
        assertEquals("Y", plan("3002").get("flage").getAsString());

        row("rlv_bill", 0).performClick();
        assertTrue(screens.current() instanceof BillPlanActivity);
        // OBT001 is scanned on the first tab as the tray receiving goods, and OBT003 on tab 2 as
        // the tray giving them.
        screens.scan("OBT001");
        tab(2);
        screens.scan("OBT003");
        // Entering 30 on the 75 row leaves 45 shown (75 − 30). The submit then writes 30 to
        // OBT001, 45 to OBT003 and 30 to plan 3002's bindiqty.
        assertEquals("75.0", cell("rcv_list", 0, "stv_qty"));
        row("rcv_list", 0).performClick();
        enter("30");
        assertEquals("45.0", cell("rcv_list", 0, "stv_qty"));
        screens.click("btn_submit");
        assertEquals("提交成功", screens.toast());
        assertEquals(30, tray("OBT001").get(0).get("qty").getAsDouble(), 0);
        assertEquals(45, tray("OBT003").get(0).get("qty").getAsDouble(), 0);
        assertEquals(30, plan("3002").get("bindiqty").getAsDouble(), 0);

        // Tab 3 lists the move of 30. Deleting it with a long press removes OBT001's only
        // trayStock row and puts OBT003 back to 75 (45 + 30).
        tab(3);
        assertEquals("30.0", cell("rcv_list", 0, "stv_qty"));
        row("rcv_list", 0).performLongClick();
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除成功", screens.toast());
        assertEquals(0, list("rcv_list").getAdapter().getItemCount());
        assertEquals(0, tray("OBT001").size());
        assertEquals(75, tray("OBT003").get(0).get("qty").getAsDouble(), 0);
    }

    @Test
    public void sourceTrayWithoutPlanProductAndSubmitWithoutTargetAreRefused() throws Exception {
        // On plan row 0, OBT003 is refused because it holds no product of the plan. OBT002 is
        // accepted, but a submit with no target tray is refused, and outboundHistory keeps its
        // single row.
        openPlan("ll_sub", 0);
        tab(2);
        screens.scan("OBT003");
        assertEquals("托盘内没有对应的产品", screens.toast());
        screens.scan("OBT002");
        screens.click("btn_submit");
        assertEquals("请扫描目标托盘", screens.toast());
        assertEquals(1, screens.server.table("outboundHistory").size());
    }

    @Test
    public void workOrderOutboundSubmitsScannedLabelsFromThePickedLocation() throws Exception {
        // Bill row 2 of the work-order menu opens BillPlan2Activity; a warehouse (item 1) and a
        // location (item 3) are chosen before any label is scanned.
        openPlan("ll_prod_outstock", 2);
        assertTrue(screens.current() instanceof BillPlan2Activity);
        screens.dialogItemOf("ms_wh", 1);
        screens.dialogItemOf("ms_loc", 3);
        tab(1);
        // The sixth comma-separated field of each label, 25 and 24.5, becomes the row quantity
        // shown.
        screens.scan("1200001,端盖,25,B2402,OBL0001,25,,1,90001");
        screens.scan("1200001,端盖,25,B2402,OBL0002,24.5,,1,90002");
        assertEquals("25.0", cell("rcv_list", 0, "stv_qty"));
        assertEquals("24.5", cell("rcv_list", 1, "stv_qty"));
        screens.click("btn_submit");
        assertEquals("出库成功", screens.toast());
        assertEquals(0, list("rcv_list").getAdapter().getItemCount());
        // After the submit, the 2001-D01 stock holds 450.5, and plan 3005's bindiqty is 49.5 (25 +
        // 24.5).
        assertEquals(450.5, screens.server.find("stock", "loccode", "2001-D01").get("iqty").getAsDouble(), 0);
        assertEquals(49.5, plan("3005").get("bindiqty").getAsDouble(), 0);
    }

    @Test
    public void labelWithoutLocationIsRefusedAndStockShortageIsShown() throws Exception {
        // With no location chosen, the label scan is refused and adds no row.
        openPlan("ll_prod_outstock", 2);
        tab(1);
        screens.scan("1200001,端盖,25,B2402,OBL0001,25,,1,90001");
        assertEquals("请选择库位", screens.toast());
        assertEquals(0, list("rcv_list").getAdapter().getItemCount());

        // Lowering that stock row's iqty to 10 makes the 25 label exceed it, so the submit fails,
        // the row stays listed and bindiqty stays 0.
        screens.server.find("stock", "loccode", "2001-D01").addProperty("iqty", 10);
        screens.dialogItemOf("ms_wh", 1);
        screens.dialogItemOf("ms_loc", 3);
        screens.scan("1200001,端盖,25,B2402,OBL0001,25,,1,90001");
        screens.click("btn_submit");
        assertTrue(screens.toast().startsWith("库存不足"));
        assertEquals(1, list("rcv_list").getAdapter().getItemCount());
        assertEquals(0, plan("3005").get("bindiqty").getAsDouble(), 0);
    }

    @Test
    public void zeroMoveTrayOnlyRowAndHistoryWithoutProductCode() throws Exception {
        openPlan("ll_sub", 0);
        screens.scan("OBT001");
        tab(2);
        screens.scan("OBT002");
        row("rcv_list", 0).performClick();
        // A zero entry leaves OBT002's row at 60.0; the two entries of 30 that follow take it to
        // 0.
        enter("0");
        assertEquals("60.0", cell("rcv_list", 0, "stv_qty"));
        for (int i = 0; i < 2; i++) {
            row("rcv_list", 0).performClick();
            enter("30");
        }
        // the emptied source shows only its tray code, in the holder of the goods row
        assertEquals("OBT002", cell("rcv_list", 0, "stv_code"));
        // Clicking the emptied row opens no quantity dialog.
        row("rcv_list", 0).performClick();
        screens.settle();
        assertFalse(screens.dialog().isShowing());

        // With invcode dropped from the first history row, tab 3 still lists that row by its tray
        // code.
        screens.server.table("outboundHistory").get(0).remove("invcode");
        tab(3);
        assertEquals("OBT009", cell("rcv_list", 0, "stv_code"));
    }

    @Test
    public void withdrawnPlanIsReportedOnTrayScan() throws Exception {
        openPlan("ll_sub", 0);
        // Removing plan 3001 after the plan screen is open makes the next tray scan report the
        // missing plan.
        screens.server.table("outboundPlans").remove(plan("3001"));
        tab(0);
        screens.scan("OBT001");
        assertEquals("没有减库计划", screens.toast());
    }

    @Test
    public void withdrawnWorkOrderPlanIsReportedOnAutoMatchAndLabelScan() throws Exception {
        openPlan("ll_prod_outstock", 2);
        // Both the auto-match button and a label scan report the removed plan 3005, and the scan
        // adds no row.
        screens.server.table("outboundPlans").remove(plan("3005"));
        tab(0);
        screens.click("btn_jianpei");
        assertEquals("没有减库计划", screens.toast());
        screens.dialogItemOf("ms_wh", 1);
        screens.dialogItemOf("ms_loc", 3);
        tab(1);
        screens.scan("1200001,端盖,25,B2402,OBL0001,25,,1,90001");
        assertEquals("没有减库计划", screens.toast());
        assertEquals(0, list("rcv_list").getAdapter().getItemCount());
    }

    @Test
    public void oneKeyMatchWithARefusedLineShowsNoSuccess() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_sub");
        screens.click("bv_query");
        // Plan 3002 is marked completed after the query, so the match refuses it. The settle and
        // the second check confirm that no success toast replaces the refusal.
        plan("3002").addProperty("status", 1); // completed meanwhile
        screens.click("bv_onekey_jianpei");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        screens.waitFor(() -> "发货单行已完成,无需检配".equals(screens.toast()));
        screens.settle();
        assertEquals("发货单行已完成,无需检配", screens.toast());
    }

    @Test
    public void slittingHistoryBeforeARecordIsChosenIsRefused() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        // SubtractionActivity is opened directly by Intent, so the history action runs with no
        // record chosen.
        screens.start(new Intent(screens.app, SubtractionActivity.class));
        screens.click("历史查询");
        assertEquals("请选择分切记录", screens.toast());
    }

    /**
     * Clicks the given bill row after a query with default filters; settle lets the opened screen
     * come up before the caller reads it.
     */
    private void openPlan(String menu, int row) throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click(menu);
        screens.click("bv_query");
        row("rlv_bill", row).performClick();
        screens.settle();
        screens.current();
    }

    /**
     * Live trayStock rows of a tray; the list is empty once the tray holds nothing, which the
     * delete check relies on.
     */
    private java.util.List<com.google.gson.JsonObject> tray(String code) {
        return screens.server.where("trayStock", "traycode", code);
    }

    /** Types into the input of the newest dialog and confirms. */
    private void enter(String text) throws Exception {
        // Every EditText among the dialog's focusable views gets the same text, then the positive
        // button is pressed.
        AlertDialog d = (AlertDialog) screens.dialog();
        ArrayList<View> edits = new ArrayList<>();
        d.getWindow().getDecorView().addFocusables(edits, View.FOCUS_DOWN);
        for (View v : edits) if (v instanceof EditText) ((EditText) v).setText(text);
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Returns the live row, or null when it is missing, so checks see later writes and addProperty
     * edits reach the backend.
     */
    private JsonObject plan(String gid) {
        return screens.server.find("outboundPlans", "gid", gid);
    }

    /**
     * Clicks tab i of tcv_select, then settles so the tab's list is loaded before it is read.
     */
    private void tab(int i) throws Exception {
        ((TabControlView) screens.view("tcv_select")).getChildAt(i).performClick();
        screens.settle();
    }

    /** Opens a title action's multi-choice dialog and confirms with only this label checked. */
    private void choose(String action, String label) throws Exception {
        // Searches tb_back for views with the action's text and clicks the first one; then it
        // ticks every list item equal to the label.
        ArrayList<View> found = new ArrayList<>();
        screens.view("tb_back").findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AlertDialog d = (AlertDialog) screens.dialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            if (label.equals(d.getListView().getItemAtPosition(i))) screens.dialogItem(i);
        }
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * getChildAt counts laid-out children, so i is a row's position among the rows on screen.
     */
    private String cell(String id, int i, String cellId) throws Exception {
        View item = list(id).getChildAt(i);
        return ((SuperTextView) item.findViewById(screens.app.getResources().getIdentifier(cellId, "id", screens.app.getPackageName()))).getCenterString();
    }

    /**
     * An exact 480 by 4000 measure and layout binds and attaches the rows; without it the list may
     * have no children to read.
     */
    private RecyclerView list(String id) throws Exception {
        RecyclerView rv = (RecyclerView) screens.view(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /** The row view (its ll_item) at position i of a list. */
    private View row(String id, int i) throws Exception {
        // The click target is ll_item inside the row, not the row view itself.
        View item = list(id).getChildAt(i);
        return item.findViewById(screens.app.getResources().getIdentifier("ll_item", "id", screens.app.getPackageName()));
    }
}
