/*
 * Walks through the Live tab with the timed-text preset on. It first waits out the app's retries
 * until the failure dialog appears. It then switches channels by carousel, right arrow and swipe,
 * confirming each switch by the highlight and the middleware's started set. After that it checks
 * mute, the controls' timeout, full screen by double tap and the captions and audio toasts.
 * Finally, stopping the middleware must bring up the waiting dialog.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ToggleButton;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

/** Job: watch live channels, switch them and use the player's controls. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {

    @Test
    public void watchSwitchAndControlLiveChannels() throws Exception {
        // The preset line turns on timed text, which the file check after the switch to Weather
        // depends on.
        AppHost host = Screen.start("TURN_ON_QCTIMEDTEXT_FEATURE=true\n");
        Activity main = host.current();
        assertEquals("News 24", Screen.label(Screen.highlighted(main)));
        // The stand-in engine refuses every stream: the app retries, showing the player's controls each time, until
        // it gives up with a dialog. The user waits for that and closes it.
        host.settleUntil(() -> AppHost.dialogText().contains("Unable to start service"), 600000);
        assertTrue(AppHost.dialogText().contains("Unable to start service"));
        // The dialog is cancelled before any channel switching starts.
        ShadowDialog.getLatestDialog().cancel();
        int weather = host.middleware.handleOf("urn:standin:live:weather");
        int harbour = host.middleware.handleOf("urn:standin:live:harbourcam");

        Screen.carouselItem(main, "Weather").performClick();
        host.settleUntil(() -> host.middleware.startedServices().equals(Set.of(weather)), 5000);
        assertEquals("Weather", Screen.label(Screen.highlighted(main)));
        assertEquals(Set.of(weather), host.middleware.startedServices());
        // The file name carries the started service's handle: a handle of 7 would give
        // QCTimedText/QCTimedText_ServiceHandle_7.txt under external storage.
        File timedText = new File(Environment.getExternalStorageDirectory(), "QCTimedText/QCTimedText_ServiceHandle_" + weather + ".txt");
        host.settleUntil(timedText::exists, 5000);
        assertTrue("timed text file for the started channel", timedText.exists());

        View video = main.findViewById(R.id.videosurfaceview);
        View controls = main.findViewById(R.id.mediaplayer_controller_ref);
        Screen.tap(video);
        host.settle(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        main.findViewById(R.id.image_rightarrow).performClick();
        host.settleUntil(() -> host.middleware.startedServices().equals(Set.of(harbour)), 5000);
        assertEquals("Harbour Cam", Screen.label(Screen.highlighted(main)));
        // The swipe goes back one channel, from Harbour Cam to Weather, as the wait below
        // requires.
        Screen.swipe(video, 300);
        host.settleUntil(() -> host.middleware.startedServices().equals(Set.of(weather)), 5000);
        assertEquals("Weather", Screen.label(Screen.highlighted(main)));

        ToggleButton mute = main.findViewById(R.id.toggle_audio_state);
        // The tap shows the controls again before mute is pressed.
        Screen.tap(video);
        host.settle(500);
        mute.performClick();
        assertTrue("muted", mute.isChecked());
        // Seven seconds with no input must be enough for the controls to hide, which the assertion
        // below checks.
        host.settle(7000);
        assertEquals("controls hide after the timeout", View.GONE, controls.getVisibility());

        // A double tap hides the action bar; a tap followed by the expand image must show it
        // again.
        Screen.doubleTap(video);
        host.settle(500);
        assertFalse("full screen", main.getActionBar().isShowing());
        Screen.tap(video);
        host.settle(500);
        main.findViewById(R.id.image_expand).performClick();
        host.settle(500);
        assertTrue(main.getActionBar().isShowing());

        Screen.menu(main, R.id.action_captions);
        // The expected toast keeps its trailing space because assertEquals compares the strings
        // exactly.
        assertEquals("No Captions available. ", ShadowToast.getTextOfLatestToast());
        Screen.menu(main, R.id.action_multi_audio);
        assertEquals("No audio available", ShadowToast.getTextOfLatestToast());

        // Stopping the middleware while Weather is playing is what brings up the temporarily
        // unavailable dialog checked below.
        host.middleware.stop();
        host.settleUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screen.text(ShadowDialog.getLatestDialog()).contains("temporarily unavailable"), 5000);
        Dialog stalled = ShadowDialog.getLatestDialog();
        assertTrue(stalled.isShowing());
        assertTrue(Screen.text(stalled).contains("Service is temporarily unavailable, Please wait"));
    }
}
