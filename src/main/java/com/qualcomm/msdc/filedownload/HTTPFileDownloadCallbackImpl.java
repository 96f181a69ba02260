/*
 * Handles a download result by casting obj to FDFile and choosing whether to post message 44,
 * carrying that FDFile, to the MSDC message handler. Code 200 records downloadedFilePath in the
 * file info, clears downloadHttpUrl and notifies. Code -1 also notifies, and any other code only
 * logs.
 */
package com.qualcomm.msdc.filedownload;

import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;

public class HTTPFileDownloadCallbackImpl implements IHTTPFileDownloadCallback{


    @Override
    public void getHttpFileDownloadResponse(Object obj, String downloadedFilePath, Integer httpResCode, String httpResMsg, String requestedHttpURL) {
        FDFile result = (FDFile)obj;       
        boolean notifyUI = false;

        MSDCLog.d("getHttpFileDownloadResponse: downloadedFilePath = " + downloadedFilePath + " httpResCode = " + httpResCode + ", httpResMsg = " + httpResMsg +" requestedHttpURL = " + requestedHttpURL );
        if(httpResCode.intValue() == 200) {
            MSDCLog.d("getHttpFileDownloadResponse:  Successful download update the path" );
            result.getFileInfo().downloadedLocation = downloadedFilePath;
            result.getFileInfo().downloadHttpUrl ="";
            notifyUI = true;
            // When the app manager's flag is set, a successful download is followed by a delete
            // request for the file's uri with the last argument true. The log line describes this
            // as removal from the file system only.
            if(MSDCAppManagerImpl.getAppManagerImpInstance().getIsDeleteHTTPFileRequired() && result != null) {
                MSDCLog.d("getHttpFileDownloadResponse: " + "sending delete file with remove from file system only");
                MSDCFileDeliveryController.getInstance().deleteFile(result.getServiceHandle(), result.getFileInfo().uri, true);
            }
        } else if(httpResCode.intValue() == -1) {
            MSDCLog.d("getHttpFileDownloadResponse:  Failure, ERROR_RESP_CODE_NON_HTTP  File Copy Failure" );
            notifyUI = true;
        } else {
            MSDCLog.d("getHttpFileDownloadResponse:  Failure: " + httpResCode);
            //notifyUI will be false for common download failure.
        }
        if(notifyUI) {
            // The message carries the FDFile itself, so the handler sees the downloadedLocation
            // updated above on success.
            MSDCApplication.getMSDCMessageHandler().sendMessage((MSDCApplication.getMSDCMessageHandler().obtainMessage(44, result)));
        }  

    }

}
