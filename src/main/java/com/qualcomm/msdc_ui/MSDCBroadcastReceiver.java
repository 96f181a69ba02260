/*
 * Turns incoming broadcast actions into numbered messages for the Handler returned by
 * MSDCCommandHandler.getHandler. Where an action carries data, it copies a service handle, a
 * toggle flag, a seek progress value or the whole extras Bundle into the message. Actions that
 * need extras are dropped with a log line when the intent has none, and every send is skipped with
 * an error log when no handler exists. The wake-up action instead posts or replaces a single
 * notification that opens the launcher activity and shows a running count kept in a static field.
 */
package com.qualcomm.msdc_ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

public class MSDCBroadcastReceiver extends BroadcastReceiver{

    /**
     * Static so that the manager stored by the wake-up branch is still there for later
     * showNotification and cancelNotification calls, which can run on a different receiver
     * instance.
     */
    private static PendingIntent mContentIntent;
    private static Notification mNotification;
    private static NotificationManager mNotificationManager;

    /**
     * Fixed ID, so each showNotification replaces the previous notification instead of adding
     * another, and cancelNotification removes that same one.
     */
    public static final int NOTIFICATION_ID = 111111;
    private static final String NOTIFICATION_CHANNEL_ID = "msdc_ui_notifications";
    /**
     * Incremented on each showNotification and not reset in this class. A value of 1 picks the
     * singular text and anything higher the plural; for example, the third call shows "3 "
     * followed by content_text_multiple.
     */
    public static int mFileAvailableCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only assigned in the branches that read a service handle; it becomes -1 when the bundle
        // lacks that extra.
        int serviceHandle;
        MSDCUILog.i("onReceive Action: " + intent.getAction());


        // Each action string maps to one fixed message code; an unmatched action does nothing
        // beyond the log line above.
        if(intent.getAction().equals("mscui.streaming.startservice")) {
            Bundle b = intent.getExtras();
            if (b != null) {
                serviceHandle = b.getInt("service_handle", -1);
                MSDCUILog.i("serviceHandle : " + serviceHandle);
                // Code 6 carries the handle in arg1; -1 is sent when the bundle exists but has no
                // service_handle.
                sendMessageToHandler(6,serviceHandle);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        } 
        else if (intent.getAction().equals("mscui.swipe.left")) {
            // Actions without data use the one-argument overload, which sends 0 in both arg1 and
            // arg2.
            sendMessageToHandler(1);
        } 
        else if(intent.getAction().equals("mscui.swipe.right")) {
            sendMessageToHandler(2);
        }
        else if(intent.getAction().equals("mscui.streaming.togglescreen")) {
            sendMessageToHandler(7);
        }
        else if (intent.getAction().equals("mscui.view.streaming")) {
            sendMessageToHandler(3);
        }
        else if(intent.getAction().equals("mscui.view.fd")) {
            sendMessageToHandler(4);
        }

        else if(intent.getAction().equals("mscui.fd.gotoservice")) {
            Bundle b = intent.getExtras();
            if (b != null) {
                serviceHandle = b.getInt("service_handle", -1);
                int turn_on = b.getInt("turn_on", -1);

                MSDCUILog.i("serviceHandle: " + serviceHandle);
                MSDCUILog.i("turn_on: " + turn_on);

                // Code 5 carries the handle in arg1 and turn_on in arg2, each -1 when absent.
                sendMessageToHandler(5, serviceHandle, turn_on);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        }
        else if(intent.getAction().equals("com.qualcomm.msdc_ui.WAKE_UP_CALL"))  {
            // Stored in the static field because showNotification and cancelNotification read the
            // manager from there rather than from their arguments.
            mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            showNotification(context);
        }


        else if(intent.getAction().equals("mscui.tsb.support")) {
            sendMessageToHandler(8);
        }
        else if(intent.getAction().equals("mscui.tsb.explicitpause")) {
            sendMessageToHandler(9);
        }
        else if(intent.getAction().equals("mscui.tsb.explicitplay")) {
            sendMessageToHandler(10);
        }
        else if(intent.getAction().equals("mscui.tsb.gotoliveposition")) {
            sendMessageToHandler(11);
        }
        else if(intent.getAction().equals("mscui.tsb.seekto")) {
            int progress;    
            // A missing progress extra becomes 0; it is sent as arg1 of code 12, and arg2 stays 0
            // in the obtained Message.
            progress = intent.getIntExtra("progress", 0);
            MSDCUILog.i("mscui.tsb.seekto : progress = "+progress);
            sendMessageToHandler(12, progress);
        }
        else if(intent.getAction().equals("mscui.rssi.enable")) {
            sendMessageToHandler(13);
        }
        else if(intent.getAction().equals("mscui.rssi.disable")) {
            sendMessageToHandler(14);
        }
        else if(intent.getAction().equals("mscui.app.exit")) {
            sendMessageToHandler(15);
        }

        else if(intent.getAction().equals("mscui.view.streaming.start.specific_service")) {
            Bundle b = intent.getExtras();
            if(b != null) {
                serviceHandle = b.getInt("service_handle", -1);
                MSDCUILog.i("serviceHandle : " + serviceHandle);
                sendMessageToHandler(16, serviceHandle);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        }

        else if(intent.getAction().equals("mscui.view.streaming.service_list")) {
            sendMessageToHandler(17);
        }

        else if(intent.getAction().equals("mscui.fd.delete.file")) {
            Bundle _bundle = intent.getExtras();
            if(_bundle != null) {
                // Codes 18, 19, 23 and 24 attach the whole extras Bundle as message data instead
                // of unpacking fields.
                sendMessageToHandler(18, _bundle);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        }
        else if(intent.getAction().equals("mscui.fd.set.storage_location")) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                sendMessageToHandler(19, bundle);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        }
        else if( intent.getAction().equals("com.qualcomm.intent.EMBMS_STATUS") ) {
            boolean defaultState = true;
            // Only logged, and nothing is sent to the handler; a missing ACTIVE extra logs as
            // true.
            boolean activeState = intent.getBooleanExtra("ACTIVE", defaultState);
            MSDCUILog.i("com.qualcomm.intent.EMBMS_STATUS was received. ACTIVE State is " + activeState );
        }
	else if (intent.getAction().equals("msdcui.gcse.start.stop_icon")) {
        	MSDCUILog.i("msdcui.gcse.start.stop_icon intent called");
            Bundle b = intent.getExtras();
            if(b != null) {
                sendMessageToHandler(23, b);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        }
	        else if (intent.getAction().equals("msdcui.gcse.update_sai_list_freq_list")) {
        	MSDCUILog.i("msdcui.gcse.update_sai_list_freq_list intent called");
            Bundle b = intent.getExtras();
            if(b != null) {
                sendMessageToHandler(24, b);
            } else {
                MSDCUILog.i("bundle is null.");
            }
        }
        else if (intent.getAction().equals("msdcui.view.gc")) {
            sendMessageToHandler(25);
        }
        	else if (intent.getAction().equals("msdcui.mcdata.add_sa")) {
            sendMessageToHandler(26);
        }
		
    }

    /**
     * Increments the counter, picks singular or plural text, and wraps the carrier helper's
     * launcher intent in an immutable PendingIntent. It posts under NOTIFICATION_ID, so any
     * earlier notification is replaced. mNotificationManager must already be set, as the wake-up
     * branch does before calling.
     */
    public static void showNotification(Context context) {
        MSDCUILog.i("showNotification");

        mFileAvailableCount++;

        mNotification = new Notification(R.drawable.notification_icon,
                context.getString(R.string.notification_ticker_text),
                System.currentTimeMillis()
        );
        Intent intent =  CarrierSpecificUIHelperInstanceHolder.getLauncherActivityHelper().getLauncherActivityIntent(context);
        mContentIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
        );

        String _contentText;
        if(mFileAvailableCount == 1) {
            _contentText = context.getString(
                    R.string.content_text_one);
        }
        else {
            _contentText = context.getString(
                    R.string.content_text_multiple);
        }

        Notification.Builder builder;
        // From API 26 a builder needs a channel ID, so the channel is registered first;
        // registering an existing ID again updates it rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.content_title),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        mNotification = builder
                .setContentIntent(mContentIntent)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.content_title))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(mFileAvailableCount + " " + _contentText)
                .build();

        // Overwrites the flags the builder set, leaving only auto-cancel, so tapping the
        // notification dismisses it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Does nothing until a wake-up broadcast has stored the notification manager.
     */
    public static void cancelNotification() {
        MSDCUILog.i("cancelNotification");
        if(mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Each overload looks up the handler at send time, so the message goes to whichever handler is
     * current; with none registered, the message is dropped after an error log.
     */
    private void sendMessageToHandler(int what, int arg1, int arg2) {
        Handler handler = MSDCCommandHandler.getHandler();
        if (handler != null) {
            Message msg = Message.obtain(handler, what);
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = null;
            msg.sendToTarget();
        } else {
            MSDCUILog.e("MSDCBroadcastReceiver Handler null");
        }
    }

    private void sendMessageToHandler(int what, int arg1) {
        Handler handler = MSDCCommandHandler.getHandler();
        if (handler != null) {
            Message msg = Message.obtain(handler, what);
            msg.arg1 = arg1;
            msg.obj = null;
            msg.sendToTarget();
        } else {
            MSDCUILog.e("MSDCBroadcastReceiver Handler null");
        }
    }

    /**
     * Sends zero in both arguments, so the handler gets only the code.
     */
    private void sendMessageToHandler(int what) {
        sendMessageToHandler(what, 0, 0);
    }

    /**
     * setData attaches the given bundle, and arg1 and arg2 stay 0.
     */
    protected void sendMessageToHandler(int what, Bundle bundle) {
        Handler handler = MSDCCommandHandler.getHandler();
        if (handler != null) {
            Message msg = Message.obtain(handler, what);
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            MSDCUILog.e("MSDCBroadcastReceiver Handler null");
        }
    }



}
