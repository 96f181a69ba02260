/*
 * Presses the On Demand Refresh menu item twice against the host's middleware and checks that
 * neither press changes the offer. The first press comes before sa.txt exists and is recognised by
 * a log line. The second follows a push of text that isn't an announcement and is recognised by a
 * toast. Counting the middleware's received calls shows one announcement request and one
 * getFileDeliveryServices call in total.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** On Demand Refresh on the remote path, when msdcui/sa.txt is missing or not an announcement. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUnreadableAnnouncementTest {
    /** Without msdcui/sa.txt nothing is sent; an announcement the middleware can't read leaves the offer as it was. */
    @Test
    public void anAnnouncementThatCantBeReadChangesNothing() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        // The returned ListView is kept so its row count can be read after both refreshes.
        ListView services = host.launch().onDemand(2);
        host.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_mcdata_refresh));
        host.settleUntil(RemoteUnreadableAnnouncementTest::missingLogged, 5000);
        assertTrue(missingLogged());

        host.push("sa.txt", "not an announcement");
        host.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_mcdata_refresh));
        String malformed = "Parse Failure: GC service announcement file was malformed";
        host.settleUntil(() -> ShadowToast.showedToast(malformed), 10000);
        assertTrue(ShadowToast.showedToast(malformed));
        // Exactly one addServiceAnnouncementRequest means the first press, made with no file, sent
        // none.
        assertEquals(1, Collections.frequency(host.middleware.received(), "addServiceAnnouncementRequest"));
        // The extra second lets any late getFileDeliveryServices call arrive before the count
        // below, so a second fetch would be caught.
        host.settle(1000);
        assertEquals(1, Collections.frequency(host.middleware.received(), "getFileDeliveryServices"));
        assertEquals(2, services.getCount());
        host.middleware.stop();
    }

    /**
     * Scans every captured log message and is true once the read failure for the missing file has
     * been logged.
     */
    private static boolean missingLogged() {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Exception while reading service announcement file"));
    }
}
