/*
 * End-to-end Robolectric tests of login, the server-address screen, the settings switch and the
 * menu, driven through Screens against the backend whose URL Screens stores as the app's address.
 * Assertions check what a user sees (the screen on top, toasts, SuperTextView centre texts) and
 * what the app stored through UserDaoUtil and AddressDaoUtil. Each test gets a fresh Screens,
 * hence a new database and backend, and the @After method stops that backend.
 */
package com.evdevex.mvp_base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.evdevex.mvp_base.Screens;
import com.evdevex.mvp_base.activity.currstock.CurStockActivity;
import com.evdevex.mvp_base.activity.produce.Produce2Activity;
import com.evdevex.mvp_base.activity.subtraction.BillSearchActivity;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.dao.AddressDaoUtil;
import com.evdevex.mvp_base.dao.UserDaoUtil;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, server address, settings and the menu, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void loginOpensMenuWithUserWarehouseAndOrganisation() throws Exception {
        screens.start(LoginActivity.class);
        // Picks warehouse spinner entry 1 before logging in; the stored whcode 2001 checked below
        // depends on that choice.
        screens.dialogItemOf("ms_wh", 1);
        Activity menu = screens.login();
        assertTrue(menu instanceof MenuActivity);
        // Expected texts are those the backend returns for the seeded admin and the picked
        // warehouse.
        assertEquals("管理员", screens.center("stv_username"));
        assertEquals("成品仓", screens.center("stv_whname"));
        assertEquals("华东生产基地", screens.center("stv_orgname"));
        User user = new UserDaoUtil(screens.app).getUser();
        assertEquals("2001", user.getWhcode());
        // The saved user row holds the password exactly as typed.
        assertEquals("123456", user.getPasswd());
    }

    @Test
    public void wrongPasswordShowsServerInfoAndStays() throws Exception {
        screens.start(LoginActivity.class);
        screens.type("met_loginid", "admin");
        screens.type("met_passwd", "bad");
        assertTrue(screens.click("btn_login") instanceof LoginActivity);
        assertEquals("用户名或密码错误", screens.toast());
        // A failed login stores no user row.
        assertEquals(null, new UserDaoUtil(screens.app).getUser());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        screens.start(LoginActivity.class);
        screens.type("met_loginid", "admin");
        // With the server down any request would fail, so the expected toast shows the empty-field
        // check runs before sending.
        screens.server.stop();
        assertTrue(screens.click("btn_login") instanceof LoginActivity);
        assertEquals("请输入账号和密码", screens.toast());
    }

    @Test
    public void serverAddressIsCheckedStoredAndUsed() throws Exception {
        BackendServer other = BackendServer.start();
        try {
            screens.start(LoginActivity.class);
            Activity address = screens.click("btn_address");
            assertTrue(address instanceof UpdateAddressActivity);
            // The old address shown is the one Screens stored when it was built.
            assertEquals(screens.server.url(), screens.center("stv_oldAdress"));
            screens.type("met_address", "not a url");
            screens.click("btn_submit");
            // Invalid text is refused with a toast and nothing is stored.
            assertEquals("地址格式错误", screens.toast());

            screens.type("met_address", other.url());
            screens.click("btn_submit");
            // A valid address closes the screen and replaces the stored link.
            assertTrue(address.isFinishing());
            assertEquals(other.url(), new AddressDaoUtil(screens.app).getAddress().getLink());
            // later requests go to the new address: a user only it knows can log in
            other.table("users").get(0).addProperty("passwd", "654321");
            // The address screen has finished, so current() inside type pops it and resumes
            // LoginActivity before typing.
            screens.type("met_loginid", "admin");
            screens.type("met_passwd", "654321");
            assertTrue(screens.click("btn_login") instanceof MenuActivity);
        } finally {
            // Runs even on failure so the second server does not outlive the test.
            other.stop();
        }
    }

    @Test
    public void settingSwitchStaysOn() throws Exception {
        screens.start(LoginActivity.class);
        screens.login();
        Activity config = screens.click("stv_config");
        // The switch is found by a tag equal to its setting key.
        Switch batch = config.getWindow().getDecorView().findViewWithTag("cfBatchConver");
        // isSwitchChecked reads the stored setting, so the before and after checks show one click
        // persists it.
        assertFalse(ConfigActivity.isSwitchChecked("cfBatchConver"));
        batch.performClick();
        assertTrue(ConfigActivity.isSwitchChecked("cfBatchConver"));
        config.finish();
        // A new ConfigActivity reads the setting back when it builds the switch.
        Activity again = screens.start(ConfigActivity.class);
        assertTrue(((Switch) again.getWindow().getDecorView().findViewWithTag("cfBatchConver")).isChecked());
    }

    @Test
    public void menuEntriesOpenTheirScreensAndExitFinishes() throws Exception {
        screens.start(LoginActivity.class);
        Activity menu = screens.login();
        String[][] entries = {{"ll_sub", BillSearchActivity.class.getName()},
                {"ll_produce", Produce2Activity.class.getName()},
                {"ll_curStock3", CurStockActivity.class.getName()}};
        for (String[] entry : entries) {
            // performClick instead of click() so Screens does not follow the start and the menu
            // stays on top for the next entry.
            screens.view(entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen just requested.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
        }
        screens.view("ll_prod_outstock").performClick();
        // This entry passes to_type "1" with its intent.
        assertEquals("1", shadowOf(menu).getNextStartedActivity().getStringExtra("to_type"));
        screens.view("stv_exit").performClick();
        // Exit only finishes the menu; no further screen is started.
        assertTrue(menu.isFinishing());
    }
}
