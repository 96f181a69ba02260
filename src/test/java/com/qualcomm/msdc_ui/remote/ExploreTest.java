package com.qualcomm.msdc_ui.remote;

import android.app.Dialog;
import android.app.AlertDialog;
import com.qualcomm.msdc_ui.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        if (System.getProperty("mbms") != null) host.withMbms();
        host.withMiddleware();
        host.middleware.setVersion(System.getProperty("ver", "19.00.00"));
        String preset = System.getProperty("xpreset", "");
        if (!preset.isEmpty()) host.push("msdcui.properties", preset.replace(';', '\n'));
        host.launch().settle(Long.getLong("ms", 25000));
        System.out.println("==== screen\n" + host.describe());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("==== dialog " + d + " showing=" + (d != null && d.isShowing()));
        if (d instanceof AlertDialog) System.out.println("==== msg " + org.robolectric.Shadows.shadowOf((AlertDialog) d).getMessage());
        System.out.println("==== received " + host.middleware.received());
        host.middleware.stop();
    }
}
