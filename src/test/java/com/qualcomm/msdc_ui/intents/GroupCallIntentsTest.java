/*
 * Runs the app on the local path against AppHost's MBMS middleware, with one group call
 * configured: TMGI 100001, SAI 1001, frequency 5230. After MainActivity opens and the group call
 * list fills, an intent switches to the Group Call tab. Another starts the call at list position
 * 0, and the test waits for that TMGI's state to become STARTED. Finally the exit intent is sent
 * and the test checks that the app closed with its exit flag and toast.
 */
package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.mbms.GroupCall;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** On the Group Call tab (local path: group calls exist only there) the start/stop intent starts a call and the exit intent closes the app. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallIntentsTest {
    @Test
    public void startStopIconStartsTheCallAndExitClosesTheApp() throws Exception {
        // CONNECTION_MODE=LOCAL selects the local path, where the pushed serviceConfig.xml
        // supplies the group call.
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n")
                .push("serviceConfig.xml", "<serviceConfig><tmgi id=\"100001\"><saiList><saiId id=\"1001\"/></saiList>"
                        + "<freqList><freqNum id=\"5230\"/></freqList><multicastIP>239.0.0.1</multicastIP>"
                        + "<multicastPort>5001</multicastPort></tmgi></serviceConfig>");
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);
        // The list fills after MainActivity appears, so this separate wait keeps the position 0
        // intent from meeting an empty list.
        host.settleUntil(() -> !MSDCUIApplication.availableGroupCallServices.isEmpty(), 5000);
        host.broadcast(AppHost.intent("msdcui.view.gc")).settle(300);
        assertEquals("Group Call", host.current().getActionBar().getSelectedTab().getText().toString());

        // Position 0 is the first and only row, the call from serviceConfig.xml, so its TMGI
        // 100001 is the id polled below.
        host.broadcast(AppHost.intent("msdcui.gcse.start.stop_icon,position=int:0"));
        host.settleUntil(() -> host.mbms.groupCall.getCallState(100001L) == GroupCall.STATE_STARTED, 3000);
        assertEquals(GroupCall.STATE_STARTED, host.mbms.groupCall.getCallState(100001L));

        // This one goes through the app's own sendBroadcast, limited to the app's package, instead
        // of host.broadcast.
        host.app.sendBroadcast(AppHost.intent("mscui.app.exit").setPackage(host.app.getPackageName()));
        // Stops as the screen closes, well before the app's exit timer would end the process.
        host.settleUntil(() -> host.current() == null, 1000);
        assertNull(host.current());
        assertTrue(MSDCUIApplication.exitFromApp);
        assertTrue(ShadowToast.showedToast("Exit from Application"));
    }
}
