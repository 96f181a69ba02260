/*
 * Opens the app's screens in Robolectric and checks that each one has its layout, action bar tabs,
 * menu and texts. open() builds and sets up an activity and records its controller, so that
 * closeScreens() can destroy every screen still alive after the test. openFromSettings() clicks a
 * row of the settings list, reads the intent that the click started, and opens the target screen
 * with that same intent.
 */
package com.qualcomm.msdc_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.uihelper.UiHelper;
import com.qualcomm.msdc_ui.view.AboutActivity;
import com.qualcomm.msdc_ui.view.EventLogActivity;
import com.qualcomm.msdc_ui.view.LauncherActivity;
import com.qualcomm.msdc_ui.view.MainActivity;
import com.qualcomm.msdc_ui.view.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screens open with their resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Controllers of every screen a test opened, in opening order; closeScreens() reads them.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : screens) {
            // Screens that were already destroyed are skipped; LIVE_TAB_SELECTED is static and set
            // by one test, so it is cleared here for the others.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        UiHelper.LIVE_TAB_SELECTED = false;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // With a null intent, Robolectric builds a launch intent for the class itself.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    @Test
    public void launcherInflatesItsLayoutInTheApplication() {
        // Checks that Robolectric created the manifest's application class, which the launcher
        // then opens under.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MSDCUIApplication);
        Activity launcher = open(LauncherActivity.class, null);
        assertNotNull(launcher.findViewById(R.id.mspProgressBar));
    }

    @Test
    public void mainActivityOpensWithItsTabsAndMenu() {
        // Set before the screen opens, so the selected tab asserted below is Live.
        UiHelper.LIVE_TAB_SELECTED = true;
        Activity main = open(MainActivity.class, null);

        ActionBar bar = main.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Live", bar.getSelectedTab().getText().toString());
        // The menu is read from a static field of MainActivityBase that the screen fills in.
        Menu menu = MainActivityBase.mMenu;
        // The first and last items pin the menu's order: action_msdc_type leads and
        // action_select_all closes it.
        assertEquals(R.id.action_msdc_type, menu.getItem(0).getItemId());
        assertEquals(R.id.action_select_all, menu.getItem(menu.size() - 1).getItemId());
        assertTrue(menu.findItem(R.id.action_settings).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
    }

    @Test
    public void settingsOpensAboutWithTheVersion() {
        open(LauncherActivity.class, null);
        Activity about = openFromSettings(SettingsActivity.ABOUT_MENU_OPTION, AboutActivity.class);
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void settingsOpensTheEventLog() {
        // Written before the settings screen opens, so the event log screen shows the line when it
        // starts.
        MSDCLog.writeEventLog("Service 7 started");
        Activity log = openFromSettings(SettingsActivity.EVENT_LOG_OPTION, EventLogActivity.class);
        assertTrue(((TextView) log.findViewById(R.id.event_log_text)).getText().toString().contains("Service 7 started"));
    }

    private Activity openFromSettings(int position, Class<? extends Activity> screen) {
        Activity settings = open(SettingsActivity.class, null);
        ListView list = settings.findViewById(R.id.settings_list);
        // performItemClick needs the row's view, so the adapter builds one for the position; the
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Robolectric records the started intent rather than opening its screen, so the test opens
        // that screen itself with the same intent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }
}
