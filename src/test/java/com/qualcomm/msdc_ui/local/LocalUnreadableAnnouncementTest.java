/*
 * Pushes an sa.txt whose content is not an announcement and fires the msdcui.mcdata.add_sa
 * broadcast. It expects the parse-failure toast, while the on-demand service list keeps its single
 * entry.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The add_sa intent on the local path with an announcement that the MBMS middleware can't read. */
@RunWith(RobolectricTestRunner.class)
public class LocalUnreadableAnnouncementTest {
    @Test
    public void anAnnouncementThatCantBeReadChangesNothing() throws Exception {
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n")
                .push("sa.txt", "not an announcement");
        ListView services = host.launch().onDemand(1);
        // The broadcast carries no extras; the announcement is read from the pushed sa.txt.
        host.broadcast(new Intent("msdcui.mcdata.add_sa"));
        String malformed = "Parse Failure: GC service announcement file was malformed";
        host.settleUntil(() -> ShadowToast.showedToast(malformed), 5000);
        assertTrue(ShadowToast.showedToast(malformed));
        // The extra second gives any late change to the list time to show before the count is
        // checked.
        host.settle(1000);
        assertEquals(1, services.getCount());
    }
}
