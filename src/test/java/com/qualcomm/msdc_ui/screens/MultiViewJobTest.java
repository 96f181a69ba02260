/*
 * Opens the multi-view selection from the Live menu, checks two channels and presses Display. The
 * tiles screen must show a one-row, two-column grid whose tiles play the two channels' MPD URLs
 * through the video view, with both channels started. Preparing the first tile's player must
 * register one captioning observer, and the second tile must be mutable. Pressing back must return
 * to the selection, stop both channels and remove that observer.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.multimedia.impl.MSDCVideoView;
import com.qualcomm.msdc_ui.view.ListViewActivity;
import com.qualcomm.msdc_ui.view.MultiServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

/** Job: watch two channels side by side from the Live menu's multi-view selection. */
@RunWith(RobolectricTestRunner.class)
public class MultiViewJobTest {

    @Test
    public void checkedChannelsPlayInTilesAndBackReturnsToTheSelection() throws Exception {
        AppHost host = Screen.start(null);
        Screen.menu(host.current(), R.id.action_multiview);
        host.settleUntil(() -> host.current() instanceof ListViewActivity, 3000);
        Activity select = host.current();
        assertEquals("Multi View", select.getActionBar().getTitle().toString());
        // This drop-down has no All Services entry, unlike the one in the channel list.
        assertEquals(List.of("Riverside", "Harbour"), Screen.dropDown(select));
        ListView rows = select.findViewById(R.id.service_listview);
        // Rows 0 and 2 are News 24 and Weather, the two handles expected to start below.
        Screen.row(rows, 0).findViewById(R.id.checkable_service_list_item).performClick();
        Screen.row(rows, 2).findViewById(R.id.checkable_service_list_item).performClick();
        assertEquals("2 channels selected", ((TextView) select.findViewById(R.id.channels_selected)).getText().toString());

        select.findViewById(R.id.button_display).performClick();
        int news = host.middleware.handleOf("urn:standin:live:news");
        int weather = host.middleware.handleOf("urn:standin:live:weather");
        // The wait needs both conditions: the tiles screen is current and exactly these two
        // handles are started.
        host.settleUntil(() -> host.current() instanceof MultiServiceActivity
                && host.middleware.startedServices().equals(Set.of(news, weather)), 8000);
        Activity tiles = host.current();
        GridLayout grid = tiles.findViewById(R.id.video_view_grid_layout);
        assertEquals(2, grid.getChildCount());
        assertEquals(1, grid.getRowCount());
        assertEquals(2, grid.getColumnCount());
        Screen.assertTilesInOwnCells(grid);
        assertEquals(Set.of(news, weather), host.middleware.startedServices());
        // Without a preset the tiles play through Android's VideoView, each with its own channel's MPD.
        assertEquals(Set.of(Screen.mpdUrl(host, "urn:standin:live:news"), Screen.mpdUrl(host, "urn:standin:live:weather")),
                Set.of(videoPath(grid, 0), videoPath(grid, 1)));
        // The first tile's player gets prepared: its track selection listens for captioning changes.
        MSDCVideoView video = grid.getChildAt(0).findViewById(R.id.videoView);
        // The test calls the prepared listener itself through the shadow, passing a new
        // MediaPlayer.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        Uri captioning = Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_CAPTIONING_ENABLED);
        // The count must be exactly one, so a second registration for the same setting would fail.
        assertEquals(1, shadowOf(tiles.getContentResolver()).getContentObservers(captioning).size());
        ToggleButton mute = grid.getChildAt(1).findViewById(R.id.toggle_video_view_state);
        mute.performClick();
        assertTrue("second tile muted", mute.isChecked());

        tiles.onBackPressed();
        // The wait needs the selection screen back and no service started.
        host.settleUntil(() -> host.current() instanceof ListViewActivity && host.middleware.startedServices().isEmpty(), 8000);
        assertEquals("Multi View", host.current().getActionBar().getTitle().toString());
        assertTrue("tiles' channels stopped", host.middleware.startedServices().isEmpty());
        assertTrue("the released player's captioning listener is gone",
                shadowOf(tiles.getContentResolver()).getContentObservers(captioning).isEmpty());
    }

    /**
     * Returns the path that the shadowed video view in the tile at this grid index was given.
     */
    private static String videoPath(GridLayout grid, int tile) {
        MSDCVideoView video = grid.getChildAt(tile).findViewById(R.id.videoView);
        return shadowOf(video).getVideoPath();
    }
}
