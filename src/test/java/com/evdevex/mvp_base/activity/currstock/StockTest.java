/*
 * Checks the stock query screens reached from the menu after the @Before login: stock by item, by
 * location and by tray code, and delivery of a tray's task. Each test scans or types a code, then
 * reads the rlv_bill list through column() and the totals through screens.center. Some tests also
 * read or change the stock and foftasks rows of screens.server. Filters on a screen narrow or
 * widen the same list without a new scan.
 */
package com.evdevex.mvp_base.activity.currstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 当前库存, 当前库位 and 容器编码库存, from the menu through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
    private final Screens screens = new Screens();

    @Before
    public void login() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void itemStockIsListedSortedSummedAndNarrowedByWarehouse() throws Exception {
        assertTrue(screens.click("ll_curStock2") instanceof CurStockActivity);
        assertEquals("请扫码或输入", screens.toast());
        // The scanned label fills the item query, spec included, and the list opens under the
        // default warehouse filter.
        screens.scan("ST1001,冷轧钢板,1.0*1250,ST240101,L1,250,-,1,9");
        // 车间仓 is hidden by default
        assertEquals("[原料S区01, 成品S区01]", column("stv_locname"));
        assertEquals("ST-GB01", screens.center("stv_invname"));
        assertEquals("5.0", screens.center("stv_totalqty"));
        assertEquals("1250.0", screens.center("stv_totalIqty"));
        assertEquals("KG", screens.center("stv_unitname"));

        // Clearing the spec and querying again lists every spec of the item. This adds 原料S区02 and
        // raises the piece total from 5.0 to 9.0.
        screens.type("met_spec", "");
        screens.click("bv_query");
        assertEquals("[原料S区01, 原料S区02, 成品S区01]", column("stv_locname"));
        assertEquals("9.0", screens.center("stv_totalqty"));

        // Picking warehouse item 2 narrows the shown rows without pressing query, and the weight
        // total follows to 750.0.
        screens.dialogItemOf("ms_wh", 2);
        assertEquals("[成品S区01]", column("stv_locname"));
        assertEquals("750.0", screens.center("stv_totalIqty"));
    }

    @Test
    public void hiddenWarehouseComesBackThroughTheFilter() throws Exception {
        screens.click("ll_curStock");
        screens.type("met_code", "ST1001");
        screens.type("met_spec", "1.0*1250");
        screens.click("bv_query");
        ArrayList<View> filter = new ArrayList<>();
        // The filter action is found anywhere in the window by its text and then clicked.
        screens.current().getWindow().getDecorView().findViewsWithText(filter, "过滤", View.FIND_VIEWS_WITH_TEXT);
        filter.get(0).performClick();
        screens.pass(100); // the dialog is drawn, its rows show their checks
        ListView choices = ((AlertDialog) screens.dialog()).getListView();
        // The choice list is searched by item text, so the test does not depend on where 车间仓 sits;
        // clicking it ticks it.
        for (int i = 0; i < choices.getCount(); i++) {
            if ("车间仓".equals(choices.getItemAtPosition(i))) screens.dialogItem(i);
        }
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[原料仓, 成品仓, 车间仓]", column("stv_whname"));
        // With 车间仓 shown, three warehouses are listed. The piece total rises to 6.0, one more than
        // the 5.0 the default filter gave for the same code and spec.
        assertEquals("6.0", screens.center("stv_totalqty"));
    }

    @Test
    public void locationStockIsListed() throws Exception {
        assertTrue(screens.click("ll_curStock_loc3") instanceof CurStockByLocActivity);
        assertEquals("请扫码或输入库位码", screens.toast());
        screens.scan("1001_S01");
        // A location scan lists one row per batch stored there, with the warehouse, item and
        // totals in the header.
        assertEquals("[ST240101, ST240201]", column("stv_batno"));
        assertEquals("原料仓", screens.center("stv_whname"));
        assertEquals("冷轧钢板", screens.center("stv_invname"));
        assertEquals("7.0", screens.center("stv_totalqty"));
        assertEquals("1140.0", screens.center("stv_totalIqty"));
    }

    @Test
    public void trayTaskIsDeliveredAndTheTrayMoves() throws Exception {
        assertTrue(screens.click("ll_curStock_traycode") instanceof CurStockByTraycodeActivity);
        screens.scan("ST-TP001");
        assertEquals("[ST-ZJ01, ST-DZ01]", column("stv_code"));
        assertEquals("2", screens.center("stv_total"));
        assertEquals("成品S区03", screens.center("stv_locname"));

        // bv_save delivers the tray's open task; pass(500) lets the reply arrive before the toast
        // is read.
        screens.click("bv_save");
        screens.pass(500);
        assertEquals("送达成功", screens.toast());
        assertEquals("送达", screens.server.find("foftasks", "taskno", "ST-RW001").get("status").getAsString());
        // Every stock row on the tray now sits at the task's target location, 2001-S03.
        for (JsonObject row : screens.server.where("stock", "traycode", "ST-TP001")) {
            assertEquals("2001-S03", row.get("loccode").getAsString());
        }
        // shown again, now without an open task
        assertEquals("[ST-ZJ01, ST-DZ01]", column("stv_code"));
        // The screen reloads the tray with the same two items and no location, since the task is
        // closed.
        assertEquals("", screens.center("stv_locname"));
    }

    @Test
    public void trayWithoutTaskOrWithAClosedTaskIsNotDelivered() throws Exception {
        screens.click("ll_curStock_traycode");
        screens.scan("ST-TP003");
        screens.click("bv_save");
        assertEquals("托盘没有任务", screens.toast());

        screens.scan("ST-TP002");
        screens.click("bv_save");
        assertEquals("检查绑定记录是否提交叉车任务", screens.toast());

        screens.scan("ST-TP001");
        // The task is marked delivered on the server after the scan, so the screen still offers
        // it. The refusal therefore comes from the server's reply, trailing newline included.
        screens.server.find("foftasks", "taskno", "ST-RW001").addProperty("status", "送达");
        screens.click("bv_save");
        screens.pass(500);
        assertEquals("送达失败：任务已送达: ST-RW001\n", screens.toast());
        // A refused delivery leaves the tray's stock at 2001-S02.
        assertEquals("2001-S02", screens.server.where("stock", "traycode", "ST-TP001").get(0).get("loccode").getAsString());
    }

    @Test
    public void unknownLocationAndTrayGetTheServersInfo() throws Exception {
        screens.click("ll_curStock_loc");
        screens.scan("1001_Z99");
        assertEquals("库位不存在: 1001_Z99", screens.toast());
        // The location screen is finished so the next click reaches the menu again.
        screens.current().finish();
        screens.click("ll_curStock_traycode");
        screens.scan("ST-TP999");
        assertEquals("托盘不存在: ST-TP999", screens.toast());
    }

    /** The center text of view id in each row of the list, as bound. */
    private String column(String id) throws Exception {
        // Reads every row of rlv_bill, not only the ones on screen, by binding each position into
        // a fresh holder of view type 0 made by the adapter.
        RecyclerView list = (RecyclerView) screens.view("rlv_bill");
        RecyclerView.Adapter adapter = list.getAdapter();
        // getIdentifier turns the id name into its resource id at run time. Each row layout must
        // hold a view by that name.
        int viewId = screens.app.getResources().getIdentifier(id, "id", screens.app.getPackageName());
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(((SuperTextView) holder.itemView.findViewById(viewId)).getCenterString());
        }
        // List.toString gives the [a, b] form that the assertions compare against.
        return out.toString();
    }
}
