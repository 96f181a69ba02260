/*
 * Starts the app against AppHost's middleware with wake-up notifications enabled, and reads what
 * it posts from Robolectric's NotificationManager shadow. The WAKE_UP_CALL intent must post
 * notification 111111 with the app's title, a one-file text and a content intent for
 * LauncherActivity. The screen is then sent to the background and file delivery for one service is
 * turned on by intent. The test waits until id 111111 holds a different notification, whose
 * content intent opens MainActivity.
 */
package com.qualcomm.msdc_ui.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.view.LauncherActivity;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** WAKE_UP_CALL posts "files available", which opens the app; a file captured in the background posts one that opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Test
    public void wakeUpCallAndFileInTheBackgroundPostNotificationsThatOpenTheApp() throws Exception {
        AppHost host = new AppHost().withMiddleware().push("msdcui.properties", "ENABLE_WAKE_UP_NOTIFICATION=true\n");
        host.launch().settleUntil(() -> host.current() instanceof MainActivity, 15000);
        ShadowNotificationManager notifications = shadowOf(host.app.getSystemService(NotificationManager.class));

        host.broadcast(AppHost.intent("com.qualcomm.msdc_ui.WAKE_UP_CALL"));
        Notification wakeUp = notifications.getNotification(111111);
        assertEquals(host.app.getString(R.string.content_title), wakeUp.extras.getString(Notification.EXTRA_TITLE));
        // The expected text is the count 1, a space, then the one-file string.
        assertEquals("1 " + host.app.getString(R.string.content_text_one), wakeUp.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LauncherActivity.class.getName(), shadowOf(wakeUp.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posted without a channel: shown only while the manifest targets an SDK below 26.
        assertTrue(wakeUp.getChannelId() != null || host.app.getApplicationInfo().targetSdkVersion < 26);

        Activity main = host.current();
        // Selects the tab at index 1 and settles 500 ms before the app goes to the background.
        main.getActionBar().getTabAt(1).select();
        host.settle(500);
        // Only MainActivity's controller is paused and stopped, not destroyed, so the screen still
        // exists while it is out of view.
        for (ActivityController<? extends Activity> c : host.activities) {
            if (c.get() == main) c.pause().stop(); // Home: the app goes to the background
        }
        // The handle is looked up from the service URN while the test runs, and turn_on=int:1 goes
        // along with it.
        host.broadcast(AppHost.intent("mscui.fd.gotoservice,service_handle=int:"
                + host.middleware.handleOf("urn:standin:fd:bulletins") + ",turn_on=int:1"));
        // Both notifications use id 111111, so the file one replaces the wake-up one and the wait
        // ends when the stored object differs.
        host.settleUntil(() -> notifications.getNotification(111111) != wakeUp, 5000);

        Notification file = notifications.getNotification(111111);
        assertEquals(host.app.getString(R.string.content_title), file.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(file.contentIntent).getSavedIntent().getComponent().getClassName());
        host.middleware.stop();
    }
}
