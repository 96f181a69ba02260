/*
 * Adapts the file-delivery control calls of the interface it implements onto an Android
 * MbmsDownloadSession that MBMSManager supplies. registerFileDeliveryApp must run first: it stores
 * the session in mMbmsDownloadManager, and nearly every other method returns -1 or does nothing
 * while that field is null. Download requests and their listeners live in MBMSManager maps. Their
 * keys are the service id, which MBMSManager resolves from the caller's integer handle, with the
 * file URI appended when one is given. startCapture fills these maps, and progress, state and stop
 * calls later find entries under the same key. Downloaded files go to a static root directory
 * shared by all instances, and results flow back to the app through MSDCApplication's message
 * handler.
 */
package com.qualcomm.msdc.transport.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.MbmsDownloadSession;
import android.telephony.mbms.DownloadProgressListener;
import android.telephony.mbms.DownloadRequest;
import android.telephony.mbms.DownloadStatusListener;
import android.telephony.mbms.FileInfo;
import android.telephony.mbms.FileServiceInfo;

import com.qualcomm.ltebc.aidl.DeleteAllCapturedFiles;
import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StopAllPendingCaptures;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.androidMbmsAPI.AppDownloadServiceProgressListener;
import com.qualcomm.msdc.androidMbmsAPI.AppDownloadServiceStatusListener;
import com.qualcomm.msdc.androidMbmsAPI.MBMSManager;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.DownloadProgressState;
import com.qualcomm.msdc.transport.interfaces.IMSDCFileDeliveryTransportSender;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDCFileDeliveryTransportSender implements IMSDCFileDeliveryTransportSender
{
    // File Delivery APIS
    private MbmsDownloadSession mMbmsDownloadManager = null;
    /**
     * Four-thread pool shared by every instance; the session runs each progress and status
     * listener callback on it, so those callbacks can run in parallel with each other and with the
     * calling thread.
     */
    private static Executor downloadExecutor = new ScheduledThreadPoolExecutor(4);
    /**
     * Destination root for every DownloadRequest built here, parsed as a Uri; static, so a value
     * set through one instance applies to all.
     */
    private static String tempFileRootDirectory = null;

    @Override
    public int registerFileDeliveryApp(RegisterFdApp appInfo)
    {
        MSDCLog.i("Calling registerFdApp getDownloadManager");
        // Only assigns the shared session; it is not opened here. A second call replaces the
        // stored reference without closing the previous one.
        mMbmsDownloadManager = MBMSManager.getInstance().getDownloadManager();
        return 0;
    }

    public int deregisterFileDeliveryApp(DeregisterFdApp appInfo)
    {
        MSDCLog.i("Calling deregisterFDCallback dispose");
        if (mMbmsDownloadManager != null) {
            MSDCLog.i("Calling MbmsDownloadManager close");
            try {
                // The reference is cleared below even when close throws, so later calls see an
                // unregistered state either way.
                mMbmsDownloadManager.close();
            } catch (Exception e) {
                MSDCLog.i("MbmsException: "+e.getMessage());
                e.printStackTrace();
            }
            mMbmsDownloadManager = null;
        }
        return 0;
    }


    public int setServiceClassFilter(SetServiceClassFilter serviceClassInfo)
    {
        // nothing to do here in Android
        MSDCLog.i("setServiceClassFilter not implemented");
        return 0;
    }


    public int getFileDeliveryServices(GetFileDeliveryServices info)
    {
        MSDCLog.i("Calling getFileDeliveryServices");
        if(mMbmsDownloadManager != null) {
            try {
                List<String> serviceClassNames = new ArrayList<>();
                // Falls back to an empty class-name list when init params or their class names are
                // missing; the session then receives an empty list rather than null.
                if (MSDCInternalApplication.fileDeliveryInitParams != null
                    && MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames != null )
                    serviceClassNames = MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames;
                MSDCLog.i("Calling requestUpdateFileServices with "+ serviceClassNames);
                // Asynchronous: the updated services arrive later through the session callback,
                // not through this return value, which is 0 even on failure.
                mMbmsDownloadManager.requestUpdateFileServices(serviceClassNames);

            } catch (Exception e) {
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            MSDCLog.i("registerFdApp not done");
        }
        return 0;
    }


    public int setFileDownloadProgressState(DownloadProgressState info)
    {
        MSDCLog.i("Calling setFileDownloadProgressState");

        if (mMbmsDownloadManager == null || info == null) {
            MSDCLog.i("mMbmsDownloadManager is null or DownloadProgressState info is null");
            return -1;
        }

        // Translates the caller's integer handle into the session's service id string; every map
        // in MBMSManager is keyed from this id.
        String serviceHandle = MBMSManager.getInstance().getServiceIdFromHandle(info.getServiceHandle());
        if (serviceHandle == null) {
            MSDCLog.i("setFileDownloadProgressState: Failed to find download service Id for service handle " + info.getServiceHandle());
            return -1;
        }

        // The bare id is kept because listeners are built with it, while map lookups use the id
        // plus URI; for id "svc1" and URI "file1" the lookup key is "svc1file1".
        String serviceIdOrig = serviceHandle;
        if ((info.getUri() != null) && !(info.getUri().equalsIgnoreCase(""))) {
            serviceHandle += info.getUri();
            MSDCLog.i("setFileDownloadProgressState: service id with uri " + serviceHandle);
        }

        // The request must already have been stored by startCapture or listPendingDownloads under
        // the same composed key, otherwise nothing can be attached.
        DownloadRequest downloadRequest = MBMSManager.getInstance().serviceIdToDownloadServiceMap.get(serviceHandle);

        if(downloadRequest == null) {
            MSDCLog.i("setFileDownloadProgressState: Failed to find download service for serviceHandle " + info.getServiceHandle());
            return -1;
        }

        MSDCLog.i("setFileDownloadProgressState download progress : "+info.IsReportDownloadProgress());
        MSDCLog.i("setFileDownloadProgressState download states : "+info.IsReportDownloadStates());

        // Any earlier progress listener for this key is detached first, so repeated calls leave
        // one registered listener instead of stacking duplicates.
        if (info.IsReportDownloadProgress()) {
            DownloadProgressListener downloadProgressListener = MBMSManager.getInstance().serviceIdToDownloadProgressListenerMap.get(serviceHandle);
            if(downloadProgressListener != null) {
                try {
                    mMbmsDownloadManager.removeProgressListener(downloadRequest, downloadProgressListener);
                } catch (Exception e) {
                    MSDCLog.i("MbmsException: " + e.getMessage());
                    e.printStackTrace();
                }
                MBMSManager.getInstance().serviceIdToDownloadProgressListenerMap.remove(serviceHandle);
            }
            downloadProgressListener = new AppDownloadServiceProgressListener(serviceIdOrig);

            try {
                mMbmsDownloadManager.addProgressListener(downloadRequest, downloadExecutor, downloadProgressListener);
            } catch (Exception e) {
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
            // The map entry is written even when addProgressListener threw, so it can hold a
            // listener the session never accepted.
            MBMSManager.getInstance().serviceIdToDownloadProgressListenerMap.put(serviceHandle, downloadProgressListener);
        } else {
            MSDCLog.i("Not Calling addProgressListener");
        }

        // Same replace-then-register sequence as for progress, applied independently to status
        // reporting; either flag can be set without the other.
        if (info.IsReportDownloadStates()) {
            DownloadStatusListener downloadStatusListener = MBMSManager.getInstance().serviceIdToDownloadStatusListenerMap.get(serviceHandle);
            if(downloadStatusListener != null) {
                try{
                    mMbmsDownloadManager.removeStatusListener(downloadRequest, downloadStatusListener);
                } catch (Exception e) {
                    MSDCLog.i("MbmsException: " + e.getMessage());
                    e.printStackTrace();
                }
                MBMSManager.getInstance().serviceIdToDownloadStatusListenerMap.remove(serviceHandle);
            }
            downloadStatusListener = new AppDownloadServiceStatusListener(serviceIdOrig);
            try {
                mMbmsDownloadManager.addStatusListener(downloadRequest, downloadExecutor, downloadStatusListener);
            } catch (Exception e) {
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
            MBMSManager.getInstance().serviceIdToDownloadStatusListenerMap.put(serviceHandle, downloadStatusListener);
        } else {
            MSDCLog.i("Not Calling addStatusListener");
        }
        // Returns 0 once the request is found, whether or not the listener calls succeeded.
        return 0;
    }

    public int resetDownloadKnowledge(int handle, String fileUri) {

        MSDCLog.i("Calling resetDownloadKnowledge "+handle);

        // A return of -1 means either no session or a failed lookup; any exception is also mapped
        // to -1 through the catch below.
        if(mMbmsDownloadManager == null) {
            MSDCLog.i("mMbmsDownloadManager is null");
            return -1;
        }

        try{
            String serviceHandle = MBMSManager.getInstance().getServiceIdFromHandle(handle);
            if (serviceHandle == null) {
                MSDCLog.i("startCapture: Failed to find download service Id for service handle " + handle);
                return -1;
            }

            FileServiceInfo serviceInformation = MBMSManager.getInstance().serviceIdToDownloadServiceInfoMap.get(serviceHandle);
            if (serviceInformation == null) {
                MSDCLog.i("startCapture: Failed to find FD service info for service Id " + serviceHandle);
                return -1;
            }

            MSDCLog.i("startCapture destinationPath: " + MSDCFileDeliveryTransportSender.tempFileRootDirectory);
            // Builds a new request from the given URI and the shared root instead of reusing the
            // stored one, so no map entry is needed; only the service info and the source URI
            // identify which download knowledge to reset.
            DownloadRequest.Builder requestBuilder = new DownloadRequest.Builder(Uri.parse(fileUri), Uri.parse(MSDCFileDeliveryTransportSender.tempFileRootDirectory));

            requestBuilder.setServiceInfo(serviceInformation);
            DownloadRequest downloadRequest = requestBuilder.build();
            MSDCLog.i("resetDownloadKnowledge handle "+handle+" fileUri "+ fileUri);
            mMbmsDownloadManager.resetDownloadKnowledge(downloadRequest);
        } catch (Exception e) {
            MSDCLog.i("MbmsException: " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int requestDownloadState(int handle, String fileUri) {

        // Unlike the other lookups, an empty URI is rejected below rather than falling back to the
        // bare service id key.
        if(mMbmsDownloadManager == null || fileUri == null) {
            MSDCLog.i("mMbmsDownloadManager is null or fileUri is null");
            return -1;
        }

        String serviceHandle = MBMSManager.getInstance().getServiceIdFromHandle(handle);
        if (serviceHandle == null) {
            MSDCLog.i("requestDownloadState: Failed to find download service Id for service handle " + handle);
            return -1;
        }

        String serviceIdOrig = serviceHandle;
        if (fileUri.equalsIgnoreCase(""))
            return -1;

        serviceHandle += fileUri;
        MSDCLog.i("requestDownloadState: service id with uri " + serviceHandle);

        // The stored request has to exist even though the file to query is taken from the service
        // info's file list.
        DownloadRequest downloadRequest = MBMSManager.getInstance().serviceIdToDownloadServiceMap.get(serviceHandle);
        if(downloadRequest == null) {
            MSDCLog.i("requestDownloadState: Failed to find download service for serviceHandle " + handle);
            return -1;
        }

        // Uses the bare id because service info is stored per service, not per file.
        FileServiceInfo fileServiceInfo = MBMSManager.getInstance().serviceIdToDownloadServiceInfoMap.get(serviceIdOrig);
        // When no service info is cached, nothing is requested and the method still returns 0.
        if (fileServiceInfo != null ) {
            final List <FileInfo> fileInfoList = fileServiceInfo.getFiles();

            // Requests state for every listed file whose URI matches case-insensitively; the first
            // session failure stops the loop and returns -1.
            for(final FileInfo fileInfo: fileInfoList ) {
                if ((fileInfo == null) || (fileInfo.getUri() == null) || (fileInfo.getUri().toString() == null) ) {
                    continue;
                }

                if (fileUri.equalsIgnoreCase(fileInfo.getUri().toString())) {
                    MSDCLog.i("requestDownloadState for : " + serviceHandle + ", "+fileUri);
                    try{
                        mMbmsDownloadManager.requestDownloadState(downloadRequest, fileInfo);
                    } catch (Exception e) {
                        MSDCLog.i("MbmsException: " + e.getMessage());
                        e.printStackTrace();
                        return -1;
                    }
                }
            }
        }
        return 0;
    }

    public int listPendingDownloads() {

        MSDCLog.i("Calling listPendingDownloads");

        if(mMbmsDownloadManager == null) {
            MSDCLog.i("mMbmsDownloadManager is null");
            return -1;
        }
        try{
            // Copy of the session's list that is sent to the app handler, independent of the list
            // the session returned.
            List<DownloadRequest> downloadList = new ArrayList<DownloadRequest>();
            List<DownloadRequest> list = mMbmsDownloadManager.listPendingDownloads();
            for (DownloadRequest req : list) {
                downloadList.add(req);
                // Rebuilds the same id-plus-URI key startCapture uses, so downloads still pending
                // after a restart can be found by later progress, state and stop calls.
                String serviceHandle = req.getFileServiceId();
                String uriInfo= null;
                Uri uri = req.getSourceUri();
                if (uri != null ) {
                    uriInfo = uri.toString();
                }
                MSDCLog.i("listPendingDownloads serviceId "+serviceHandle);
                if((uriInfo != null) && !(uriInfo.equalsIgnoreCase(""))) {
                    serviceHandle += uriInfo;
                    MSDCLog.i("listPendingDownloads serviceId "+serviceHandle);
                }
                DownloadRequest downloadRequest = MBMSManager.getInstance().serviceIdToDownloadServiceMap.get(serviceHandle);
                // Only fills missing keys; a request already mapped under that key is kept, not
                // replaced by the session's copy.
                if(downloadRequest == null) {
                    MSDCLog.i("listPendingDownloads looks like UI restarted for "+serviceHandle);
                    MBMSManager.getInstance().serviceIdToDownloadServiceMap.put(serviceHandle, req);
                }
            }
            MSDCLog.i("listPendingDownloads size : " + downloadList.size());
            Handler _msgHandler = MSDCApplication.getMSDCMessageHandler();
            // The map updates above are already applied when this returns -1 for a missing
            // handler.
            if(_msgHandler == null) {
                MSDCLog.e("_msgHandler is Null");
                return -1;
            }
            // The handler receives the copied list of pending requests as the message object.
            Message msg = _msgHandler.obtainMessage(51, downloadList);
            _msgHandler.sendMessage(msg);
        } catch (Exception e) {
            MSDCLog.i("MbmsException: " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int startCapture(StartCapture info)
    {
        MSDCLog.i("Calling startCapture");

        if (mMbmsDownloadManager == null || info == null) {
            MSDCLog.i("mMbmsDownloadManager is null or sStartCapture info is null");
            return -1;
        }

        String serviceHandle = MBMSManager.getInstance().getServiceIdFromHandle(info.getServiceHandle());
        if (serviceHandle == null) {
            MSDCLog.i("startCapture: Failed to find download service Id for service handle " + info.getServiceHandle());
            return -1;
        }

        FileServiceInfo serviceInformation = MBMSManager.getInstance().serviceIdToDownloadServiceInfoMap.get(serviceHandle);
        if (serviceInformation == null) {
            MSDCLog.i("startCapture: Failed to find FD service info for service Id " + serviceHandle);
            return -1;
        }

        MSDCLog.i("startCapture: getUri " + info.getUri());
        MSDCLog.i("startCapture destinationPath: " + MSDCFileDeliveryTransportSender.tempFileRootDirectory);
        // Source is the caller's file URI and destination is the shared root directory; both are
        // parsed as Uri values.
        DownloadRequest.Builder requestBuilder = new DownloadRequest.Builder(Uri.parse(info.getUri()), Uri.parse(MSDCFileDeliveryTransportSender.tempFileRootDirectory));

        requestBuilder.setServiceInfo(serviceInformation);
        // The completion intent is limited to this app's own package, so the session delivers the
        // download-complete broadcast only to it.
        String action = "com.qualcomm.embms.DOWNLOAD_COMPLETE";
        Intent receiverIntent = new Intent(action);
        String packageName = MSDCApplication.getAppContext().getPackageName();
        MSDCLog.i("startCapture: packageName "+packageName);
        receiverIntent.setPackage( packageName);
        requestBuilder.setAppIntent(receiverIntent);
        DownloadRequest downloadRequest = requestBuilder.build();

        try {
            // The key and map entry are written only after download returns, so a request the
            // session rejects leaves no stale map entry and returns -1.
            mMbmsDownloadManager.download(downloadRequest);
            // An empty or null URI keeps the bare service id as the key, which matches the
            // fallback used by setFileDownloadProgressState and stopCapture.
            if ((info.getUri() != null) && !(info.getUri().equalsIgnoreCase(""))) {
                serviceHandle += info.getUri();
                MSDCLog.i("startCapture: service id with uri " + serviceHandle);
            }
            MBMSManager.getInstance().serviceIdToDownloadServiceMap.put(serviceHandle, downloadRequest);
        } catch (Exception e) {
            MSDCLog.i("MbmsException: " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    public int stopCapture(StopCapture info)
    {
        MSDCLog.i("Calling stopCapture");

        if (mMbmsDownloadManager == null || info == null) {
            MSDCLog.i("mMbmsDownloadManager is null or StopCapture info is null");
            return -1;
        }

        String serviceHandle = MBMSManager.getInstance().getServiceIdFromHandle(info.getServiceHandle());
        if (serviceHandle == null) {
            MSDCLog.i("stopCapture: Failed to find download service Id for service handle " + info.getServiceHandle());
            return -1;
        }
        // StopCapture exposes its URI only inside its JSON form, read from message.body.uri; any
        // parse failure leaves uri null and the bare id is used as the key.
        String jsonMsg = info.toJsonString();
        String uri = null;
        if (jsonMsg != null) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonMsg);
                jsonObj = jsonObj.getJSONObject("message");
                jsonObj = jsonObj.getJSONObject("body");
                uri = jsonObj.getString("uri");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if ((uri != null) && !(uri.equalsIgnoreCase(""))) {
            serviceHandle += uri;
            MSDCLog.i("stopCapture: service id with uri " + serviceHandle);
        }

        DownloadRequest downloadRequest = MBMSManager.getInstance().serviceIdToDownloadServiceMap.get(serviceHandle);
        if(downloadRequest == null) {
            MSDCLog.i("stopCapture: Failed to find download service for serviceHandle " + info.getServiceHandle());
            return -1;
        }

        // Both removals share one try, so if detaching the status listener throws, the progress
        // listener and its map entry are left in place.
        try{
            DownloadStatusListener downloadStatusListener = MBMSManager.getInstance().serviceIdToDownloadStatusListenerMap.get(serviceHandle);
            DownloadProgressListener downloadProgressListener = MBMSManager.getInstance().serviceIdToDownloadProgressListenerMap.get(serviceHandle);

            if(downloadStatusListener != null) {
                mMbmsDownloadManager.removeStatusListener(downloadRequest, downloadStatusListener);
                MBMSManager.getInstance().serviceIdToDownloadStatusListenerMap.remove(serviceHandle);
            }
            if(downloadProgressListener != null) {
                mMbmsDownloadManager.removeProgressListener(downloadRequest, downloadProgressListener);
                MBMSManager.getInstance().serviceIdToDownloadProgressListenerMap.remove(serviceHandle);
            }
        }catch (Exception e) {
            MSDCLog.i("MbmsException: " + e.getMessage());
            e.printStackTrace();
        }
        try{
            // The request's map entry is removed only after cancelDownload succeeds; the method
            // returns 0 whether or not the cancel went through.
            mMbmsDownloadManager.cancelDownload(downloadRequest);
            MBMSManager.getInstance().serviceIdToDownloadServiceMap.remove(serviceHandle);
        } catch (Exception e) {
            MSDCLog.i("MbmsException: " + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }


    public int deleteFile(DeleteFile info)
    {
        // nothing to do here in Android
        MSDCLog.i("deleteFile not implemented");
        return 0;
    }


    public int getCapturedFileList(GetCapturedFileList info)
    {
        // nothing to do here in Android
        MSDCLog.i("getCapturedFileList not implemented");
        return 0;
    }


    public int deleteAllCapturedFiles(DeleteAllCapturedFiles info)
    {
        // nothing to do here in Android
        MSDCLog.i("deleteAllCapturedFiles not implemented");
        return 0;
    }


    public int stopAllPendingCaptures(StopAllPendingCaptures info)
    {
        // nothing to do here in Android
        MSDCLog.i("stopAllPendingCaptures not implemented");
        return 0;
    }



    public int setOptIn(SetOptIn info)
    {
        // nothing to do here in Android
        MSDCLog.i("setOptIn not implemented");
        return 0;
    }



    public int getRunningFdServices(GetRunningFdServices info)
    {
        MSDCLog.i("Calling getRunningFdServices");
        if (mMbmsDownloadManager != null) {
            try {
                MSDCLog.i("Calling listPendingDownloads");
                // The session's pending list is requested but not used; the message sent below
                // always carries a newly constructed RunningFdServiceList.
                mMbmsDownloadManager.listPendingDownloads();
                RunningFdServiceList msg = new RunningFdServiceList();
                Handler _msgHandler = MSDCApplication.getMSDCMessageHandler();
                if(_msgHandler != null) {
                    // Posted only when the session call did not throw, since both share the try
                    // block.
                    Message msg1 = _msgHandler.obtainMessage(33, msg);
                    _msgHandler.sendMessage(msg1);
                } else {
                    MSDCLog.e("_msgHandler is Null");
                }

            } catch (Exception e) {
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Static entry point that ignores null or empty values, so a previously set root survives such
     * calls.
     */
    public static void setTempFileRootDirectory(String storageLocation)
    {
        if(storageLocation != null && storageLocation.length() > 0) {
            MSDCFileDeliveryTransportSender.tempFileRootDirectory = storageLocation;
        }
    }


    public int setStorageLocation(SetStorageLocation info)
    {
        MSDCLog.i("Calling setStorageLocation");

        if (mMbmsDownloadManager != null) {
            try {
                MSDCLog.i("Calling setTempFileRootDirectory with "+ info.getStorageLocation());
                // The static root is assigned before the session call, so it keeps the new value
                // even when the session rejects the directory; with no session registered nothing
                // changes.
                MSDCFileDeliveryTransportSender.tempFileRootDirectory = info.getStorageLocation();
                mMbmsDownloadManager.setTempFileRootDirectory(new File(info.getStorageLocation()));
            } catch (Exception e) {
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }


    public int getFileDownloadState(GetFileDownloadState info)
    {
        MSDCLog.i("Calling getFileDownloadState");

        DownloadRequest downloadRequest = null;
        FileInfo fileInfo = null;

        if (mMbmsDownloadManager != null) {
            try {
                MSDCLog.i("Calling requestDownloadState");
                // Both arguments are the nulls declared above, and the return is 0 whatever the
                // session does.
                mMbmsDownloadManager.requestDownloadState(downloadRequest, fileInfo);
            } catch (Exception e) {
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Reports whether the file exists; a null path makes the File constructor throw
     * NullPointerException, and denied access throws SecurityException, both mapped to false.
     */
    private boolean checkIfAnnouncementFilePathExists(String fp) {
        try {
            File f = new File(fp);
            // First check if file exists
            if (!f.exists()) {
                MSDCLog.e("Service announcement file not found at: " + fp);
                return false;
            }
            // The size is only logged next to the session's maximum; enforcement is left to
            // addServiceAnnouncement, which throws IllegalArgumentException on oversize data.
            MSDCLog.i("Service Announcement File Size (in Bytes): " + f.length() + "\n" +
                    "Theoretical Max Allowed File Size (in Bytes): " +
                    MbmsDownloadSession.getMaximumServiceAnnouncementSize());
                return true;
        } catch (NullPointerException e) {
            MSDCLog.e("Service announcement file path is null");
            return false;
        } catch (SecurityException e) {
            MSDCLog.e("Read access to service announcement file denied");
            return false;
        }
    }

    /**
     * Returns null when the file is missing, unreadable or the path is invalid, and the caller
     * treats null as nothing to send.
     */
    private byte[] readServiceAnnouncementIntoByteArray(String fp) {
        byte[] data = null;
        if (checkIfAnnouncementFilePathExists(fp)) {
            try {
                // Reads the whole announcement into memory in one call, since the session API
                // takes a byte array, not a stream.
                data = Files.readAllBytes(Paths.get(fp));
            } catch (InvalidPathException|IOException e) {
                MSDCLog.e("Exception while parsing service announcement file");
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void addServiceAnnouncement(String fp) {
        if (mMbmsDownloadManager != null) {
            byte[] data = readServiceAnnouncementIntoByteArray(fp);
            if (data != null) {
                try{
                    MSDCLog.i("Calling addServiceAnnouncement");
                    mMbmsDownloadManager.addServiceAnnouncement(data);
                } catch (IllegalArgumentException e) {
                    MSDCLog.e("addServiceAnnouncement: service announcement byte array too large");
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    MSDCLog.e("addServiceAnnouncement: Middleware not ready");
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    MSDCLog.e("addServiceAnnouncement: Middleware implementation of API not found");
                    e.printStackTrace();
                } catch (Exception e) {
                    MSDCLog.e("Exception while running addServiceAnnouncement");
                    e.printStackTrace();
                }
            }
        } else {
            MSDCLog.e("addServiceAnnouncement: request not served since mMbmsDownloadManager is null");
        }
    }
}
