package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.qualcomm.msdc_ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/**
 * Job: watch a channel on the Live tab. The host creates the video surface, so the channel shown reaches the DASH
 * player with its MPD URL; the stand-in engine refuses to prepare it, and the app's own error path (its retries, then
 * "Unable to start service") ends on the screen. Switching channel does the same for the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackJobTest {
    private static final String UNABLE = "Unable to start service";

    @Test
    public void theShownChannelReachesThePlayerAndItsFailureEndsOnTheScreen() throws Exception {
        AppHost host = Screen.start(null);
        Activity main = host.current();
        assertEquals("News 24", Screen.label(Screen.highlighted(main)));
        String news = Screen.mpdUrl(host, "urn:standin:live:news");

        host.settleUntil(() -> Screen.preparedUrls().contains(news), 10000);
        assertTrue("the player prepares News 24's MPD", Screen.preparedUrls().contains(news));
        host.settleUntil(() -> AppHost.dialogText().contains(UNABLE), 600000);
        assertTrue("the error path ends on the screen", AppHost.dialogText().contains(UNABLE));
        assertTrue("it ends after the first try and the app's 5000 retries",
                Screen.preparedUrls().stream().filter(news::equals).count() >= 5001);
        assertEquals(Set.of(news), Set.copyOf(Screen.preparedUrls()));
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel();
        host.settle(300);

        String weather = Screen.mpdUrl(host, "urn:standin:live:weather");
        int handle = host.middleware.handleOf("urn:standin:live:weather");
        Screen.carouselItem(main, "Weather").performClick();
        host.settleUntil(() -> host.middleware.startedServices().equals(Set.of(handle))
                && Screen.preparedUrls().contains(weather) && AppHost.dialogText().contains(UNABLE), 600000);
        assertEquals("Weather", Screen.label(Screen.highlighted(main)));
        assertTrue("the player prepares Weather's MPD", Screen.preparedUrls().contains(weather));
        assertTrue("the error path ends on the screen again", AppHost.dialogText().contains(UNABLE));
        assertNotSame(first, ShadowDialog.getLatestDialog());
        host.middleware.stop();
    }
}
