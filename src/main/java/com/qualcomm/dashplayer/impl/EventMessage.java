/*
 * Mutable holder for one ad event's type, program id, break duration and relative PTS, plus a
 * debug logger.
 */
package com.qualcomm.dashplayer.impl;

import android.util.Log;

public final class EventMessage {

    private static final String TAG = "EventMessage";

    public int messageType;
    public int adProgramId;
    public int breakDuration;
    public int relativePtsTime;

    public static void logd(String TAG, String message) {
        // The check uses the fixed tag QCDASH_Player, not the TAG argument.
        if (Log.isLoggable("QCDASH_Player", Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    public EventMessage() {
        Log.i(TAG, "Event Message Class constructor ad-insertion ");
    }
}
