/*
 * Checks that the Live tab's arrow buttons wrap around the channel list. Starting from Harbour
 * Cam, the last channel, the right arrow must land on News 24 and the left arrow must go back to
 * Harbour Cam. Each step is confirmed by the highlighted carousel label and by the middleware's
 * started set holding only that channel's handle.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** Rule: the Live tab's arrows wrap from the last channel to the first and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelWrapAroundTest {

    @Test
    public void arrowsWrapAroundTheChannelList() throws Exception {
        AppHost host = Screen.start(null);
        Activity main = host.current();
        int first = host.middleware.handleOf("urn:standin:live:news");
        int last = host.middleware.handleOf("urn:standin:live:harbourcam");
        Screen.carouselItem(main, "Harbour Cam").performClick();
        // Harbour Cam is started first so that the right arrow starts from the end of the list.
        host.settleUntil(() -> host.middleware.startedServices().equals(Set.of(last)), 5000);

        next(host, main, R.id.image_rightarrow, first);
        assertEquals("News 24", Screen.label(Screen.highlighted(main)));
        assertEquals(Set.of(first), host.middleware.startedServices());

        next(host, main, R.id.image_leftarrow, last);
        assertEquals("Harbour Cam", Screen.label(Screen.highlighted(main)));
        assertEquals(Set.of(last), host.middleware.startedServices());
    }

    /**
     * Tapping the video surface brings up the arrows, and the visibility check fails before a
     * hidden button is clicked. The wait then needs the expected handle, and nothing else, to be
     * started.
     */
    private static void next(AppHost host, Activity main, int arrow, int expected) {
        Screen.tap(main.findViewById(R.id.videosurfaceview));
        host.settle(500);
        View button = main.findViewById(arrow);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        host.settleUntil(() -> host.middleware.startedServices().equals(Set.of(expected)), 5000);
    }
}
