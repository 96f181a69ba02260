/*
 * Keeps one shared instance and one main-looper Handler, both created together by the first
 * getInstance call. Each posted Message reaches handleMessage, which calls dispatchCommand. That
 * method takes a snapshot of the listener list and passes the Message to handleCommand once per
 * listener. handleCommand maps msg.what to one listener method, taking its arguments from
 * arg1/arg2 or from the Message's Bundle. Listeners are held in a list guarded by its own monitor,
 * so they may be added or removed from any thread.
 */
package com.qualcomm.msdc_ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the messages that MSDCBroadcastReceiver posts into MSDCCommandListener calls on every
 * registered screen. The handler runs on the main looper, so the screens are called on the UI
 * thread.
 */
public class MSDCCommandHandler {

    /* Bundle keys of the intents that MSDCBroadcastReceiver passes on whole (18, 19, 23, 24) */
    private static final String KEY_SERVICE_HANDLE = "service_handle";
    /**
     * These keys are only read in handleCommand; a missing int or long key gives -1, and a missing
     * String key gives null.
     */
    private static final String KEY_FILE_URIS = "file_uris";
    private static final String KEY_STORAGE_LOCATION = "storage_location";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TMGI = "tmgi";
    private static final String KEY_SAI_LIST = "sai_list";
    private static final String KEY_FREQ_LIST = "freq_list";

    /**
     * Created lazily in getInstance together with sHandler, so the two are always set as a pair.
     */
    private static MSDCCommandHandler sInstance = null;

    /**
     * Null until getInstance has run, so intents that arrive before the launcher are dropped by
     * the receiver.
     */
    private static Handler sHandler = null;

    private final List<MSDCCommandListener> mListeners = new ArrayList<MSDCCommandListener>();

    private MSDCCommandHandler() {
    }

    /**
     * Synchronized so that two threads calling first cannot build two instances or two Handlers.
     */
    public static synchronized MSDCCommandHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MSDCCommandHandler();
            // Bound to the main looper whatever thread calls getInstance, so every dispatch runs
            // on the UI thread.
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Reads the static sInstance, which is already set by the time any message can
                    // arrive, because the Handler is only built after it.
                    sInstance.dispatchCommand(msg);
                }
            };
        }
        return sInstance;
    }

    /**
     * Not synchronized and does not create anything; it returns null until getInstance has run
     * once.
     */
    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * A null listener or one already in the list is ignored, so each listener gets each command
     * only once.
     */
    public void addCommandListener(MSDCCommandListener listener) {
        MSDCUILog.i("addCommandListener : " + listener);
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeCommandListener(MSDCCommandListener listener) {
        MSDCUILog.i("removeCommandListener : " + listener);
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private void dispatchCommand(Message msg) {
        MSDCUILog.i("dispatchCommand : what = " + msg.what + " arg1 = " + msg.arg1 + " arg2 = " + msg.arg2);
        // A copy, because a listener may add or remove listeners while it handles the command.
        List<MSDCCommandListener> _listeners;
        synchronized (mListeners) {
            _listeners = new ArrayList<MSDCCommandListener>(mListeners);
        }
        // The loop runs over the snapshot, so a listener added during this dispatch only sees
        // later commands, and a removed one still gets this command.
        for (MSDCCommandListener listener : _listeners) {
            handleCommand(listener, msg);
        }
    }

    private void handleCommand(MSDCCommandListener listener, Message msg) {
        // Message.getData creates an empty Bundle when the message has none, so the Bundle cases
        // still run and fall back to their defaults.
        Bundle b = msg.getData();
        switch (msg.what) {
            case 1:
                listener.swipeLeft();
                break;
            case 2:
                listener.swipeRight();
                break;
            case 3:
                listener.gotoStreamingView();
                break;
            case 4:
                listener.gotoFDView();
                break;
            case 5:
                // arg1 and arg2 are ints, so this picks the gotoFDService(int, int) overload, not
                // the String one.
                listener.gotoFDService(msg.arg1, msg.arg2);
                break;
            case 6:
                listener.startSpecificStreamingService(msg.arg1);
                break;
            case 7:
                listener.toggleScreen();
                break;
            case 8:
                listener.doesQCMediaPlayerExist();
                break;
            case 9:
                listener.explicitPause();
                break;
            case 10:
                listener.explicitPlay();
                break;
            case 11:
                listener.goToLivePlaybackPosition();
                break;
            case 12:
                listener.seekTo(msg.arg1);
                break;
            case 13:
                listener.enableRSSI();
                break;
            case 14:
                listener.disableRSSI();
                break;
            case 15:
                listener.exitFromApplication();
                break;
            case 16:
                listener.gotoStreamingView(msg.arg1);
                break;
            case 17:
                listener.gotoStreamingServiceListView();
                break;
            case 18:
                // Without service_handle the listener gets -1, and without file_uris it gets null.
                listener.deleteFiles(b.getInt(KEY_SERVICE_HANDLE, -1), b.getString(KEY_FILE_URIS));
                break;
            case 19:
                listener.setFDStorageLocation(b.getString(KEY_STORAGE_LOCATION));
                break;
            case 23:
                listener.startStopIcon(b.getInt(KEY_POSITION, -1));
                break;
            // With no tmgi the listener gets -1; a missing list string is passed to
            // UiHelper.formList as null.
            case 24:
                // The lists are comma separated, as in the update dialog of the group call screen.
                listener.updateGroupCallService(b.getLong(KEY_TMGI, -1),
                        UiHelper.formList(b.getString(KEY_SAI_LIST)),
                        UiHelper.formList(b.getString(KEY_FREQ_LIST)));
                break;
            case 25:
                listener.gotoGroupCallView();
                break;
            case 26:
                listener.addServiceAnnouncement();
                break;
            // Codes 20, 21 and 22, and any other value not listed above, are only logged; no
            // listener is called for them.
            default:
                MSDCUILog.e("dispatchCommand : unknown command " + msg.what);
                break;
        }
    }
}
