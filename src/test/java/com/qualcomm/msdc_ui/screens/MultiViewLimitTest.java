/*
 * Checks how many channels the multi-view selection accepts. The offer first grows to six channels
 * with two copies of its first streaming entry under new ids and names. Pressing Display with
 * nothing checked shows a toast and stays on the selection. One checked channel shows a single
 * tile. When five rows are checked, the fifth is unchecked again with a toast, and the remaining
 * four show a two-by-two grid. display() does the shared Display, verify and back steps.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.uihelper.CustomCheckableLayout;
import com.qualcomm.msdc_ui.view.ListViewActivity;
import com.qualcomm.msdc_ui.view.MultiServiceActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rule: multi-view plays 1 to 4 channels: none is refused, a fifth check is undone, one and four show their grids. */
@RunWith(RobolectricTestRunner.class)
public class MultiViewLimitTest {

    @Test
    public void displayTakesOneToFourChannels() throws Exception {
        AppHost host = Screen.start(null);
        JSONObject offer = host.middleware.offer();
        JSONArray channels = offer.getJSONArray("streaming");
        // Each copy of entry 0 keeps its other fields and gets a new serviceId and English name;
        // for example, market becomes urn:standin:live:market named market.
        for (String id : new String[] {"market", "museum"}) {
            channels.put(new JSONObject(channels.getJSONObject(0).toString()).put("serviceId", "urn:standin:live:" + id)
                    .put("names", new JSONArray().put(new JSONObject().put("lang", "en").put("name", id))));
        }
        host.middleware.setOffer(offer);
        // The wait ends once the current screen lists six channels, so both added copies must have
        // arrived.
        host.settleUntil(() -> Screen.channels(host.current()).size() == 6, 5000);

        Activity select = openSelection(host);
        select.findViewById(R.id.button_display).performClick();
        host.settle(300);
        // With no row checked, Display only shows this toast, and the selection stays current.
        assertEquals("Please select channels in the range 2->4", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ListViewActivity);

        check(select, 0);
        assertEquals(1, display(host, select));

        // The current activity is read again after coming back. Row 4 can only be the one undone
        // if the selection returns with nothing checked, so that the four checks before it reach
        // the limit.
        select = host.current();
        for (int i = 0; i < 5; i++) check(select, i);
        assertEquals("selected channel count should in the range 2->4", ShadowToast.getTextOfLatestToast());
        assertFalse("fifth check undone", checked(select, 4));
        assertEquals("4 channels selected", ((TextView) select.findViewById(R.id.channels_selected)).getText().toString());
        assertEquals(4, display(host, select));
    }

    private static Activity openSelection(AppHost host) {
        Screen.menu(host.current(), R.id.action_multiview);
        host.settleUntil(() -> host.current() instanceof ListViewActivity, 3000);
        return host.current();
    }

    /**
     * Clicks the checkable layout of the given row, the same view that checked() reads.
     */
    private static void check(Activity select, int row) {
        Screen.row(select.findViewById(R.id.service_listview), row).findViewById(R.id.checkable_service_list_item).performClick();
    }

    /**
     * Reads the checked state from the row's CustomCheckableLayout.
     */
    private static boolean checked(Activity select, int row) {
        ListView rows = select.findViewById(R.id.service_listview);
        return ((CustomCheckableLayout) Screen.row(rows, row).findViewById(R.id.checkable_service_list_item)).isChecked();
    }

    /** Presses Display, returns the number of tiles shown (each channel started), and comes back to the selection. */
    private static int display(AppHost host, Activity select) {
        select.findViewById(R.id.button_display).performClick();
        host.settleUntil(() -> host.current() instanceof MultiServiceActivity, 3000);
        GridLayout grid = host.current().findViewById(R.id.video_view_grid_layout);
        int tiles = grid.getChildCount();
        // The grid's shape follows the tile count: 1 tile gives 1x1, 2 give 1x2, and 3 or 4 give
        // 2x2. For example, with 4 tiles, 4 > 2 gives 2 rows and 4 > 1 gives 2 columns.
        assertEquals(tiles > 2 ? 2 : 1, grid.getRowCount());
        assertEquals(tiles > 1 ? 2 : 1, grid.getColumnCount());
        Screen.assertTilesInOwnCells(grid);
        // The wait for as many started services as tiles is followed by an assertion, so a timeout
        // still fails here with a message.
        host.settleUntil(() -> host.middleware.startedServices().size() == tiles, 5000);
        assertEquals("each tile's channel started", tiles, host.middleware.startedServices().size());
        host.current().onBackPressed();
        host.settleUntil(() -> host.current() instanceof ListViewActivity, 3000);
        return tiles;
    }
}
