package com.evdevex.mvp_base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
    /**
     * The top of the deque is the screen on top; keeping the controllers lets lifecycle steps be
     * driven as the system would.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public Screens() {
        // a new database for each run (the app keeps one open for its whole life)
        try {
            // Depends on DBManager's static field being named "instance"; if it is renamed,
            // construction fails with IllegalStateException.
            java.lang.reflect.Field db = DBManager.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = BackendServer.start();
        // the system binds the app's services: each declared one is created and hands out its binder
        try {
            // Each service is created once here, so every bind during the run gets the same
            // binder. PackageInfo.services is null when no service is declared, which would make
            // this loop throw NullPointerException.
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class)).create().get();
                ComponentName name = new ComponentName(app, info.name);
                shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The stored address points at this run's backend, so every request the app builds from
        // its address setting reaches it.
        Address address = new Address();
        address.setLink(server.url());
        new AddressDaoUtil(app).insertOrUpdateAddress(address);
    }

    public void stop() {
        server.stop();
    }

    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The screen below is paused and stopped as the system would do, unless it is finishing;
        // current() destroys that one instead.
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
        }
        // setup() runs create, start, postCreate, resume and visible, so the screen is interactive
        // on return.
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
        // Needs a prior start(): on an empty stack, peek() returns null and this throws.
        Activity top = stack.peek().get();
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            // A finished top is destroyed before the new screen starts, so it is not left beneath
            // it.
            if (top.isFinishing()) stack.pop().pause().stop().destroy();
            return start(next);
        }
        // The last screen stays even when finishing, so tests can still check isFinishing on it.
        if (top.isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            // The revealed screen is restarted and resumed, then current() recurses, since that
            // screen may itself have started or finished another.
            stack.peek().restart().start().resume();
            settle();
            return current();
        }
        return top;
    }

    public View view(String id) throws Exception {
        Activity activity = current();
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        // a showing dialog is on top of its screen
        View v = dialog() != null && dialog().isShowing() ? dialog().findViewById(res) : null;
        if (v == null) v = activity.findViewById(res);
        if (v == null) { // a view without an id (a TitleBar action) by its text
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches case-insensitive containment, so the first view whose
            // text merely contains id wins.
            activity.getWindow().getDecorView().findViewsWithText(found, id, View.FIND_VIEWS_WITH_TEXT);
            v = found.isEmpty() ? null : found.get(0);
        }
        if (v == null) throw new AssertionError("no view @id/" + id + " on " + activity.getClass().getSimpleName());
        return v;
    }

    public Activity click(String id) throws Exception {
        view(id).performClick();
        settle();
        return current();
    }

    public Activity longClick(String id) throws Exception {
        view(id).performLongClick();
        settle();
        return current();
    }

    /** Clicks row i of a list (RecyclerView). */
    public Activity clickRow(String list, int i) throws Exception {
        RecyclerView rv = (RecyclerView) view(list);
        // Measuring and laying out at the current bounds makes the RecyclerView bind its rows. A
        // row without a holder (not laid out) makes the next line throw NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        settle();
        return current();
    }

    /** Clicks the shown view whose text is exactly this (e.g. a tab without an id). */
    public Activity clickText(String text) throws Exception {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // The exact match narrows the case-insensitive containment matches to the one view
            // showing exactly this text.
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                settle();
                return current();
            }
        }
        throw new AssertionError("no view shows \"" + text + "\"");
    }

    public void type(String id, String text) throws Exception {
        ((EditText) view(id)).setText(text);
        settle();
    }

    public void scan(String code) throws Exception {
        // Follows any pending screen change first, so the broadcast reaches the receiver of the
        // screen really on top.
        current();
        app.sendBroadcast(new Intent("yegs").putExtra("scannerdata", code));
        settle();
    }

    public String text(String id) throws Exception {
        return ((TextView) view(id)).getText().toString();
    }

    /** The number of rows of a list (RecyclerView). */
    public int rows(String id) throws Exception {
        return ((RecyclerView) view(id)).getAdapter().getItemCount();
    }

    public String center(String id) throws Exception {
        return ((SuperTextView) view(id)).getCenterString();
    }

    /** Logs in as the seeded admin on the login screen shown; returns the menu. */
    public Activity login() throws Exception {
        type("met_loginid", "admin");
        // These credentials match the admin user the backend seeds.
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

    /** Types into the input field of the newest dialog. */
    public void dialogInput(String text) {
        // Takes the first EditText depth-first; throws NullPointerException if the dialog has
        // none. Unlike the other actions, this one does not settle.
        editText(dialog().getWindow().getDecorView()).setText(text);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Taps tab i of a tab row. */
    public void tab(String id, int i) throws Exception {
        ((android.view.ViewGroup) view(id)).getChildAt(i).performClick();
        settle();
    }

    /** Clicks item i of the newest list dialog (a spinner's or a menu's). */
    public void dialogItem(int i) throws Exception {
        // The androidx AlertDialog is not an android.app.AlertDialog, so it is handled here
        // through its ListView; getView builds a fresh row for the click.
        if (dialog() instanceof androidx.appcompat.app.AlertDialog) {
            ListView list = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        } else if (dialog() instanceof AlertDialog) {
            shadowOf((AlertDialog) dialog()).clickOnItem(i);
        } else { // a bottom sheet: a list of clickable texts
            // Assumes the sheet's layout is content, then a scroll view, then one container whose
            // children are the items.
            android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
            ((android.view.ViewGroup) scroll.getChildAt(0)).getChildAt(i).performClick();
        }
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
        // Ten rounds of idling with 30 ms sleeps, about 300 ms, let background threads post
        // replies between rounds; the final idle runs what arrived last.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of the app's clock pass (delayed posts fall due), then settles. */
    public void pass(long ms) throws InterruptedException {
        // idleFor advances the looper's own clock; no real time passes here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Runs main-looper tasks until the condition holds, for at most 10 s. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // nanoTime is monotonic, so wall-clock changes cannot shorten or stretch the 10 s limit.
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs tasks posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
