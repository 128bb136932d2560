/*
 * Exercises delivery confirmation: after login, the ll_finish tile opens DeliComfActivity. A
 * waybill is loaded from screens.server either by a scanned JSON array with a wbno or by a number
 * typed in the toolbar dialog, and btn_submit confirms it. Tests read the header fields, the row
 * count and the uiTip summary, and check the waybill's status on the server.
 */
package com.evdevex.mvp_base.activity.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.R;
import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 交货 (menu ll_finish): a waybill loaded by scan or typed number, then confirmed as delivered. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    private void open() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click("ll_finish") instanceof DeliComfActivity);
    }

    /**
     * True when the view, or any view inside it, shows text containing the given string without
     * regard to case, as findViewsWithText matches.
     */
    private boolean shows(String id, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        screens.view(id).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void scannedWaybillIsListedAndConfirmed() throws Exception {
        open();
        // The scan is a JSON array whose first object carries the waybill number.
        screens.scan("[{\"wbno\":\"DC240501\"}]");
        assertEquals("FH240501", screens.center("stv_billno"));
        assertEquals("2024-05-06", screens.center("stv_voudate"));
        assertTrue(shows("stv_voudate", "待交货"));
        assertEquals(3, screens.rows("rcv_list"));
        // 62.5/25 = 2.5 rounds to 3, 50/25 = 2, 40/20 = 2
        assertTrue(screens.text("uiTip"), screens.text("uiTip").contains("汇总：7件"));

        screens.click("btn_submit");
        // Confirming writes 已交货 to the waybill on the server, and the header then shows it in
        // place of 待交货.
        assertEquals("已交货", screens.server.find("waybills", "wbno", "DC240501").get("status").getAsString());
        assertTrue(shows("stv_voudate", "已交货"));
    }

    @Test
    public void rowsWithoutAnExchangeRateAreListedWithoutPieces() throws Exception {
        // Before the screen opens, the third line of DC240501 gets a zero exchange rate and the
        // first line of DC240502 loses the field.
        screens.server.where("waybillLines", "wbno", "DC240501").get(2).addProperty("iexchrate", 0);
        screens.server.where("waybillLines", "wbno", "DC240502").get(0).remove("iexchrate");
        open();
        screens.scan("[{\"wbno\":\"DC240501\"}]");
        assertEquals(3, screens.rows("rcv_list"));
        assertTrue(screens.text("uiTip"), screens.text("uiTip").contains("汇总：5件")); // 3 + 2, the third row left out
        RecyclerView list = (RecyclerView) screens.view("rcv_list");
        // Scrolling to row 2, then measuring and laying out at the list's own size, binds that row
        // so its holder can be read.
        list.scrollToPosition(2);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        SuperTextView pieces = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.stv_num);
        // A row with a zero rate shows an empty piece count.
        assertEquals("", pieces.getCenterString());
        screens.scan("[{\"wbno\":\"DC240502\"}]");
        assertEquals("FH240502", screens.center("stv_billno"));
        // A line with no rate field still loads: DC240502 shows its one row.
        assertEquals(1, screens.rows("rcv_list"));
    }

    @Test
    public void malformedScanUnknownTypedNumberAndRepeatedConfirmAreRefused() throws Exception {
        open();
        // A plain number is not a JSON array, so it is refused as a malformed code.
        screens.scan("DC240501");
        assertEquals("二维码格式错误!", screens.toast());

        ArrayList<View> action = new ArrayList<>();
        // The toolbar action labelled 单号 opens a dialog for typing a waybill number.
        screens.view("tb_back").findViewsWithText(action, "单号", View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        screens.settle();
        AlertDialog input = (AlertDialog) screens.dialog(); // the screen's is AppCompat's dialog
        ((EditText) input.getWindow().getDecorView().findFocus()).setText("DC999");
        // Settling after the click lets the server reply arrive before the toast is read.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screens.settle();
        assertEquals("运单不存在: DC999", screens.toast());

        screens.scan("[{\"wbno\":\"DC240502\"}]");
        screens.click("btn_submit");
        // DC240502 is already delivered, so a second confirm is refused.
        assertEquals("运单 DC240502 已交货,不能重复确认", screens.toast());
    }
}
