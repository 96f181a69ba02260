package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;

import com.qualcomm.dashplayer.api.QCDashPlayer;
import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.multimedia.impl.MSDCDashView;
import com.qualcomm.msdc_ui.view.ListViewActivity;
import com.qualcomm.msdc_ui.view.MultiServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Job: watch two channels side by side with the QC DASH player (a preset picks it). Each tile's MSDCDashView has its
 * own player, which gets the surface the host created for the tile and prepares its own channel's MPD.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewPlayersJobTest {

    @Test
    public void eachTileHasItsOwnPlayerWithItsOwnChannel() throws Exception {
        AppHost host = Screen.start("QC_MEDIAPLAYER_TYPE=3\n");
        Screen.menu(host.current(), R.id.action_multiview);
        host.settleUntil(() -> host.current() instanceof ListViewActivity, 3000);
        ListView rows = host.current().findViewById(R.id.service_listview);
        Screen.row(rows, 0).findViewById(R.id.checkable_service_list_item).performClick();
        Screen.row(rows, 2).findViewById(R.id.checkable_service_list_item).performClick();
        host.current().findViewById(R.id.button_display).performClick();
        String news = Screen.mpdUrl(host, "urn:standin:live:news");
        String weather = Screen.mpdUrl(host, "urn:standin:live:weather");
        host.settleUntil(() -> host.current() instanceof MultiServiceActivity
                && Set.copyOf(Screen.preparedUrls()).containsAll(Set.of(news, weather)), 8000);

        Activity tiles = host.current();
        GridLayout grid = tiles.findViewById(R.id.video_view_grid_layout);
        assertEquals(2, grid.getChildCount());
        MSDCDashView first = grid.getChildAt(0).findViewById(R.id.dashView);
        MSDCDashView second = grid.getChildAt(1).findViewById(R.id.dashView);
        assertEquals(View.VISIBLE, first.getVisibility());
        QCDashPlayer one = player(first);
        QCDashPlayer two = player(second);
        assertNotSame("each tile has its own player", one, two);
        assertEquals(Set.of(news, weather), Set.of(url(one), url(two)));
        assertNotNull("the tile's surface reached its player", one.getSurface());
        assertTrue(one.getSurface().isValid());
        assertNotSame(one.getSurface(), two.getSurface());

        // Hidden and shown again, as when the app goes to the background and back: the player has let go of the
        // surface when the host has released it, and then takes the new one. (The holder calls its callbacks in no set
        // order, so the check comes right after the host's step that destroyed the surface.)
        boolean[] destroyed = {false};
        first.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) { }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
            @Override public void surfaceDestroyed(SurfaceHolder holder) { destroyed[0] = true; }
        });
        first.setVisibility(View.INVISIBLE);
        host.settleUntil(() -> destroyed[0], 1000);
        assertNull("the player let go of the surface as it was destroyed", one.getSurface());
        first.setVisibility(View.VISIBLE);
        host.settleUntil(() -> one.getSurface() != null, 1000);
        assertTrue("the new surface reached the player", one.getSurface().isValid());
        host.middleware.stop();
    }

    private static QCDashPlayer player(MSDCDashView tile) throws ReflectiveOperationException {
        Field f = MSDCDashView.class.getDeclaredField("mQcDashPlayer");
        f.setAccessible(true);
        return (QCDashPlayer) f.get(tile);
    }

    /** The MPD URL the player was prepared with. */
    private static String url(QCDashPlayer player) throws ReflectiveOperationException {
        Field f = player.getClass().getDeclaredField("playURI");
        f.setAccessible(true);
        return (String) f.get(player);
    }
}
