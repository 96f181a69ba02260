package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.view.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * Error path: a stand-in of another interface version is refused at the handshake (error 2008, never retried),
 * and the launcher ends its wait with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVersionMismatchTest {
    @Test
    public void handshakeWithAnotherVersionIsRefusedWithoutRetry() throws Exception {
        AppHost host = new AppHost().withMiddleware()
                .push("msdcui.properties", "CONNECTION_MODE=REMOTE\nREMOTE_RETRY_TIMER=200\n");
        host.middleware.setVersion("21.00.00");
        host.launch().settle(5000); // time enough for a retry, were there one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // the launcher's wait for services
        host.settle(100);

        assertTrue(host.current() instanceof LauncherActivity);
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("No broadcast services are available.") && AppHost.dialogText().contains("Exit"));
        assertEquals(Collections.singletonList("getMsdcInfo"), host.middleware.received());
        host.middleware.stop();
    }
}
