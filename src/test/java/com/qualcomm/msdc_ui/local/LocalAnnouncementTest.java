/*
 * Pushes examples/announcement.json as sa.txt, runs the app on the local path with the MBMS
 * middleware, and waits for the On Demand list to reach two rows after the add_sa intent. It then
 * switches on the second row, which must name the timetables service, and confirms the dialog.
 * Last, it waits until the text captured for that service equals the content the announcement
 * gives its first file.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The add_sa intent on the local path: the MBMS middleware offers the service that msdcui/sa.txt announces. */
@RunWith(RobolectricTestRunner.class)
public class LocalAnnouncementTest {
    private static final String TIMETABLES = "urn:example:fd:timetables";

    @Test
    public void intentOffersTheAnnouncedServiceAndItsFilesArrive() throws Exception {
        String announcement = new String(Files.readAllBytes(Paths.get("examples/announcement.json")), StandardCharsets.UTF_8);
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n").push("sa.txt", announcement);
        ListView services = host.launch().onDemand(1);
        host.broadcast(new Intent("msdcui.mcdata.add_sa"));
        host.settleUntil(() -> services.getCount() == 2, 5000);
        // Row index 1, the second row, is the one expected to carry the announced service.
        View row = services.getAdapter().getView(1, null, services);
        String name = ((TextView) row.findViewById(R.id.fdservicename)).getText().toString();
        assertTrue(name, name.contains(TIMETABLES));

        // Switching the service on shows a dialog; the 200 ms settle lets it appear before its
        // positive button is pressed.
        row.findViewById(R.id.on_off).performClick();
        host.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected text is taken from the announcement itself, from
        // fileServices[0].files[0].content, so a change to the example file keeps the test in
        // step.
        String content = new JSONObject(announcement).getJSONArray("fileServices").getJSONObject(0)
                .getJSONArray("files").getJSONObject(0).getString("content");
        // capturedText reads what the app captured for the given service URN; the wait allows up
        // to 10 000 ms for the file to arrive.
        host.settleUntil(() -> content.equals(AppHost.capturedText(TIMETABLES)), 10000);
        assertEquals(content, AppHost.capturedText(TIMETABLES));
    }
}
