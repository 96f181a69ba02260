/*
 * Starts on the Live tab and steps through all three tabs, checking after each switch which
 * fragment fills the container and which menu items are visible. On Live it also checks the signal
 * and group icons. It then adds a copy of the fourth streaming entry to the middleware's offer
 * under a new id and name, and expects that channel in the carousel with the group icon in its
 * notification form. Leaving Live must leave no service started, and returning must start and
 * highlight News 24 again.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.view.GroupCallFragment;
import com.qualcomm.msdc_ui.view.LiveFragment;
import com.qualcomm.msdc_ui.view.OnDemandFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the main screen's tabs switch their screens, and the options menu follows the tab with its status icons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @Test
    public void tabsSwitchScreensAndTheMenuShowsEachTabsItems() throws Exception {
        AppHost host = Screen.start(null);
        Activity main = host.current();
        ActionBar bar = main.getActionBar();
        assertEquals("Live", bar.getSelectedTab().getText().toString());
        assertEquals("Group Call", bar.getTabAt(2).getText().toString());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof LiveFragment);
        // containsAll lets other visible items appear besides these six.
        assertTrue(Screen.visibleMenu().containsAll(Screen.ids(R.id.action_signal_strength, R.id.action_channel_list,
                R.id.action_captions, R.id.action_multi_audio, R.id.action_multiview, R.id.action_settings)));
        // Items are read by position in the static menu; on this tab positions 1 and 2 hold the
        // signal and group items.
        assertEquals(R.drawable.menu_icon_signal_disabled, Screen.iconOf(MainActivityBase.mMenu.getItem(1)));
        assertEquals(R.drawable.menu_icon_multiband, Screen.iconOf(MainActivityBase.mMenu.getItem(2)));
        JSONObject offer = host.middleware.offer();
        // The copy of streaming entry 3 keeps its other fields, and only serviceId and names are
        // replaced; org.json accepts the unquoted keys and single quotes in the names literal.
        offer.getJSONArray("streaming").put(new JSONObject(offer.getJSONArray("streaming").getJSONObject(3).toString())
                .put("serviceId", "urn:standin:live:bridgecam").put("names", new JSONArray("[{lang:en,name:'Bridge Cam'}]")));
        // The app sees the change only once the offer is set back on the middleware; the wait
        // allows up to 5000 ms for Bridge Cam to appear.
        host.middleware.setOffer(offer);
        host.settleUntil(() -> Screen.channels(main).contains("Bridge Cam"), 5000);
        assertEquals("a changed channel list marks the group icon",
                R.drawable.menu_icon_multiband_notification, Screen.iconOf(MainActivityBase.mMenu.getItem(2)));
        int news = host.middleware.handleOf("urn:standin:live:news");
        assertTrue(host.middleware.startedServices().contains(news));

        bar.getTabAt(1).select();
        host.settle(1000);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof OnDemandFragment);
        assertTrue(Screen.visibleMenu().containsAll(Screen.ids(R.id.action_msdc_type, R.id.action_mcdata_refresh)));
        // On this tab position 0 holds the connection-type item, and its icon must show remote.
        assertEquals(R.drawable.menu_icon_remote, Screen.iconOf(MainActivityBase.mMenu.getItem(0)));
        // The started set must already be empty after the one-second settle that follows the tab
        // change.
        assertTrue("leaving Live stops its channel", host.middleware.startedServices().isEmpty());

        bar.getTabAt(2).select();
        host.settle(500);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof GroupCallFragment);

        bar.getTabAt(0).select();
        // Returning to Live waits for News 24 to be started again before the highlight is checked.
        host.settleUntil(() -> host.middleware.startedServices().contains(news), 5000);
        assertEquals("News 24", Screen.label(Screen.highlighted(main)));
        assertTrue(host.middleware.startedServices().contains(news));
    }
}
