package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.listitems.FDFileListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the local path: capture a file service's files through MbmsDownloadSession. */
@RunWith(RobolectricTestRunner.class)
public class LocalOnDemandTest {
    private static final String TODAY = "http://localhost/embms/files/bulletin/today.txt",
            WEATHER = "http://localhost/embms/files/bulletin/weather.bin";

    @Test
    public void capturedFilesShowAsReceivedInTheFileList() throws Exception {
        AppHost host = new AppHost().withMbms().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n");
        host.launch().settle(6000);
        Activity main = host.current();
        main.getActionBar().getTabAt(1).select();
        host.settle(500);

        // Turn the service on with download progress and status reporting, then watch its files.
        ListView services = main.findViewById(R.id.fdservicelist);
        services.getChildAt(0).findViewById(R.id.on_off).performClick();
        host.settle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        services.performItemClick(services.getChildAt(0), 0, 0);
        ListView files = main.findViewById(R.id.fdfilelist);
        host.settleUntil(() -> received(files) == 2, 6000);

        // Both files show as received, under the URIs their progress rows had (a last progress
        // update may still land after the file, beside it).
        assertEquals(2, received(files));
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            String uri = ((FDFileListItem) files.getAdapter().getItem(i)).getmUri();
            assertTrue(uri, uri.equals(TODAY) || uri.equals(WEATHER));
        }
    }

    private static int received(ListView files) {
        int n = 0;
        for (int i = 0; files.getAdapter() != null && i < files.getAdapter().getCount(); i++) {
            if (((FDFileListItem) files.getAdapter().getItem(i)).ismFileDownloaded()) n++;
        }
        return n;
    }
}
