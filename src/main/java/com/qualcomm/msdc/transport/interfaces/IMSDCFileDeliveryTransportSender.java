/*
 * Declares the file-delivery requests a transport must forward: listing services and running
 * services, registering and deregistering an app, starting and stopping captures, listing and
 * deleting captured files, and setting storage location, service class filter, opt-in and download
 * progress state. Most methods take one request object from the ltebc aidl package and return an
 * int.
 */
package com.qualcomm.msdc.transport.interfaces;

import com.qualcomm.ltebc.aidl.DeleteAllCapturedFiles;
import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StopAllPendingCaptures;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.msdc.object.DownloadProgressState;

public interface IMSDCFileDeliveryTransportSender {
	// FD interface
    public int getFileDeliveryServices(GetFileDeliveryServices getFileDeliveryServices);

    /**
     * This is the only call here with no int result, and it takes a plain URL string instead of a
     * request object.
     */
    public void addServiceAnnouncement(String url);

    public int registerFileDeliveryApp(RegisterFdApp registerFdApp);

    public int deregisterFileDeliveryApp(DeregisterFdApp deregisterFdApp);

    public int startCapture(StartCapture startCapture);

    public int stopCapture(StopCapture stopCapture);

    public int stopAllPendingCaptures(StopAllPendingCaptures stopAllPendingCaptures);

    public int getCapturedFileList(GetCapturedFileList getCapturedFileList);

    public int deleteFile(DeleteFile deleteFile);

    public int deleteAllCapturedFiles(DeleteAllCapturedFiles deleteAllCapturedFiles);

    public int setStorageLocation(SetStorageLocation setStorageLocation);

    public int getRunningFdServices(GetRunningFdServices getRunningFdServices);

    public int setServiceClassFilter(SetServiceClassFilter setServiceClassFilter);

    public int setOptIn(SetOptIn setOptIn);

    public int setFileDownloadProgressState(DownloadProgressState downloadProgressState);

    /**
     * Unlike the request-object calls, this method and requestDownloadState name a download by a
     * transaction id plus the tmgi given as a string.
     */
    public int resetDownloadKnowledge(int transactionId, String tmgiStr);

    public int listPendingDownloads();

    public int requestDownloadState(int transactionId, String tmgiStr);

    public int getFileDownloadState(GetFileDownloadState getFileDownloadState);
}
