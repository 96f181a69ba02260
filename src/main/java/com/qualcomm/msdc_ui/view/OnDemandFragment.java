/*
 * Drives the on-demand (file delivery) screen: it turns the file delivery model's service map into
 * a service list, lets the user start, stop or reset capture per service, opens a per-service file
 * list whose rows open files through a content URI or can be deleted, and updates those rows in
 * place from controller callbacks for new files, progress, status, pending downloads and errors.
 * getMSDCInstances must run before addListeners or removeListeners, and getDataFromModel must fill
 * the handle array and lookup maps before loadAllFDService, createFDServiceList or any index-based
 * action reads them. Rows are addressed by their position in mFDServiceHandlelist, and capture
 * on/off state is kept per handle in mFdServiceMap. The download folder is held in a static field
 * of MSDCUIApplication and persisted to preferences, with the previous value kept so that error
 * callbacks can roll it back.
 */
package com.qualcomm.msdc_ui.view;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.mbms.DownloadRequest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCNetworkControllerEventListener;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.ActiveFileDownloadState;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.FileCaptureParams;
import com.qualcomm.msdc.transport.local.MSDCFileDeliveryTransportSender;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.MSDCFileProvider;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.base.OnDemandFragmentBase;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificOnDemandFragmentHelper;
import com.qualcomm.msdc_ui.listadapters.FDFileListAdapter;
import com.qualcomm.msdc_ui.listadapters.FDServiceListAdapter;
import com.qualcomm.msdc_ui.listitems.FDFileListItem;
import com.qualcomm.msdc_ui.listitems.FDServiceListItem;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance receives command, app manager, file delivery and network callbacks. It is
 * registered for all of them in addListeners and removed in removeListeners, so the callbacks
 * below only arrive between those two calls.
 */
public class OnDemandFragment extends OnDemandFragmentBase implements
        ICarrierSpecificOnDemandFragmentHelper,
        IMSDCFileDeliveryControllerEventListener,
        IMSDCNetworkControllerEventListener,
        IMSDCAppManagerEventListener {

    /**
     * Adapter of the service rows. createFDServiceList builds a new one on each call. Until then
     * it is null, which is why several callers check it before use.
     */
    private FDServiceListAdapter mFdServiceListAdapter;
    /**
     * Adapter of the file rows for the service currently shown in file-list view.
     * createFDFileListFromServiceHandle replaces it, and the thin delegate methods below
     * dereference it without a check, so they expect that method to have run.
     */
    private FDFileListAdapter mFdFileListAdapter;
    /**
     * One row per entry of mFDServiceHandlelist, in the same order, so a position from getIndex or
     * a list click addresses both the handle and its row.
     */
    private ArrayList<FDServiceListItem> mFDServiceListItems;
    /**
     * File rows of the open service. It holds downloaded rows (flag true) built from the model,
     * plus rows with flag false that the progress and status callbacks add for files still being
     * received.
     */
    private ArrayList<FDFileListItem> mFDFileListItems;
    /**
     * Source of the service map, the camped group, per-service states, the available file lists
     * and the active download info.
     */
    private IMSDCFileDeliveryModel mFDServiceModel;
    /**
     * Null until getMSDCInstances runs.
     */
    private IMSDCNetworkController mIMSDCNetworkController = null;
    private IMSDCNetworkModel mNetworkServiceModel = null;
    /**
     * Last available-file list fetched for mCurrentFDServiceHandleInFileListView.
     */
    private List<FDFile> mFdFilesList;
    /**
     * Stays -1 until either updateSignalStrengthScore or signalLevelNotification stores a level.
     */
    private int signalStrengthScore = -1;
    /**
     * Created on the first msdcError and never cleared here, so each error dialog shows every
     * message received so far, newest first.
     */
    private StringBuffer errorMessagesList = null;
    /**
     * Capture on/off flag per service handle. loadAllFDService seeds it from the model, and start,
     * stop and reset then override it. createFDServiceList copies the flag into each row.
     */
    private Map<Integer, Boolean> mFdServiceMap = new HashMap<Integer, Boolean>();
    /**
     * The storage location in force before the latest setStorageLocationForFileDownload, kept so
     * fileDeliveryServiceError and inaccessibleLocation can restore it.
     */
    private String tempFDStorageLocation = null;

    /**
     * Takes the controllers and models from the MSDCAppManager singleton. addListeners and
     * removeListeners dereference the controllers, so this has to be called first.
     */
    public void getMSDCInstances() {
        mMSDCFdController = MSDCAppManager.getInstance()
                .getFileDeliveryController();
        mFDServiceModel = MSDCAppManager.getInstance().getFileDeliveryModel();
        mIMSDCNetworkController = MSDCAppManager.getInstance()
                .getNetworkController();
        mNetworkServiceModel = MSDCAppManager.getInstance().getNetworkModel();
    }

    /**
     * Registers this fragment with all four event sources and then tells the file delivery
     * controller which download folder to use.
     */
    public void addListeners() {
        mCmdHandler.addCommandListener(this);
        MSDCAppManager.getInstance().addMSDCEventListener(this);
        mMSDCFdController.addFileDeliveryEventListener(this);
        mIMSDCNetworkController.addNetworkEventListener(this);

        File storageLocation;
        storageLocation = MSDCUIApplication.getAppContext()
                .getExternalFilesDir(null);
        // When the external files directory is unavailable or has no path, nothing is sent to the
        // controller here.
        if (storageLocation != null && storageLocation.getPath() != null
                && (!storageLocation.getPath().isEmpty())) {
            // The fallback is the app's external files directory plus a trailing slash, e.g. a
            // directory path "…/files" becomes "…/files/".
            String path = storageLocation.getPath() + "/";
            MSDCUILog.i("getExternalFilesDir : path = " + path);
            // Only a location already recorded in MSDCUIApplication is checked. If none is
            // recorded yet, no location is set in this method at all.
            if (MSDCUIApplication.fdStorageLocation != null) {
                File storagePath = new File(MSDCUIApplication.fdStorageLocation);
                boolean exist = storagePath.isDirectory();
                MSDCUILog.i("StorageLocation : " + MSDCUIApplication.fdStorageLocation + " exist: " + exist);
                // A recorded folder that still exists as a directory is kept. Otherwise the
                // fallback path is used, and setStorageLocationForFileDownload stores the stale
                // value in tempFDStorageLocation.
                if (exist) {
                    setStorageLocationForFileDownload(MSDCUIApplication.fdStorageLocation);
                } else {
                    setStorageLocationForFileDownload(path);
                }
            }
        }
    }

    /**
     * Undoes each registration made in addListeners, on the same four sources.
     */
    public void removeListeners() {
        mCmdHandler.removeCommandListener(this);
        MSDCAppManager.getInstance().removeMSDCEventListener(this);
        mMSDCFdController.removeFileDeliveryEventListener(this);
        mIMSDCNetworkController.removeNetworkEventListener(this);
    }

    public void registerCallback() {
    }

    /**
     * Polls the network model only when signal display is enabled and the network is initialised.
     * Otherwise the last score stays on screen.
     */
    public void updateSignalStrengthScore() {
        if (UiHelper.IS_SIGNAL_STRENGTH_ENABLED && LauncherActivityBase.mNetworkInitialized) {
            MSDCUILog.i("network is initialised and signal strength is enabled");
            signalStrengthScore = mNetworkServiceModel.getSignalLevel();
            UiHelper.displaySignalStrength(getActivity(), signalStrengthScore);
        }
    }

    /**
     * Rebuilds every service row and a fresh adapter on each call. The file counts are read live
     * from the model, while the on/off flags come from mFdServiceMap, so getDataFromModel and
     * loadAllFDService should already have run. resetDownloadKnowledge calls this method to
     * refresh the list.
     */
    public void createFDServiceList() {
        MSDCUILog.i("createFDServiceList");
        mFDServiceListItems = new ArrayList<FDServiceListItem>();

        if (mFDServiceHandlelist != null) {
            for (int i = 0; i < mFDServiceHandlelist.length; i++) {
                // The row title is the service id string stored at the same index by
                // getDataFromModel.
                String serviceName = "FDService " + mFDServiceStringHandlelist[i];
                String iconLocation = MSDCUIApplication.sFDIcons.get(mFDServiceHandlelist[i]);

                // Marks whether the handle is in the camped group's handle list, as captured into
                // mCurrentFDServiceList by getDataFromModel.
                boolean _flagCurrentGroupService = isFDServiceBelongedToCurrentGroup(mFDServiceHandlelist[i]);
                MSDCUILog.i("_flagCurrentGroupService = " + _flagCurrentGroupService
                        + " at i= " + i);

                mFDServiceListItems.add(new FDServiceListItem(serviceName,
                        mFDServiceModel.getAvailableFileList(mFDServiceHandlelist[i]).size(),
                        mFdServiceMap.get(mFDServiceHandlelist[i]), iconLocation, _flagCurrentGroupService));
            }
        } else {
            MSDCUILog.e("mFDServiceHandlelist is null");
        }

        mFdServiceListAdapter = new FDServiceListAdapter(getActivity(),
                R.layout.layout_on_demand_service_list_item, mFDServiceListItems, this);
        mFdServiceListView.setAdapter(mFdServiceListAdapter);
        // Clicks on service rows go to this fragment's own onItemClick handler.
        mFdServiceListView.setOnItemClickListener(this);

        /* Check for any Pending downloads */
        if (mPendingDownloadServiceList.size() > 0 &&
                mViewMode == FD_VIEW_MODE.MODE_SERVICEVIEW) {
            Iterator iterator = mPendingDownloadServiceList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pendingDownload = (Map.Entry) iterator.next();
                MSDCUILog.i("createFDServiceList listPendingDownloads: serviceId : " + pendingDownload.getKey());
                Integer handle = mServiceIdHandleList.get(pendingDownload.getKey());
                if (handle != null) {
                    if (mFdServiceListAdapter != null)
                        mFdServiceListAdapter.changeButtonState(true, getIndex(handle));
                    else
                        MSDCUILog.e("listPendingDownloads: unable to get service list adapter");
                } else
                    MSDCUILog.e("listPendingDownloads: unable to get service handle");
            }
        } else
            MSDCUILog.e("listPendingDownloads: no pending downloads");
    }

    /**
     * Refreshes the handle array and the id, handle and URI lookup maps from the model. It returns
     * false, leaving the previous arrays and maps as they were, when the model has no services.
     * The camped group is read before that check, so mCurrentFDServiceList is updated even on a
     * false return.
     */
    public boolean getDataFromModel() {
        MSDCUILog.i("getDataFromModel");
        Map<Integer, FDService> fdServiceMap = mFDServiceModel.getFileDeliveryServiceList();

        GroupItem currentGroupItem = mFDServiceModel.getCampedGroup();
        if (currentGroupItem != null) {
            MSDCUILog.i("currentGroupItem = "
                    + currentGroupItem.getGroupName());
            // The camped group's handle list is cast to ArrayList, so the model has to supply that
            // concrete type.
            mCurrentFDServiceList = (ArrayList<Integer>) currentGroupItem.getServiceHandleList();
            for (int i = 0; i < mCurrentFDServiceList.size(); i++) {
                MSDCUILog.i("mCurrentFDServiceList : "
                        + mCurrentFDServiceList.get(i));
            }
        }

        if (fdServiceMap.isEmpty()) {
            return false;
        }

        // Initialising mFDServiceHandlelist
        mFDServiceHandlelist = fdServiceMap.keySet().toArray(new Integer[fdServiceMap.size()]);
        mFDServiceStringHandlelist = new String[fdServiceMap.size()];
        // Cleared before refilling, so services that have vanished from the model lose their URI
        // and id mappings.
        mFDServiceURIList.clear();
        mServiceIdHandleList.clear();
        mHandleServiceIdList.clear();

        int count = 0;
        for (Map.Entry<Integer, FDService> fdMap: fdServiceMap.entrySet()) {
            FDService fd = fdMap.getValue();
            // Entries without an FDService or ServiceInfo are skipped. Such an entry gets no id
            // string (its slot stays null), no URIs and no id mapping.
            if (fd != null && fd.getServiceInfo() != null) {
                ServiceInfo fdServiceInfo = fd.getServiceInfo();
                int serviceHandle = fdServiceInfo.serviceHandle;
                // A service without a fileUriList gets no URI entry. Start, stop and reset then
                // send the empty string as the URI for it.
                if (fdServiceInfo.fileUriList != null) {
                    List<String> fileUriList = fdServiceInfo.fileUriList;
                    MSDCUILog.i("serviceHandle = " + serviceHandle
                            + ", fileUriList size " + fileUriList.size());

                    for (String uri : fileUriList) {
                        MSDCUILog.i("fileUriList = " + uri);
                    }
                    mFDServiceURIList.put(serviceHandle, fileUriList);
                }

                MSDCUILog.i("serviceHandle string " + fdServiceInfo.serviceId + ", serviceClass "
                        + fdServiceInfo.serviceClass);

                // count only advances for accepted entries. With three services where the second
                // lacks info, the ids fill slots 0 and 1 and slot 2 stays null.
                mFDServiceStringHandlelist[count++]=fdServiceInfo.serviceId;
                // Two-way id/handle maps. The pending-download handling receives service ids and
                // needs handles, while stopFileCapture has a handle and needs the id.
                mServiceIdHandleList.put(fdServiceInfo.serviceId, serviceHandle);
                mHandleServiceIdList.put(serviceHandle, fdServiceInfo.serviceId);
            }
        }

        return true;
    }

    /**
     * Seeds mFdServiceMap from the model. STATE_STOPPED maps to false, and every other state,
     * including any not otherwise handled, maps to true. Nothing is seeded when the handle array
     * is null.
     */
    public void loadAllFDService() {
        MSDCUILog.i("loadAllFDService");
        if (mFDServiceHandlelist != null) {
            for (int i = 0; i < mFDServiceHandlelist.length; i++) {
                MSDCUILog.i("OnDemandFragment : loadAllFDService : fd service state is " + mFDServiceModel.getFileDeliveryServiceState(mFDServiceHandlelist[i]) + " for service id " + mFDServiceHandlelist[i]);
                if (mFDServiceModel.getFileDeliveryServiceState(mFDServiceHandlelist[i]) == FDServiceState.STATE_STOPPED) {
                    mFdServiceMap.put(mFDServiceHandlelist[i], false);
                } else {
                    mFdServiceMap.put(mFDServiceHandlelist[i], true);
                }
            }
        } else {
            MSDCUILog.e("mFDServiceHandlelist is null");
        }
    }

    /**
     * Switches to file-list view for the service at position, but only if something can be shown
     * there.
     */
    public void initFDFileListView(int position) {
        MSDCUILog.i("initFDFileListView : position = " + position);
        // -1 remains when the handle array is null, which fails both branches of the condition
        // below, so the view does not change.
        int availFileListSize = -1;

        if (mFDServiceHandlelist != null) {
            availFileListSize = mFDServiceModel.getAvailableFileList(mFDServiceHandlelist[position]).size();
        }

        // The view opens when the model already has files, or when it has none but the row is on
        // and the service has URIs, since files can then still arrive. For example, 0 files with
        // the service on and 2 URIs opens an empty list that progress and status callbacks fill
        // in. 0 files with the service off logs instead.
        if (availFileListSize > 0 || (availFileListSize == 0 && mFDServiceListItems.get(position).ismOn() && mFDServiceURIList.get(mFDServiceHandlelist[position]) != null && mFDServiceURIList.get(mFDServiceHandlelist[position]).size() > 0)) {
            // The mode is set before invalidateOptionsMenu, so the rebuilt menu sees file-list
            // mode.
            mViewMode = FD_VIEW_MODE.MODE_FILELISTVIEW;
            getActivity().invalidateOptionsMenu();

            // The service list is hidden and the file list layout shown. Both live in the same
            // fragment view.
            fdFragmentView.findViewById(R.id.fdservicelist).setVisibility(
                    View.GONE);
            fdFragmentView.findViewById(R.id.fdFileListLayout).setVisibility(
                    View.VISIBLE);
            MSDCUILog.i("mFDServiceHandlelist[position] = " + mFDServiceHandlelist[position]);

            getActivity().getActionBar().setDisplayShowTitleEnabled(true);
            getActivity().getActionBar().setTitle(
                    "FDService " + mFDServiceStringHandlelist[position]);
            MSDCUILog.i("Title set = " + getActivity().getActionBar().getTitle());
            mFDFileListView = (ListView) fdFragmentView.findViewById(R.id.fdfilelist);
            // A new listener is attached each time the view opens, replacing the previous one.
            // mPosition indexes mFDFileListItems, the same list the adapter is built on.
            mFDFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> mListAdapterView, View mView,
                                        int mPosition, long mId) {
                    try {
                        MSDCUILog.i("onItemClick : parent = " + mListAdapterView + " view = " + mView +
                                " position = " + mPosition + " id = " + mId + "mFDFileListItems = " + mFDFileListItems);

                        FDFileListItem fdItem = mFDFileListItems.get(mPosition);
                        MSDCUILog.i("onItemClick : fdItem = " + fdItem);

                        if (fdItem != null) {
                            String fdLocation = fdItem.getmFileLocation();
                            MSDCUILog.i("onItemClick : fdLocation = " + fdLocation);

                            if (fdLocation != null) {
                                File file = new File(fdLocation);
                                MSDCUILog.i("Uri.fromFile(file) == " + Uri.fromFile(file));
                                String mimeType = getMimeType(Uri.fromFile(file).toString());
                                if (mimeType != null) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setDataAndType(MSDCFileProvider.getUriForFile(fdLocation), mimeType);
                                        // setFlags replaces any flags on the intent with just the
                                        // read grant.
                                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(context, "No application is installed on device to open file of type " + mimeType, Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        Toast.makeText(context, "Error while opening file - " + file.getName(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, "File does not have extension or MIME type not found.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, "File path is invalid.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "fd item is invalid.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sets mCurrentFDServiceHandleInFileListView and builds the rows and adapter for it.
            createFDFileList(position);
        } else {
            MSDCUILog.i("No files are present to display");
        }
    }

    /**
     * Rebuilds the file rows from the model for mCurrentFDServiceHandleInFileListView. It expects
     * mFDFileListView to be assigned already by initFDFileListView. Rows added by the progress and
     * status callbacks are dropped here, because only the available files are turned back into
     * rows.
     */
    public void createFDFileListFromServiceHandle() {
        MSDCUILog.i("createFDFileListFromServiceHandle");
        mFdFilesList = mFDServiceModel.getAvailableFileList(mCurrentFDServiceHandleInFileListView);
        MSDCUILog.i("createFDFileListFromServiceHandle : mFdFilesList size = " + mFdFilesList.size());
        mFDFileListItems = new ArrayList<FDFileListItem>();

        if ((mFdFilesList != null) && (mFdFilesList.size() > 0)) {
            for (int i = 0; i < mFdFilesList.size(); i++) {
                FDFile fdFile = mFdFilesList.get(i);
                // Each available file becomes a downloaded row, with its size computed by
                // getFileSize from the downloaded location.
                mFDFileListItems.add(new FDFileListItem("FileID " + fdFile.getFileId(),
                        fdFile.getFileInfo().downloadedLocation,
                        getFileSize(fdFile.getFileInfo().downloadedLocation),
                        fdFile.getFileInfo().uri,
                        fdFile.getServiceHandle(),
                        getCacheDirectiveString(fdFile),
                        true));
            }
        }

        // Both flags are unboxed from per-handle maps, so each map needs an entry for the current
        // handle.
        boolean fdProgressEnable = mFDHandleProgressEnableList
                .get(mCurrentFDServiceHandleInFileListView);
        boolean fdStateEnable = mFDHandleStateEnableList
                .get(mCurrentFDServiceHandleInFileListView);

        mFdFileListAdapter = new FDFileListAdapter(getActivity(),
                R.layout.layout_on_demand_file_list_item, mFDFileListItems,
                fdStateEnable, fdProgressEnable);
        mFDFileListView.setAdapter(mFdFileListAdapter);

        MSDCUILog.i("createFDFileListFromServiceHandle::fdProgressEnable- "
                + fdProgressEnable + ", fdStateEnable-" + fdStateEnable);

        List<String> uriList = mFDServiceURIList.get(mCurrentFDServiceHandleInFileListView);
        if (uriList == null) {
            MSDCUILog.i("createFDFileListFromServiceHandle:: uriList is null");
        } else {
            MSDCUILog.i("createFDFileListFromServiceHandle ::uriList size-"
                    + uriList.size());
        }

        // The state timer is started only when state reporting is enabled and the service has URIs
        // to report on.
        if (fdStateEnable && uriList != null && uriList.size() > 0) {
            startFDStateTimer();
        }
    }
    
    /**
     * Always returns the empty string, whatever file is passed.
     */
    private String getCacheDirectiveString(FDFile fdFile) {
        MSDCUILog.i("getCacheDirectiveString");
        return "";
    }

    /**
     * The order matters. The old value is saved to tempFDStorageLocation before the static field
     * changes, then persisted, then sent to the controller, so a later failure callback can
     * restore both the field and the preference. Null or empty input and a missing controller
     * change nothing.
     */
    public void setStorageLocationForFileDownload(String storageLocation) {
        MSDCUILog.i("setStorageLocationForFileDownload : storageLocation = " + storageLocation);

        if (mMSDCFdController != null) {
            if (storageLocation != null && !storageLocation.isEmpty()) {
                tempFDStorageLocation = MSDCUIApplication.fdStorageLocation;
                MSDCUIApplication.fdStorageLocation = storageLocation;
                setPersistedStorageLocation();
                mMSDCFdController.setStorageLocation(MSDCUIApplication.fdStorageLocation);
                MSDCUILog.i("setStorageLocation is invoked with location = " + MSDCUIApplication.fdStorageLocation);
                Toast.makeText(getActivity(), "setStorageLocation is invoked with location = " + MSDCUIApplication.fdStorageLocation, Toast.LENGTH_SHORT).show();
            } else {
                MSDCUILog.i("setStorageLocation is not invoked since storage location is empty or null");
            }
        } else {
            MSDCUILog.i("setStorageLocationForFileDownload: mMSDCFdController is null");
        }
    }

    /**
     * Handles a delete request for serviceHandle with a comma-separated URI list. If delete mode
     * is not already open for that handle, the service's file list and delete view are opened
     * first.
     */
    public void deleteFiles(Integer serviceHandle, String selectedFileUris) {
        MSDCUILog.i("Intent deleteFiles: serviceHandle = " + serviceHandle + " selectedFileUris = " + selectedFileUris);
        try {
            // serviceHandle is unboxed for the comparison with the int handle.
            if (mViewMode == FD_VIEW_MODE.MODE_DELETE_FILES && mCurrentFDServiceHandleInFileListView == serviceHandle) {
                MSDCUILog.v("Intent deleteFiles : MODE_DELETE_FILES already set");
            } else {
                MSDCUILog.v("Intent deleteFiles : MODE_DELETE_FILES needs to be set");
                int mPosition = getIndex(serviceHandle);
                // For an unknown handle (index -1) the view is not switched, and the deletion
                // below runs on whatever file adapter already exists.
                if (mPosition != -1) {
                    initFDFileListView(mPosition);
                    initDeleteView();
                }
            }

            // "u1,u2" splits into ["u1", "u2"]. No trimming is done, so "u1, u2" yields " u2" with
            // a leading space. A null string throws inside the try and is only printed.
            String[] _selectedFileUris = selectedFileUris.split(",");
            MSDCUILog.v("Intent deleteFiles : selectedFileHTTPUris = " + Arrays.toString(_selectedFileUris));

            if (mFdFileListAdapter != null) {
                MSDCUILog.v("Intent deleteFiles : mFdFileListAdapter is not null");
                mFdFileListAdapter.deleteFiles(serviceHandle, _selectedFileUris);
                // After deleting, the view leaves delete mode and the rows are rebuilt from the
                // model for the requested handle.
                removeDeleteView();
                mCurrentFDServiceHandleInFileListView = serviceHandle;
                createFDFileListFromServiceHandle();
            } else {
                MSDCUILog.v("Intent deleteFiles : mFdFileListAdapter is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns from delete mode to file-list mode, restarting the state timer and hiding the delete
     * bar. getView must be non-null, so this runs only while the fragment's view exists.
     */
    public void removeDeleteView() {
        MSDCUILog.i("removeDeleteView");
        startFDStateTimer();
        mViewMode = FD_VIEW_MODE.MODE_FILELISTVIEW;
        getActivity().invalidateOptionsMenu();
        getView().findViewById(R.id.linearlayout_delete).setVisibility(View.GONE);
        mFdFileListAdapter.notifyDataSetChanged();
    }

    /**
     * The four delegates below all expect the file or service adapter to exist already.
     */
    public void deleteAdapterFiles() {
        mFdFileListAdapter.deleteFiles();
    }

    protected void changeFDState(boolean on, int position) {
        mFdServiceListAdapter.changeButtonState(on, position);
    }

    public void selectAllFiles(boolean selectionFlag) {
        mFdFileListAdapter.selectAll(selectionFlag);
    }

    public void notifyDataSetChanged() {
        mFdFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the rows still being received (flag false), keeping only downloaded files. The
     * iterator's remove avoids a ConcurrentModificationException during the loop.
     */
    protected void removeNonAvailableFilesFromListItems() {
        Iterator<FDFileListItem> it = mFDFileListItems.iterator();
        while (it.hasNext()) {

            FDFileListItem mFDFileListItem = it.next();
            if (!mFDFileListItem.ismFileDownloaded()) {
                it.remove();
            }
        }

    }


    /**
     * True only for a non-null, non-empty file row list.
     */
    public boolean isFDListItemsValid() {
        if (mFDFileListItems != null && mFDFileListItems.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Marks the service at index as on, asks the controller to reset its download knowledge once
     * per URI (sending the empty string for a null URI or when no URIs are known), deletes the
     * service's files locally and the captured files in the controller, then rebuilds the service
     * list. index must be in range. The return value is always 0.
     */
    public int resetDownloadKnowledge(int index) {
        if (mFDServiceHandlelist != null) {
            MSDCUILog.e("resetDownloadKnowledge with index " + index);

            mFdServiceMap.put(mFDServiceHandlelist[index], true);
            if (mFDServiceURIList != null && mFDServiceURIList.size() > 0) {
                List<String> uris = mFDServiceURIList.get(mFDServiceHandlelist[index]);
                if (uris != null && uris.size() > 0) {
                    for (String uri : uris) {
                        if (uri != null) {
                            MSDCUILog.e("resetDownloadKnowledge with ServiceHandlelist "
                                    + mFDServiceHandlelist[index] + " fileUri " + uri);
                            mMSDCFdController.resetDownloadKnowledge(mFDServiceHandlelist[index], uri);
                        } else {
                            MSDCUILog.e("resetDownloadKnowledge with ServiceHandlelist "
                                    + mFDServiceHandlelist[index] + " fileUri ");
                            mMSDCFdController.resetDownloadKnowledge(mFDServiceHandlelist[index],
                                    "");
                        }
                    }
                } else {
                    MSDCUILog.e("resetDownloadKnowledge with ServiceHandlelist "
                            + mFDServiceHandlelist[index] + " fileUri ");
                    mMSDCFdController.resetDownloadKnowledge(mFDServiceHandlelist[index], "");
                }
            } else {
                MSDCUILog.e("resetDownloadKnowledge with ServiceHandlelist "
                        + mFDServiceHandlelist[index] + " fileUri ");
                mMSDCFdController.resetDownloadKnowledge(mFDServiceHandlelist[index], "");
            }
            deleteAllFiles(mFDServiceHandlelist[index]);
            mMSDCFdController.deleteAllCapturedFiles(mFDServiceHandlelist[index]);
            createFDServiceList();
        }
        return 0;
    }

    /**
     * Marks the service on and starts capture with matching progress and state settings. This
     * happens once per known URI, or once with the empty string as URI when the service has none.
     * For example, URIs [u1, null] lead to two startFileCapture calls, with u1 and then "".
     */
    public void startFileCapture(int index, boolean reportFDProgress, boolean reportDownloadStates) {
        MSDCUILog.i("startFileCapture");

        if (mFDServiceHandlelist != null) {
            mFdServiceMap.put(mFDServiceHandlelist[index], true);
            if (mFDServiceURIList != null && mFDServiceURIList.size() > 0) {
                List<String> uris = mFDServiceURIList.get(mFDServiceHandlelist[index]);
                if (uris != null && uris.size() > 0) {
                    for (String uri : uris) {
                        FileCaptureParams params;

                        if (uri != null) {
                            params = new FileCaptureParams(mFDServiceHandlelist[index], uri, reportFDProgress);
                            MSDCUILog.e("startFileCapture with ServiceHandlelist " + mFDServiceHandlelist[index] + " uri " + uri);
                            mMSDCFdController.startFileCapture(params);
                            // Progress and state reporting are set right after each capture is
                            // started, for the same handle and URI.
                            mMSDCFdController.setFileDownloadProgressState(
                                    mFDServiceHandlelist[index], uri, reportFDProgress, reportDownloadStates);
                        } else {
                            params = new FileCaptureParams(mFDServiceHandlelist[index], "", reportFDProgress);
                            MSDCUILog.e("startFileCapture with ServiceHandlelist " + mFDServiceHandlelist[index] + " uri " + uri);
                            mMSDCFdController.startFileCapture(params);
                            mMSDCFdController.setFileDownloadProgressState(
                                    mFDServiceHandlelist[index], "", reportFDProgress, reportDownloadStates);
                        }
                    }
                } else {
                    MSDCUILog.e("startFileCapture with ServiceHandlelist " + mFDServiceHandlelist[index]);
                    FileCaptureParams params = new FileCaptureParams(mFDServiceHandlelist[index], "", reportFDProgress);
                    mMSDCFdController.startFileCapture(params);
                    mMSDCFdController.setFileDownloadProgressState(mFDServiceHandlelist[index],
                            "", reportFDProgress, reportDownloadStates);
                }
            } else {
                FileCaptureParams params = new FileCaptureParams(mFDServiceHandlelist[index], "", reportFDProgress);
                MSDCUILog.e("startFileCapture with ServiceHandlelist " + mFDServiceHandlelist[index]);
                mMSDCFdController.startFileCapture(params);
                mMSDCFdController.setFileDownloadProgressState(mFDServiceHandlelist[index], "", reportFDProgress, reportDownloadStates);
            }
        } else {
            MSDCUILog.e("mFDServiceHandlelist is null");
        }
    }

    /**
     * Marks the service off and stops capture per URI, using the empty string for a null or absent
     * URI. The single-argument stop is used only when no service has URIs at all.
     */
    public void stopFileCapture(int index) {
        MSDCUILog.i("stopFileCapture");
        if (mFDServiceHandlelist != null) {
            mFdServiceMap.put(mFDServiceHandlelist[index], false);

            if (mFDServiceURIList != null && mFDServiceURIList.size() > 0) {
                List<String> uris = mFDServiceURIList.get(mFDServiceHandlelist[index]);
                if (uris != null && uris.size() > 0) {
                    for (String uri : uris) {
                        MSDCUILog.e("stopFileCapture with ServiceHandlelist " + mFDServiceHandlelist[index] + " uri " + uri);
                        if (uri != null) {
                            mMSDCFdController.stopFileCapture(mFDServiceHandlelist[index].intValue(), uri);
                        } else {
                            mMSDCFdController.stopFileCapture(mFDServiceHandlelist[index].intValue(), "");
                        }
                    }
                } else {
                    mMSDCFdController.stopFileCapture(mFDServiceHandlelist[index].intValue(), "");
                }
            } else {
                mMSDCFdController.stopFileCapture(mFDServiceHandlelist[index].intValue());
            }

            // Stopping is followed by a pending-download query. The service id is moved from the
            // pending map into the stop list and the flag is raised, so
            // listPendingDownloadsResponse stops each of its pending downloads by source URI and
            // then clears both.
            String serviceId = mHandleServiceIdList.get(mFDServiceHandlelist[index]);
            if (serviceId != null) {
                mPendingDownloadForStopCapture = true;
                mPendingDownloadServiceList.remove(serviceId);
                mListPendingDownloadForStopCapture.add(serviceId);
                MSDCUILog.i("Calling listPendingDownloads from stop file capture " + serviceId);
                MSDCUILog.i("mPendingDownloadServiceList size " + mPendingDownloadServiceList.size());
                mMSDCFdController.listPendingDownloads();
            }
        } else {
            MSDCUILog.e("mFDServiceHandlelist is null");
        }
    }

    /**
     * Stores the current static location under "FD_STORAGE_LOCATION". commit writes synchronously,
     * so the value is on disk before this returns.
     */
    private void setPersistedStorageLocation() {
        MSDCUILog.i("setPersistedStorageLocation : " + MSDCUIApplication.fdStorageLocation);
        SharedPreferences.Editor editor = AppPreference.get().edit();
        editor.putString("FD_STORAGE_LOCATION", MSDCUIApplication.fdStorageLocation);
        editor.commit();
    }

    /**
     * Refreshes the service rows after a row item was changed in place. The adapter and the list
     * view are each checked, since either is null until createFDServiceList has run.
     */
    public void notifyServiceListDataChanged() {
        MSDCUILog.i("notifyServiceListDataChanged");
        if (mFdServiceListAdapter != null)
            mFdServiceListAdapter.notifyDataSetChanged();
        else
            MSDCUILog.i("notifyServiceListDataChanged : mFdServiceListAdapter is null");
        if (mFdServiceListView != null)
            mFdServiceListView.invalidate();
        else
            MSDCUILog.i("notifyServiceListDataChanged : mFdServiceListView is null");
    }

    /**
     * position must be a valid index into mFDFileListItems. A null row yields null.
     */
    public String getFDLocationFromFDFileListItems(int mPosition) {
        FDFileListItem fdItem = mFDFileListItems.get(mPosition);
        String fdLocation = null;
        if (fdItem != null) {
            fdLocation = fdItem.getmFileLocation();
        }
        return fdLocation;
    }

    /**
     * Needs a filled handle array and a valid position.
     */
    public int getAvailableFileListSize(int position) {
        return mFDServiceModel.getAvailableFileList(mFDServiceHandlelist[position]).size();
    }

    /**
     * turnOn 1 starts capture with progress and state reporting both on and switches the row
     * button on. Any other value stops capture and switches it off. Handles not found by getIndex
     * are ignored.
     */
    public void gotoFDService(int serviceHandle, int turnOn) {
        boolean progressEnabled = turnOn == 1 ? true : false;
        int index = getIndex(serviceHandle);
        if (index != -1) {
            if (turnOn == 1) {
                startFileCapture(index, progressEnabled, true);
                mFdServiceListAdapter.changeButtonState(true, index);
            } else {
                stopFileCapture(index);
                mFdServiceListAdapter.changeButtonState(false, index);
            }
        } else {
            MSDCUILog.i("ignoring gotoFDService, no such serviceHandle: " +serviceHandle);
        }
    }

    /**
     * Records the handle at position as the one shown in file-list view, then rebuilds its rows.
     */
    public void createFDFileList(int position) {
        MSDCUILog.i("createFDFileList");

        if (mFDServiceHandlelist != null) {
            mCurrentFDServiceHandleInFileListView = mFDServiceHandlelist[position];
            createFDFileListFromServiceHandle();
        } else {
            MSDCUILog.e("mFDServiceHandlelist is null");
        }
    }

    /**
     * Counts the streaming services from the app manager's streaming model.
     */
    public int getStreamingServiceListSize() {
        IMSDCStreamingModel mStreamingServiceModel =
                MSDCAppManager.getInstance().getStreamingModel();
        return mStreamingServiceModel.getStreamingServiceList().size();
    }

    public void initializeMSDCConfirmation() {
    }

    /**
     * Prepends each message, so "A" followed by "B" yields "B\nA". Only codes from 10000 to 15000
     * inclusive open a dialog, and it shows the whole accumulated text.
     */
    public void msdcError(int errorCode, String errorMessage) {
        MSDCUILog.i("msdcError : errorCode = " + errorCode + " errorMessage = " + errorMessage);
        if (errorMessagesList == null) {
            errorMessagesList = new StringBuffer();
            errorMessagesList.insert(0, errorMessage);
        } else {
            errorMessagesList.insert(0, errorMessage + "\n");
        }

        if (errorCode >= 10000 &&
                errorCode <= 15000) {
            UiHelper.displayErrorDialog(errorMessagesList.toString(), getActivity());
        }
    }

    public void msdcWarning(int warningCode, String message) {

    }

    public void terminateMSDCConfirmation() {
    }

    /**
     * State 0 is labelled E911_OUT and every other value E911_IN, but the app exits only for state
     * 1. For example, state 2 is shown as IN and no exit happens.
     */
    public void e911Indication(int state) {
        String stateStr;
        if (state == 0)
            stateStr = "E911_OUT";
        else
            stateStr = "E911_IN";
        MSDCUILog.i("e911Indication : state = " + stateStr);

        Toast.makeText(getActivity(), "E911 Indication " + stateStr, Toast.LENGTH_SHORT).show();

        if (state == 1) {
            MSDCUILog.i("E911 IN : Exiting from app");
            Toast.makeText(getActivity(), "Exiting from app", Toast.LENGTH_SHORT).show();
            // exitFromApp is set before finishing the activity, so the flag is in place as the
            // activity closes.
            MSDCUIApplication.exitFromApp = true;
            getActivity().finish();
        }
    }

    public void msdcUnavailableNotification(int reason) {
    }

    public void msdcAvailableNotification(int which, Object obj) {
    }

    public void fileDeliveryServiceInitializeConfirmation() {
    }
    /**
     * Reacts to a few error codes and only logs the rest.
     */
    public void fileDeliveryServiceError(int errorCode, String message, Integer serviceHandle) {
        MSDCUILog.i("errorCode: " + errorCode + " Error message " + message + " service Handle " + serviceHandle);
        // 40004: FD service already used by another app
        if (errorCode == 40004) {
            MSDCUILog.i("errorCode is ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP");
            Toast.makeText(getActivity(),"FD Service : " + errorCode + " " + message, Toast.LENGTH_LONG).show();
            int _indexOfServiceInErronousState = getIndex(serviceHandle);
            if(_indexOfServiceInErronousState != -1) {
                // The service that failed is switched off in its row, so the button no longer
                // shows it as on.
                mFdServiceListAdapter.changeButtonState(false,_indexOfServiceInErronousState);
            } else {
                MSDCUILog.i("errorCode is ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP: index of erronous fd serviceis -1.");
            }
        } else if (errorCode == 401) {
            MSDCUILog.i("CANNOT CHANGE TEMP FILE ROOT");
            Toast.makeText(getActivity(),"Error Code : " + errorCode + "CANNOT CHANGE TEMP FILE ROOT", Toast.LENGTH_LONG).show();
            // For this code the previous location is restored in four places: the app field, the
            // preference, the init parameters and the transport sender's temp root. The
            // controller's setStorageLocation is not called again.
            if (tempFDStorageLocation != null) {
                MSDCUIApplication.fdStorageLocation = tempFDStorageLocation;
                setPersistedStorageLocation();
                MSDCInternalApplication.fileDeliveryInitParams.storageLocation = tempFDStorageLocation;
                MSDCFileDeliveryTransportSender.setTempFileRootDirectory(tempFDStorageLocation);
            }
        } else if (errorCode == 204) {
            // This code exits the same way as e911Indication with state 1.
            MSDCUILog.i("E911 IN : Exiting from app");
            Toast.makeText(getActivity(),"E911 STATUS IN : Exiting from app", Toast.LENGTH_SHORT).show();
            MSDCUIApplication.exitFromApp = true;
            getActivity().finish();
        } else if (errorCode == 404) {
            MSDCUILog.i( "GC service announcement file is malformed");
            Toast.makeText(getActivity(),"Parse Failure: GC service announcement file was malformed", Toast.LENGTH_LONG).show();
        }
    }
    public void fileDeliveryServiceWarning(int warningCode, String message, Integer serviceHandle) {
        MSDCUILog.i("warningCode: " + warningCode + " message " + message + " service Handle " + serviceHandle);
    }

    public void fileDeliveryServiceListUpdate() {
        super.fileDeliveryServiceListUpdate();
    }

    /**
     * Reflects a newly available file. In service view the row's file count is refreshed. In
     * file-list view for the same handle, a downloaded row is added and any row for the same URI
     * is replaced.
     */
    public void fileAvailable(int serviceHandle, FDFile file) {
        MSDCUILog.i("fileAvailable in OnDemandFragment " +serviceHandle);
        // A notification is shown only while the app is in the background and wake-up
        // notifications are enabled.
        if (isAppInBackground && MSDCUIApplication.enableWakeUpNotification) {
            MSDCUILog.i("fileAvailable isAppInBackground " + isAppInBackground);
            mNotificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
            showNotification();
        }
        // The remaining branch covers every non-service mode, delete mode included, as long as the
        // file list view exists.
        if (mViewMode == FD_VIEW_MODE.MODE_SERVICEVIEW) {
            int index = getIndex(serviceHandle);
            if (mFdServiceListView != null && index != -1) {
                FDServiceListItem item = mFDServiceListItems.get(index);
                item.setmTotalFiles(mFDServiceModel.getAvailableFileList(serviceHandle).size());
                notifyServiceListDataChanged();
            }
        } else if (mFDFileListView != null) {
            if (mCurrentFDServiceHandleInFileListView == serviceHandle) {
                boolean fdProgressEnable = mFDHandleProgressEnableList.get(
                        mCurrentFDServiceHandleInFileListView);
                boolean fdStateEnable = mFDHandleStateEnableList.get(
                        mCurrentFDServiceHandleInFileListView);
                // Rows still being received exist only when progress or state reporting is on, so
                // the search for one is skipped otherwise.
                if (fdProgressEnable || fdStateEnable) {
                    for (FDFileListItem mFDFileListItem : mFDFileListItems) {
                        if (mFDFileListItem.getmUri().equals(file.getFileInfo().uri)) {
                            // Remove the file URI from list so that it will be re-added
                            // with downloaded file status.
                            MSDCUILog.i("fileAvailable : Removing downloading/pending file from list-" +
                                    mFDFileListItem.getmUri());
                            // Removing inside the for-each is followed at once by break, so the
                            // iterator is never advanced after the list changes.
                            mFDFileListItems.remove(mFDFileListItem);
                            break;
                        }
                    }
                }
                mFDFileListItems.add(new FDFileListItem("FileID " + file.getFileId(),
                        file.getFileInfo().downloadedLocation,
                        getFileSize(file.getFileInfo().downloadedLocation),
                        file.getFileInfo().uri,
                        file.getServiceHandle(),
                        getCacheDirectiveString(file),
                        true));
                mFdFileListAdapter.notifyDataSetChanged();
                mFDFileListView.invalidate();
            }
        }

        // "0" is logged when no expiry is present. Otherwise the expiry is formatted with
        // format3339.
        String expiryTime = "0";
        if(file.getFileInfo().cacheControlExpires != null) {
            expiryTime = file.getFileInfo().cacheControlExpires.format3339(false);
        }
        MSDCUILog.i("serviceHandle: " + serviceHandle + "\n\t"
                + "downloadedLocation: " + file.getFileInfo().downloadedLocation + "\n\t"
                + "cacheControlMaxStale: " + file.getFileInfo().cacheControlMaxStale + "\n\t"
                + "cacheControlNoCache: " + file.getFileInfo().cacheControlNoCache + "\n\t"
                + "contentType: " + file.getFileInfo().contentType + "\n\t"
                + "cacheControlExpires: " + expiryTime);
    }

    /**
     * Integer KB with truncation: a 1500-byte file gives "1 kb" and a 900-byte file "0 kb". A path
     * that does not exist has length 0, so it also shows "0 kb".
     */
    private String getFileSize(String loc){
        File filenew = new File(loc);
        int file_size = Integer.parseInt(String.valueOf(filenew.length() / 1024));
        return file_size + " kb";
    }

    public void resetFileDeliveryNotification() {
        super.resetFileDeliveryNotification();
    }

    public void fileDownloadFailure(int serviceHandle, String uri) {
        MSDCUILog.i("fileDownloadFailure : " + serviceHandle + ":" + uri);
        Toast.makeText(getActivity(),"fileDownloadFailure : service handle = " + serviceHandle + " uri = " + uri, Toast.LENGTH_LONG).show();
    }

    public void insufficientStorage(int serviceHandle, String uri, String path, Long totalStorageNeeded) {
        MSDCUILog.i("insufficientStorage : serviceHandle = " + serviceHandle + " uri = " + uri + " path = " + path
        + " totalStorageNeeded = " + totalStorageNeeded);
        Toast.makeText(getActivity(),"insufficientStorage : serviceHandle = " +
                serviceHandle + " uri = " + uri + " path = " + path
                        + " totalStorageNeeded = " + totalStorageNeeded, Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores the location held before the last change, both the app field and the preference,
     * when the controller reports the path as unusable.
     */
    public void inaccessibleLocation(String msg, String path) {
        MSDCUILog.i("inaccessibleLocation " + msg + " for this path " + path);
        // The new location was not taken: the previous one comes back, as on error 401.
        if (tempFDStorageLocation != null) {
            MSDCUIApplication.fdStorageLocation = tempFDStorageLocation;
            setPersistedStorageLocation();
        }
    }

    public void fileListAvailable(int serviceHandle) {
        MSDCUILog.i("fileListAvailable : serviceHandle = " + serviceHandle);
        Toast.makeText(getActivity(),"fileListAvailable : serviceHandle = " + serviceHandle, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs, for each known service, the download state per entry that the model reports. fileUri
     * stays null throughout, so the query is never narrowed to one file. Nothing on screen
     * changes.
     */
    public void activeFileDownloadStateInfoListUpdate() {
        MSDCUILog.i("activeFileDownloadStateInfoListUpdate");
        String fileUri = null;

        if (mFDServiceHandlelist != null) {
            Map<String, Enum<ActiveFileDownloadState>> map;

            for (int i = 0; i < mFDServiceHandlelist.length; i++) {
                map = mFDServiceModel.getActiveFileDownloadInfoList(
                        mFDServiceHandlelist[i], fileUri);
                for (Map.Entry<String, Enum<ActiveFileDownloadState>> entry
                        : map.entrySet()) {
                    MSDCUILog.i("getActiveFiledownloadState result for service "
                            + mFDServiceHandlelist[i] + " : key = " + entry.getKey()
                            + " value = " + entry.getValue().toString());
                }
            }
        } else {
            MSDCUILog.e("mFDServiceHandlelist is null");
        }
    }

    /**
     * Updates the progress of one file, but only in file-list view for the same handle, with
     * progress reporting enabled and URIs known for the service.
     */
    public void fileDownloadProgress(int serviceHandle,
                                     String fileUri,
                                     Long receivedBytes,
                                     Long receivedBytesTarget,
                                     Long decodedBytes,
                                     Long decodedBytesTarget,
                                     int receptionType) {
        MSDCUILog.i("fileDownloadProgress serviceHandle = "
                + serviceHandle + " fileURI = " + fileUri + " receivedBytes = " + receivedBytes
                + " receivedBytesTarget = " + receivedBytesTarget + " decodedBytes = "
                + decodedBytes + " decodedBytesTarget = " + decodedBytesTarget +" receptionType = "
                + receptionType);

        // The flag is unboxed before the mode check, so an entry for serviceHandle is needed even
        // when the other conditions fail.
        boolean fdProgressEnable = mFDHandleProgressEnableList.get(serviceHandle);
        if (mViewMode == FD_VIEW_MODE.MODE_FILELISTVIEW
                && fdProgressEnable
                && mFDServiceURIList.get(serviceHandle) != null
                && mFDServiceURIList.get(serviceHandle).size() > 0) {

            if (mFDFileListView != null
                    && mCurrentFDServiceHandleInFileListView == serviceHandle) {
                FDFileListItem mFDItem = null;
                // Create new FDFileListItem and add to mFDFileListItems if not
                // present.
                for (FDFileListItem mFDFileListItem : mFDFileListItems) {
                    if (mFDFileListItem.getmUri().equals(fileUri)
                            && !mFDFileListItem.ismFileDownloaded()) {
                        // Take out FDFileListItem for downloading files.
                        mFDItem = mFDFileListItem;
                        break;
                    }
                }
                // The first progress event for a URI adds a row that is not yet downloaded, sized
                // from the bytes received so far.
                if (mFDItem == null) {
                    mFDItem = new FDFileListItem("FileID ", "",
                            String.valueOf(receivedBytes / 1024) + " kb",
                            fileUri, serviceHandle, "", false);
                    mFDFileListItems.add(mFDItem);
                }

                // With 512000 of 2048000 bytes received the result is 25. The multiplication is
                // done in long, so large sizes do not overflow int first. A target of 0 keeps the
                // row's previous percentage.
                int percentDownload = receivedBytesTarget == 0 ? mFDItem.getPercentDownload() :
                        (int) ((receivedBytes * 100) / (receivedBytesTarget));
                MSDCUILog.i("fileDownloadProgress::percentDownload::" +
                        percentDownload);
                // The list is redrawn only when the whole-number percentage changes, not on every
                // event.
                if (mFDItem.getPercentDownload() != percentDownload) {
                    mFDItem.setPercentDownload(percentDownload);
                    mFDItem.setmFileSize(String.valueOf(receivedBytes / 1024) + " kb");
                    mFdFileListAdapter.notifyDataSetChanged();
                    mFDFileListView.invalidate();
                }
            }
        }
    }

    /**
     * Same gate and row lookup as fileDownloadProgress, driven by the state-reporting flag
     * instead. A missing row is added at "0 kb", and a redraw happens only when the state actually
     * changes.
     */
    public void onStatusUpdated(int serviceHandle,
                                String fileUri,
                                int state) {
        MSDCUILog.i("onStatusUpdated serviceHandle = "
                + serviceHandle + " fileURI = " + fileUri + " state = " + state);

        boolean fdStateEnable = mFDHandleStateEnableList.get(serviceHandle);
        if (mViewMode == FD_VIEW_MODE.MODE_FILELISTVIEW
                && fdStateEnable
                && mFDServiceURIList.get(serviceHandle) != null
                && mFDServiceURIList.get(serviceHandle).size() > 0) {
            if (mFDFileListView != null
                    && mCurrentFDServiceHandleInFileListView == serviceHandle) {
                FDFileListItem mFDItem = null;
                // Create new FDFileListItem and add to mFDFileListItems if not
                // present.
                for (FDFileListItem mFDFileListItem : mFDFileListItems) {
                    if (mFDFileListItem.getmUri().equals(fileUri)
                            && !mFDFileListItem.ismFileDownloaded()) {
                        // Take out FDFileListItem for downloading files.
                        mFDItem = mFDFileListItem;
                        break;
                    }
                }
                if (mFDItem == null) {
                    mFDItem = new FDFileListItem("FileID ", "",
                            "0 kb", fileUri, serviceHandle, "", false);
                    mFDFileListItems.add(mFDItem);
                }

                if (mFDItem.getDownloadState() != state) {
                    mFDItem.setDownloadState(state);
                    mFdFileListAdapter.notifyDataSetChanged();
                    mFDFileListView.invalidate();
                }
            }
        }
    }

    /**
     * Rebuilds the pending-download map from the reply. In stop mode (raised by stopFileCapture)
     * the matching pending downloads are stopped. Otherwise each pending download gets its
     * service's progress and state settings again, and the rows of services with pending downloads
     * are switched on.
     */
    public void listPendingDownloadsResponse(List<DownloadRequest> list) {
        MSDCUILog.i("listPendingDownloadsResponse mPendingDownloadForStopCapture : " + mPendingDownloadForStopCapture);

        String sourceUri;
        mPendingDownloadServiceList.clear();

        for (DownloadRequest dwnReq : list) {
            String serviceId = dwnReq.getFileServiceId();
            MSDCUILog.i("listPendingDownloadsResponse serviceId : " + serviceId);
            MSDCUILog.i("listPendingDownloadsResponse sourceURI : " + dwnReq.getSourceUri());
            sourceUri = "";
            // A request without a source URI is recorded and handled with the empty string.
            if (dwnReq.getSourceUri() != null)
                sourceUri = dwnReq.getSourceUri().toString();

            if (mPendingDownloadForStopCapture) {
                for (String pendingServiceId : mListPendingDownloadForStopCapture) {
                    // Service ids are compared ignoring case, against each id waiting in the stop
                    // list.
                    if (serviceId.equalsIgnoreCase(pendingServiceId)) {
                        MSDCUILog.i("listPendingDownloads: stopFileCapture serviceId : " + serviceId + " sourceUri : " + sourceUri);
                        Integer handle = mServiceIdHandleList.get(serviceId);
                        if (handle != null) {
                            MSDCUILog.i("listPendingDownloads: stopFileCapture handle : " + handle + " sourceUri : " + sourceUri);
                            mMSDCFdController.stopFileCapture(handle.intValue(), sourceUri);
                        }
                    }
                }
            } else {
                Integer handle = mServiceIdHandleList.get(serviceId);
                if (handle != null) {
                    boolean fdProgressEnable = mFDHandleProgressEnableList.get(handle);
                    boolean fdStateEnable = mFDHandleStateEnableList.get(handle);
                    mMSDCFdController.setFileDownloadProgressState(handle, sourceUri,
                            fdProgressEnable, fdStateEnable);
                }
            }
            // Every request is recorded, even in stop mode. When a service has several requests,
            // its map entry keeps the last source URI.
            mPendingDownloadServiceList.put(serviceId, sourceUri);
        }

        if (!mPendingDownloadForStopCapture && mPendingDownloadServiceList.size() > 0 &&
                mViewMode == FD_VIEW_MODE.MODE_SERVICEVIEW) {
            Iterator iterator = mPendingDownloadServiceList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pendingDownload = (Map.Entry) iterator.next();
                MSDCUILog.i("listPendingDownloadsResponse: serviceId : " + pendingDownload.getKey());
                Integer handle = mServiceIdHandleList.get(pendingDownload.getKey());
                if (handle != null) {
                    if (mFdServiceListAdapter != null)
                        mFdServiceListAdapter.changeButtonState(true, getIndex(handle));
                    else
                        MSDCUILog.e("listPendingDownloads: unable to get service list adapter");
                } else
                    MSDCUILog.e("listPendingDownloads: unable to get service handle");
            }
        } else
            MSDCUILog.e("listPendingDownloads: no pending downloads");

        // The stopped services are taken out of the pending map only after the loop, and the flag
        // and stop list are reset so the next reply is handled normally.
        if (mPendingDownloadForStopCapture) {
            mPendingDownloadForStopCapture = false;
            for (String pendingServiceId : mListPendingDownloadForStopCapture) {
                mPendingDownloadServiceList.remove(pendingServiceId);
                MSDCUILog.i("mPendingDownloadServiceList removed: " + pendingServiceId + " size : " + mPendingDownloadServiceList.size());
            }
            mListPendingDownloadForStopCapture.clear();
        }
    }

    public void fileDownloadProgressSuspended (int serviceHandle, String uri) {
        MSDCUILog.i("fileDownloadProgressSuspended serviceHandle = "
                + serviceHandle + ", uri = " + uri);
    }

    public void networkServiceInitializeConfirmation() {
        MSDCUILog.i("networkServiceInitializeConfirmation");
    }

    public void broadcastCoverageNotification(int state) {
        MSDCUILog.i("broadcastCoverageNotification " + state);
    }

    /**
     * Stores and shows the level pushed by the network controller. Unlike
     * updateSignalStrengthScore, this does not check whether signal display is enabled.
     */
    public void signalLevelNotification(int signalLevelNotification) {
        MSDCUILog.i("signalLevelNotification : " + signalLevelNotification );
        signalStrengthScore = signalLevelNotification;
        UiHelper.displaySignalStrength(getActivity(), signalStrengthScore);
    }

    public void networkServiceError(int errorCode,String errorMessage) {
        MSDCUILog.i("networkServiceError errorCode: " + errorCode + " Error message " + errorMessage);
    }

    /**
     * Values 1 and 2 get an extra log line. Other states are logged only by the first line.
     */
    public void roamingNotification(int state) {
        MSDCUILog.i("roamingNotification" + state);
        if(state == 1)
            MSDCUILog.i("roamingNotification IN_NETWORK");
        else if (state == 2)
            MSDCUILog.i("roamingNotification OUT_OF_NETWORK");
    }



    /**
     * Hands the controller an announcement file at a fixed place under the external files
     * directory. The File object contributes its path to the string, giving "<dir>/msdcui/sa.txt".
     */
    public void addGroupCommunicationServiceAnnouncement() {
        MSDCUILog.i("addGroupCommunicationServiceAnnouncement");
        String announcementFilePath =
                MSDCApplication.getAppContext().getExternalFilesDir(null) + "/msdcui/sa.txt";

        if(mMSDCFdController != null) {
            mMSDCFdController.addServiceAnnouncement(announcementFilePath);
        } else {
            MSDCUILog.e("mMSDCFdController is null, could not add group call service announcement");
        }
    }

}
