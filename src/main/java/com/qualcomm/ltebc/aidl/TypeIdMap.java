/*
 * Builds a fixed lookup table from message names to integer ids when an instance is constructed,
 * and callers read the id for a name straight from the map field. The names cover requests,
 * responses and notifications, with ids from 1 to 82, except that 40 and 41 are not assigned.
 */
package com.qualcomm.ltebc.aidl;

import java.util.HashMap;
import java.util.Map;

class TypeIdMap {
    /**
     * Package-visible, so other classes in this package read it directly. It is null only until
     * the constructor finishes, and each instance holds its own map.
     */
    Map<String, Integer> IdMap = null;

    public TypeIdMap() {
        BuildIdMap();
    }

    private void BuildIdMap() {
        // A fresh HashMap is made on each call, so lookups are exact and case-sensitive. A name
        // that is not listed gives null from get, which throws NullPointerException if it is
        // unboxed straight into an int.
        IdMap = new HashMap<String, Integer>();
        // Every key below is distinct, so no put overwrites another; adding a name that is already
        // present would silently replace its id.
        IdMap.put("registerStreamingApp", 1);
        IdMap.put("deregisterStreamingApp", 2);
        IdMap.put("registerFdApp", 3);
        IdMap.put("deregisterFdApp", 4);
        IdMap.put("getStreamingServices", 5);
        IdMap.put("startStreamingService", 6);
        IdMap.put("stopStreamingService", 7);
        IdMap.put("getFileDeliveryServices", 8);
        IdMap.put("startCapture", 9);
        IdMap.put("stopCapture", 10);
        IdMap.put("getCapturedFileList", 11);
        IdMap.put("deleteFile", 12);
        IdMap.put("deleteAllCapturedFiles", 13);
        IdMap.put("stopAllPendingCaptures", 14);
        IdMap.put("setServiceClassFilter", 15);
        IdMap.put("getVersion", 16);
        IdMap.put("fdServices", 17);
        IdMap.put("streamingServices", 18);
        IdMap.put("serviceStarted", 19);
        IdMap.put("serviceStopped", 20);
        IdMap.put("mpdUpdated", 21);
        IdMap.put("fileAvailable", 22);
        IdMap.put("serviceUpdatesAvailable", 23);
        IdMap.put("broadcastCoverage", 24);
        IdMap.put("serviceStalled", 25);
        IdMap.put("serviceError", 26);
        IdMap.put("msiError", 27);
        IdMap.put("serviceInitiated", 28);
        IdMap.put("fileList", 29);
        IdMap.put("msiSuccess", 30);
        IdMap.put("setOptIn", 31);
        IdMap.put("getRunningFdServices", 32);
        IdMap.put("runningFdServices", 33);
        IdMap.put("enableSignalLevelMonitoring", 34);
        IdMap.put("disableSignalLevelMonitoring", 35);
        IdMap.put("signalLevelNotification", 36);
        IdMap.put("registerNetworkService", 37);
        IdMap.put("deregisterNetworkService", 38);
        IdMap.put("fileDownloadFailure", 39);
        // Ids jump from 39 to 42 here, so code that walks ids 1 to 82 finds no name for 40 or 41.
        IdMap.put("e911Indication", 42);
        IdMap.put("roamingNotification", 43);
        IdMap.put("setStorageLocation", 44);
        IdMap.put("insufficientStorage", 45);
        IdMap.put("inaccessibleLocation", 46);
        IdMap.put("getFileDownloadState", 47);
        IdMap.put("fileDownloadState", 48);
        IdMap.put("fileDownloadStateUpdatesAvailable", 49);
        IdMap.put("ping", 50);
        IdMap.put("pong", 51);
        IdMap.put("getMsdcInfo", 52);
        IdMap.put("msdcInfo", 53);
        IdMap.put("fileDownloadProgress", 54);
        IdMap.put("fileDownloadProgressSuspended", 55);
        IdMap.put("registerService", 56);
        IdMap.put("deregisterService", 57);
        IdMap.put("startService", 58);
        IdMap.put("stopService", 59);
        IdMap.put("updateService", 60);
        IdMap.put("interfaceIndication", 61);
        IdMap.put("saiListUpdate", 62);
        IdMap.put("updateServiceHandle", 63);
        IdMap.put("tempFileRequest", 64);
        IdMap.put("tempFileResponse", 65);
        IdMap.put("setTempFileRootDirectoryRequest", 66);
        IdMap.put("setTempFileRootDirectoryResponse", 67);
        IdMap.put("listPendingDownloadsRequest", 68);
        IdMap.put("listPendingDownloadsResponse", 69);
        IdMap.put("getDownloadStatusRequest", 70);
        IdMap.put("getDownloadStatusResponse", 71);
        IdMap.put("getDownloadStatusNotification", 72);
        IdMap.put("resetDownloadKnowledgeRequest", 73);
        IdMap.put("resetDownloadKnowledgeResponse", 74);
        IdMap.put("fileDownloadResultResponse", 75);
        IdMap.put("cleanup", 76);
        IdMap.put("reportDownloadProgressRequest", 77);
        IdMap.put("reportDownloadProgressResponse", 78);
        IdMap.put("stopCaptureResponse", 79);
        // Only this key starts with a capital letter; because matching is case-sensitive, a lookup
        // for streamingMethodNotification finds nothing.
        IdMap.put("StreamingMethodNotification", 80);
        IdMap.put("addServiceAnnouncementRequest", 81);
        IdMap.put("addServiceAnnouncementStatus", 82);
    }
}
