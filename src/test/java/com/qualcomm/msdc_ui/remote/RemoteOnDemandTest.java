/*
 * Follows one file service on the remote path from capture to deletion. The test slows the
 * middleware's capture so progress rows can be seen, and switches the bulletins service on with
 * progress and state reporting. It waits for a percentage row, then for three delivered files with
 * no progress left. It checks the traffic file's state text, its place under the file delivery
 * storage location and its content against the offer. Last it deletes that file in delete mode and
 * expects one more deleteFile request, two files left, and the file and its row gone.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** On the remote path: capture a file service, watch its progress, get its files over HTTP, delete one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteOnDemandTest {
    private static final String TRAFFIC = "http://fd.standin/bulletins/traffic.txt";

    @Test
    public void capturedFilesDownloadOverHttpAndDelete() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        JSONObject offer = host.middleware.offer();
        // 15-byte chunks every 800 ms; the changed offer goes back through setOffer before launch,
        // so the service starts with this slow capture.
        offer.put("capture", new JSONObject().put("chunkBytes", 15).put("intervalMs", 800));
        host.middleware.setOffer(offer);
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);
        Activity main = host.current();
        main.getActionBar().getTabAt(1).select();
        host.settle(500);
        assertTrue(host.describe(), host.describe().contains("urn:standin:fd:bulletins"));
        // The middleware's handle for the service is the key files() and location() query the
        // app's file model with.
        int handle = host.middleware.handleOf("urn:standin:fd:bulletins");

        ListView services = main.findViewById(R.id.fdservicelist);
        services.getChildAt(0).findViewById(R.id.on_off).performClick();
        host.settle(200);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is passed; the position alone selects the option row.
        options.getListView().performItemClick(null, 0, 0); // download progress
        options.getListView().performItemClick(null, 1, 1); // download state
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
        // Clicking the row opens its files in fdfilelist.
        services.performItemClick(services.getChildAt(0), 0, 0);
        ListView list = main.findViewById(R.id.fdfilelist);
        host.settleUntil(() -> progressShown(list), 30000);
        assertTrue(host.describe(), progressShown(list));

        // Three files and no percent rows, so every transfer has finished and not just been
        // listed.
        host.settleUntil(() -> files(handle).size() == 3 && !progressShown(list), 120000);
        assertEquals(3, files(handle).size());
        assertEquals(3, list.getAdapter().getCount());
        TextView state = row(list, TRAFFIC).findViewById(R.id.fd_state_txt);
        assertEquals("Download complete", state.getText().toString());
        File traffic = new File(location(handle, TRAFFIC));
        // The downloaded path must lie under the storage location the app initialised file
        // delivery with.
        assertTrue(traffic.getPath(), traffic.getPath().startsWith(MSDCInternalApplication.fileDeliveryInitParams.storageLocation));
        // Byte-for-byte comparison with the offer's text for the same URI, encoded as UTF-8.
        assertArrayEquals(text(offer, TRAFFIC).getBytes(StandardCharsets.UTF_8), Files.readAllBytes(traffic.toPath()));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        host.settle(200);
        row(list, TRAFFIC).findViewById(R.id.fdfile_delete_view).performClick();
        // The deleteFile count is taken before the confirm click, so the wait needs exactly one
        // new request whatever came earlier.
        int deletes = Collections.frequency(host.middleware.received(), "deleteFile");
        main.findViewById(R.id.button_delete).performClick();
        host.settleUntil(() -> Collections.frequency(host.middleware.received(), "deleteFile") > deletes, 10000);
        assertEquals(deletes + 1, Collections.frequency(host.middleware.received(), "deleteFile"));
        assertEquals(2, files(handle).size());
        assertFalse(traffic.exists());
        // row() returns null once neither text view of any row shows the URI.
        assertNull(row(list, TRAFFIC));
        host.middleware.stop();
    }

    /** Whether a row of the file list shows a download percentage. */
    private static boolean progressShown(ListView list) {
        // Builds every row through the adapter, so rows that are not laid out count too; the null
        // check covers a list whose adapter is not set yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView percent = list.getAdapter().getView(i, null, list).findViewById(R.id.tv);
            // A row counts only when the percentage view is visible and its text ends in %, as in
            // 40%.
            if (percent.getVisibility() == View.VISIBLE && percent.getText().toString().endsWith("%")) return true;
        }
        return false;
    }

    /** The row the file list draws for uri (in either mode), or null. */
    private static View row(ListView list, String uri) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // contentEquals compares with each CharSequence directly; a match in either text view
            // returns the row.
            TextView shown = v.findViewById(R.id.fdfile_location), toDelete = v.findViewById(R.id.fdfile_location_delete);
            if (uri.contentEquals(shown.getText()) || uri.contentEquals(toDelete.getText())) return v;
        }
        return null;
    }

    private static List<FDFile> files(int handle) {
        // Lists the files the app's file delivery model holds as available for the service handle.
        return MSDCAppManager.getInstance().getFileDeliveryModel().getAvailableFileList(handle);
    }

    private static String location(int handle, String uri) {
        // downloadedLocation of the first file whose info URI matches, or null if none does.
        for (FDFile f : files(handle)) if (f.getFileInfo().uri.equals(uri)) return f.getFileInfo().downloadedLocation;
        return null;
    }

    private static String text(JSONObject offer, String uri) throws Exception {
        // Scans each fileDelivery service and each of its files in the offer JSON, returning the
        // text of the first file with the URI, or null; getJSONArray throws if a service has no
        // files array.
        for (int s = 0; s < offer.getJSONArray("fileDelivery").length(); s++) {
            org.json.JSONArray files = offer.getJSONArray("fileDelivery").getJSONObject(s).getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                if (files.getJSONObject(i).getString("uri").equals(uri)) return files.getJSONObject(i).getString("text");
            }
        }
        return null;
    }
}
