/*
 * Covers two count flows reached from the menu after the @Before login. ll_inventory1 lists PD
 * bills and opens InventoryActivity, which counts labels scanned at a location. ll_inventory2
 * lists KW bills and opens InventoryByPosActivity, which loads the book stock of a scanned
 * location. Both flows save labels to the countLabels and countLines tables of screens.server, and
 * each 盘点汇总 tab then edits or deletes count lines. Helpers lay list rows out to read their cells
 * and fill the 件数 / 尾数 dialog.
 */
package com.evdevex.mvp_base.activity.inventory1;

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
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 原材料盘点 (count by bill) and 成品盘点 (count by location), from the menu. */
@RunWith(RobolectricTestRunner.class)
public class CountTest {
    // invcode,code,spec,batno,label,weight,pocode,page,gid
    private static final String RM1_A = "CTRM01,CTC01,25,CTB01,CTL001,25,CTPO1,1,CTG1";
    /**
     * RM1_A and RM1_B differ only in label and page, so they share item and batch.
     */
    private static final String RM1_B = "CTRM01,CTC01,25,CTB01,CTL002,25,CTPO1,2,CTG1";
    private static final String RM2 = "CTRM02,CTC02,20,CTB02,CTL003,20,CTPO1,3,CTG2";
    /**
     * FG2_NEW is the label scanned outside the location's book stock.
     */
    private static final String FG2_NEW = "CTFG02,CTF02,10,CTB13,CTL201,10,CTPO2,1,CTG3";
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

    /** Row i of a list, laid out. */
    private View row(String list, int i) throws Exception {
        RecyclerView rv = (RecyclerView) screens.view(list);
        // A fixed 480 by 4000 layout gives the list room for its first rows so their holders
        // exist. A row beyond the laid-out area has no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String cell(String list, int i, String id) throws Exception {
        // Resolves the id name at run time and reads that cell's center text from the laid-out
        // row.
        int res = screens.app.getResources().getIdentifier(id, "id", screens.app.getPackageName());
        return ((SuperTextView) row(list, i).findViewById(res)).getCenterString();
    }

    private int count(String list) throws Exception {
        // Counts the adapter's items, so rows outside the layout are counted too.
        return ((RecyclerView) screens.view(list)).getAdapter().getItemCount();
    }

    /** Fills the 件数 / 尾数 dialog shown and confirms it. */
    private void pieces(String num, String tail) throws Exception {
        // The dialog's edit fields are taken in view order: the first is 件数 and the second is 尾数.
        List<EditText> fields = edits(screens.dialog().getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText(num);
        fields.get(1).setText(tail);
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Collects EditTexts depth first, each parent before its children, appending to out and
     * returning it.
     */
    private static List<EditText> edits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private JsonObject line(String invcode) {
        // The first countLines row for the item; null once that line is gone, as the deletion test
        // expects.
        return screens.server.find("countLines", "invcode", invcode);
    }

    private String field(JsonObject row, String name) {
        // Reads a field through BackendServer.str, so numbers are compared as strings such as 51
        // or 60.0.
        return BackendServer.str(row, name);
    }

    @Test
    public void rawMaterialBillIsCreatedCountedByLabelSavedAndALabelDeleted() throws Exception {
        assertTrue(screens.click("ll_inventory1") instanceof SearchActivity);
        assertEquals(2, count("rlv_bill")); // today's PD bills
        // Warehouse item 1 is picked before creating; the new bill PD-CT004 is stored with whcode
        // 1001.
        screens.dialogItemOf("ms_wh", 1);
        screens.click("创建");
        assertEquals("创建成功: PD-CT004", screens.toast());
        assertEquals(3, count("rlv_bill"));
        assertEquals("1001", field(screens.server.find("countBills", "inventoryno", "PD-CT004"), "whcode"));

        assertTrue(screens.clickRow("rlv_bill", 0) instanceof InventoryActivity);
        assertEquals("PD-CT001", screens.center("stv_inventoryno"));
        screens.scan("1001_CT01");
        screens.scan(RM1_A);
        screens.scan(RM1_B); // same item and batch: its pieces and tail are added to the row
        // Merging RM1_B opens the pieces dialog, which adds 2 pieces and a tail of 0.5.
        pieces("2", "0.5");
        screens.scan(RM1_B); // again: not added a second time
        assertEquals("CTL002已扫描", screens.toast());
        screens.scan(RM2);
        assertEquals(2, count("rlv_bill"));
        // The row holds RM1_A's 1 piece of 25 plus the dialog's 2 pieces of spec 25 and 0.5 tail.
        // That gives 3 pieces and 25 + 50 + 0.5 = 75.5.
        assertEquals("3.0", cell("rlv_bill", 0, "stv_qty"));
        assertEquals("75.5", cell("rlv_bill", 0, "stv_iqty"));
        assertEquals("合格", cell("rlv_bill", 0, "stv_status"));

        screens.click("btn_submit");
        assertEquals("保存成功", screens.toast());
        assertEquals(0, count("rlv_bill"));
        // Saving clears the screen list, stores two labels, records the location on the count line
        // and sets the bill to 盘点中.
        assertEquals(2, screens.server.table("countLabels").size());
        assertEquals("1001_CT01", field(line("CTRM01"), "loccode"));
        assertEquals("盘点中", field(screens.server.find("countBills", "gid", "10001"), "status"));

        screens.clickText("盘点汇总");
        assertEquals(2, count("iv_bill"));
        assertEquals("3.0", cell("iv_bill", 0, "stv_realqty"));
        assertEquals("4.0", cell("iv_bill", 0, "stv_bookqty"));
        assertEquals("-24.5", cell("iv_bill", 0, "stv_adjustmentwqty"));

        // a label is taken off the bill: scanned again, then 删除
        screens.clickText("扫码明细");
        // Deletion works by label: the label is scanned again on the detail tab, and btn_del
        // removes it from the server along with its count line.
        screens.scan(RM2);
        screens.click("btn_del");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除成功1个标签", screens.toast());
        assertEquals(1, screens.server.table("countLabels").size());
        assertEquals(null, line("CTRM02"));
    }

    @Test
    public void locationCountLoadsBookStockSavesChangedRowsAndEditsLines() throws Exception {
        screens.click("ll_inventory2");
        assertEquals(1, count("rlv_bill")); // today's KW bill
        assertTrue(screens.clickRow("rlv_bill", 0) instanceof InventoryByPosActivity);
        screens.scan("2001-CT01");
        assertEquals(2, count("rlv_bill"));
        assertEquals("CT-T101", cell("rlv_bill", 0, "stv_labelcode"));
        assertEquals("60.0", cell("rlv_bill", 0, "stv_iqty"));

        screens.click("设置"); // 只提交有变化的记录行
        screens.dialogItem(0);
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        row("rlv_bill", 0).performClick();
        screens.settle();
        // Row 0 is set to 4 pieces and a tail of 3. With the spec 12 the summary row uses, that
        // gives the 51 stored below: 4×12 + 3.
        pieces("4", "3");
        screens.scan(FG2_NEW); // a label not in the book stock
        // The new label adds a third row to the two book rows.
        assertEquals(3, count("rlv_bill"));
        screens.click("btn_submit");
        assertEquals("保存成功", screens.toast());
        // the edited book row and the new label; the unchanged CT-T102 is not sent
        List<JsonObject> labels = screens.server.table("countLabels");
        assertEquals(2, labels.size());
        assertEquals("CT-T101", field(labels.get(0), "labelcode"));
        assertEquals("51", field(labels.get(0), "iqty"));
        assertEquals("CTL201", field(labels.get(1), "labelcode"));

        screens.clickText("盘点汇总");
        assertEquals(2, count("iv_bill"));
        // The count line is one piece short: 4 counted against a book 5.
        assertEquals("-1.0", cell("iv_bill", 0, "stv_adjustmentqty"));
        row("iv_bill", 0).performClick(); // the count line changed: 5 pieces of spec 12
        screens.settle();
        pieces("5", "0");
        assertEquals("修改成功", screens.toast());
        // 5 pieces of spec 12 with no tail make 60.0, and the difference returns to 0.0.
        assertEquals("60.0", field(line("CTFG01"), "realwqty"));
        assertEquals("0.0", cell("iv_bill", 0, "stv_adjustmentqty"));

        row("iv_bill", 1).performLongClick(); // and a line deleted
        screens.settle();
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("删除成功", screens.toast());
        assertEquals(1, count("iv_bill"));
        // Deleting the line also removed its label, leaving one in countLabels.
        assertEquals(1, screens.server.table("countLabels").size());
    }

    @Test
    public void locationCountListsTheBookStockOfEveryLocationOfItsWarehouse() throws Exception {
        screens.click("ll_inventory2");
        screens.dialogItemOf("ms_wh", 1); // 原料仓, whose locations other areas stock too
        screens.click("创建");
        screens.clickRow("rlv_bill", screens.rows("rlv_bill") - 1);
        // Index i of the ms_loc choices is matched with the i-th location row of warehouse 1001,
        // so both must keep the same order.
        List<JsonObject> locations = screens.server.where("locations", "whcode", "1001");
        for (int i = 0; i < locations.size(); i++) {
            screens.dialogItemOf("ms_loc", i);
            String loccode = field(locations.get(i), "loccode");
            // For each location the list must show one row per stock row there; the location code
            // is the failure message.
            assertEquals(loccode, screens.server.where("stock", "loccode", loccode).size(), count("rlv_bill"));
        }
        assertEquals("创建成功: KW-CT002", screens.toast()); // and no error since
    }

    @Test
    public void billListStartedWithoutACountTypeListsTheRawMaterialBills() throws Exception {
        screens.start(SearchActivity.class); // as the host starts a screen, without extras
        // Started with no extras, the bill list shows the same two bills as the ll_inventory1
        // tile.
        assertEquals(2, count("rlv_bill"));
    }

    @Test
    public void completedBillDoesNotOpenAndABillNeedsAWarehouse() throws Exception {
        screens.click("ll_inventory1");
        // Row 1 is a completed bill, so clicking it stays on SearchActivity.
        row("rlv_bill", 1).performClick();
        screens.settle();
        assertTrue(screens.current() instanceof SearchActivity);
        assertEquals("已完成,不可操作", screens.toast());
        screens.click("创建");
        assertEquals("请选择WMS仓库", screens.toast());
        // Four count bills remain, so the create without a warehouse wrote nothing.
        assertEquals(4, screens.server.table("countBills").size());
    }

    @Test
    public void aLabelIsCountedOnceAndOnlyRecordedLabelsAreDeleted() throws Exception {
        screens.click("ll_inventory1");
        screens.clickRow("rlv_bill", 0);
        screens.scan("1001_CT01");
        screens.scan(RM1_A);
        screens.click("btn_submit");
        // The same label scanned after its save is refused on the second save.
        screens.scan(RM1_A); // again, after the save
        screens.click("btn_submit");
        assertEquals("标签 CTL001 已盘点", screens.toast());
        assertEquals(1, count("rlv_bill"));
        // The count line still holds only the one piece from the first save.
        assertEquals("1.0", field(line("CTRM01"), "realqty"));

        row("rlv_bill", 0).performLongClick(); // off the screen's list only
        screens.settle();
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        // RM2 is scanned but never saved, so btn_del finds no recorded label to delete.
        screens.scan(RM2); // never saved
        screens.click("btn_del");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("这些标签未在本库位盘点", screens.toast());
        assertEquals(1, count("rlv_bill"));
        // The saved label is untouched by the refused delete.
        assertEquals(1, screens.server.table("countLabels").size());
    }
}
