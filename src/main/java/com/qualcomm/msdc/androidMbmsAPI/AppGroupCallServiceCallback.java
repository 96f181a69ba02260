/*
 * Platform callback for one MBMS group call, bound to its TMGI at construction. Errors go to
 * MBMSManager.processGroupCallError with code 4046 and the platform error code mapped to a legacy
 * one. State changes and signal strength are posted to the MSDC message handler, with the TMGI, a
 * GroupCallNotification or the strength as payload.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.os.Handler;
import android.telephony.mbms.GroupCallCallback;

import com.qualcomm.ltebc.aidl.GroupCallNotification;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;

public class AppGroupCallServiceCallback implements GroupCallCallback {

    /**
     * TMGI of the group call this callback serves; it is attached to errors and state messages so
     * the receiver knows which call they concern.
     */
    private long mTMGI;

    public AppGroupCallServiceCallback(long tmgi) {
        mTMGI = tmgi;
    }

    @Override
    public void onError(int errorCode, String message) {
        MSDCLog.i("AppGroupCallServiceCallback  error received with errorCode: " + errorCode
            + " message: " + message);
        MBMSManager.getInstance().processGroupCallError(4046,
            MBMSManager.getInstance().getLegacyErrorCode(errorCode), message,
            mTMGI);
    }

    @Override
    public void onGroupCallStateChanged(int state, int reason) {
        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (null == msgHandler) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        // Platform states 2, 3 and 1 map to messages 4036, 4040 and 4038; any other state is only
        // logged.
        switch (state) {
            case 2:
                msgHandler.sendMessage(msgHandler.obtainMessage(4036, mTMGI));
                break;
            case 3:
                // For a stalled call, MBMSManager converts the platform reason to an error id,
                // which is sent with the TMGI and a fixed message text.
                int errorId = MBMSManager.getInstance().getGroupCallStalledErrorId(reason);
                GroupCallNotification stal = new GroupCallNotification();
                stal.setTmgi(mTMGI);
                stal.setErrorId(errorId);
                stal.setErrorMsg("Service stalled");
                msgHandler.sendMessage(msgHandler.obtainMessage(4040, stal));
                break;
            case 1:
                msgHandler.sendMessage(msgHandler.obtainMessage(4038, mTMGI));
                break;
            default:
                MSDCLog.e("stateUpdated: Failed to process, Invalid state received: " + state);
                break;
        }
    }

    @Override
    public void onBroadcastSignalStrengthUpdated(int signalStrength) {
        MSDCLog.d("broadcastSignalStrengthUpdated : " + signalStrength + " for tmgi " + mTMGI);
        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (null == msgHandler) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        // Only the strength value is posted, with what=57; the TMGI appears in the log but not in
        // the message.
        msgHandler.sendMessage(msgHandler.obtainMessage(57,
            new Integer(signalStrength)));
    }
}
