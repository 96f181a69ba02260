/*
 * Callback contract for file delivery events. It covers service initialization, warnings and
 * errors, list updates, file availability and failures, storage problems, download progress and
 * status, and the pending-downloads reply. Each method returns void, so an implementation only
 * observes events and cannot return anything to the caller.
 */
package com.qualcomm.msdc.controller;

import android.telephony.mbms.DownloadRequest;

import com.qualcomm.msdc.object.FDFile;

import java.util.List;

/**
 * FileDelivery event callback interface class.
 **/
public interface IMSDCFileDeliveryControllerEventListener {

    void fileDeliveryServiceInitializeConfirmation();

    /**
     * serviceID is a boxed Integer, so an implementation must allow for null.
     */
    void fileDeliveryServiceWarning(int errorCode, String errorDesc, Integer serviceID);

    void fileDeliveryServiceError(int errorCode, String errorDesc, Integer serviceID);

    void fileDeliveryServiceListUpdate();

    void activeFileDownloadStateInfoListUpdate();

    void resetFileDeliveryNotification();

    void fileListAvailable(int serviceId);

    void fileAvailable(int serviceId, FDFile file);

    void fileDownloadFailure(int serviceId, String contentLocation);

    void inaccessibleLocation(String path, String contentLocation);

    void insufficientStorage(int serviceId, String contentLocation, String tempLocation, Long fileSize);

    void fileDownloadProgressSuspended(int serviceId, String fileUri);

    /**
     * The byte and fragment counts are boxed Longs and may be null, whereas activeFileCount is a
     * primitive int.
     */
    public void fileDownloadProgress(int tmgiServiceId, String toiId, Long currentBytesDownloaded,
                                     Long totalBytesToDownload, Long currentFragments,
                                     Long fragmentsInFile, int activeFileCount);

    void onStatusUpdated(int tmgiServiceId, String toiId, int mbmsDownloadResult);

    /**
     * Receives the platform telephony MBMS DownloadRequest objects.
     */
    void listPendingDownloadsResponse(List<DownloadRequest> downloadRequests);
}
