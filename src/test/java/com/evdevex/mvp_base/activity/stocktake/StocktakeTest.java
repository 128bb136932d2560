/*
 * Runs the stocktake screens under Robolectric: choosing a warehouse lists its batch lines, and a
 * line opens a count screen where counts are added per location and submitted. Counts sit in the
 * screen until a submit succeeds, which writes stocktakeCounts and sets the book quantity at each
 * location; a refused submit keeps the rows. addCount and bookQty are shared by the tests, and
 * findEdit reaches the batch dialog's input.
 */
package com.evdevex.mvp_base.activity.stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.evdevex.mvp_base.activity.inventory.InventoryActivity;
import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 盘点: warehouse, stock-check lines, counts per location entered and submitted. */
@RunWith(RobolectricTestRunner.class)
public class StocktakeTest {
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    /** Menu -> 盘点 -> 原料仓: its lines; the first line opens the count screen. */
    private Activity openFirstLineOfRawWarehouse() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_inventory");
        screens.click("uiStoreName");
        screens.dialogItem(0);
        return screens.clickRow("uiRecyclerList", 0);
    }

    /**
     * Long-presses a location tag or the add button to open the count dialog, waits for the UI to
     * settle, and optionally types a location before the quantity and confirms; a null store keeps
     * the location the dialog opened with.
     */
    private void addCount(View opener, String store, String quantity) throws Exception {
        opener.performLongClick();
        screens.settle();
        if (store != null) screens.type("uiStoreName", store);
        screens.type("uiQuantity", quantity);
        screens.click("uaConfirmAdd");
    }

    /**
     * Returns the book iqty for batch ST240101 at a location, or null when no such stock row
     * exists.
     */
    private String bookQty(String loccode) {
        for (JsonObject row : screens.server.where("stocktakeStock", "loccode", loccode)) {
            if ("ST240101".equals(BackendServer.str(row, "batno"))) return BackendServer.str(row, "iqty");
        }
        return null;
    }

    @Test
    public void countOfALineIsEnteredPerLocationAndSubmitted() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_inventory");
        screens.click("uiStoreName");
        screens.dialogItem(0);
        assertEquals("原料仓", screens.text("uiStoreName"));
        assertEquals(2, ((RecyclerView) screens.view("uiRecyclerList")).getAdapter().getItemCount());

        assertTrue(screens.clickRow("uiRecyclerList", 0) instanceof StocktakeActivity);
        assertEquals("产品：盘点原料甲", screens.text("uiProd"));
        assertEquals("批次：ST240101", screens.text("uiBatch"));
        ViewGroup tags = (ViewGroup) screens.view("ucStore");
        // Each location tag is a TextView; the second tag is 1001_A02.
        assertEquals("1001_A02", ((TextView) tags.getChildAt(1)).getText().toString());

        // the add dialog offers the screen's locations; a tag opens it for that location
        screens.longClick("uaAdd");
        Spinner locations = (Spinner) screens.view("upStoreName");
        assertEquals(2, locations.getCount());
        // The 38 goes to the spinner's default location, which the server later records as
        // 1001_A01.
        screens.type("uiQuantity", "38");
        screens.click("uaConfirmAdd");
        addCount(tags.getChildAt(1), null, "11");
        // 49 is 38 at 1001_A01 plus 11 at 1001_A02.
        assertEquals("合计：49", screens.text("uiTotalQuantity"));

        screens.click("uaPostData");
        assertEquals("提交成功", screens.toast());
        assertEquals("合计：0", screens.text("uiTotalQuantity"));
        assertEquals(2, screens.server.table("stocktakeCounts").size());
        JsonObject a01 = screens.server.table("stocktakeCounts").get(0);
        assertEquals("1001_A01", BackendServer.str(a01, "loccode"));
        assertEquals("ST-M001", BackendServer.str(a01, "invcode"));
        assertEquals("1001", BackendServer.str(a01, "whcode"));
        assertEquals("38", BackendServer.str(a01, "iqty"));
        // The submitted count keeps the earlier book quantity 40 beside the counted 38.
        assertEquals("40", BackendServer.str(a01, "bookqty"));
        // After the submit, the counted 11 becomes the book quantity at 1001_A02.
        assertEquals("11", bookQty("1001_A02"));
    }

    @Test
    public void addingALocationAgainReplacesItsCountAndARefusedSubmitKeepsTheRows() throws Exception {
        Activity stocktake = openFirstLineOfRawWarehouse();
        View tag = ((ViewGroup) screens.view("ucStore")).getChildAt(0);
        addCount(tag, null, "5");
        addCount(tag, null, "7");
        // Adding the same location twice keeps one row, and the total is 7 rather than 5 + 7.
        assertEquals(1, ((StocktakeActivity) stocktake).mData.size());
        assertEquals("合计：7", screens.text("uiTotalQuantity"));

        // a location of another warehouse, typed in: the server refuses it with its info
        addCount(tag, "2001-C01", "3");
        screens.click("uaPostData");
        assertEquals("库位 2001-C01 不属于仓库 1001", screens.toast());
        // 10 is 7 plus the 3 at 2001-C01; the refused submit leaves the rows, the server writes no
        // counts and the book quantity stays 40.
        assertEquals("合计：10", screens.text("uiTotalQuantity"));
        assertEquals(0, screens.server.table("stocktakeCounts").size());
        assertEquals("40", bookQty("1001_A01"));

        addCount(tag, null, ""); // no quantity: refused
        assertEquals("请输入数量", screens.toast());
        assertEquals("合计：10", screens.text("uiTotalQuantity"));
    }

    @Test
    public void addingABatchNeedsAWarehouseFirst() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click("ll_inventory") instanceof InventoryActivity);
        screens.click("uaAdd");
        // Adding a batch is refused until a warehouse is chosen.
        assertEquals("请先选择仓号", screens.toast());

        screens.click("uiStoreName");
        screens.dialogItem(1);
        screens.click("uaAdd");
        AlertDialog batch = (AlertDialog) screens.dialog();
        findEdit(batch.getWindow().getDecorView()).setText("NOPE");
        batch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screens.settle();
        // An unknown batch is refused, and the list keeps its 2 lines.
        assertEquals("没有该批次信息", screens.toast());
        assertEquals(2, ((RecyclerView) screens.view("uiRecyclerList")).getAdapter().getItemCount());
    }

    @Test
    public void aBatchWithoutStockIsAddedByHandAndOpened() throws Exception {
        // Zeroing stock for batch ST240102 before login leaves the chosen warehouse listing one
        // line.
        for (JsonObject row : screens.server.where("stocktakeStock", "batno", "ST240102")) row.addProperty("iqty", 0);
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_inventory");
        screens.click("uiStoreName");
        screens.dialogItem(0);
        assertEquals(1, screens.rows("uiRecyclerList"));
        screens.click("uaAdd");
        AlertDialog batch = (AlertDialog) screens.dialog();
        findEdit(batch.getWindow().getDecorView()).setText("ST240102");
        batch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screens.settle();
        // The batch typed by hand is added as a second line, which can then be opened.
        assertEquals(2, screens.rows("uiRecyclerList"));
        assertTrue(screens.clickRow("uiRecyclerList", 1) instanceof StocktakeActivity);
        assertEquals("批次：ST240102", screens.text("uiBatch"));
        assertEquals(0, ((ViewGroup) screens.view("ucStore")).getChildCount());
        screens.longClick("uaAdd"); // no location to pick
        screens.type("uiQuantity", "5");
        screens.click("uaConfirmAdd");
        // With no location tags and no location typed, confirming is refused and the total stays
        // 0.
        assertEquals("请输入库位", screens.toast());
        assertEquals("合计：0", screens.text("uiTotalQuantity"));
    }

    /**
     * Depth-first search that returns the first EditText under v, or null if there is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
