/*
 * Session-level callback for MBMS group calls that passes platform events to the MSDC layer.
 * Errors go to MBMSManager.processGroupCallError with code 4046, a legacy-mapped error code and
 * TMGI 0. Updated SAI lists are posted as a SaiList (message 4032), and a newly available service
 * interface is posted as a GroupCallNotification with its name and index (message 4034).
 * Middleware readiness is only logged.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.os.Handler;
import android.telephony.mbms.MbmsGroupCallSessionCallback;

import com.qualcomm.ltebc.aidl.GroupCallNotification;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.SaiList;

import java.util.Arrays;
import java.util.List;

public class AppMbmsGroupCallManagerListener implements MbmsGroupCallSessionCallback {

    @Override
    public void onError(int errorCode, String message) {
        MSDCLog.i("AppMbmsGroupCallManagerListener  error received with errorCode: " + errorCode
                + " message: " + message);
        // Passes 0L as the TMGI because this error comes from the session, not from a per-call
        // callback that has its own TMGI.
        MBMSManager.getInstance().processGroupCallError(4046,
                MBMSManager.getInstance().getLegacyErrorCode(errorCode), message, 0L);
    }

    @Override
    public void onAvailableSaisUpdated(List<Integer> currentSais, List<List<Integer>> availableSais) {
        MSDCLog.i("AppMbmsGroupCallManagerListener onAvailableSaisUpdated "
                + Arrays.toString(currentSais.toArray()));
        // The current SAIs and the nested groups of available SAIs go into one SaiList, so both
        // arrive in a single message.
        SaiList saiList = new SaiList();
        saiList.setCurrentSais(currentSais);
        saiList.setAvailableSais(availableSais);
        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (null == msgHandler) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        msgHandler.sendMessage(msgHandler.obtainMessage(4032,
            saiList));
    }

    @Override
    public void onServiceInterfaceAvailable(String interfaceName, int index) {
        MSDCLog.i("AppMbmsGroupCallManagerListener onServiceInterfaceAvailable interfaceName "
                + interfaceName);
        // Carries the interface name and index together; no TMGI is set on this notification.
        GroupCallNotification groupCallNotification = new GroupCallNotification();
        groupCallNotification.setInterfaceName(interfaceName);
        groupCallNotification.setInterfaceIndex(index);
        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (null == msgHandler) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        msgHandler.sendMessage(msgHandler.obtainMessage(4034,
            groupCallNotification));
    }

    @Override
    public void onMiddlewareReady() {
        // Nothing is requested here, unlike the download listener, which asks for file services at
        // this point.
        MSDCLog.i("AppMbmsGroupCallManagerListener  middlewareReady()");
    }
}
