package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.msdc.object.ActiveFileDownloadState;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;

import java.util.List;
import java.util.Map;

/**
 * File delivery services as last reported by the middleware, keyed by service handle, with their
 * files and active downloads.
 */
public interface IMSDCFileDeliveryModel {

    Map<Integer, FDService> getFileDeliveryServiceList();

    List<FDFile> getAvailableFileList(int serviceId);

    /**
     * An unknown service reports STATE_STOPPED.
     */
    FDServiceState getFileDeliveryServiceState(int serviceId);

    List<Integer> getRunningFileDeliveryServices();

    List<GroupItem> getFileDeliveryGroupList();

    GroupItem getCampedGroup();

    Map<Integer, FDService> getFileDeliveryServiceListByGroup(String groupName);

    String getStorageLocation();

    /**
     * Active downloads of a service by file URI; a null or empty fileUri matches every file.
     */
    Map<String, Enum<ActiveFileDownloadState>> getActiveFileDownloadInfoList(int serviceHandle, String fileUri);
}
