package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertTrue;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.view.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.mbms.MbmsHost;

import java.io.File;

/** Error path on the local path: a stand-in whose offer can't be read refuses to initialize (103); the launcher shows its exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class LocalNoOfferTest {
    @Test
    public void localStartWithoutAnOfferShowsTheExitDialog() throws Exception {
        AppHost host = new AppHost().push("msdcui.properties", "CONNECTION_MODE=LOCAL\n");
        host.mbms = MbmsHost.install(host.app, new File("stubs/no-such-offer.json"));
        host.launch().settleUntil(() -> AppHost.dialogText().contains("Exit"), 8000);

        assertTrue(host.current() instanceof LauncherActivity);
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("Error returned during initialization\n")
                && AppHost.dialogText().contains("Exit"));
    }
}
