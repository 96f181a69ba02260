/*
 * Sets a short ping timing and a one-second retry timer, then confirms the app connected remotely.
 * It stops the middleware's pings and waits for the app to switch to the local type. When pings
 * resume, the app must connect remotely again. The test confirms this by counting exactly two
 * getMsdcInfo and two registerStreamingApp requests, one of each per connection.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Error path: when the stand-in stops pinging, the app drops the link (error 2009), falls back, and connects again. */
@RunWith(RobolectricTestRunner.class)
public class RemotePingLossTest {
    @Test
    public void linkWithoutPingsIsDroppedAndRetried() throws Exception {
        AppHost host = new AppHost().withMiddleware().push("msdcui.properties", "REMOTE_RETRY_TIMER=1000\n");
        host.middleware.setPingTiming(1, 2);
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);
        assertEquals(2, MSDCUIApplication.MSDC_TYPE); // REMOTE_MSDC

        host.middleware.setPinging(false);
        host.settleUntil(() -> MSDCUIApplication.MSDC_TYPE == 1, 60000);
        assertEquals(1, MSDCUIApplication.MSDC_TYPE); // dropped: handed off to LOCAL_MSDC
        host.middleware.setPinging(true);
        // Waiting on the registration count as well as the type makes sure the second connection
        // has registered before the counts are checked.
        host.settleUntil(() -> MSDCUIApplication.MSDC_TYPE == 2 && count(host, "registerStreamingApp") == 2, 60000);
        assertEquals(2, MSDCUIApplication.MSDC_TYPE);
        assertEquals(2, count(host, "getMsdcInfo"));
        assertEquals(2, count(host, "registerStreamingApp"));
        host.middleware.stop();
    }

    private static int count(AppHost host, String message) {
        // Counts how many times the middleware received the named request, duplicates included.
        return Collections.frequency(host.middleware.received(), message);
    }
}
