package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.qualcomm.msdc.transport.MSDCTransportUtils;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Middleware errors and warnings reach the Live tab as a dialog and a toast. The TCP stand-in cannot send them (MSIReceiver
 * has no msiError case), so they enter where the transports deliver them: MSDCTransportUtils.processMSDCError.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {
    @Test
    public void middlewareErrorShowsTheErrorDialogAndWarningAToast() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);

        MSDCTransportUtils.processMSDCError(10004, "");
        host.settle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Unable to locate Provisioning File", shadowOf(dialog).getMessage().toString());

        MSDCTransportUtils.processMSDCError(70001, "");
        host.settle(300);
        assertEquals("Middleware Application is available for Upgrade at : Warning Network Change Detected",
                ShadowToast.getTextOfLatestToast());
        host.middleware.stop();
    }
}
