/*
 * Exercises group calls on the local path with a service config of three TMGIs, expecting only
 * calls on the current SAIs to be listed on the Group Call tab. The test starts the first listed
 * call and edits its SAI and frequency lists through the update dialog. It checks both the session
 * and the rewritten msdcui/serviceConfig.xml, then stops the call. Last, it hands that row's view
 * back to the adapter for the second call and checks the row now shows and starts that call.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.mbms.GroupCall;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** On the local path: the Group Call tab, calls started, updated and stopped through MbmsGroupCallSession. */
@RunWith(RobolectricTestRunner.class)
public class LocalGroupCallTest {
    /**
     * Builds one tmgi element of serviceConfig.xml with a single SAI and fixed frequency,
     * multicast address and port.
     */
    private static String tmgi(long id, int sai) {
        return "<tmgi id=\"" + id + "\"><saiList><saiId id=\"" + sai + "\"/></saiList><freqList><freqNum id=\"5230\"/>"
                + "</freqList><multicastIP>239.0.0.1</multicastIP><multicastPort>5001</multicastPort></tmgi>";
    }

    @Test
    public void callsOfTheCurrentSaisShowStartUpdateAndStop() throws Exception {
        // The stand-in's current SAIs are 1001 and 1002.
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n")
                .push("serviceConfig.xml", "<serviceConfig>" + tmgi(100001, 1001) + tmgi(100002, 1002)
                        + tmgi(100003, 3001) + "</serviceConfig>");
        host.launch().settle(6000);
        Activity main = host.current();
        main.getActionBar().getTabAt(2).select();
        host.settle(500);
        String screen = host.describe();
        assertTrue(screen, screen.contains("text: GCS 100001"));
        // 100003 carries SAI 3001, outside the current set, so its row must be absent.
        assertFalse(screen, screen.contains("GCS 100003"));

        ListView calls = main.findViewById(R.id.gcservicelist);
        // Row 0 is expected to be GCS 100001, the first call in config order that the list kept.
        calls.getChildAt(0).findViewById(R.id.startOrStopService).performClick();
        host.settleUntil(() -> host.mbms.groupCall.getCallState(100001L) == GroupCall.STATE_STARTED, 2000);
        assertEquals(GroupCall.STATE_STARTED, host.mbms.groupCall.getCallState(100001L));

        // Lets the start settle before the update dialog is opened from the same row.
        host.settle(300);
        calls.getChildAt(0).findViewById(R.id.updateIcon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editSaiListValues)).setText("1001, 1002");
        ((EditText) dialog.findViewById(R.id.editFreqListValues)).setText("5230,5790");
        // The positive button submits both comma-separated lists; the SAI text has a space after
        // its comma, yet the session must end up with [1001, 1002].
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(500);
        assertEquals(Arrays.asList(1001, 1002), host.mbms.groupCall.getSaiList(100001L));
        assertEquals(Arrays.asList(5230, 5790), host.mbms.groupCall.getFrequencyList(100001L));
        // The update must also be persisted: the config under the app's external files dir must
        // list the new SAIs and frequencies, in order.
        String config = new String(Files.readAllBytes(
                new File(host.app.getExternalFilesDir(null), "msdcui/serviceConfig.xml").toPath()));
        assertTrue(config, config.contains("<saiId id=\"1001\"/><saiId id=\"1002\"/>")
                && config.contains("<freqNum id=\"5230\"/><freqNum id=\"5790\"/>"));

        calls.getChildAt(0).findViewById(R.id.startOrStopService).performClick();
        host.settle(500);
        // After the second click the call state is expected to be 0 rather than STATE_STARTED.
        assertEquals(0, host.mbms.groupCall.getCallState(100001L));

        // Scrolling hands a row shown for one call back to the list for another: it shows and starts that call.
        View recycled = calls.getAdapter().getView(1, calls.getAdapter().getView(0, null, calls), calls);
        assertEquals("GCS 100002", ((TextView) recycled.findViewById(R.id.tmgi)).getText().toString());
        recycled.findViewById(R.id.startOrStopService).performClick();
        host.settleUntil(() -> host.mbms.groupCall.getCallState(100002L) == GroupCall.STATE_STARTED, 2000);
        assertEquals(GroupCall.STATE_STARTED, host.mbms.groupCall.getCallState(100002L));
        // Starting through the recycled row must leave 100001 stopped.
        assertEquals(0, host.mbms.groupCall.getCallState(100001L));
    }
}
