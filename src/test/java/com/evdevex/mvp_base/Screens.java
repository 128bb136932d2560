package com.evdevex.mvp_base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevex.mvp_base.beans.Address;
import com.evdevex.mvp_base.dao.AddressDaoUtil;
import com.evdevex.mvp_base.utill.DBManager;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Drives the app as a user does: the backend stand-in behind the app's own address setting, then
 * screens started by clicks (followed like the system would), typing, scans and dialogs.
 */
public class Screens {
    public final BackendServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public Screens() {
        // a new database for each run (the app keeps one open for its whole life)
        try {
            java.lang.reflect.Field db = DBManager.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = BackendServer.start();
        Address address = new Address();
        address.setLink(server.url());
        new AddressDaoUtil(app).insertOrUpdateAddress(address);
    }

    public void stop() {
        server.stop();
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        settle();
        return controller.get();
    }

    public Activity start(Class<? extends Activity> cls) throws Exception {
        return start(new Intent(app, cls));
    }

    /** The screen on top: a started screen is opened, a finished one is left. */
    public Activity current() throws Exception {
        Activity top = stack.peek().get();
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            if (top.isFinishing()) stack.pop().pause().stop().destroy();
            return start(next);
        }
        if (top.isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
            settle();
            return current();
        }
        return top;
    }

    public View view(String id) throws Exception {
        Activity activity = current();
        View v = activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
        if (v == null) throw new AssertionError("no view @id/" + id + " on " + activity.getClass().getSimpleName());
        return v;
    }

    public Activity click(String id) throws Exception {
        view(id).performClick();
        settle();
        return current();
    }

    /** Long-presses a view (e.g. a list row), as a user does. */
    public Activity longClick(String id) throws Exception {
        view(id).performLongClick();
        settle();
        return current();
    }

    /** Clicks the view showing this text (e.g. a title bar action, which has no id). */
    public Activity clickText(String text) throws Exception {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        found.get(0).performClick();
        settle();
        return current();
    }

    public void type(String id, String text) throws Exception {
        ((EditText) view(id)).setText(text);
        settle();
    }

    public void scan(String code) throws Exception {
        current();
        app.sendBroadcast(new Intent("yegs").putExtra("scannerdata", code));
        settle();
    }

    public String text(String id) throws Exception {
        return ((TextView) view(id)).getText().toString();
    }

    public String center(String id) throws Exception {
        return ((SuperTextView) view(id)).getCenterString();
    }

    /** Logs in as the seeded admin on the login screen shown; returns the menu. */
    public Activity login() throws Exception {
        type("met_loginid", "admin");
        type("met_passwd", "123456");
        return click("btn_login");
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE...) of the newest dialog. */
    public void dialogButton(int which) throws Exception {
        ((AlertDialog) dialog()).getButton(which).performClick();
        settle();
    }

    /** Clicks item i of the newest list dialog (a spinner's or a menu's). */
    public void dialogItem(int i) throws Exception {
        shadowOf((AlertDialog) dialog()).clickOnItem(i);
        settle();
    }

    /** Picks item i of a spinner, as a user does: open it, click the item. */
    public void dialogItemOf(String spinner, int i) throws Exception {
        view(spinner).performClick();
        dialogItem(i);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets queued work and replies from the backend land (one second of quiet at most). */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper tasks until the condition holds, for at most 10 s. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
