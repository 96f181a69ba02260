/*
 * Opens the channel list from the main screen's menu and checks its title, its group drop-down and
 * the titles of its rows. Choosing the third drop-down entry narrows the list to Harbour's one
 * row, whose title then reads as a service URN. Choosing the first entry brings back all four
 * rows. Clicking the third row must return to MainActivity on the Live tab, with Weather
 * highlighted and its handle as the only started service.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.streaminglistutility.ServiceListDataObject;
import com.qualcomm.msdc_ui.view.ListViewActivity;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Job: pick a channel from the channel list, filtered by group. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListJobTest {

    @Test
    public void groupDropDownFiltersAndARowOpensLiveOnThatChannel() throws Exception {
        AppHost host = Screen.start(null);
        Screen.menu(host.current(), R.id.action_channel_list);
        host.settleUntil(() -> host.current() instanceof ListViewActivity, 3000);
        Activity list = host.current();
        ActionBar bar = list.getActionBar();
        assertEquals("Channel List", bar.getTitle().toString());
        // Drop-down index 0 is All Services, so navigation item 2 below selects Harbour.
        assertEquals(List.of("All Services", "Riverside", "Harbour"), Screen.dropDown(list));
        ListView rows = list.findViewById(R.id.service_listview);
        assertEquals(List.of("News 24", "Sport Live", "Weather", "Harbour Cam"), titles(rows));

        bar.setSelectedNavigationItem(2);
        host.settle(500);
        assertEquals(List.of("Service urn:standin:live:harbourcam"), titles(rows));
        bar.setSelectedNavigationItem(0);
        host.settle(500);
        assertEquals(4, rows.getAdapter().getCount());

        // Row 2 is Weather in the order asserted above.
        Screen.click(rows, 2);
        int weather = host.middleware.handleOf("urn:standin:live:weather");
        // The wait ends only when MainActivity is current and Weather's handle is among the
        // started services.
        host.settleUntil(() -> host.current() instanceof MainActivity && host.middleware.startedServices().contains(weather), 8000);
        Activity main = host.current();
        assertEquals("Live", main.getActionBar().getSelectedTab().getText().toString());
        assertEquals("Weather", Screen.label(Screen.highlighted(main)));
        // Comparing the whole set also shows that no other channel stayed started.
        assertEquals(Set.of(weather), host.middleware.startedServices());
    }

    /**
     * Reads each adapter item's title in adapter order; the cast expects every item to be a
     * ServiceListDataObject.
     */
    private static List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.add(((ServiceListDataObject) rows.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
