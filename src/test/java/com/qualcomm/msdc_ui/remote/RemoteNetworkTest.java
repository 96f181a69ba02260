/*
 * Walks the network indicators of the remote path. With a one-second signal strength period
 * configured, the test turns signal monitoring on in Settings and checks the middleware received
 * enableSignalLevelMonitoring. It then expects the action bar signal icon to follow each level the
 * middleware reports. Roaming and broadcast coverage are toggled next, and each must raise its
 * dialog and close it once the condition clears.
 */
package com.qualcomm.msdc_ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.view.MainActivity;
import com.qualcomm.msdc_ui.view.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** On the remote path: signal strength on in Settings, the action bar icon follows; coverage and roaming dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RemoteNetworkTest {
    @Test
    public void signalIconFollowsTheStandInAndCoverageAndRoamingShowTheirDialogs() throws Exception {
        AppHost host = new AppHost().withMiddleware().push("msdcui.properties", "SIGNAL_STRENGTH_PERIODICITY=1\n");
        // Set before launch, so level 4 is what the middleware reports once monitoring is on.
        host.middleware.setSignalLevel(4, 7.5);
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);
        host.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        host.settleUntil(() -> host.current() instanceof SettingsActivity, 2000);
        Activity settings = host.current();
        ListView options = settings.findViewById(R.id.settings_list);
        // The option row is found by SettingsActivity.SIGNAL_STRENGTH_OPTION and its toggle by
        // tag; the click must reach the middleware within 2 s.
        options.getChildAt(SettingsActivity.SIGNAL_STRENGTH_OPTION).findViewWithTag("SIGNAL_STRENGTH").performClick();
        assertTrue(host.middleware.awaitReceived("enableSignalLevelMonitoring", 2000));
        settings.onBackPressed();
        // Back returns to MainActivity, whose menu icon is expected to become menu_icon_signal_4.
        host.settleUntil(() -> signalIcon() == R.drawable.menu_icon_signal_4, 20000);
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(R.drawable.menu_icon_signal_4, signalIcon());

        host.middleware.setSignalLevel(2, 1.0);
        host.settleUntil(() -> signalIcon() == R.drawable.menu_icon_signal_2, 20000);
        assertEquals(R.drawable.menu_icon_signal_2, signalIcon());

        // The roaming report must raise a dialog containing Broadcast out of Network, and the home
        // report that follows must close it.
        host.middleware.setRoaming(2, "roaming");
        host.settleUntil(() -> AppHost.dialogText().contains("out of Network"), 3000);
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("Broadcast out of Network"));
        host.middleware.setRoaming(1, "home");
        host.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.middleware.setBroadcastCoverage(1, "out");
        // Waits for the live fragment's mBroadcastOOC flag before the pause and resume, after
        // which the coverage dialog is expected.
        host.settleUntil(() -> MainActivityBase.liveFragment.mBroadcastOOC, 5000);
        host.activities.get(host.activities.size() - 1).pause().resume(); // the user comes back to the app
        host.settle(300);
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("Broadcast out of Coverage"));
        host.middleware.setBroadcastCoverage(0, "in");
        host.settleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.middleware.stop();
    }

    /** The drawable the action bar's signal item shows. */
    private static int signalIcon() {
        // Returns 0 until a main activity has inflated mMenu; otherwise the Robolectric shadow of
        // the icon gives the resource id it was created from, so it compares directly with
        // R.drawable ids.
        if (MainActivityBase.mMenu == null) return 0;
        return shadowOf(MainActivityBase.mMenu.findItem(R.id.action_signal_strength).getIcon()).getCreatedFromResId();
    }
}
