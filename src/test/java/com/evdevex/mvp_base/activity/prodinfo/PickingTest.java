package com.evdevex.mvp_base.activity.prodinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.xuexiang.xui.widget.tabbar.TabControlView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 拣货: plans from the menu, binds of tray goods, submit and the records, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class PickingTest {
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    private int rows(String id) throws Exception {
        RecyclerView list = (RecyclerView) screens.view(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getAdapter().getItemCount();
    }

    private void tab(String title) throws Exception {
        ((TabControlView) screens.view("tcv_select")).setSelection(title);
        screens.settle();
    }

    @Test
    public void pickPlanBindSubmitAndDelete() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click("ll_prod2") instanceof ProdSearchActivity);
        screens.click("bv_query");
        assertEquals(2, rows("rlv_bill"));
        Activity plan = screens.click("ll_item");
        assertTrue(plan instanceof ProdPlanActivity);
        assertEquals("PK2401-5", screens.center("stv_ppcode"));

        screens.scan("PKT001");
        screens.scan("PKINV01,PKC01,25,PKB001");
        assertEquals("拣货原料甲", screens.center("stv_invcode"));
        screens.type("met_num", "4");
        screens.type("met_dueQty", "3");
        assertEquals("103", screens.center("stv_total"));
        screens.scan("1001_A01");
        screens.click("btn_bind");
        assertEquals("绑定成功", screens.toast());
        JsonObject bind = screens.server.table("prodBinds").get(0);
        assertEquals("PKT001", bind.get("code").getAsString());
        assertEquals(103.0, bind.get("iqty").getAsDouble(), 0);

        tab("绑定记录");
        assertEquals(1, rows("rcv_list"));
        screens.click("btn_submit");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("提交成功", screens.toast());
        assertEquals(0, rows("rcv_list"));
        assertEquals(103.0, screens.server.table("prodPlans").get(0).get("piqty").getAsDouble(), 0);
        assertEquals(1, screens.server.table("forkliftTasks").size());

        tab("备料记录");
        assertEquals(1, rows("rcv_list"));
    }
}
