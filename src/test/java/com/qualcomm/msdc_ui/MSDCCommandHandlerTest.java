/*
 * Opens one screen per test with Robolectric, sends it an intent through AppHost.broadcast and
 * checks what the screen leaves behind: the launcher finishing with the exit flag raised, a saved
 * preference, or the group call SAI and frequency lists. The @After method closes the screen and
 * resets the static fields the tests change, because those statics outlive a test in the same JVM
 * and would otherwise carry into the next one.
 */
package com.qualcomm.msdc_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qualcomm.msdc.object.GroupCallService;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.uihelper.UiHelper;
import com.qualcomm.msdc_ui.view.LauncherActivity;
import com.qualcomm.msdc_ui.view.ListViewActivity;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** An intent sent to MSDCBroadcastReceiver reaches the screen registered with MSDCCommandHandler. */
@RunWith(RobolectricTestRunner.class)
public class MSDCCommandHandlerTest {
    private final AppHost host = new AppHost();
    /**
     * The screen the running test opened; it stays null until a test builds one.
     */
    private ActivityController<?> screen;

    @After
    public void closeScreen() {
        // A screen that already finished and was destroyed on its own is skipped, so only a live
        // one goes through pause, stop and destroy.
        if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        // Each static a test may set is put back to one fixed value, so every test starts from the
        // same app state.
        MSDCUIApplication.exitFromApp = false;
        MSDCUIApplication.serviceType = MSDCUIApplication.ServiceType.ALL_SERVICES;
        MSDCUIApplication.availableGroupCallServices.clear();
        UiHelper.GROUP_CALL_TAB_SELECTED = false;
        MainActivityBase.groupCallFragment = null;
    }

    @Test
    public void intentWithoutArgumentsExitsFromTheLauncher() {
        screen = Robolectric.buildActivity(LauncherActivity.class).setup();
        host.broadcast(new Intent("mscui.app.exit"));
        assertTrue(screen.get().isFinishing());
        assertTrue(MSDCUIApplication.exitFromApp);
    }

    @Test
    public void intentWithServiceHandleReachesTheChannelList() {
        screen = Robolectric.buildActivity(ListViewActivity.class).setup();
        // The handle 3 travels as an int extra named service_handle, and the channel list stores
        // it under LAST_PLAYING_SERVICE_HANDLE.
        host.broadcast(AppHost.intent("mscui.view.streaming.start.specific_service,service_handle=int:3"));
        assertEquals(3, AppPreference.get().getInt("LAST_PLAYING_SERVICE_HANDLE", -1));
    }

    @Test
    public void intentWithBundleUpdatesTheGroupCallLists() throws Exception {
        // The config file and the static list both describe group call 77 with SAI 1 and frequency
        // 5, so the broadcast below has a known service to update.
        host.push("serviceConfig.xml", "<services><tmgi id=\"77\"><saiId id=\"1\"/><freqNum id=\"5\"/>"
                + "<multicastIP>239.1.1.1</multicastIP><multicastPort>4000</multicastPort></tmgi></services>");
        GroupCallService gc = new GroupCallService();
        gc.tmgi = 77;
        gc.saiList.add(1);
        gc.freqList.add(5);
        MSDCUIApplication.availableGroupCallServices.add(gc);
        // These are set before setup() so they are already in force when MainActivity is created.
        MSDCUIApplication.serviceType = MSDCUIApplication.ServiceType.GCSE_SERVICE;
        UiHelper.GROUP_CALL_TAB_SELECTED = true;
        screen = Robolectric.buildActivity(MainActivity.class).setup();

        // tmgi goes as a long, the lists as comma-separated strings: "7,8" turns gc's SAI list
        // from [1] into [7, 8] and "5" leaves its frequency list at [5], all on the same gc object
        // the app holds.
        host.broadcast(new Intent("msdcui.gcse.update_sai_list_freq_list")
                .putExtra("tmgi", 77L).putExtra("sai_list", "7,8").putExtra("freq_list", "5"));
        assertEquals(Arrays.asList(7, 8), gc.saiList);
        assertEquals(Arrays.asList(5), gc.freqList);
    }
}
