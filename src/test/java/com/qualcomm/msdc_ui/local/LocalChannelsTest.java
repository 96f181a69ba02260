/*
 * Drives the LOCAL connection mode through the MBMS streaming session. It waits for the news
 * channel to stream, then clicks the right arrow and expects sport to replace it. Finally it
 * selects the second action bar tab and expects streaming to stop. Each step polls
 * host.mbms.streaming with a timeout before asserting, so the asserts check settled state rather
 * than racing the session's callbacks.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the local path: channels start, switch and stop through MbmsStreamingSession. */
@RunWith(RobolectricTestRunner.class)
public class LocalChannelsTest {
    private static final String NEWS = "urn:embms:live:news", SPORT = "urn:embms:live:sport";

    @Test
    public void channelsStartSwitchAndStopThroughTheStreamingSession() throws Exception {
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n");
        host.launch().settleUntil(() -> host.mbms.streaming.isStreaming(NEWS), 8000);
        assertTrue(host.describe(), host.mbms.streaming.isStreaming(NEWS));

        Activity main = host.current();
        main.findViewById(R.id.image_rightarrow).performClick();
        host.settleUntil(() -> host.mbms.streaming.isStreaming(SPORT), 3000);
        assertTrue(host.mbms.streaming.isStreaming(SPORT));
        // The switch must stop news as well as start sport, so the two channels never stream
        // together.
        assertFalse(host.mbms.streaming.isStreaming(NEWS));

        // Leaving the Live tab stops the channel.
        main.getActionBar().getTabAt(1).select();
        host.settleUntil(() -> !host.mbms.streaming.isStreaming(SPORT), 3000);
        assertFalse(host.mbms.streaming.isStreaming(SPORT));
    }
}
