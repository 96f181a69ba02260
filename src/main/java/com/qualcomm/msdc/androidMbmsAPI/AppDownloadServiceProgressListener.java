/*
 * Turns platform MBMS download progress callbacks into internal handler messages. Each update is
 * logged and its file service id is mapped to a service handle through MBMSManager. The handle,
 * the file URI and the byte counts go into an ActiveFileDownloadInfo, which is posted as message
 * 27 to the application's MSDC message handler. An update is dropped, with an error log, when no
 * handle is known for the service or no handler exists.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.os.Handler;
import android.telephony.mbms.DownloadProgressListener;
import android.telephony.mbms.DownloadRequest;
import android.telephony.mbms.FileInfo;

import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.ActiveFileDownloadInfo;

public class AppDownloadServiceProgressListener extends DownloadProgressListener {

    private String mServiceId;

    public AppDownloadServiceProgressListener(String serviceId){
        mServiceId = serviceId;
    }

    @Override
    public void onProgressUpdated(DownloadRequest request,
                                  FileInfo fileInfo,
                                  int currentDownloadSize,
                                  int fullDownloadSize,
                                  int currentDecodedSize,
                                  int fullDecodedSize) {
        MSDCLog.i("AppDownloadServiceProgressListener onProgressUpdated "
                + "getFileServiceId = " + request.getFileServiceId());
        MSDCLog.i("AppDownloadServiceProgressListener onProgressUpdated "
                + "fileInfo.getUri() = " + fileInfo.getUri());
        MSDCLog.i("AppDownloadServiceProgressListener onProgressUpdated "
                + "currentDownloadSize = " + currentDownloadSize);
        MSDCLog.i("AppDownloadServiceProgressListener onProgressUpdated "
                + "fullDownloadSize = " + fullDownloadSize);

        ActiveFileDownloadInfo mActiveFileDownloadInfo = new ActiveFileDownloadInfo();
        // getServiceHandle returns an Integer; null means MBMSManager knows no handle for this
        // file service id, and the update is dropped before anything is posted.
        Integer serviceHandle =
            MBMSManager.getInstance().getServiceHandle(request.getFileServiceId());
        if (null == serviceHandle) {
            MSDCLog.e("serviceHandle is Null");
            return;
        }
        mActiveFileDownloadInfo.serviceHandle = serviceHandle;
        mActiveFileDownloadInfo.uri = fileInfo.getUri().toString();
        // Only the download byte counts are forwarded; the decoded sizes passed to this callback
        // are not used.
        mActiveFileDownloadInfo.receivedBytes = currentDownloadSize;
        mActiveFileDownloadInfo.receivedBytesTarget = fullDownloadSize;
        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (null == msgHandler) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        // Posted with what=27, so the record is handled later on the handler's own thread, not
        // inside the platform callback.
        msgHandler.sendMessage(msgHandler.
            obtainMessage(27,
                          mActiveFileDownloadInfo));
    }
}
