/*
 * Drives the transfer screens end to end under Robolectric through a shared Screens helper. Each
 * test logs in, opens a menu tile into SearchActivity, and works the bill list, the
 * AllocateActivity label screen and the tables of screens.server. The tests read the allocations,
 * allocationLines and stock tables and sometimes change them directly. stop() closes what each
 * test started. Helpers cover the repeated steps: opening a tile, scanning the out and in places,
 * long-pressing the first list row, and summing stock.
 */
package com.evdevex.mvp_base.activity.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 调拨: bills from the menu, a new bill and its delete, labels saved, deleted and the bill finished. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Label strings are comma-separated and scanned as they stand. LABEL1 is saved in the first
     * test, whose stock checks expect 20 of TRINV01 to move. LABEL2 is refused for stock in
     * saveNeedsLabelsAndStock.
     */
    private static final String LABEL1 = "TRINV01,TRC01,20,TRB001,TRL001,20,PO1,1,TRG001";
    private static final String LABEL2 = "TRINV02,TRC02,1.5*1000,TRB002,TRL002,12.5,PO1,1,TRG002";
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Long-presses the first row of the named RecyclerView and lets the result run. The tests use
     * it to reach the delete confirmation of a bill or of a saved record.
     */
    private void longPressFirst(String list) throws Exception {
        RecyclerView rv = (RecyclerView) screens.view(list);
        // Laying the list out first creates its view holders; findViewHolderForAdapterPosition
        // returns null for a position that has no laid-out view.
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        screens.settle();
    }

    /**
     * Sums iqty over every stock row at loccode whose invcode matches, so split stock rows count
     * together. A location without the item gives 0.
     */
    private double stock(String loccode, String invcode) {
        double qty = 0;
        for (JsonObject st : screens.server.where("stock", "loccode", loccode)) {
            if (invcode.equals(st.get("invcode").getAsString())) qty += st.get("iqty").getAsDouble();
        }
        return qty;
    }

    private void menu(String tile) throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click(tile) instanceof SearchActivity);
    }

    /**
     * Each scan button is clicked right before its scan, so the first code is taken for the out
     * side and the second for the in side.
     */
    private void pickPlaces(String out, String in) throws Exception {
        screens.click("btn_scanOut");
        screens.scan(out);
        screens.click("btn_scanIn");
        screens.scan(in);
    }

    @Test
    public void createDeleteScanSaveAndFinish() throws Exception {
        menu("ll_move");
        assertEquals(2, screens.rows("rlv_bill"));
        pickPlaces("1001_T02", "2001-T01");
        screens.click("创建");
        // The expected number is TR, then today's date as yyyyMMdd, then -001, so it follows the
        // day the test runs.
        String code = "TR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-001";
        assertEquals("创建成功: " + code, screens.toast());
        assertEquals(2, screens.rows("rlv_bill")); // the scanned warehouses filter the list
        screens.type("met_billno", code);
        screens.click("bv_query");
        assertEquals(1, screens.rows("rlv_bill"));
        longPressFirst("rlv_bill");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, screens.rows("rlv_bill"));
        // The delete must reach the server as well as the list: no allocation row with this code
        // is left.
        assertNull(screens.server.find("allocations", "tranfercode", code));

        screens.type("met_billno", "TR20240301");
        screens.click("bv_query");
        assertTrue(screens.clickRow("rlv_bill", 0) instanceof AllocateActivity);
        assertEquals("原料仓/原料T区01", screens.center("stv_outwhname"));
        screens.scan(LABEL1);
        // The second scan of the same label is refused with a duplicate toast and adds no second
        // row.
        screens.scan(LABEL1);
        assertEquals("TRINV01TRB001已扫描", screens.toast());
        assertEquals(1, screens.rows("rlv_bill"));
        screens.click("btn_submit");
        assertEquals("保存成功", screens.toast());
        assertEquals(0, screens.rows("rlv_bill"));
        // Saving clears the screen's list and adds the scanned line to bill 9101, which then holds
        // two lines: the one it had and this one.
        assertEquals(2, screens.server.where("allocationLines", "masgid", "9101").size());

        screens.clickText("记录");
        assertEquals(2, screens.rows("iv_bill"));
        // The 記录 tab lists the bill's saved lines; one of the two is deleted before the bill is
        // finished.
        longPressFirst("iv_bill");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, screens.rows("iv_bill"));
        // Finishing returns to the bill list and sets the bill's outstatus to Y on the server.
        assertTrue(screens.click("btn_fnish") instanceof SearchActivity);
        assertEquals("调拨完成", screens.toast());
        assertEquals("Y", screens.server.find("allocations", "masgid", "9101").get("outstatus").getAsString());
        // The stock checks expect LABEL1's 20 of TRINV01 to have left 1001_T01 for 2001-T01, while
        // TRINV02 stays at 30 in 1001_T01.
        assertEquals(80.0, stock("1001_T01", "TRINV01"), 0);
        assertEquals(20.0, stock("2001-T01", "TRINV01"), 0);
        assertEquals(30.0, stock("1001_T01", "TRINV02"), 0);
    }

    @Test
    public void createNeedsPlacesFinishedBillsStayAndDateFilters() throws Exception {
        menu("ll_move3");
        screens.click("创建");
        // Creating with no scanned place is refused before the two places are compared.
        assertEquals("请选择出库仓号", screens.toast());
        pickPlaces("1001_T01", "1001_T01");
        screens.click("创建");
        assertEquals("调出库位与调入库位相同", screens.toast());
        // The allocations table still holds its two rows, so neither refused create wrote a bill.
        assertEquals(2, screens.server.table("allocations").size());

        screens.type("met_billno", "0302");
        screens.click("bv_query");
        assertEquals(1, screens.rows("rlv_bill"));
        longPressFirst("rlv_bill");
        // Long-pressing the matched bill opens no dialog, so this bill cannot be deleted from the
        // list.
        assertNull(screens.dialog());
        // The date field opens a DatePickerDialog. DatePicker months count from zero, so month 2
        // is the third month. The positive button applies the picked day as a filter for the next
        // query.
        screens.click("stv_ddate");
        ((DatePickerDialog) screens.dialog()).updateDate(2024, 2, 1);
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        screens.click("bv_query");
        assertEquals(0, screens.rows("rlv_bill")); // TR20240302-001 is after the picked day
    }

    @Test
    public void changedWarehouseNeedsItsLocationPickedAgain() throws Exception {
        menu("ll_move");
        pickPlaces("1001_T01", "2001-T01");
        screens.dialogItemOf("ms_outwh", 2); // 成品仓, its location not picked yet
        // The out warehouse was changed after the scans, so the earlier out location no longer
        // counts and creation is refused.
        screens.click("创建");
        assertEquals("请选择出库库位", screens.toast());
        // The places are scanned again, because the warehouse change cleared the out location;
        // this time the in warehouse is changed.
        pickPlaces("1001_T01", "2001-T01");
        screens.dialogItemOf("ms_inwh", 1); // 原料仓
        screens.click("创建");
        assertEquals("请选择入库库位", screens.toast());
        // Neither refused create added an allocation.
        assertEquals(2, screens.server.table("allocations").size());
    }

    @Test
    public void billDeletedWhileTheListScrollsIsTheOneRemoved() throws Exception {
        for (int i = 2; i <= 12; i++) { // more open bills than the screen shows
            // Each copy is a deep copy of bill 9101 with a new masgid from 9202 to 9212, so
            // changing it leaves the stored original untouched.
            JsonObject bill = screens.server.find("allocations", "masgid", "9101").deepCopy();
            bill.addProperty("masgid", 9200 + i);
            // Codes get a zero-padded three-digit sequence: i=2 gives -002, and i=12 gives -012.
            bill.addProperty("tranfercode", "TR20240301-0" + (i < 10 ? "0" : "") + i);
            screens.server.table("allocations").add(bill);
        }
        menu("ll_move");
        longPressFirst("rlv_bill");
        ((AlertDialog) screens.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView rv = (RecyclerView) screens.view("rlv_bill");
        rv.scrollBy(0, 100000); // scrolled on before the reply comes
        screens.settle();
        assertEquals("删除成功", screens.toast());
        assertNull(screens.server.find("allocations", "masgid", "9101"));
        // The list starts with 2 rows and the 11 copies make 13. The delete of 9101, the row
        // long-pressed before the scroll, leaves 12.
        assertEquals(12, screens.rows("rlv_bill"));
        rv.scrollToPosition(0);
        assertTrue(screens.clickRow("rlv_bill", 0) instanceof AllocateActivity);
        // Back at the top, the first row is TR20240302-001.
        assertEquals("TR20240302-001", screens.center("stv_tranfercode"));
    }

    @Test
    public void rowEditWithABadTailLeavesTheRow() throws Exception {
        menu("ll_move2");
        screens.clickRow("rlv_bill", 0);
        screens.scan(LABEL1);
        // Clicking the scanned row opens its edit dialog for 件数 and 尾数.
        screens.clickRow("rlv_bill", 0);
        screens.dialogInput("3"); // 件数
        // findFocus returns the 件数 input the dialog focused. Its parent LinearLayout holds the
        // fields, and the next line empties the child at index 3.
        LinearLayout fields = (LinearLayout) screens.dialog().getWindow().getDecorView().findFocus().getParent();
        ((EditText) fields.getChildAt(3)).setText(""); // 尾数
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // An empty tail is refused with a format toast, and the row keeps its scanned values.
        assertEquals("数据格式有问题", screens.toast());
        screens.click("btn_submit");
        assertEquals("保存成功", screens.toast());
        // get(1) is the line this test saved, after the one bill 9101 already had. It keeps 1
        // piece and weight 20 as scanned, not the 3 typed.
        JsonObject line = screens.server.where("allocationLines", "masgid", "9101").get(1);
        assertEquals(1.0, line.get("ppqty").getAsDouble(), 0);
        assertEquals(20.0, line.get("outwqty").getAsDouble(), 0);
    }

    @Test
    public void saveNeedsLabelsAndStock() throws Exception {
        menu("ll_move2");
        screens.clickRow("rlv_bill", 0);
        screens.click("btn_submit");
        assertEquals("请扫描标签", screens.toast());
        screens.scan(LABEL2);
        screens.click("btn_submit");
        // LABEL2 is refused for stock: its row stays on screen and bill 9101 keeps its single
        // line.
        assertTrue(screens.toast().startsWith("库存不足"));
        assertEquals(1, screens.rows("rlv_bill"));
        assertEquals(1, screens.server.where("allocationLines", "masgid", "9101").size());
    }
}
