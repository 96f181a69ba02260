package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.qualcomm.ltebc.aidl.E911Notification;
import com.qualcomm.msdc.transport.MSDCTransportReceiver;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * E911 active closes the app. MSIReceiver has no e911Indication case, so the TCP stand-in cannot send it: it enters as the
 * middleware's root callback delivers it, a parcelled E911Notification posted to the transport receiver under key 55.
 */
@RunWith(RobolectricTestRunner.class)
public class E911Test {
    @Test
    public void e911InClosesTheApp() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);

        Parcel p = Parcel.obtain();
        p.writeString("{\"message\":{\"header\":{\"type\":\"e911Indication\"},\"appInstanceId\":\"\",\"body\":{\"state\":1}}}");
        p.setDataPosition(0);
        MSDCTransportReceiver.getInstance().post(55, E911Notification.CREATOR.createFromParcel(p));
        // Stops as the screen closes, well before the app's exit timer would end the process.
        host.settleUntil(() -> host.current() == null, 1000);

        assertNull(host.current());
        assertTrue(MSDCUIApplication.exitFromApp);
        assertTrue(ShadowToast.showedToast("E911 Indication E911_IN"));
        assertTrue(ShadowToast.showedToast("Exiting from app"));
        host.middleware.stop();
    }
}
