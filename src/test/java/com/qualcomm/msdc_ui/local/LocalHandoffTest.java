/*
 * Launches with CONNECTION_MODE=REMOTE_PREFERRED but only the local MBMS host installed, and
 * expects the app to end up on the local path. The news channel must be streaming through the
 * session, and the main screen must list both live channels.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertTrue;

import com.qualcomm.msdc_ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** REMOTE_PREFERRED with no remote middleware (Wi-Fi not connected) hands off to the local path. */
@RunWith(RobolectricTestRunner.class)
public class LocalHandoffTest {
    @Test
    public void remotePreferredWithoutRemoteMiddlewareHandsOffToLocal() throws Exception {
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=REMOTE_PREFERRED\n");
        host.launch().settleUntil(() -> host.mbms.streaming.isStreaming("urn:embms:live:news"), 10000);

        String screen = host.describe();
        assertTrue(screen, screen.contains("activity: MainActivity") && screen.contains("text: News 24")
                && screen.contains("text: Sport Live"));
        assertTrue(host.mbms.streaming.isStreaming("urn:embms:live:news"));
    }
}
