/*
 * Checks the options menu as the user moves through the screens. It steps from the Live tab to On
 * Demand, then into a service's file list, then into delete mode and back out, and finally to the
 * third tab and back to Live. After each step it compares Screen.visibleMenu with the expected set
 * of ids, and in On Demand it also checks the static view mode.
 */
package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.OnDemandFragmentBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** Rule: the options menu shows only what the selected tab, and on On Demand the view mode, asks for. */
@RunWith(RobolectricTestRunner.class)
public class TabMenuTest {
    /**
     * Menu ids the Live tab shows; compared as sorted sets, so order does not matter.
     */
    private static final Set<Integer> LIVE = Screen.ids(R.id.action_signal_strength, R.id.action_channel_list,
            R.id.action_captions, R.id.action_multi_audio, R.id.action_multiview, R.id.action_settings);
    private static final Set<Integer> SERVICES = Screen.ids(R.id.action_msdc_type, R.id.action_mcdata_refresh, R.id.action_settings);

    @Test
    public void menuFollowsTheSelectedTabAndOnDemandViewMode() throws Exception {
        AppHost host = Screen.start(null);
        Activity main = host.current();
        ActionBar bar = main.getActionBar();
        assertEquals(LIVE, Screen.visibleMenu());
        bar.getTabAt(1).select();
        host.settle(1000);
        assertEquals(SERVICES, Screen.visibleMenu());

        ListView services = main.findViewById(R.id.fdservicelist);
        // Capture is started (first choice, then OK) so the service has files to list.
        Screen.row(services, 0).findViewById(R.id.on_off).performClick();
        host.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.click(services, 0);
        host.settle(300);
        // The view mode is static state on OnDemandFragmentBase, read directly.
        assertEquals(OnDemandFragmentBase.FD_VIEW_MODE.MODE_FILELISTVIEW, OnDemandFragmentBase.getFDViewMode());
        assertEquals(Screen.ids(R.id.action_settings, R.id.action_delete, R.id.action_set_storage_location), Screen.visibleMenu());

        ListView files = main.findViewById(R.id.fdfilelist);
        // Waits for at least one file, so delete mode has rows to act on.
        host.settleUntil(() -> files.getAdapter().getCount() > 0, 5000);
        Screen.menu(main, R.id.action_delete);
        host.settle(300);
        assertEquals(OnDemandFragmentBase.FD_VIEW_MODE.MODE_DELETE_FILES, OnDemandFragmentBase.getFDViewMode());
        assertEquals(Screen.ids(R.id.action_delete, R.id.action_select_all), Screen.visibleMenu());

        // Two home presses are needed to get from delete mode back to the service list's menu.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        host.settle(300);
        assertEquals(SERVICES, Screen.visibleMenu());
        // Tab index 2 shows only Settings.
        bar.getTabAt(2).select();
        host.settle(300);
        assertEquals(Screen.ids(R.id.action_settings), Screen.visibleMenu());
        bar.getTabAt(0).select();
        host.settle(1000);
        assertEquals(LIVE, Screen.visibleMenu());
    }
}
