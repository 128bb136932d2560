/*
 * Robolectric tests of the two screens started directly by intent. Each test's Screens resets the
 * database, starts the test backend and binds the app's declared services, and the @After method
 * stops that backend. The counter test uses btn_sendMessage as a start/pause toggle and checks the
 * number across real sleeps. The service tests check the shown reply and that closing the screen
 * unbinds.
 */
package com.evdevex.mvp_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evdevex.mvp_base.activity.serviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the host starts by intent: the counter and the bound-service screen. */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own Screens.
     */
    private final Screens screens = new Screens();

    @After
    public void stop() {
        screens.stop();
    }

    private int number() throws Exception {
        // Throws NumberFormatException unless text_number holds an integer.
        return Integer.parseInt(screens.text("text_number"));
    }

    @Test
    public void counterCountsDownPausesAndResumes() throws Exception {
        Activity activity = screens.start(MainActivity.class);
        android.widget.TextView number = activity.findViewById(R.id.text_number);
        screens.click("btn_login");
        assertEquals("点击了！", screens.toast());

        screens.click("btn_sendMessage");
        // Blocks until 999 shows, so the count is running before the pause click.
        screens.waitFor(() -> "999".equals(number.getText().toString()));
        screens.click("btn_sendMessage");
        Thread.sleep(1500);
        screens.settle();
        // An unchanged value across a further 1.5 s of sleep and settle shows the pause held.
        int paused = number();
        Thread.sleep(1500);
        screens.settle();
        assertEquals(paused, number());
        screens.click("btn_sendMessage");
        Thread.sleep(1500);
        screens.settle();
        assertTrue(number() < paused);
        // Toggles once more so the count is left paused when the test ends.
        screens.click("btn_sendMessage");
    }

    @Test
    public void serviceShowsTheNumberItWasGiven() throws Exception {
        Activity activity = screens.start(serviceActivity.class);
        assertEquals("100", screens.text("text_number"));
        ((android.widget.TextView) activity.findViewById(R.id.text_number)).setText("");
        // The field was cleared first, so "100" after the click proves the reply wrote it anew.
        screens.click("btn_sendMessage");
        assertEquals("100", screens.text("text_number"));
    }

    @Test
    public void serviceIsUnboundWhenTheScreenCloses() {
        // Built outside Screens so the full lifecycle through destroy runs; an empty list means
        // the connection was released during teardown.
        Robolectric.buildActivity(serviceActivity.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(screens.app).getBoundServiceConnections().isEmpty());
    }
}
