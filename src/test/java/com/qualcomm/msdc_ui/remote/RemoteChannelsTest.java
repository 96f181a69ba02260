/*
 * Checks live channels on the remote path from two sides: the services the middleware reports as
 * started, and the playback URL held by the app's DASH player state machine. Launch must start
 * service 1 and point the player at its manifest under the middleware's HTTP base. The right arrow
 * must swap to service 2. Selecting the second tab must send stopStreamingService and leave no
 * service started.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.multimedia.impl.MSDCDashPlayerImpl;
import com.qualcomm.msdc_ui.multimedia.state.StateMachine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

/** On the remote path: channels start, switch and stop at the stand-in; the player gets each mpdUri. */
@RunWith(RobolectricTestRunner.class)
public class RemoteChannelsTest {
    @Test
    public void channelsStartSwitchAndStopAtTheStandIn() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.middleware.startedServices().contains(1) && playerUrl() != null, 15000);
        assertEquals(Collections.singleton(1), host.middleware.startedServices());
        // The URL is the middleware's HTTP base plus /live/<service>/manifest.mpd.
        assertEquals(host.middleware.httpBase() + "/live/1/manifest.mpd", playerUrl());

        Activity main = host.current();
        main.findViewById(R.id.image_rightarrow).performClick();
        host.settleUntil(() -> host.middleware.startedServices().contains(2)
                && playerUrl().endsWith("/live/2/manifest.mpd"), 20000);
        // A singleton set, not just contains: the switch must stop service 1 as well as start
        // service 2.
        assertEquals(Collections.singleton(2), host.middleware.startedServices());
        assertEquals(host.middleware.httpBase() + "/live/2/manifest.mpd", playerUrl());

        main.getActionBar().getTabAt(1).select();
        host.settleUntil(() -> host.middleware.startedServices().isEmpty(), 20000);
        assertTrue(host.middleware.received().contains("stopStreamingService"));
        assertTrue(host.middleware.startedServices().isEmpty());
        // Stops the middleware so it does not outlive the test.
        host.middleware.stop();
    }

    /** The url LiveFragment handed to the DASH player. */
    private static String playerUrl() {
        // Reads the private mStateMachine field by reflection; any reflective failure, or a null
        // along MainActivityBase.liveFragment.mIMSDCMediaPlayer, gives null, which the launch wait
        // above treats as not ready yet.
        try {
            Field f = MSDCDashPlayerImpl.class.getDeclaredField("mStateMachine");
            f.setAccessible(true);
            return ((StateMachine) f.get(MainActivityBase.liveFragment.mIMSDCMediaPlayer)).getPlaybackURL();
        } catch (ReflectiveOperationException | NullPointerException e) {
            return null;
        }
    }
}
