/*
 * Runs the remote path against host.middleware, with examples/announcement.json pushed as sa.txt.
 * Refreshing from the menu must grow the on-demand list from two services to three, with the
 * announced timetables service third. Switching that service on and accepting the options dialog
 * must deliver its first file. The captured text must equal the text field of the announcement's
 * first fileDelivery file.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** On Demand Refresh on the remote path: the middleware offers the service that msdcui/sa.txt announces. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAnnouncementTest {
    private static final String TIMETABLES = "urn:example:fd:timetables";

    @Test
    public void refreshOffersTheAnnouncedServiceAndItsFilesArrive() throws Exception {
        String announcement = new String(Files.readAllBytes(Paths.get("examples/announcement.json")), StandardCharsets.UTF_8);
        AppHost host = new AppHost().withMiddleware().push("sa.txt", announcement);
        ListView services = host.launch().onDemand(2);
        host.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_mcdata_refresh));
        host.settleUntil(() -> services.getCount() == 3, 10000);
        // The row is built through the adapter, not read from the list, so it exists even when
        // position 2 is not laid out.
        View row = services.getAdapter().getView(2, null, services);
        String name = ((TextView) row.findViewById(R.id.fdservicename)).getText().toString();
        assertTrue(name, name.contains(TIMETABLES));

        row.findViewById(R.id.on_off).performClick();
        // Gives the options dialog time to show before ShadowDialog.getLatestDialog picks it up.
        host.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected content comes from the same JSON that was announced, at
        // fileDelivery[0].files[0].text.
        String text = new JSONObject(announcement).getJSONArray("fileDelivery").getJSONObject(0)
                .getJSONArray("files").getJSONObject(0).getString("text");
        // Capture and delivery run asynchronously, hence the wait of up to 60 s.
        host.settleUntil(() -> text.equals(AppHost.capturedText(TIMETABLES)), 60000);
        assertEquals(text, AppHost.capturedText(TIMETABLES));
        // Stops the middleware so it does not outlive the test.
        host.middleware.stop();
    }
}
