/*
 * Starts the app against AppHost's middleware and waits until MainActivity is up and service 1
 * alone is started. It then sends three intents and checks the effect of each one. Swipe right
 * moves playback to service 2, the toggle hides the action bar, and startservice with handle 3
 * plays service 3. Each settleUntil waits up to its limit in milliseconds for its condition to
 * hold.
 */
package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Intents without an extra and with an int reach the Live tab from the start: swipe, full screen, start a channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelIntentsTest {
    @Test
    public void swipeFullScreenAndStartServiceActOnTheLiveTab() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity
                && host.middleware.startedServices().equals(Collections.singleton(1)), 15000);
        Activity main = host.current();

        host.broadcast(AppHost.intent("mscui.swipe.right"));
        host.settleUntil(() -> host.middleware.startedServices().equals(Collections.singleton(2)), 3000);
        assertEquals(Collections.singleton(2), host.middleware.startedServices());

        host.broadcast(AppHost.intent("mscui.streaming.togglescreen"));
        // The toggle's effect is checked right after the broadcast, with no settling in between.
        assertFalse(main.getActionBar().isShowing());

        host.broadcast(AppHost.intent("mscui.streaming.startservice,service_handle=int:3"));
        host.settleUntil(() -> host.middleware.startedServices().equals(Collections.singleton(3)), 3000);
        assertEquals(Collections.singleton(3), host.middleware.startedServices());
        host.middleware.stop();
    }
}
