/*
 * Checks the remote start path from launch to the Live tab. AppHost is built with its middleware,
 * launched, and given up to 15000 ms for MainActivity to become current. The test then checks the
 * selected tab, both channel names, the connection type, the calls the middleware received and the
 * launcher's network flag, and stops the middleware at the end.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** On the remote path: the launcher finds the stand-in and opens the Live tab with its channels. */
@RunWith(RobolectricTestRunner.class)
public class RemoteStartTest {
    @Test
    public void launcherConnectsToTheStandInAndOpensLiveWithItsChannels() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);

        Activity main = host.current();
        // The description is taken once and passed as the assertion message, so a failing check
        // prints what was on screen.
        String screen = host.describe();
        assertTrue(screen, main instanceof MainActivity);
        assertEquals("Live", main.getActionBar().getSelectedTab().getText().toString());
        assertTrue(screen, screen.contains("News 24") && screen.contains("Harbour Cam"));
        assertEquals(2, MSDCUIApplication.MSDC_TYPE); // REMOTE_MSDC
        // containsAll only needs each of the four calls to have arrived at least once, in any
        // order; other calls may be in the list too.
        assertTrue(host.middleware.received().containsAll(Arrays.asList(
                "getMsdcInfo", "registerStreamingApp", "registerFdApp", "registerNetworkService")));
        assertTrue(LauncherActivityBase.mNetworkInitialized);
        host.middleware.stop();
    }
}
