/*
 * Session-level callback for MBMS file download that bridges platform events to the MSDC message
 * handler. When the middleware is ready, it requests file services for the configured service
 * class names. Each services update rebuilds MBMSManager's service id map, converts every
 * FileServiceInfo into a ServiceInfo and posts them as FdServices (message 1028). On the first
 * non-empty update with a storage location set, it also scans each service's downloads folder and
 * reports files already on disk as FDFile messages (21). Errors go to MBMSManager.processError
 * with code 22, and the nested DownloadIntentReceiver reports completed downloads from broadcasts,
 * also as message 21.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.telephony.MbmsDownloadSession;
import android.telephony.mbms.DownloadRequest;
import android.telephony.mbms.FileInfo;
import android.telephony.mbms.FileServiceInfo;
import android.telephony.mbms.MbmsDownloadSessionCallback;

import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.aidl.FDFile;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFileId;
import com.qualcomm.msdc.object.FileDeliveryInitParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppMbmsDownloadManagerListener extends MbmsDownloadSessionCallback {

    /**
     * Set to false when the first scan of already downloaded files starts, so later service
     * updates do not report the same files again; the flag belongs to this listener instance.
     */
    private boolean mUpdatedDownloadedFiles = true;

    /**
     * Recursively collects every regular file under downloadedPath into one flat list. A path that
     * does not exist or is not a directory makes listFiles() return null, which gives an empty
     * list. Any exception or Error during the walk is printed, and the files found so far are
     * returned.
     */
    private List<File> getDownloadedFiles(String downloadedPath) {
        List<File> downloadedFiles = new ArrayList<File>();
        try {
            File downloadedFilePath = new File(downloadedPath);
            File[] filesDirsInPath = downloadedFilePath.listFiles();
            if (filesDirsInPath != null) {
                for (File fileDir : filesDirsInPath) {
                    if (fileDir != null) {
                        if (fileDir.isDirectory()) {
                            // Files from subdirectories are appended in listing order, so nested
                            // folders add their files to the same flat list.
                            downloadedFiles.addAll(getDownloadedFiles(fileDir.getAbsolutePath()));
                        }
                        else {
                            downloadedFiles.add(fileDir);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return downloadedFiles;
    }

    @Override
    public void onError(int errorCode, String message) {
        MSDCLog.i("AppMbmsDownloadManagerListener  error received with errorCode: " + errorCode
                + " message: " + message);
        // Reports with fixed code 22, together with the platform error code converted by
        // MBMSManager to its legacy value.
        MBMSManager.getInstance().processError(22,
                MBMSManager.getInstance().getLegacyErrorCode(errorCode), message);
    }

    @Override
    public void onFileServicesUpdated(List<FileServiceInfo> services) {
        // Synchronized on the listener, so a second update cannot interleave with the map rebuild
        // and file scan of a first one.
        synchronized (this) {
            MSDCLog.i("AppMbmsDownloadManagerListener:  onFileServicesUpdated received ");

            // The map is cleared and refilled from this update, so services missing from it are
            // dropped from the map.
            MBMSManager.getInstance().serviceIdToDownloadServiceInfoMap.clear();
            List<ServiceInfo> serviceInfoList = new ArrayList<ServiceInfo>();

            for (FileServiceInfo fileServiceInfo : services) {
                MBMSManager.getInstance().serviceIdToDownloadServiceInfoMap.put(
                        fileServiceInfo.getServiceId(), fileServiceInfo);
                ServiceInfo serviceInfo = new ServiceInfo();
                serviceInfo.serviceClass = fileServiceInfo.getServiceClassName();
                serviceInfo.serviceId = fileServiceInfo.getServiceId();
                MSDCLog.i("AppMbmsDownloadManagerListener: serviceId " + serviceInfo.serviceId);

                // Only the language part of each locale is kept; for example, a locale for English
                // in the US adds "en".
                List<Locale> locales = fileServiceInfo.getLocales();
                for (Locale locale : locales) {
                    serviceInfo.serviceLanguageList.add(locale.getLanguage());
                    MSDCLog.i("AppMbmsDownloadManagerListener: Locale Language " +
                            locale.getLanguage());
                }
                // The handle comes from MBMSManager's id-to-handle lookup, and availability is set
                // to 0 for every service.
                serviceInfo.serviceHandle =
                        MBMSManager.getInstance().getServiceHandle(fileServiceInfo.getServiceId());
                serviceInfo.serviceAvailability = 0;
                serviceInfo.sessionStartTime = fileServiceInfo.getSessionStartTime();
                serviceInfo.sessionEndTime = fileServiceInfo.getSessionEndTime();
                List<FileInfo> fileInfoList = fileServiceInfo.getFiles();
                MSDCLog.i("AppMbmsDownloadManagerListener: FileInfoList " + fileInfoList);
                if (fileInfoList != null) {
                    MSDCLog.i("AppMbmsDownloadManagerListener: FileInfoList Size " +
                            fileInfoList.size());
                }
                for (FileInfo fileInfo : fileInfoList) {
                    MSDCLog.i("AppMbmsDownloadManagerListener: FileInfo getUri " + fileInfo.getUri());
                    MSDCLog.i("AppMbmsDownloadManagerListener: FileInfo getMimeType " + fileInfo.getMimeType());
                    if (null != fileInfo.getUri()) {
                        serviceInfo.fileUriList.add(fileInfo.getUri().toString());
                        MSDCLog.i("AppMbmsDownloadManagerListener: FileInfo URI " + fileInfo.getUri().toString());
                    } else {
                        // A file without a URI still gets an entry, the placeholder "dummyUri0",
                        // so fileUriList keeps one entry per file.
                        serviceInfo.fileUriList.add("dummyUri" + 0);
                        MSDCLog.i("AppMbmsDownloadManagerListener: FileInfo URI " + "dummyUri" + 0);
                    }
                }
                serviceInfoList.add(serviceInfo);
            }
            // The service list is posted as message 1028 before the disk scan below, so it is
            // queued ahead of any file messages (21) from this update.
            FdServices fdServices = new FdServices(serviceInfoList);
            Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
            if (null != msgHandler) {
                msgHandler.sendMessage(msgHandler.obtainMessage(1028,
                        fdServices));
                /* check for already downloaded files*/
                if (mUpdatedDownloadedFiles && serviceInfoList.size() > 0
                        && MSDCInternalApplication.fileDeliveryInitParams != null
                        && MSDCInternalApplication.fileDeliveryInitParams.storageLocation != null
                        && !MSDCInternalApplication.fileDeliveryInitParams.storageLocation.isEmpty()) {
                    // Cleared before the scan, so the scan runs once per listener even when it
                    // finds no files.
                    mUpdatedDownloadedFiles = false;
                    for (ServiceInfo availableService : serviceInfoList) {
                        String storageLocation = MSDCInternalApplication.fileDeliveryInitParams.storageLocation;
                        // Adds a trailing slash when there is none, e.g. "/sdcard" becomes
                        // "/sdcard/" and "/sdcard/" stays as it is. The condition above ensures
                        // the string is non-empty, so substring stays in range.
                        if (!storageLocation.substring(storageLocation.length() - 1).equals("/")) {
                            storageLocation = storageLocation + "/";
                        }
                        // Colons in the service id become dashes in the folder name: service id
                        // a:b under /sdcard/ gives /sdcard/a-b/downloads/.
                        String availableFileLocation = storageLocation +
                                availableService.serviceId.replaceAll(":", "-") + "/downloads/";
                        MSDCLog.i("Files downloaded available at : " + availableFileLocation);
                        List<File> downloadedFiles = getDownloadedFiles(availableFileLocation);
                        for (File availableFile : downloadedFiles) {
                            // Skips files that disappeared between the directory listing and this
                            // check.
                            if (!availableFile.exists()) {
                                continue;
                            }
                            MSDCLog.i("AppMbmsDownloadManagerListener already available : "
                                    + availableFile.getAbsolutePath());
                            com.qualcomm.ltebc.aidl.FileInfo fileInfo =
                                    new com.qualcomm.ltebc.aidl.FileInfo();
                            fileInfo.downloadedLocation = availableFile.getAbsolutePath();
                            try {
                                // The URI is the path relative to the service's downloads folder,
                                // with a leading slash, e.g. /sdcard/a-b/downloads/x/y.bin gives
                                // /x/y.bin. If this throws, the error is printed and uri keeps its
                                // default.
                                fileInfo.uri = "/" +
                                        fileInfo.downloadedLocation.substring(availableFileLocation.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each file gets a new id from the shared FDFileId counter and carries
                            // its service's handle and id.
                            FDFile fDFileObject = new FDFile(FDFileId.getInstance().incrementFileId(),
                                    fileInfo, availableService.serviceHandle,
                                    availableService.serviceId);
                            msgHandler.sendMessage(msgHandler.obtainMessage(21,
                                    fDFileObject));
                        }
                    }
                }
            } else {
                MSDCLog.e("_msgHandler is Null");
            }
        }
    }

    @Override
    public void onMiddlewareReady() {
        MSDCLog.i("AppMbmsDownloadManagerListener  middlewareReady()");
        // Without a download session, no file services are requested.
        MbmsDownloadSession mMbmsDownloadManager = MBMSManager.getInstance().getDownloadManager();
        if (mMbmsDownloadManager != null) {
            try {
                // Defaults to an empty list when there are no init params or no class names, and
                // requestUpdateFileServices is still called with it.
                List<String> serviceClassNames =  new ArrayList<String>();
                if (MSDCInternalApplication.fileDeliveryInitParams != null &&
                        MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames != null) {
                    serviceClassNames = MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames;
                }
                MSDCLog.i("Calling requestUpdateFileServices with " + serviceClassNames);
                // The result arrives later through onFileServicesUpdated.
                mMbmsDownloadManager.requestUpdateFileServices(serviceClassNames);
            } catch (Exception e) {
                // Any failure of the request is only logged; no error is reported through
                // processError.
                MSDCLog.i("MbmsException: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles download-complete broadcasts and reports each successfully completed file as an
     * FDFile message (21), even when no file delivery params have been set up yet.
     */
    public static class DownloadIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MSDCLog.i("DownloadIntentReceiver: " + intent.getAction());
            // Only the DOWNLOAD_COMPLETE action is handled; any other action is logged and
            // ignored.
            if ("com.qualcomm.embms.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
                // A missing result extra defaults to 2, which leads to the failure branch; only
                // result 1 is processed.
                int downloadResult = intent.getIntExtra(
                        "android.telephony.extra.MBMS_DOWNLOAD_RESULT",
                        2);

                if (downloadResult == 1) {

                    Uri stagedFileLocation = (Uri) intent.getParcelableExtra(
                            "android.telephony.extra.MBMS_COMPLETED_FILE_URI");
                    if (stagedFileLocation != null) {
                        MSDCLog.i("DownloadIntentReceiver: stagedFileLocation " +
                                stagedFileLocation.toString());
                    }
                    // The request and the staged location are optional; when either is missing,
                    // the file is still reported with fewer fields filled in.
                    DownloadRequest request = null;
                    String fileServiceId = null;
                    FileInfo completedFileInfo = null;

                    request = (DownloadRequest) intent.getParcelableExtra(
                            "android.telephony.extra.MBMS_DOWNLOAD_REQUEST");
                    if (request != null) {
                        fileServiceId = request.getFileServiceId();
                        MSDCLog.i("DownloadIntentReceiver: fileServiceId " + fileServiceId);
                    }
                    completedFileInfo = (FileInfo) intent.getParcelableExtra(
                            "android.telephony.extra.MBMS_FILE_INFO");

                    // Without the completed file info, nothing is reported.
                    if (completedFileInfo != null) {
                        MSDCLog.i("DownloadIntentReceiver: completedFileInfo " +
                                completedFileInfo.getUri());
                        // Stays -1 when the request carried no file service id.
                        int serviceHandle = -1;
                        if (fileServiceId != null) {
                            serviceHandle = MBMSManager.getInstance().getServiceHandle(fileServiceId);
                        }
                        com.qualcomm.ltebc.aidl.FileInfo fileInfo =
                                new com.qualcomm.ltebc.aidl.FileInfo();
                        if (completedFileInfo.getUri() != null) {
                            fileInfo.uri = completedFileInfo.getUri().toString();
                        }
                        if (stagedFileLocation != null) {
                            String filePath = stagedFileLocation.getPath();
                            MSDCLog.i("DownloadIntentReceiver: filePath " + filePath);
                            fileInfo.downloadedLocation = filePath;
                        }
                        // Built before the handler check, so an id is taken from the counter even
                        // when the message is not sent.
                        FDFile fDFileObject = new FDFile(FDFileId.getInstance().incrementFileId(),
                                    fileInfo, serviceHandle, fileServiceId);

                        Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
                        if (null == msgHandler) {
                            MSDCLog.e("_msgHandler is Null");
                            return;
                        }
                        // When no init params exist, a default set is created with copying of
                        // downloaded files turned on and no service class names, so
                        // onMiddlewareReady and onFileServicesUpdated later find a non-null
                        // object.
                        if (null == MSDCInternalApplication.fileDeliveryInitParams) {
                            MSDCLog.e("DownloadIntentReceiver: Looks like MSDC_UI is not running");
                            MSDCInternalApplication.fileDeliveryInitParams =
                                    new FileDeliveryInitParams();
                            MSDCInternalApplication.fileDeliveryInitParams.copyDownloadedFiles =
                                    true;
                            MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames =
                                    new ArrayList<String>();
                            if (context != null) {
                                // Uses the storage location saved under FD_STORAGE_LOCATION in the
                                // mscui.preference file. An empty value, missing preferences or a
                                // missing context fall back to /sdcard/.
                                SharedPreferences appPreferences =
                                        context.getSharedPreferences("mscui.preference",
                                                Context.MODE_PRIVATE);
                                if (appPreferences != null) {
                                    String storageLocation =
                                            appPreferences.getString("FD_STORAGE_LOCATION", "");
                                    if (storageLocation != null && !storageLocation.isEmpty()) {
                                        MSDCLog.i("Found storage location " + storageLocation);
                                        MSDCInternalApplication.fileDeliveryInitParams.storageLocation
                                                = storageLocation;
                                    } else {
                                        MSDCLog.i("Storage location is not valid setting /sdcard/ as storage location");
                                        MSDCInternalApplication.fileDeliveryInitParams.storageLocation
                                                = "/sdcard/";
                                    }
                                } else {
                                    MSDCLog.i("FD_STORAGE_LOCATION is not found in SharedPreferences setting /sdcard/ as storage location");
                                    MSDCInternalApplication.fileDeliveryInitParams.storageLocation
                                            = "/sdcard/";
                                }
                            } else {
                                MSDCLog.i("Application context is not found setting /sdcard/ as storage location");
                                MSDCInternalApplication.fileDeliveryInitParams.storageLocation =
                                        "/sdcard/";
                            }
                        }
                        // Sent after the default params are in place, so they exist by the time
                        // message 21 is handled.
                        msgHandler.
                            sendMessage(msgHandler.obtainMessage(21,
                                                                 fDFileObject));
                    }
                } else {
                    // Any result other than 1, including the default 2, is only logged.
                    MSDCLog.e("File download failed or cancelled " + downloadResult);
                }
            }
        }
    }
}
