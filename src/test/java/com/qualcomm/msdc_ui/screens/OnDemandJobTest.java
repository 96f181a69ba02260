/*
 * Drives the On Demand screen end to end in Robolectric through the host's middleware. The test
 * starts the app, changes the capture settings in the middleware's offer, and turns capture on for
 * the first service with both progress choices. It then waits until all three files finish, opens
 * a completed file through the viewer intent and checks its bytes against the offer's text. After
 * that it cancels and then performs a select-all delete, sets a storage folder, and finally turns
 * capture off. Each step is checked against two shared records: the middleware's list of received
 * calls and the values stored in AppPreference.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.uihelper.CustomCheckableLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job: capture a file-delivery service's files, open one, delete them, and set where they are stored. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandJobTest {
    /**
     * Service id of the first listed service; it is part of that row's text and of its preference
     * key FD_PROGRESS_ENABLE_ + id.
     */
    private static final String BULLETINS = "urn:standin:fd:bulletins";

    @Test
    public void captureOpenDeleteAndStoreFiles() throws Exception {
        AppHost host = Screen.start(null);
        JSONObject offer = host.middleware.offer();
        // The offer is read, changed and written back before the tab opens, so the capture started
        // below runs with a 20-byte chunk size and a 1500 ms interval.
        offer.getJSONObject("capture").put("chunkBytes", 20).put("intervalMs", 1500);
        host.middleware.setOffer(offer);
        Activity main = host.current();
        // Tab index 1 holds the file-delivery service list (fdservicelist); settle(1000) gives it
        // time to fill.
        main.getActionBar().getTabAt(1).select();
        host.settle(1000);
        ListView services = main.findViewById(R.id.fdservicelist);
        // Screen.rows joins every visible non-empty TextView of a row with a trailing newline, so
        // each expected string is two texts: the service title and "(0)".
        assertEquals(List.of("FDService " + BULLETINS + "\n(0)\n", "FDService urn:standin:fd:guides\n(0)\n"),
                Screen.rows(services));

        // The row's on_off control opens an options dialog rather than starting capture directly.
        Screen.row(services, 0).findViewById(R.id.on_off).performClick();
        host.settle(300);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screen.text(options).startsWith("File Delivery\nDownload progress\nDownload status\n"));
        // Checks the first two choices, Download progress and Download status, before confirming
        // with the positive button.
        options.getListView().performItemClick(options.getListView().getChildAt(0), 0, 0);
        options.getListView().performItemClick(options.getListView().getChildAt(1), 1, 1);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settleUntil(() -> Collections.frequency(host.middleware.received(), "startCapture") == 3, 3000);
        assertEquals(3, Collections.frequency(host.middleware.received(), "startCapture"));
        // Choosing Download progress is persisted per service; the key ends with the service id.
        assertTrue(AppPreference.get().getBoolean("FD_PROGRESS_ENABLE_" + BULLETINS, false));

        // Opening the service swaps to its file list and sets the action bar title to the row's
        // first text.
        Screen.click(services, 0);
        assertEquals("FDService " + BULLETINS, main.getActionBar().getTitle().toString());
        ListView files = main.findViewById(R.id.fdfilelist);
        host.settleUntil(() -> String.join("", Screen.rows(files)).contains("%"), 30000);
        assertTrue("download progress shown", String.join("", Screen.rows(files)).contains("%"));
        // The three files finish at different times (the longest one chunk later): wait for all of them.
        host.settleUntil(() -> Screen.rows(files).stream().filter(r -> r.contains("Download complete")).count() == 3, 120000);
        assertEquals(3, Screen.rows(files).stream().filter(r -> r.contains("Download complete")).count());
        // Always a valid index here, because three completed rows were just asserted; -1 would
        // mean none.
        int row = received(files);

        // The viewer opens the granted uri through the provider the app's manifest declares, which the host keeps.
        Screen.click(files, row);
        // peekNextStartedActivity reads the viewer intent without consuming it.
        Intent view = shadowOf(main).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.qualcomm.msdc_ui.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The row's second text is the file uri, so split("\n")[1] selects it to look up the
        // offered text.
        try (InputStream in = main.getContentResolver().openInputStream(view.getData())) {
            assertEquals(offeredText(host, Screen.rows(files).get(row).split("\n")[1]),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        View deleteBar = main.findViewById(R.id.linearlayout_delete);
        // Entering delete mode and cancelling checks that Cancel hides the delete bar (GONE)
        // before delete mode is entered again for real.
        Screen.menu(main, R.id.action_delete);
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        main.findViewById(R.id.button_Cancel).performClick();
        assertEquals(View.GONE, deleteBar.getVisibility());
        host.settle(300);
        Screen.menu(main, R.id.action_delete);
        host.settle(300);
        // Clicking one row's delete view checks only that row; select-all then has to check every
        // row's fdfile_size_delete.
        Screen.row(files, 0).findViewById(R.id.fdfile_delete_view).performClick();
        assertTrue(((CustomCheckableLayout) Screen.row(files, 0).findViewById(R.id.fdfile_delete_view)).isChecked());
        Screen.menu(main, R.id.action_select_all);
        host.settle(300);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            assertTrue(((CheckedTextView) Screen.row(files, i).findViewById(R.id.fdfile_size_delete)).isChecked());
        }
        // The count is taken before deleting, since the list can shrink afterwards; the lambda
        // below needs this fixed value.
        int listed = files.getAdapter().getCount();
        main.findViewById(R.id.button_delete).performClick();
        // Waits for at least one deleteFile call per listed row.
        host.settleUntil(() -> Collections.frequency(host.middleware.received(), "deleteFile") >= listed, 3000);
        assertTrue(Collections.frequency(host.middleware.received(), "deleteFile") >= listed);
        assertEquals(View.GONE, deleteBar.getVisibility());

        // The folder is created first, so the dialog is given an existing path under the app's
        // files dir.
        File store = new File(main.getFilesDir(), "fd");
        store.mkdirs();
        Screen.menu(main, R.id.action_set_storage_location);
        AlertDialog where = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) where.findViewById(R.id.editTextStorageLocation)).setText(store.getPath());
        where.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until setStorageLocation is the most recent call the middleware received.
        host.settleUntil(() -> last(host.middleware.received()).equals("setStorageLocation"), 3000);
        assertEquals("setStorageLocation", last(host.middleware.received()));
        assertEquals(store.getPath(), AppPreference.get().getString("FD_STORAGE_LOCATION", null));

        // Home goes back from the file list to the service list.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        host.settle(500);
        assertEquals(View.VISIBLE, services.getVisibility());
        // Refresh with no msdcui/sa.txt pushed sends the middleware nothing.
        Screen.menu(main, R.id.action_mcdata_refresh);
        // Toggling the same row again turns capture off: the middleware gets stopCapture.
        Screen.row(services, 0).findViewById(R.id.on_off).performClick();
        host.settleUntil(() -> host.middleware.received().contains("stopCapture"), 3000);
        assertTrue(host.middleware.received().contains("stopCapture"));
        // The default passed is true, so a false result proves that false was actually stored, not
        // that the key is absent.
        assertFalse(AppPreference.get().getBoolean("FD_PROGRESS_ENABLE_" + BULLETINS, true));
    }

    /** Position of the first file row whose state reads as received, or -1. */
    private static int received(ListView files) {
        List<String> rows = Screen.rows(files);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("Download complete")) return i;
        return -1;
    }

    /**
     * Searches only the first fileDelivery service in the offer (index 0) for the uri and returns
     * its "text"; any other uri fails with an AssertionError.
     */
    private static String offeredText(AppHost host, String uri) throws Exception {
        JSONArray services = host.middleware.offer().getJSONArray("fileDelivery");
        JSONArray files = services.getJSONObject(0).getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            if (files.getJSONObject(i).getString("uri").equals(uri)) return files.getJSONObject(i).getString("text");
        }
        throw new AssertionError("not offered: " + uri);
    }

    /**
     * An empty list makes list.get(-1) throw IndexOutOfBoundsException.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
