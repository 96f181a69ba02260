/*
 * Declares the file delivery operations: initializing and terminating the service, starting and
 * stopping capture, deleting files, choosing storage, reporting progress, querying pending
 * downloads and download state, and adding service announcements. Every method returns void, so
 * any outcome has to reach callers by other means, such as the listeners registered through this
 * interface.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.FileCaptureParams;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;

/**
 * The FileDelivery controller interface that defines all supported FD operations.
 **/
public interface IMSDCFileDeliveryController {

    void initializeFileDeliveryService(FileDeliveryInitParams initParams);

    /**
     * Capture can be started by id alone, by id plus file URL, or with a params object.
     */
    void startFileCapture(int serviceId);

    void startFileCapture(FileCaptureParams params);

    void startFileCapture(int serviceId, String fileUrl);

    void stopFileCapture(int serviceId);

    void stopFileCapture(int serviceId, String fileUrl);

    void terminateFileDeliveryService(FileDeliveryTerminateParams params);

    void deleteAllCapturedFiles(int serviceId);

    void deleteFile(int serviceId ,String fileUri);

    void setStorageLocation(String storageLocationPath);

    void setFileDownloadProgressState(int serviceId, String fileUri, boolean isEnable, boolean isState);

    void addFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener);

    void removeFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener);

    void listPendingDownloads();

    /**
     * toiIdList is passed as a single String rather than a List.
     */
    void resetDownloadKnowledge(int serviceId, String toiIdList);

    void requestDownloadState(int serviceId, String toiIdList);

    void addServiceAnnouncement(String filePath);


}
