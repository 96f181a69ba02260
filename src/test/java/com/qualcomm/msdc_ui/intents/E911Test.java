package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E911 active closes the app: the stand-in reports the emergency call as e911Indication over TCP. */
@RunWith(RobolectricTestRunner.class)
public class E911Test {
    @Test
    public void e911InClosesTheApp() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);

        host.middleware.setE911(1);
        // Stops as the screen closes, well before the app's exit timer would end the process.
        host.settleUntil(() -> host.current() == null, 3000);

        assertNull(host.current());
        assertTrue(MSDCUIApplication.exitFromApp);
        assertTrue(ShadowToast.showedToast("E911 Indication E911_IN"));
        assertTrue(ShadowToast.showedToast("Exiting from app"));
        host.middleware.stop();
    }
}
