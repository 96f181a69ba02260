package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/**
 * A Bundle intent from the start: the On Demand tab sets the storage location it is given. One the middleware can't
 * write is refused (serviceError 401), a missing one is reported inaccessible, and the tab restores the previous one.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageLocationIntentTest {
    @Test
    public void storageLocationIntentReachesTheMiddlewareFromTheOnDemandTab() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);
        host.broadcast(AppHost.intent("mscui.view.fd")).settle(500);
        assertEquals("On Demand", host.current().getActionBar().getSelectedTab().getText().toString());
        int before = Collections.frequency(host.middleware.received(), "setStorageLocation");

        File dir = new File(host.app.getExternalFilesDir(null), "downloads");
        dir.mkdirs();
        host.broadcast(new Intent("mscui.fd.set.storage_location").putExtra("storage_location", dir.getPath()));
        host.settleUntil(() -> Collections.frequency(host.middleware.received(), "setStorageLocation") > before, 3000);

        assertEquals(before + 1, Collections.frequency(host.middleware.received(), "setStorageLocation"));
        assertEquals(dir.getPath(), AppPreference.get().getString("FD_STORAGE_LOCATION", null));
        assertTrue(ShadowToast.showedToast("setStorageLocation is invoked with location = " + dir.getPath()));

        // A directory no one can write, root included (the app itself sends only existing directories).
        host.broadcast(new Intent("mscui.fd.set.storage_location").putExtra("storage_location", "/proc/self"));
        host.settleUntil(() -> dir.getPath().equals(AppPreference.get().getString("FD_STORAGE_LOCATION", null)), 3000);
        assertTrue(ShadowToast.showedToast("Error Code : 401CANNOT CHANGE TEMP FILE ROOT"));
        assertEquals(dir.getPath(), AppPreference.get().getString("FD_STORAGE_LOCATION", null));
        assertEquals(dir.getPath(), MSDCUIApplication.fdStorageLocation);

        // A missing directory never reaches the middleware: the core reports it inaccessible.
        int sent = Collections.frequency(host.middleware.received(), "setStorageLocation");
        host.broadcast(new Intent("mscui.fd.set.storage_location").putExtra("storage_location", dir.getPath() + "/missing"));
        host.settleUntil(() -> dir.getPath().equals(MSDCUIApplication.fdStorageLocation), 3000);
        assertEquals(dir.getPath(), AppPreference.get().getString("FD_STORAGE_LOCATION", null));
        assertEquals(dir.getPath(), MSDCUIApplication.fdStorageLocation);
        assertEquals(sent, Collections.frequency(host.middleware.received(), "setStorageLocation"));
        host.middleware.stop();
    }
}
