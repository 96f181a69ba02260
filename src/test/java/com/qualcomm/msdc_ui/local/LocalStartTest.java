/*
 * Checks the first screens after a LOCAL start. Once the streaming session reports the news
 * channel, the live screen must show both channel names. The second tab's file delivery list must
 * then hold exactly one service, the bulletin file service.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the local path: with CONNECTION_MODE=LOCAL the app connects through the platform MBMS sessions. */
@RunWith(RobolectricTestRunner.class)
public class LocalStartTest {
    @Test
    public void localStartFillsTheScreensFromTheMbmsMiddleware() throws Exception {
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n");
        host.launch().settleUntil(() -> host.mbms.streaming.isStreaming("urn:embms:live:news"), 8000);

        String live = host.describe();
        assertTrue(live, live.contains("activity: MainActivity") && live.contains("text: News 24")
                && live.contains("text: Sport Live"));
        assertTrue(host.mbms.streaming.isStreaming("urn:embms:live:news"));

        Activity main = host.current();
        main.getActionBar().getTabAt(1).select();
        host.settle(500);
        ListView services = main.findViewById(R.id.fdservicelist);
        // getChildCount counts rows laid out in the view, so this relies on the list having been
        // laid out within the 500 ms settle.
        assertEquals(1, services.getChildCount());
        TextView name = services.getChildAt(0).findViewById(R.id.fdservicename);
        assertTrue(name.getText().toString().contains("urn:embms:files:bulletin"));
    }
}
