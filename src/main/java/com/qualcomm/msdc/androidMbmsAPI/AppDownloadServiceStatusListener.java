/*
 * Forwards platform download status changes to the MSDC message handler. For each update it looks
 * up the service handle for the request's file service id through MBMSManager and records the
 * status and file URI in an ActiveFileDownloadInfo. The record is posted as message 29.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.os.Handler;
import android.telephony.mbms.DownloadRequest;
import android.telephony.mbms.DownloadStatusListener;
import android.telephony.mbms.FileInfo;

import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.ActiveFileDownloadInfo;

public class AppDownloadServiceStatusListener extends DownloadStatusListener {
    private String mServiceId;

    public AppDownloadServiceStatusListener(String serviceId){
        mServiceId = serviceId;
    }

    @Override
    public void onStatusUpdated(DownloadRequest request,
                                FileInfo fileInfo,
                                int status) {

        MSDCLog.i("AppDownloadServiceStatusListener onStateUpdated "
                + "getFileServiceId = " + request.getFileServiceId());
        MSDCLog.i("AppDownloadServiceStatusListener onStateUpdated "
                + "fileInfo.getUri() = " + fileInfo.getUri());
        MSDCLog.i("AppDownloadServiceStatusListener onStateUpdated = " + status);

        // The handler is checked first, so when it is missing, no lookup is done and no record is
        // built.
        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (null == msgHandler) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        ActiveFileDownloadInfo mActiveFileDownloadStateInfo = new ActiveFileDownloadInfo();
        mActiveFileDownloadStateInfo.serviceHandle = MBMSManager.getInstance()
                .getServiceHandle(request.getFileServiceId());
        // The platform status code is stored as received, without mapping it to a legacy code.
        mActiveFileDownloadStateInfo.state = status;
        mActiveFileDownloadStateInfo.uri = fileInfo.getUri().toString();
        // Uses what=29, while progress updates use 27, so the receiver can tell state changes from
        // byte counts.
        msgHandler.sendMessage(msgHandler.obtainMessage(29,
                mActiveFileDownloadStateInfo));
    }

}
