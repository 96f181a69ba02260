package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertTrue;

import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Back on a main tab ends file delivery and the middleware sessions: the stand-in sees the deregistrations. Opening the
 * app again before the exit timer runs out cancels the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminationTest {
    @Test
    public void backOnTheLiveTabDeregistersAndReopeningBeforeTheExitCancelsIt() throws Exception {
        AppHost host = new AppHost().withMiddleware();
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);

        host.current().onBackPressed();
        // Termination clears the init flags; the clock stops there, inside the app's 300 ms exit timer.
        host.settleUntil(() -> !MSDCInternalApplication.isStreamingInitialized, 3000);
        assertTrue(host.middleware.awaitReceived("deregisterNetworkService", 5000));
        assertTrue(host.middleware.received().toString(), host.middleware.received().containsAll(
                Arrays.asList("deregisterFdApp", "deregisterStreamingApp", "deregisterNetworkService")));

        // Without the cancel, the app's 300 ms exit timer would end this JVM here.
        host.launch().settle(1000);
        assertTrue(host.current() != null);
        host.middleware.stop();
    }
}
