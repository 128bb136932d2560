/*
 * Drives the tray-binding and product-move screens under Robolectric. Each test logs in, opens a
 * menu entry, scans trays and labels, enters quantities in dialogs and checks the list rows and
 * backend tables. stock turns a tray's trayStock rows into sorted "invcode=qty" text, so checks
 * don't depend on row order.
 */
package com.evdevex.mvp_base.activity.traybind;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 组托 (TrayBindActivity) and 产品调拨 (ProductMoveActivity), from the menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrayTest {
    /**
     * The first label field is the invcode stored in trayStock (TB5-A, TB5-C), and the second is
     * the name shown in history (成品A).
     */
    private static final String LABEL_A = "TB5-A,成品A,25kg,B501,L1,25,P5,1,G5-A1";
    private static final String LABEL_C = "TB5-C,成品C,10kg,B503,L2,10,P5,1,G5-C1";
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    private void open(String menuItem) throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click(menuItem);
    }

    /**
     * Types the quantity into the open dialog and confirms it.
     */
    private void enterQty(String qty) throws Exception {
        screens.dialogInput(qty);
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** "invcode=qty ..." of the stand-in's tray. */
    private String stock(String traycode) {
        // Quantities print through getAsDouble, so 3 shows as "3.0"; a tray with no rows gives an
        // empty string.
        List<String> out = new ArrayList<>();
        for (JsonObject row : screens.server.where("trayStock", "traycode", traycode)) {
            out.add(row.get("invcode").getAsString() + "=" + row.get("qty").getAsDouble());
        }
        Collections.sort(out);
        return String.join(" ", out);
    }

    /** Center text of view id in row i of the screen's list. */
    private String row(int i, int id) throws Exception {
        // Reads the row without forcing a layout, so only laid-out children can be read.
        RecyclerView list = (RecyclerView) screens.view("rcv_list");
        return ((SuperTextView) list.getChildAt(i).findViewById(id)).getCenterString();
    }

    @Test
    public void trayBindSavesScannedLabelsAndShowsHistory() throws Exception {
        open("ll_traybind");
        // T5-003 starts empty, so the result holds just the two binds: 3 and 2.5.
        screens.scan("T5-003");
        screens.scan(LABEL_A);
        enterQty("3");
        screens.scan(LABEL_C);
        enterQty("2.5");
        screens.click("btn_submit");
        assertEquals("TB5-A=3.0 TB5-C=2.5", stock("T5-003"));

        // History tab 1 lists both binds, and the TB5-A bind comes first.
        screens.tab("tcv_select", 1);
        assertEquals(2, screens.rows("rcv_list"));
        assertEquals("T5-003", row(0, R.id.stv_code));
        assertEquals("成品A", row(0, R.id.stv_invname));
        assertEquals("3.0", row(0, R.id.stv_qty));
    }

    @Test
    public void trayBindNeedsTrayFirstAndAddsToTheLabelsRow() throws Exception {
        open("ll_traybind");
        // A submit with no tray and a label scanned before any tray are refused with different
        // messages.
        screens.click("btn_submit");
        assertEquals("请扫描托盘", screens.toast());
        screens.scan(LABEL_A);
        assertEquals("请先扫描托盘", screens.toast());

        // T5-001 already holds 10 of TB5-A, so adding 2 shows 12.0; trayBinds records only the 2
        // added.
        screens.scan("T5-001");
        screens.scan(LABEL_A);
        enterQty("2");
        assertEquals("12.0", row(0, R.id.stv_qty));
        screens.click("btn_submit");
        assertEquals("TB5-A=12.0 TB5-B=4.0", stock("T5-001"));
        List<JsonObject> binds = screens.server.where("trayBinds", "code", "T5-001");
        assertEquals(1, binds.size());
        assertEquals(2.0, binds.get(0).get("iqty").getAsDouble(), 0);

        // A second submit finds nothing new to save.
        screens.click("btn_submit");
        assertEquals("没有新绑定的产品", screens.toast());
    }

    @Test
    public void productMoveSavesBothTrays() throws Exception {
        open("ll_prod_move");
        // T5-001 is the main tray on tab 0 and T5-002 the second on tab 1. Moving 4 of TB5-A
        // leaves 6.0 (10 − 4), and T5-002 gains TB5-A=4.0 next to its TB5-B=5.0.
        screens.scan("T5-001");
        screens.tab("tcv_select", 1);
        screens.scan("T5-002");
        screens.tab("tcv_select", 0);
        screens.click("ll_item");
        enterQty("4");
        assertEquals("6.0", row(0, R.id.stv_qty));
        screens.click("btn_submit");
        assertEquals("调拨成功", screens.toast());
        assertEquals("TB5-A=6.0 TB5-B=4.0", stock("T5-001"));
        assertEquals("TB5-A=4.0 TB5-B=5.0", stock("T5-002"));
    }

    @Test
    public void productMoveRefusesSameTrayAndMoreThanTheTrayHoldsAndMovesNothingForZero() throws Exception {
        open("ll_prod_move");
        // The same tray as both main and second is refused. Then 11 exceeds the 10 of TB5-A, so
        // the row and the stock stay unchanged, and a zero move keeps both rows as they were.
        screens.scan("T5-001");
        screens.tab("tcv_select", 1);
        screens.scan("T5-001");
        assertEquals("主托盘和副托盘不能一致", screens.toast());
        screens.scan("T5-002");
        screens.tab("tcv_select", 0);
        screens.click("ll_item");
        enterQty("11");
        assertEquals("超出托盘内产品总数", screens.toast());
        assertEquals("10.0", row(0, R.id.stv_qty));
        assertEquals("TB5-A=10.0 TB5-B=4.0", stock("T5-001"));

        screens.click("ll_item");
        enterQty("0");
        assertEquals(2, screens.rows("rcv_list"));
        assertEquals("10.0", row(0, R.id.stv_qty));
    }

    @Test
    public void productMoveToATrayWithoutLocationAsksForOne() throws Exception {
        open("ll_prod_move");
        // T5-003 has no location, so the submit asks for one; item 1 stores 2001-C02. Moving all
        // 10 leaves T5-001 with no TB5-A row at all.
        screens.scan("T5-001");
        screens.tab("tcv_select", 1);
        screens.scan("T5-003");
        screens.tab("tcv_select", 0);
        screens.click("ll_item");
        enterQty("10");
        screens.click("btn_submit");
        screens.dialogItem(1);
        assertEquals("调拨成功", screens.toast());
        assertEquals("TB5-B=4.0", stock("T5-001"));
        assertEquals("TB5-A=10.0", stock("T5-003"));
        assertEquals("2001-C02", screens.server.find("trays", "traycode", "T5-003").get("loccode").getAsString());
    }
}
