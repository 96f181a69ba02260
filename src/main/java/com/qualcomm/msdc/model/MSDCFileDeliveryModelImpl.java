/*
 * Keeps the in-memory model of file delivery services, keyed by integer service handle, along with
 * the stored group info and a cache of active download states. Update methods fill it from
 * incoming service lists, running-service maps, file lists and download-state lists, while getters
 * return views of it by handle, state, group or URI. A full service-list update replaces the map
 * and merges in the state and files from entries with the same handle. A running-services update
 * can queue a request to the app manager. A download-state update posts a handler message. A
 * single instance is shared through getInstance.
 */
package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfo;
import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.ActiveFileDownloadState;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MSDCFileDeliveryModelImpl implements IMSDCFileDeliveryModel {

    /**
     * Holds the model's services by service handle. updateFileDeliveryServiceList swaps this
     * reference for the caller's map, so later readers see that map rather than this initial
     * synchronized wrapper.
     */
    protected Map<Integer, FDService> serviceMap = Collections.synchronizedMap(new HashMap<Integer, FDService>());

    /**
     * Created lazily by getInstance; every later call returns the same object.
     */
    private static IMSDCFileDeliveryModel sFdServiceModel;

    /**
     * Starts as an empty Group and only takes the non-null parts of each GroupInfo passed to
     * updateGroupInfoList.
     */
    private Group groupInfo = new Group();

    /**
     * Refilled as a whole by updateActiveFileDownloadStateInfoList; both methods that touch it are
     * synchronized on this instance.
     */
    private List<ActiveFileDownloadStateInfo> activeFileDownloadStateInfoList =
            new ArrayList<ActiveFileDownloadStateInfo>();
    /**
     * Stays true until the first non-null running-services update, so that update marks stopped
     * services as running instead of queuing a request for them.
     */
    private boolean isFirstRunningFdUpdateAfterLaunch = true;

    public static IMSDCFileDeliveryModel getInstance() {
        if (sFdServiceModel == null) {
            sFdServiceModel = new MSDCFileDeliveryModelImpl();
        }
        return sFdServiceModel;
    }

    /**
     * This API returns the list of already available file delivery services.
     */
    @Override
    public Map<Integer, FDService> getFileDeliveryServiceList() {
        MSDCLog.i("FileDeliveryServiceModel getFileDeliveryServiceList");
        return serviceMap;
    }

    /**
     * This validates the service id
     * @param serviceId file delivery service handle
     */
    boolean validateServiceId(final int serviceId) {
        boolean isValid = true;
        // Handles below 1 are rejected before the map lookup, so for example 0 or -1 is invalid
        // even if such a key was stored.
        if (serviceId < 1 || !serviceMap.containsKey(serviceId)) {
            MSDCLog.i("StreamingServiceModel validateServiceId() : serviceId is invalid");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public List<FDFile> getAvailableFileList(final int serviceId) {
        MSDCLog.i("FileDeliveryServiceModel getAvailableFileList");
        List<FDFile> fileList = new ArrayList<FDFile>();
        // An invalid handle yields a fresh empty list, not null.
        if (!validateServiceId(serviceId))
            return fileList;
        FDService fdService = serviceMap.get(serviceId);
        if (fdService != null) {
            fileList = fdService.getFiles();
            // This loop only logs each file's details; it changes nothing and skips null entries
            // and null file info.
            for (int i = 0; i < fileList.size(); i++) {
                FDFile fdFileInfo = fileList.get(i);
                if (fdFileInfo != null) {
                    FileInfo fileInfo = fdFileInfo.getFileInfo();

                    if (fileInfo != null) {
                        MSDCLog.i(" ServiceId :  " + fdFileInfo.getServiceHandle());
                        MSDCLog.i(" DownloadLocation : " + fileInfo.downloadedLocation);
                        if (fileInfo.cacheControlExpires != null) {
                            MSDCLog.i(" Expiry Time :" + fileInfo.cacheControlExpires.format3339(false));
                        }
                        MSDCLog.i(" Cache Maximum Stale " + fileInfo.cacheControlMaxStale);
                        MSDCLog.i(" Cache :" + fileInfo.cacheControlNoCache);
                        MSDCLog.i(" File Content Type :" + fileInfo.contentType);
                    } else {
                        MSDCLog.i(" FileDeliveryServiceModel  fileInfo is null ");
                    }
                } else {
                    MSDCLog.i(" FileDeliveryServiceModel  fdFileInfo is null ");
                }
            }
            if (fileList != null)
                MSDCLog.i(" FileDeliveryServiceModel  getAvailableFileList size =  " + fileList.size());
            // Returns the service's own file list as given by getFiles, the same list the loop
            // just logged.
            return fdService.getFiles();
        } else {
            MSDCLog.i(" FileDeliveryServiceModel  getAvailableFileList size empty ArrayList<FDFile>() ");
            return new ArrayList<FDFile>();
        }
    }

    @Override
    public FDServiceState getFileDeliveryServiceState(final int serviceId) {
        MSDCLog.i("FileDeliveryServiceModel getServiceState for id: " + serviceId);
        // An invalid or unknown handle reads as stopped, so callers cannot tell it apart from a
        // known stopped service.
        if (!validateServiceId(serviceId))
            return FDServiceState.STATE_STOPPED;
        FDService fdService = serviceMap.get(serviceId);
        if (fdService != null) {
            return fdService.getState();
        } else {
            return FDServiceState.STATE_STOPPED;
        }
    }

    /**
     * This API returns the list of already running file delivery services.
     */
    @Override
    public List<Integer> getRunningFileDeliveryServices() {
        MSDCLog.i("FdServiceModel getRunningFileDeliveryServices");
        List<Integer> runningServices = new ArrayList<Integer>();
        // Iterating a Collections.synchronizedMap needs its lock held by hand; the lock covers
        // only the loop, and the result is a new list of the handles whose state was running.
        synchronized (serviceMap) {
            for (Entry<Integer, FDService> service : serviceMap.entrySet()) {
                if (service.getValue().getState() == FDServiceState.STATE_RUNNING) {
                    runningServices.add(service.getKey());
                }
            }
        }
        MSDCLog.i("FdServiceModel getRunningFileDeliveryServices " + runningServices.size());
        return runningServices;
    }

    /*
     * This API goes through the ServiceInfo update list and returns true if any
     * ServiceId known to the model now comes with a different serviceHandle.
     * @param List<ServiceInfo> serviceUpdateList
     */

    public boolean validateFdCorruption(final List<ServiceInfo> serviceUpdateList) {
        // Returns true as soon as a service id known to the model arrives with a different service
        // handle, for example model id "A" on handle 5 against update id "A" on handle 7; null or
        // empty inputs return false.
        boolean reset_notification = false;
        Map<String, FDService> modelServicesMap = new HashMap<String, FDService>();
        if (serviceUpdateList == null ||
                serviceUpdateList.size() == 0 ||
                serviceMap == null ||
                serviceMap.size() == 0) {
            return reset_notification;
        }

        MSDCLog.i("validateFdCorruption serviceUpdateList size" + serviceUpdateList.size());
        MSDCLog.i("validateFdCorruption serviceMap size" + serviceMap.size());

        for (Entry<Integer, FDService> entry : serviceMap.entrySet()) {
            // Re-keys the model by service id string; if two stored services share a service id,
            // the one iterated last wins.
            modelServicesMap.put(entry.getValue().getServiceInfo().serviceId, entry.getValue());
        }
        MSDCLog.i("validateFdCorruption modelServicesMap size" + modelServicesMap.size());

        for (int index = 0; index < serviceUpdateList.size(); index++) {
            ServiceInfo service = serviceUpdateList.get(index);
            if (modelServicesMap.containsKey(service.serviceId)) {
                FDService fdService = modelServicesMap.get(service.serviceId);
                if (fdService != null)
                    if (service.serviceId.equals(fdService.getServiceInfo().serviceId)) {
                        // Ids present only in the update, or with the same handle, do not trigger
                        // a true result.
                        if (service.serviceHandle != fdService.getServiceInfo().serviceHandle) {
                            return true;
                        }
                    }
            }
        }
        return reset_notification;
    }

    /**
     * This API updates the list of available file delivery services.
     */
    public void updateFileDeliveryServiceList(Map<Integer, FDService> fdServiceMap) {
        MSDCLog.i("updateFileDeliveryServiceList fdServiceMap size " + fdServiceMap.size());
        Map<Integer, FDService> tempMap = fdServiceMap;
        FDService fdService;

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Id: ");

        // This first pass only logs session times and URI list sizes; it reads
        // serviceInfo.fileUriList without a null check.
        for (Entry<Integer, FDService> entry : fdServiceMap.entrySet()) {

            fdService = entry.getValue();
            if (fdService != null) {
                ServiceInfo serviceInfo = fdService.getServiceInfo();
                if (serviceInfo != null) {
                    if (serviceInfo.sessionStartTime != null) {
                        MSDCLog.d("updateFileDeliveryServiceList FDService sessionStartTime " + serviceInfo.sessionStartTime.toString());
                    } else {
                        MSDCLog.d("updateFileDeliveryServiceList FDService sessionStartTime is empty ");
                    }
                    if (serviceInfo.sessionEndTime != null) {
                        MSDCLog.d("updateFileDeliveryServiceList FDService sessionEndTime " + serviceInfo.sessionEndTime.toString());
                    } else {
                        MSDCLog.d("updateFileDeliveryServiceList FDService sessionEndTime is empty ");
                    }
                    MSDCLog.d("updateFileDeliveryServiceList fileUriList size : " + serviceInfo.fileUriList.size());
                } else
                    MSDCLog.d("updateFileDeliveryServiceList serviceInfo is null");
            }
        }
        // When the model already has services, each incoming entry whose handle is already known
        // takes over the old entry's state and file list, so a refreshed list keeps running states
        // and known files; for an empty model the incoming entries are kept as they are.
        if (!serviceMap.isEmpty()) {
            for (Entry<Integer, FDService> entry : tempMap.entrySet()) {
                // The id string for the toast is built only here, so after an update into an empty
                // model the toast shows just "Id: ".
                strBuilder.append(entry.getKey() + ", ");

                if (serviceMap.containsKey(entry.getKey())) {
                    FDService newFdService = entry.getValue();
                    newFdService.setState(serviceMap.get((Integer) entry.getKey()).getState());
                    newFdService.setFiles(serviceMap.get((Integer) entry.getKey()).getFiles());
                    // Putting a value for a key that already exists in the map being iterated is
                    // not a structural change, so the entrySet loop keeps going.
                    tempMap.put((Integer) entry.getKey(), newFdService);
                }
            }
        }

        // The caller's map becomes the model itself; handles missing from it are dropped from the
        // model.
        serviceMap = tempMap;
        MSDCInternalApplication.makeToast("FD_MODEL_UPDATED: " + strBuilder);
        // Listeners are notified only after the swap, so they read the new map.
        MSDCFileDeliveryController.getInstance().getsMsdcEventSender().fileDeliveryServiceListUpdate();
    }

    /**
     * This API updates the list of already running file delivery services.
     */
    public void updateRunningFdServicesList(Map<Integer, List<RunningFdServiceInfo>> runningFdServicesMap) {
        if (runningFdServicesMap != null) {
            MSDCLog.i("updateRunningFdServicesList runningFdServices size " + runningFdServicesMap.size());
            Iterator<Entry<Integer, List<RunningFdServiceInfo>>> iter = runningFdServicesMap.entrySet().iterator();
            while (iter.hasNext()) {
                FDService newFdService;
                Entry<Integer, List<RunningFdServiceInfo>> entry = iter.next();
                Integer serviceHandle = entry.getKey();
                List<RunningFdServiceInfo> runningFdServiceInfo = entry.getValue();
                if (serviceMap.containsKey(serviceHandle)) {
                    newFdService = serviceMap.get(serviceHandle);
                    // After the first update since launch, a known service the model has as
                    // stopped gets a request queued with action 1008 and its service handle, and
                    // its state stays stopped here.
                    if (newFdService.getState() == FDServiceState.STATE_STOPPED
                            && !isFirstRunningFdUpdateAfterLaunch) {
                        MSDCRequest request = CarrierSpecificMSDCClassHolder
                                .getAppManagerHelper().getMSDCRequest();
                        request.setAction(1008);
                        request.setServiceId(newFdService.getServiceInfo().serviceHandle);
                        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(request);
                    } else {
                        // LTEBC is showing the Service in running state include
                        // the service-id in runningFdServicesList
                        newFdService.setState(FDServiceState.STATE_RUNNING);
                        newFdService.setRunningFdServiceInfo(runningFdServiceInfo);
                    }
                } else {
                    // An unknown handle gets a placeholder service whose ServiceInfo holds only
                    // the handle, with running state and an empty file list.
                    ServiceInfo svcInfo = new ServiceInfo();
                    svcInfo.serviceHandle = serviceHandle;
                    newFdService = new FDService(svcInfo, FDServiceState.STATE_RUNNING,
                            new ArrayList<FDFile>());
                    newFdService.setRunningFdServiceInfo(runningFdServiceInfo);
                }
                // Runs for every branch, so a stopped service is stored again unchanged.
                serviceMap.put(serviceHandle, newFdService);
            }
            // Set only after a non-null map, so a null update leaves the first-update behaviour in
            // place.
            isFirstRunningFdUpdateAfterLaunch = false;
        } else {
            MSDCLog.i("updateRunningFdServicesList runningFdServicesMap is NULL ");
        }
    }

    /**
     * This API updates the list of available files for a particular file delivery service.
     */
    public void addFileForFileDeliveryService(final Map<Integer, List<com.qualcomm.msdc.aidl.FDFile>> fdFileMap) {
        FDService fdService;
        com.qualcomm.msdc.object.FDFile tmpFdFile;
        List<com.qualcomm.msdc.aidl.FDFile> _tmpFdFileList;
        for (Iterator<Entry<Integer, List<com.qualcomm.msdc.aidl.FDFile>>> iter = fdFileMap.entrySet().iterator();
                iter.hasNext();) {
            Entry<Integer, List<com.qualcomm.msdc.aidl.FDFile>> entry = iter.next();
            _tmpFdFileList = entry.getValue();

            // Empty file lists and handles not in the model are skipped without a log.
            if (_tmpFdFileList.size() > 0) {
                fdService = serviceMap.get(entry.getKey());
                if (fdService != null) {
                    for (Iterator<com.qualcomm.msdc.aidl.FDFile> i = _tmpFdFileList.iterator(); i.hasNext();) {
                        tmpFdFile = i.next();
                        // Each incoming file must carry file info, since its URI is read for the
                        // log before the file is added.
                        MSDCLog.d("addFileForFileDeliveryService fdFile uri: " + tmpFdFile.getFileInfo().uri);
                        fdService.addFile(tmpFdFile);
                    }
                    serviceMap.put(entry.getKey(), fdService);
                }
            }
        }
    }

    /**
     * This API removes a file from the stored list of a particular file delivery service.
     */
    public void removeFileForFileDeliveryService(final int serviceId, final FDFile fdFile) {
        // The file and its file info must be non-null, and serviceId must be stored, since both
        // are dereferenced without checks.
        MSDCLog.i("removeFileForFileDeliveryService fdFile uri: " + fdFile.getFileInfo().uri);
        FDService fdService = serviceMap.get(serviceId);
        fdService.deleteFile(fdFile);
        serviceMap.put(serviceId, fdService);
    }

    public void updateServiceState(final int serviceId, final FDServiceState state) {
        // The state must be non-null for the log; an unknown handle is ignored silently.
        MSDCLog.i("updateServiceState FDServiceState name: " + state.name());
        FDService fdService = serviceMap.get(serviceId);
        if (fdService != null) {
            fdService.setState(state);
            serviceMap.put(serviceId, fdService);
        }
    }

    /**
     * This API adds a running service info entry with the given file URI
     * to a particular service.
     * @param serviceId - File Delivery service ID
     * @param fileURI - Source File URI, may be null
     */
    public void updateServiceFileURI(int serviceId, String fileURI) {
        MSDCLog.i("updateServiceFileURI serviceId : " + serviceId);
        FDService fdService = serviceMap.get(serviceId);
        if (fdService == null) {
            MSDCLog.i("updateServiceFileURI fdService is NULL ");
            return;
        }

        List<RunningFdServiceInfo> runningServiceList = fdService.getRunningFdServiceInfo();
        if (runningServiceList == null) {
            MSDCLog.i("updateServiceFileURI runningServiceList is NULL ");
            // A service with no running info gets a new list, which is attached to it below.
            runningServiceList = new ArrayList<RunningFdServiceInfo>();
        }

        // Always appends one new entry; with a null URI the entry keeps whatever default URI
        // RunningFdServiceInfo has.
        RunningFdServiceInfo serviceInfo = new RunningFdServiceInfo();
        if (fileURI != null) {
            MSDCLog.i("updateServiceFileURI fileURI : " + fileURI);
            serviceInfo.setUri(fileURI);
        }

        runningServiceList.add(serviceInfo);
        fdService.setRunningFdServiceInfo(runningServiceList);
        serviceMap.put(serviceId, fdService);
    }

    public void cleanServiceListFileDelivery() {
        // Clears whichever map is current, including one handed in by
        // updateFileDeliveryServiceList.
        serviceMap.clear();
        MSDCLog.i("cleanServiceListFileDelivery : serviceMap size = " + serviceMap.size());
    }

    /**
     * This API updates the stored list of Group info.
     */
    public void updateGroupInfoList(GroupInfo group) {
        MSDCLog.i(" updateGroupInfoList () ");

        // Each part is overwritten only when non-null, so a null current group or list keeps the
        // earlier value; group itself must be non-null.
        if (group.getCurrentGroup() != null) {
            groupInfo.setCurrentGroup(group.getCurrentGroup());
            MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() groupname : "
                    + group.getCurrentGroup().getGroupName());
        } else {
            MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() is NULL ");
        }

        if (group.getGroupItemList() != null) {
            groupInfo.setGroupItemList(group.getGroupItemList());
            MSDCLog.i(" updateGroupInfoList () :group.getGroupItemList() size : "
                    + group.getGroupItemList().size());
        } else {
            MSDCLog.i(" updateGroupInfoList () : roup.getGroupItemList() is NULL ");
        }
    }

    @Override
    public List<GroupItem> getFileDeliveryGroupList() {
        MSDCLog.i(" getFileDeliveryGroupList() ");

        return groupInfo.getGroupItemList();
    }

    @Override
    public GroupItem getCampedGroup() {
        MSDCLog.i(" getCampedGroup() ");
        return groupInfo.getCurrentGroup();
    }

    @Override
    public Map<Integer, FDService> getFileDeliveryServiceListByGroup(final String groupName) {
        MSDCLog.i(" getFileDeliveryServiceListByGroup() ");
        List<Integer> serviceHandleIdList;
        Map<Integer, FDService> fdServiceListbyGroup = null;
        FDService fdService;
        GroupItem groupItem;
        boolean groudfound = false;
        Map<Integer, FDService> emptyMap = new HashMap<Integer, FDService>();

        // A null or empty name yields an empty map, while a name that matches no group yields null
        // at the end.
        if (groupName == null || groupName.length() <= 0) {
            MSDCLog.i(" getStreamingServiceListByGroup() groupName is Invalid ");
            return emptyMap;
        }

        MSDCLog.i(" GroupInfo Other Group List size  " + groupInfo.getGroupItemList().size());

        // Other groups are searched first and only the first with an equal name is used; handles
        // listed by the group but not in the model are left out of the result.
        for (int i = 0; i < groupInfo.getGroupItemList().size(); i++) {
            if (groupName.equals(groupInfo.getGroupItemList().get(i).getGroupName())) {
                groudfound = true;
                MSDCLog.i(" Other List Group found ");
                groupItem = groupInfo.getGroupItemList().get(i);
                serviceHandleIdList = groupItem.getServiceHandleList();
                fdServiceListbyGroup = new HashMap<Integer, FDService>();
                for (int j = 0; j < serviceHandleIdList.size(); j++) {
                    fdService = serviceMap.get(serviceHandleIdList.get(j));
                    if (fdService != null) {
                        MSDCLog.i(" Atleast one serviceHandle found in Other Group List");
                        fdServiceListbyGroup.put(serviceHandleIdList.get(j), fdService);
                    }
                }
                break;
            }
        }

        // The current group is checked only when no other group matched; getGroupItemList and
        // getCurrentGroup are assumed non-null, as both are dereferenced here and above.
        if (!groudfound && groupName.equals(groupInfo.getCurrentGroup().getGroupName())) {

            MSDCLog.i("Current Group found ");
            groupItem = groupInfo.getCurrentGroup();
            serviceHandleIdList = groupItem.getServiceHandleList();
            MSDCLog.i(" serviceHandleIdList.size() " + serviceHandleIdList.size());
            fdServiceListbyGroup = new HashMap<Integer, FDService>();
            for (int k = 0; k < serviceHandleIdList.size(); k++) {

                fdService = serviceMap.get(serviceHandleIdList.get(k));
                if (fdService != null) {
                    MSDCLog.i("Atleast one serviceHandle found in Current Group");
                    fdServiceListbyGroup.put(serviceHandleIdList.get(k), fdService);
                }
            }

        }
        // Null when neither the list nor the current group has the name; an empty map when the
        // group matched but none of its handles is in the model.
        return fdServiceListbyGroup;
    }

    @Override
    public String getStorageLocation() {
        MSDCLog.d("getStorageLocation:  "
                + MSDCInternalApplication.fileDeliveryInitParams.storageLocation);
        // Reads the storage location from the shared init parameters each time, without caching.
        return MSDCInternalApplication.fileDeliveryInitParams.storageLocation;
    }

    /**
     * This API receives the active file download state information and
     * stores the same in a cache for later retrieval.
     *
     * @param newActiveFileDownloadStateInfoList
     *            - List of active download state info list
     */
    public synchronized void updateActiveFileDownloadStateInfoList(
            ActiveFileDownloadStateInfoList newActiveFileDownloadStateInfoList) {
        MSDCLog.d("processActiveFileDownloadStateInfoList()");
        // The old cache is cleared before copying, so entries missing from the new list are
        // dropped rather than merged.
        activeFileDownloadStateInfoList.clear();
        for (ActiveFileDownloadStateInfo fileDownloadStateInfo : newActiveFileDownloadStateInfoList
                .getActiveFileDownloadStateInfoList()) {
            activeFileDownloadStateInfoList.add(fileDownloadStateInfo);
        }
        // Message 1032 is posted only after the cache is filled, so a handler that reads it
        // through the synchronized getter sees the new list.
        MSDCApplication.getMSDCMessageHandler().sendMessage(
                MSDCApplication.getMSDCMessageHandler().obtainMessage(1032));
    }

    /**
     * This API returns a list of active file download information that has been
     * cached for a given service. If the file URI is specified, filtering is
     * done for the specified URI and only matching results are returned.
     *
     * @param serviceHandle
     *            - Service handle
     * @param fileUri
     *            - File URI
     * @return List of active file downloads for the specified service.
     */
    @Override
    public synchronized Map<String, Enum<ActiveFileDownloadState>> getActiveFileDownloadInfoList(
            int serviceHandle, String fileUri) {
        MSDCLog.d("getActiveFileDownloadInfoList() request for serviceHandle = "
                + serviceHandle
                + " File URI = " + fileUri);
        // Keyed by URI, so duplicate entries for one URI collapse into one, and every value put in
        // is IN_PROGRESS.
        Map<String, Enum<ActiveFileDownloadState>> uriStateMap = new HashMap<String, Enum<ActiveFileDownloadState>>();
        for (ActiveFileDownloadStateInfo activeFileDownloadStateInfo : activeFileDownloadStateInfoList) {
            if (isFileDownloadActive(activeFileDownloadStateInfo, serviceHandle, fileUri)) {
                uriStateMap.put(activeFileDownloadStateInfo.uri, ActiveFileDownloadState.IN_PROGRESS);
            }
        }
        return uriStateMap;
    }

    /*
     * Helper routine to determine if a URI specified active file download
     * information corresponds to the requested service and file URI.
     */
    private boolean isFileDownloadActive(
            ActiveFileDownloadStateInfo activeFileDownloadStateInfo,
            int serviceHandle,
            String fileUri) {
        // Needs a matching handle and a state field equal to 1; an empty or null fileUri then
        // matches every URI, otherwise the entry's URI only has to contain fileUri, so "a.mp4"
        // matches both "video/a.mp4" and "old/video/a.mp4".
        if (activeFileDownloadStateInfo.serviceHandle == serviceHandle
                && (activeFileDownloadStateInfo.state == 1)
                && (((fileUri != null && !fileUri.isEmpty())
                && activeFileDownloadStateInfo.uri.contains(fileUri))
                || (fileUri == null || fileUri.isEmpty()))) {
            return true;
        }
        return false;
    }
}
