/*
 * Checks that leaving Settings returns to the Group Call tab with its service list intact. The
 * test launches with the example local properties and service config, then selects the third tab.
 * It makes the same round trip twice, once through Back and once through the Up (home) item. After
 * each, it asserts the selected tab's title and that GCS 100001 is still listed.
 */
package com.qualcomm.msdc_ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.view.MainActivity;
import com.qualcomm.msdc_ui.view.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job: Settings opened on the Group Call tab; Back and Up both return to that tab with its services. */
@RunWith(RobolectricTestRunner.class)
public class LocalGroupCallSettingsTest {
    @Test
    public void backAndUpFromSettingsReturnToTheGroupCallTab() throws Exception {
        AppHost host = new AppHost().withMbms().push("msdcui.properties", example("local.properties"))
                .push("serviceConfig.xml", example("serviceConfig.xml"));
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 8000);
        host.current().getActionBar().getTabAt(2).select();
        host.settle(500);

        // false goes through onBackPressed and true through the home menu item; the second pass
        // starts from the MainActivity the first pass returned to, so it also checks that a return
        // can be repeated.
        for (boolean up : new boolean[] {false, true}) {
            // Uses the menu held in the static MainActivityBase.mMenu, so the main activity must
            // already have inflated it.
            host.current().onOptionsItemSelected(MainActivityBase.mMenu.findItem(R.id.action_settings));
            host.settleUntil(() -> host.current() instanceof SettingsActivity, 3000);
            Activity settings = host.current();
            if (up) settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            else settings.onBackPressed();
            host.settleUntil(() -> host.current() instanceof MainActivity, 3000);
            Activity main = host.current();
            assertTrue(host.describe(), main instanceof MainActivity);
            assertEquals("Group Call", main.getActionBar().getSelectedTab().getText().toString());
            String screen = host.describe();
            assertTrue(screen, screen.contains("text: GCS 100001"));
        }
    }

    /**
     * Reads a file under the examples directory, resolved against the test's working directory, as
     * UTF-8; a missing file fails the test with an IOException.
     */
    private static String example(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples", name)), StandardCharsets.UTF_8);
    }
}
