/*
 * Walks Settings from the main menu. The test opens About and Event Log and returns from each,
 * then turns on the Signal Strength and Toast Messages rows. Back on the main screen it checks the
 * signal icon and a toast, then reopens Settings to see both choices kept and turns Signal
 * Strength off. Each step is checked against the middleware's received calls, AppPreference and
 * MSDCLog.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.view.AboutActivity;
import com.qualcomm.msdc_ui.view.EventLogActivity;
import com.qualcomm.msdc_ui.view.MainActivity;
import com.qualcomm.msdc_ui.view.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Job: Settings from the main screen: About, Event Log, Signal Strength and Toast Messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsShowAboutAndEventLogAndTheirChoicesPersist() throws Exception {
        AppHost host = Screen.start(null);
        Screen.menu(host.current(), R.id.action_settings);
        host.settleUntil(() -> host.current() instanceof SettingsActivity, 3000);
        Activity settings = host.current();
        ListView list = settings.findViewById(R.id.settings_list);

        // Row positions come from the activity's own constants, not fixed numbers.
        Screen.click(list, SettingsActivity.ABOUT_MENU_OPTION);
        host.settleUntil(() -> host.current() instanceof AboutActivity, 3000);
        assertEquals("Version: 1.0", ((TextView) host.current().findViewById(R.id.version)).getText().toString());
        // The home item returns from About to Settings.
        host.current().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        host.settleUntil(() -> host.current() instanceof SettingsActivity, 3000);
        Screen.click(host.current().findViewById(R.id.settings_list), SettingsActivity.EVENT_LOG_OPTION);
        host.settleUntil(() -> host.current() instanceof EventLogActivity, 3000);
        String log = ((TextView) host.current().findViewById(R.id.event_log_text)).getText().toString();
        // The event log already holds the message logged when the first service started.
        assertTrue(log, log.contains("SERVICE_STARTED_MSG"));
        host.current().onBackPressed();
        host.settleUntil(() -> host.current() instanceof SettingsActivity, 3000);

        // Re-read after the returns, so rows come from the Settings activity shown now.
        settings = host.current();
        // Positions 2 and 3 follow About and Event Log: Signal Strength, then Toast Messages.
        CheckedTextView signal = row(settings, 2);
        CheckedTextView toasts = row(settings, 3);
        assertTrue("row enabled once the network service is up", signal.isEnabled());
        signal.performClick();
        toasts.performClick();
        // Enabling Signal Strength makes the app call enableSignalLevelMonitoring on the
        // middleware.
        host.settleUntil(() -> host.middleware.received().contains("enableSignalLevelMonitoring"), 3000);
        assertTrue(signal.isChecked());
        assertTrue(MSDCLog.isToastEnabled);
        assertTrue(AppPreference.get().getBoolean("SIGNAL_STRENGTH_ENABLE", false));
        assertTrue(AppPreference.get().getBoolean("TOAST_ENABLE", false));

        settings.onBackPressed();
        // Waits up to 8 s for the main screen, with menu item 1 showing the level-4 signal icon.
        host.settleUntil(() -> host.current() instanceof MainActivity
                && Screen.iconOf(MainActivityBase.mMenu.getItem(1)) == R.drawable.menu_icon_signal_4, 8000);
        assertEquals("the stand-in's level", R.drawable.menu_icon_signal_4, Screen.iconOf(MainActivityBase.mMenu.getItem(1)));
        // The toast names the numeric handle the middleware gave the news service, not its urn.
        assertTrue("toasts on", ShadowToast.showedToast("SERVICE_STARTED_MSG: serviceId "
                + host.middleware.handleOf("urn:standin:live:news")));

        Screen.menu(host.current(), R.id.action_settings);
        host.settleUntil(() -> host.current() instanceof SettingsActivity, 3000);
        assertTrue("choices shown again", row(host.current(), 2).isChecked() && row(host.current(), 3).isChecked());
        row(host.current(), 2).performClick();
        host.settleUntil(() -> host.middleware.received().contains("disableSignalLevelMonitoring"), 3000);
        // The default passed is true, so false proves the off choice was stored.
        assertFalse(AppPreference.get().getBoolean("SIGNAL_STRENGTH_ENABLE", true));
    }

    /**
     * The CheckedTextView inside the settings row at this position.
     */
    private static CheckedTextView row(Activity settings, int position) {
        return Screen.row(settings.findViewById(R.id.settings_list), position).findViewById(R.id.checked_textview);
    }
}
