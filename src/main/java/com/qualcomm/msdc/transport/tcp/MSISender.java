/*
 * Sends requests to the server over the plain TCP socket. Each request object is turned into JSON
 * text with toJsonString and written to the send interface, which is fetched from
 * MSITCPTransportInstanceHolder on every call. One class serves the streaming, file delivery,
 * network and root sender interfaces, so a single instance can fill every sender role. Every int
 * method returns MSISENDER_SUCCESS and none of them looks at the outcome of send; four
 * download-state methods only log. initialize goes through MSIReceiver instead of the socket, and
 * addServiceAnnouncement first loads a file into its request.
 */
package com.qualcomm.msdc.transport.tcp;

import com.qualcomm.ltebc.aidl.AddServiceAnnouncementRequest;
import com.qualcomm.ltebc.aidl.DeleteAllCapturedFiles;
import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopAllPendingCaptures;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.DownloadProgressState;
import com.qualcomm.msdc.transport.interfaces.IMSDCFileDeliveryTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCNetworkTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCRootTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCStreamingTransportSender;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

public class MSISender implements IMSDCStreamingTransportSender, IMSDCFileDeliveryTransportSender
        , IMSDCNetworkTransportSender, IMSDCRootTransportSender {

    /**
     * Returned by every int method here, so the value alone does not show whether a request
     * reached the server. It is package-private, so only this package can compare against it by
     * name.
     */
    static final int MSISENDER_SUCCESS = 0;

    @Override
    public int registerNetworkApp(RegisterNetwork registerReq) {
        MSDCLog.d("registerNetworkApp()");
        // The send interface is fetched anew on each call rather than cached. The request must not
        // be null, since toJsonString is called on it directly.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(registerReq.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int deregisterNetworkApp(DeregisterNetwork deregisterReq) {
        MSDCLog.d("deregisterNetworkApp()");
        // Deregistration takes the same path as registration. Nothing is stored locally, so there
        // is no registered state in this class to clear.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(deregisterReq.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int registerFileDeliveryApp(RegisterFdApp registerReq) {
        MSDCLog.d("registerFileDeliveryApp()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(registerReq.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int deregisterFileDeliveryApp(DeregisterFdApp deregisterReq) {
        MSDCLog.d("deregisterFileDeliveryApp()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(deregisterReq.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int registerStreamingApp(RegisterStreamingApp registerReq) {
        MSDCLog.d("registerStreamingApp()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(registerReq.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int deregisterStreamingApp(DeregisterStreamingApp deregisterReq) {
        MSDCLog.d("deregisterStreamingApp()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(deregisterReq.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int setServiceClassFilter(SetServiceClassFilter filterInfo) {
        MSDCLog.d("setServiceClassFilter()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(filterInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int getStreamingServices(GetStreamingServices streamInfo) {
        MSDCLog.d("getStreamingServices()");
        // No reply is awaited here. MSIReceiver wraps incoming messages with id 18 as
        // StreamingServices and passes them to the transport receiver callback.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(streamInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int startStreamingService(StartStreamingService streamInfo) {
        MSDCLog.d("StartStreamingService()");
        // Start and stop requests are sent as soon as they are called. This class keeps no record
        // of which services are running.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(streamInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int stopStreamingService(StopStreamingService streamInfo) {
        MSDCLog.d("StopStreamingService()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(streamInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int setOptIn(SetOptIn streamInfo) {
        MSDCLog.d("SetOptIn()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(streamInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int getFileDeliveryServices(GetFileDeliveryServices getfdInfo) {
        // The log line concatenates the request, so its toString output is written to the log as
        // well.
        MSDCLog.d("getFileDeliveryServices() info ="+getfdInfo);
        // MSIReceiver wraps incoming id 17 as FdServices; this method does not wait for any such
        // message.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(getfdInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int startCapture(StartCapture startCaptureInfo) {
        MSDCLog.d("StartCapture()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(startCaptureInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int setFileDownloadProgressState(DownloadProgressState state) {
        // Logs and returns MSISENDER_SUCCESS without touching the socket. The state argument is
        // not passed anywhere.
        MSDCLog.d("setFileDownloadProgressState() no implementation");
        return MSISENDER_SUCCESS;
    }

    @Override
    public int resetDownloadKnowledge(int applicationPort, String file) {
        // applicationPort and file are ignored, and nothing goes to the socket.
        MSDCLog.d("resetDownloadKnowledge() no implementation");
        return MSISENDER_SUCCESS;
    }

    @Override
    public int requestDownloadState(int applicationPort, String file) {
        // As in resetDownloadKnowledge, the arguments are unused and only a log line is written.
        MSDCLog.d("requestDownloadState() no implementation");
        return MSISENDER_SUCCESS;
    }

    @Override
    public int listPendingDownloads() {
        // Only logs. There is no request object to serialize for this call.
        MSDCLog.d("listPendingDownloads() no implementation");
        return MSISENDER_SUCCESS;
    }

    @Override
    public int stopCapture(StopCapture stopCaptureInfo) {
        MSDCLog.d("stopCapture()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(stopCaptureInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int deleteFile(DeleteFile deleteFileInfo) {
        MSDCLog.d("deleteFile()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(deleteFileInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int getCapturedFileList(GetCapturedFileList getCapturedFileListInfo) {
        MSDCLog.d("getCapturedFileList()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(getCapturedFileListInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int deleteAllCapturedFiles(DeleteAllCapturedFiles deleteAllFileInfo) {
        MSDCLog.d("deleteAllCapturedFiles()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(deleteAllFileInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int stopAllPendingCaptures(StopAllPendingCaptures stopAllCaptureInfo) {
        MSDCLog.d("stopAllPendingCaptures()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(stopAllCaptureInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int getRunningFdServices(GetRunningFdServices getRunningFdServices) {
        MSDCLog.d("getRunningFdServices()");
        // MSIReceiver wraps incoming id 33 as RunningFdServiceList; nothing here waits for it.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(getRunningFdServices.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int setStorageLocation(SetStorageLocation setStorageLocation) {
        MSDCLog.d("setStorageLocation()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(setStorageLocation.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int getFileDownloadState(GetFileDownloadState getDownloadState) {
        MSDCLog.d("getFileDownloadState()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(getDownloadState.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring enableSignalLevelMonitoring) {
        MSDCLog.d("enableSignalLevelMonitoring()");
        // Monitoring is switched only by this message and the one in disableSignalLevelMonitoring.
        // MSIReceiver wraps incoming id 36 as SignalLevelNotification.
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(enableSignalLevelMonitoring.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring disableSignalLevelMonitoringInfo) {
        MSDCLog.d("disableSignalLevelMonitoring()");
        MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(disableSignalLevelMonitoringInfo.toJsonString());
        return MSISENDER_SUCCESS;
    }

    @Override
    public int initialize() {
        MSDCLog.d("initialize");
        // No socket traffic. A null object is posted with key 303 straight to the transport
        // receiver callback through MSIReceiver.postJsonObject, which only logs if no callback is
        // registered.
        MSITCPTransportInstanceHolder.getMSIReceiver().postJsonObject(null, 303);
        return MSISENDER_SUCCESS;
    }

    @Override
    public void addServiceAnnouncement(String sdpFile) {
        MSDCLog.d("addServiceAnnouncement");
        try {
            // Files.readAllBytes loads the whole file into memory at once. Paths.get throws
            // InvalidPathException for a malformed path string, and a missing or unreadable file
            // raises IOException.
            AddServiceAnnouncementRequest req = new AddServiceAnnouncementRequest(
                    MSDCInternalApplication.sFdAppInstanceId, Files.readAllBytes(Paths.get(sdpFile)));
            MSITCPTransportInstanceHolder.getPlainSocketSendInterface().send(req.toJsonString());
        } catch (InvalidPathException|IOException e) {
            MSDCLog.e("Exception while reading service announcement file: " + sdpFile);
            e.printStackTrace();
        }
    }


}
