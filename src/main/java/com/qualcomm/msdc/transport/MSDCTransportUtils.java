/*
 * Raises locally detected errors as ServiceErrorNotification messages on the shared MSDC Handler.
 * Each method fills in only the error id and message and posts the notification under a fixed
 * code: 8 for streaming, 22 for file delivery, 31 for network, and 1024 or 1020 for general MSDC
 * errors. Codes 8 and 22 are the same ones MSDCTransportReceiver uses for streaming and
 * file-delivery service errors, so these errors reach the same handling. When no Handler is
 * available, each method returns without doing anything.
 */
package com.qualcomm.msdc.transport;

import android.os.Handler;

import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;

public class MSDCTransportUtils {

    public static void processStreamingError(int errCode, String errMsg) {
        if (MSDCApplication.getMSDCMessageHandler() == null) {
            return;
        }
        // No app instance id is set, unlike the notifications that arrive through the receiver.
        ServiceErrorNotification serviceError = new ServiceErrorNotification();
        serviceError.setErrorId(errCode);
        serviceError.setErrorMsg(errMsg);
        MSDCApplication.getMSDCMessageHandler().sendMessage(
                MSDCApplication.getMSDCMessageHandler().obtainMessage(
                        8, serviceError));
    }

    public static void processFileDeliveryError(int errCode, String errMsg) {
        if (MSDCApplication.getMSDCMessageHandler() == null) {
            return;
        }
        ServiceErrorNotification serviceError = new ServiceErrorNotification();
        serviceError.setErrorId(errCode);
        serviceError.setErrorMsg(errMsg);
        MSDCApplication.getMSDCMessageHandler().sendMessage(
                MSDCApplication.getMSDCMessageHandler().obtainMessage(
                        22, serviceError));
    }

    public static void processNetworkError(int errCode, String errMsg) {
        if (MSDCApplication.getMSDCMessageHandler() == null) {
            return;
        }
        // Code 31 is used only here and has no counterpart among the receiver's keys.
        ServiceErrorNotification networkError = new ServiceErrorNotification();
        networkError.setErrorId(errCode);
        networkError.setErrorMsg(errMsg);
        MSDCApplication.getMSDCMessageHandler().sendMessage(
                MSDCApplication.getMSDCMessageHandler().obtainMessage(
                        31, networkError));
    }

    public static void processMSDCError(int errCode, String errMsg) {
        Handler msdcMessageHandler = MSDCApplication.getMSDCMessageHandler();
        if (msdcMessageHandler == null) {
            return;
        }
        ServiceErrorNotification msdcError = new ServiceErrorNotification();
        msdcError.setErrorId(errCode);
        msdcError.setErrorMsg(errMsg);
        // Both the Handler and this dispatcher must exist; if either is null, the error is dropped
        // without a message.
        MSDCControllerEventDispatcher _sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
        if (_sMsdcEventSender == null) {
            return;
        }
        // An id the dispatcher reports as a warning is posted as 1024; any other id is posted as
        // 1020.
        if (_sMsdcEventSender.isMSDCWarningMsg(msdcError.getErrorId())) {
            msdcMessageHandler.sendMessage(
                    msdcMessageHandler.obtainMessage(
                            1024, msdcError));
        } else {
            msdcMessageHandler.sendMessage(
                    msdcMessageHandler.obtainMessage(
                            1020, msdcError));
        }
    }

}
