/*
 * Drives the returns screen under Robolectric, from login onward, and checks both the on-screen
 * bill list and the rows the in-process server keeps. Each test calls open() first; it returns the
 * rlv_bill list that later assertions read, and stop() shuts the screens down after every test.
 * The second test covers the refusals that leave the server's returnBills table empty.
 */
package com.evdevex.mvp_base.activity.outstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 退货 (menu ll_out_stock): scanned labels saved as one document from a warehouse and location. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {
    /**
     * Comma-separated labels passed to screens.scan; LABEL2's line is saved with qty 20 although
     * the test never edits it.
     */
    static final String LABEL1 = "RT-P01,RT-E01,25KG,B240501,RTL0001,25,,1,RTG0001";
    static final String LABEL2 = "RT-P02,RT-E02,20KG,B240503,RTL0002,20,,1,RTG0002";

    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    /**
     * Logs in, taps the menu entry, checks that OutStockActivity opened and returns rlv_bill, so
     * later adapter counts show the list filling and emptying.
     */
    private RecyclerView open() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click("ll_out_stock") instanceof OutStockActivity);
        return (RecyclerView) screens.view("rlv_bill");
    }

    @Test
    public void scannedLabelsAreEditedAndSavedFromTheChosenLocation() throws Exception {
        RecyclerView list = open();
        // Warehouse and location are picked before scanning; the saved bill carries 2001 and
        // 2001-C02 from these two choices.
        screens.dialogItemOf("ms_wh", 1);
        screens.dialogItemOf("ms_loc", 2);
        screens.scan(LABEL1);
        screens.scan(LABEL2);
        assertEquals(2, list.getAdapter().getItemCount());
        SuperTextView name = list.getChildAt(0).findViewById(R.id.stv_invname);
        assertEquals("退货测试粉料", name.getCenterString());

        ((EditText) list.getChildAt(0).findViewById(R.id.ed_num)).setText("3");
        ((EditText) list.getChildAt(0).findViewById(R.id.ed_tail)).setText("1.5");
        SuperTextView weight = list.getChildAt(0).findViewById(R.id.stv_iqty);
        assertEquals("76.5", weight.getCenterString());
        screens.type("uiCustemername", "苏州华信化工");
        screens.click("bv_save");

        assertEquals("保存成功,单号 RT0001", screens.toast());
        // A successful save empties the list, so the next document starts with no lines.
        assertEquals(0, list.getAdapter().getItemCount());
        JsonObject bill = screens.server.table("returnBills").get(0);
        assertEquals("2001", bill.get("srcwhcode").getAsString());
        assertEquals("2001-C02", bill.get("srcloccode").getAsString());
        assertEquals("苏州华信化工", bill.get("custemername").getAsString());
        List<JsonObject> lines = screens.server.table("returnLines");
        assertEquals(2, lines.size());
        assertEquals(76.5, lines.get(0).get("qty").getAsDouble(), 1e-9);
        assertEquals("退货测试粉料", lines.get(0).get("invname").getAsString());
        assertEquals(20.0, lines.get(1).get("qty").getAsDouble(), 1e-9);
    }

    @Test
    public void saveIsRefusedWithoutLabelsAndTheServersRefusalKeepsTheScans() throws Exception {
        RecyclerView list = open();
        screens.click("bv_save");
        assertEquals("请扫描标签", screens.toast());

        screens.scan(LABEL1); // no location picked: the blank first entry
        screens.click("bv_save");
        // Once a label is present, the location check is the next refusal; the scan stays in the
        // list and nothing reaches returnBills.
        assertEquals("请选择库位", screens.toast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(screens.server.table("returnBills").isEmpty());
    }
}
