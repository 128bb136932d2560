/*
 * Runs the production palletising, history and put-away screens under Robolectric, starting from
 * login, and checks both the screen and the in-process server's tables. Binding goes tray scan,
 * label scan, pieces and extra weight, then a confirmed submit; the result then appears in
 * history, where a long press deletes it and undoes the plan quantity and tray stock. The put-away
 * tests cover the label, location, pieces and submit path, along with its refusals. The probinds
 * and proputaways tables each start with one row, so an unchanged count means nothing was saved.
 */
package com.evdevex.mvp_base.activity.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.LoginActivity;
import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 生产组托 and 生产订单 as a user runs them from the menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {
    private static final String LABEL_A = "01PD1001,PDA1,25KG,PB260101,PL1001,25,PD2026-001,1,G1001";
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    /** Menu 生产组托 -> search -> first production line (PD2026-001, 生产成品A). */
    private Activity openBind() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_produce_bind");
        screens.click("bv_query");
        // Returns the activity that the row tap opened, so callers can check its type.
        return screens.click("ll_item");
    }

    private JsonObject line(String id) {
        // Looks up the plan line in prodsubs by id; the tests read its piqty before and after a
        // bind.
        return screens.server.find("prodsubs", "id", id);
    }

    @Test
    public void bindTrayAndLabelThenListAndDeleteInHistory() throws Exception {
        assertTrue(openBind() instanceof ProduceBindActivity);
        assertEquals("PD2026-001", screens.center("stv_pcode"));
        assertEquals("生产成品A", screens.center("stv_invname1"));
        // The tray is scanned before the label, which is the order the save checks.
        screens.scan("PT0001");
        screens.scan(LABEL_A);
        assertEquals("PT0001", screens.center("stv_palcode"));
        assertEquals("25", screens.center("stv_perWeight"));
        screens.type("met_num", "4");
        screens.type("met_weinum", "0.5");
        // 100.500 matches 4 pieces × 25 plus the 0.5 addend, shown with three decimals; the same
        // string is stored as sumqty.
        assertEquals("100.500", screens.center("stv_total"));
        screens.click("btn_submit");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("托盘码为：PT0001", screens.toast());
        // After a save, the tray field is emptied for the next pallet.
        assertEquals("", screens.center("stv_palcode"));
        JsonObject bind = screens.server.find("probinds", "label", "PL1001");
        assertEquals("PT0001", BackendServer.str(bind, "traycode"));
        assertEquals("100.500", BackendServer.str(bind, "sumqty"));
        assertEquals("8001", BackendServer.str(bind, "prodsubid"));
        assertEquals(100.5, line("8001").get("piqty").getAsDouble(), 1e-9);

        assertTrue(screens.clickText("历史查询") instanceof ProduceHistoryActivity);
        screens.scan(LABEL_A);
        assertEquals("PT0001", screens.center("stv_traycode"));
        assertEquals("100.500", screens.center("stv_sumqty"));
        screens.longClick("ll_item");
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, screens.server.find("probinds", "label", "PL1001"));
        assertEquals(0, screens.server.where("trayStock", "traycode", "PT0001").size());
        assertEquals(0.0, line("8001").get("piqty").getAsDouble(), 1e-9);
    }

    @Test
    public void saveIsRefusedBeforeTrayAndLabel() throws Exception {
        openBind();
        screens.click("btn_submit");
        // Each refused submit is followed by dismissing a dialog with its negative button before
        // the toast is read.
        screens.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("请扫描托盘", screens.toast());
        screens.scan("PT0002");
        screens.click("btn_submit");
        screens.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("请扫描标签", screens.toast());
        assertEquals(1, screens.server.table("probinds").size());
    }

    @Test
    public void trayWithGoodsIsClearedOnlyWhenConfirmed() throws Exception {
        openBind();
        screens.scan("PT0003");
        // PT0003 already has tray stock, so scanning it asks first; the negative answer leaves the
        // tray unset and its stock in place.
        screens.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", screens.center("stv_palcode"));
        assertEquals(1, screens.server.where("trayStock", "traycode", "PT0003").size());
        screens.scan("PT0003");
        // The positive answer takes the tray, clears its tray stock and removes the bind with gid
        // PBS001.
        screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("PT0003", screens.center("stv_palcode"));
        assertEquals(0, screens.server.where("trayStock", "traycode", "PT0003").size());
        assertEquals(null, screens.server.find("probinds", "gid", "PBS001"));
    }

    @Test
    public void saveWithoutUnitWeightIsRefused() throws Exception {
        openBind();
        screens.scan("PT0001");
        screens.scan("01PD9009,PDA1,25KG,PB260101,PL1009,25,PD2026-001,1,G1009");
        screens.type("met_num", "4");
        screens.click("btn_submit");
        screens.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("单位重量错误", screens.toast());
        assertEquals(1, screens.server.table("probinds").size());
    }

    @Test
    public void saveWithTheWeightAddendClearedIsRefused() throws Exception {
        openBind();
        screens.scan("PT0001");
        screens.scan(LABEL_A);
        screens.type("met_num", "4");
        screens.type("met_weinum", "0.5");
        // The addend is typed and then cleared, and the pieces are changed afterwards; the save is
        // still refused with the unit-weight message.
        screens.type("met_weinum", "");
        screens.type("met_num", "2");
        screens.click("btn_submit");
        screens.dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("单位重量错误", screens.toast());
        assertEquals(1, screens.server.table("probinds").size());
    }

    /** ProduceBindingActivity, as its caller opens it with the plan line's id and type. */
    @Test
    public void bindingALoosePartOffersThePlanWarehouseLocations() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        // The bundle goes under the key "bundle" with the plan line id 8001 and the type 生产.
        Bundle bundle = new Bundle();
        bundle.putLong("id", 8001);
        bundle.putString("type", "生产");
        screens.start(new Intent(screens.app, ProduceBindingActivity.class).putExtra("bundle", bundle));
        screens.scan(LABEL_A);
        screens.click("btn_submit");
        assertTrue(screens.dialog().isShowing());
    }

    /** Menu 生产订单2 -> Produce2Activity: label, location, pieces, submit. */
    @Test
    public void putAwayLabelOnScannedLocation() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        assertTrue(screens.click("ll_produce2") instanceof Produce2Activity);
        screens.scan(LABEL_A);
        assertEquals("PD2026-001", screens.center("stv_prono"));
        // The plan quantity 500.0 and the 20 in stv_iqty are shown for plan PD2026-001 right after
        // the label scan.
        assertEquals("500.0", screens.center("stv_qty"));
        assertEquals("20", screens.center("stv_iqty"));
        screens.scan("2001-C02");
        screens.type("met_num", "2");
        screens.type("met_weinum", "1.5");
        // 51.5 matches 2 pieces × 25 plus 1.5.
        assertEquals("51.5", screens.center("stv_weight"));
        screens.click("btn_submit");
        assertEquals("上架成功", screens.toast());
        // The new put-away sits at index 1 because the table already held one row.
        JsonObject row = screens.server.table("proputaways").get(1);
        assertEquals("2001", BackendServer.str(row, "whcode"));
        assertEquals("2001-C02", BackendServer.str(row, "loccode"));
        assertEquals("PB260101", BackendServer.str(row, "batno"));
        assertEquals(51.5, row.get("qty").getAsDouble(), 1e-9);
        // the form is cleared for the next label
        assertEquals("", screens.center("stv_invcode"));
        assertEquals("", screens.center("stv_weight"));
    }

    @Test
    public void putAwayKeepsTheLastAllowedLabelAndTakesNoPlanFromIt() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        // Turns on the switch tagged cf生产上架2 in the config screen before opening put-away; after
        // that, batches with lowercase letters are refused.
        Activity config = screens.click("stv_config");
        ((Switch) config.getWindow().getDecorView().findViewWithTag("cf生产上架2")).performClick();
        config.finish();
        screens.click("ll_produce2");
        screens.scan(LABEL_A);
        screens.scan("01PD1001,PDA1,25KG,pb260102,PL1003,30,PD2026-001,1,G1003");
        assertEquals("不允许扫码有小写字母的批号物料", screens.toast());
        screens.type("met_num", "2");
        // After the refusal the earlier label stays: batch PB260101, and a weight of 2 × 25 =
        // 50.0.
        assertEquals("PB260101", screens.center("stv_batno"));
        assertEquals("50.0", screens.center("stv_weight"));

        // This label's seventh field is empty where LABEL_A carries PD2026-001, so no plan
        // quantity is shown and the submit is refused.
        screens.scan("01PD1001,PDA1,25KG,PB260101,PL1002,25,,1,G1002");
        assertEquals("", screens.center("stv_qty"));
        screens.scan("2001-C02");
        screens.type("met_num", "2");
        screens.click("btn_submit");
        assertEquals("没有获取到计划重量", screens.toast());
        assertEquals(1, screens.server.table("proputaways").size());
    }

    @Test
    public void putAwayWithoutLocationsAsksForOne() throws Exception {
        // Removes every location of warehouse 1001, so no location can be chosen.
        screens.server.table("locations").removeIf(l -> "1001".equals(BackendServer.str(l, "whcode")));
        screens.start(LoginActivity.class);
        screens.login();
        screens.click("ll_produce2");
        screens.scan(LABEL_A);
        screens.type("met_num", "2");
        screens.click("btn_submit");
        assertEquals("请先选择库位!", screens.toast());
        assertEquals(1, screens.server.table("proputaways").size());
    }

    @Test
    public void putAwayIsRefusedWithoutQuantityOrLocation() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        // This menu entry checks the quantity before the location.
        screens.click("ll_produce");
        screens.scan(LABEL_A);
        screens.click("btn_submit");
        assertEquals("请输入数量", screens.toast());
        screens.type("met_num", "2");
        screens.click("btn_submit");
        assertEquals("请先选择库位!", screens.toast());
        assertEquals(1, screens.server.table("proputaways").size());
    }
}
