package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertTrue;

import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.msdc.transport.MSDCTransportManager;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Requests the stand-in can't serve come back as msiError: a warning id shows the launcher's toast, an error id the
 * error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {
    private static final String WARNING =
            "Middleware Application is available for Upgrade at :  Server Version Incompatibility : Few Features are not supported ";

    @Test
    public void msiErrorShowsAWarningToastOrTheErrorDialog() throws Exception {
        // OPT_IN makes the app send setOptIn, a type the stand-in doesn't know (warning 15003).
        AppHost host = new AppHost().withMiddleware().push("msdcui.properties", "OPT_IN=true\n");
        host.launch().settleUntil(() -> host.current() instanceof MainActivity && ShadowToast.showedToast(WARNING), 15000);
        assertTrue(ShadowToast.showedToast(WARNING));
        assertTrue(AppHost.dialogText(), AppHost.dialogText().isEmpty());

        // A request from an app instance that never registered (error 10001).
        MSDCTransportManager.getInstance().getNetworkTransportSender()
                .enableSignalLevelMonitoring(new EnableSignalLevelMonitoring("unregistered", 1));
        host.settleUntil(() -> AppHost.dialogText().contains("ROOT service is not available"), 3000);
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("ROOT service is not available"));
        host.middleware.stop();
    }
}
