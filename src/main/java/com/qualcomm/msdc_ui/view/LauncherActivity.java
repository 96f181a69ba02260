/*
 * Launch screen that connects to the MSDC middleware and starts the services chosen by
 * MSDCUIApplication.serviceType. It then hands off to the main or list screen once usable services
 * appear. The expected order is getMSDCInstances, then addListeners, then initializeRoot. The
 * manager's initializeMSDCConfirmation callback then runs initialize, which starts the streaming,
 * file delivery, group call and network services. Their confirmation callbacks set flags that gate
 * the later list-update callbacks, which either launch the next activity at once (streaming) or
 * start a launch timer (file delivery, group call). Error callbacks either retry the connection
 * with the next middleware package name or show an exit dialog; the activity finishes itself on
 * exit, E911 entry, or once it has launched the next screen.
 */
package com.qualcomm.msdc_ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.mbms.DownloadRequest;
import android.widget.Toast;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCGroupCallController;
import com.qualcomm.msdc.controller.IMSDCGroupCallControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCNetworkControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.GroupCallService;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.StreamingInitParams;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificLauncherActivityHelper;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiAlertDialog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the carrier-specific launcher helper and as the listener for every MSDC controller at
 * once, so all middleware callbacks during startup land in this one activity and share its flags
 * and timers.
 */
public class LauncherActivity extends LauncherActivityBase implements ICarrierSpecificLauncherActivityHelper,
        IMSDCAppManagerEventListener, IMSDCNetworkControllerEventListener, IMSDCStreamingControllerEventListener,
        IMSDCFileDeliveryControllerEventListener,IMSDCGroupCallControllerEventListener {
    
    /**
     * These four controller fields are filled only by getMSDCInstances, and which ones are
     * non-null depends on serviceType. The network controller is always fetched; the others only
     * for their own service type or for the all-services case.
     */
    private IMSDCStreamingController mMSDCStreamingController = null;
    private IMSDCFileDeliveryController mMSDCFdController = null;
    private IMSDCGroupCallController mMSDCGroupCallController = null;
    private IMSDCNetworkController mIMSDCNetworkController = null;
    /**
     * Streaming events reach this activity through this dispatcher, which addListeners points at
     * the activity, instead of through a direct listener on the streaming controller.
     */
    private StreamingEventListener mStreamingListener = CarrierSpecificUIHelperInstanceHolder.getNewStreamingDispatcher();
    /**
     * Set by fileDeliveryServiceInitializeConfirmation; until then fileDeliveryServiceListUpdate
     * ignores list changes.
     */
    private boolean mFdInitialized = false;
    /**
     * Set by streamingServiceInitializeConfirmation; streamingServiceListUpdate launches nothing
     * while it is false.
     */
    private boolean mStreamingInitialized;
    /**
     * Index of the next middleware package name to try; initializeRoot reads it and then
     * increments it. With a list of two names, the first attempt uses index 0 and leaves 1. An
     * error 10020 then retries with index 1 and leaves 2, and a further 10020 fails the range
     * check and shows the error dialog.
     */
    private int mInitializeMSDCRetryCount = 0;
    /**
     * Static, so it is shared by every instance; while it is non-null, showInitializeErrorDialog
     * shows nothing new, and only its Exit button sets it back to null.
     */
    private static AlertDialog exitAlertDialog = null;

    @Override
    public MSDCAppManagerInitParams getCarrierSpecificInitParams() {
        // This implementation returns default params; initializeRoot overwrites the connection
        // fields on whatever object the holder's launcher helper returns.
        return new MSDCAppManagerInitParams();
    }

    @Override
    public void loadCarrierSpecificInitParams() {
    }

    @Override
    public void doCarrierSpecificMSDCTerminationTasks() {
    }

    @Override
    public Intent getLauncherActivityIntent(Context context) {
        // Explicit intent naming this activity class.
        Intent intent = new Intent(context, LauncherActivity.class);
        return intent;
    }

    @Override
    public void getMSDCInstances() {
        // Must run before addListeners and initialize, which dereference these controllers. A
        // serviceType other than streaming, file delivery or group call falls through to the final
        // branch and fetches all three.
        MSDCUILog.i("getMSDCInstances");
        mIMSDCNetworkController = MSDCAppManager.getInstance().getNetworkController();
        if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.STREAMING_SERVICE) {
            mMSDCStreamingController = MSDCAppManager.getInstance().getStreamingController();
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.FD_SERVICE) {
            mMSDCFdController = MSDCAppManager.getInstance().getFileDeliveryController();
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE) {
            mMSDCGroupCallController = MSDCAppManager.getInstance().getGroupCallController();
        } else {
            MSDCUILog.i("SERVICE_TYPE:  LauncherActivity.getMSDCInstances } MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.ALL_SERVICES");
            mMSDCStreamingController = MSDCAppManager.getInstance().getStreamingController();
            mMSDCFdController = MSDCAppManager.getInstance().getFileDeliveryController();
            mMSDCGroupCallController = MSDCAppManager.getInstance().getGroupCallController();
        }
    }

    @Override
    public void addListeners() {
        // Registers with the manager, the network controller and the command handler, then with
        // the service-specific source chosen by the same serviceType branches as getMSDCInstances.
        MSDCUILog.i("addListeners");
        MSDCAppManager.getInstance().addMSDCEventListener(this);
        mIMSDCNetworkController.addNetworkEventListener(this);
        mCmdHandler.addCommandListener(this);
        if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.STREAMING_SERVICE) {
            mStreamingListener.setObserverAndActivity(this, this);
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.FD_SERVICE) {
            mMSDCFdController.addFileDeliveryEventListener(this);
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE) {
            mMSDCGroupCallController.addGroupCallEventListener(this);
        } else {
            MSDCUILog.i("SERVICE_TYPE: add All Listeners");
            mStreamingListener.setObserverAndActivity(this, this);
            mMSDCFdController.addFileDeliveryEventListener(this);
            mMSDCGroupCallController.addGroupCallEventListener(this);
        }
        // If an exit was already requested, the registration just made is undone at once and the
        // activity finishes instead of continuing startup.
        if(sExitApp) {
            mCmdHandler.removeCommandListener(this);
            removeListeners();
            finish();
        }
    }

    @Override
    public void removeListeners() {
        // Undoes addListeners with the same serviceType branching, so each branch detaches the
        // listeners its counterpart attached.
        mCmdHandler.removeCommandListener(this);
        if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.STREAMING_SERVICE) {
            mStreamingListener.removeObserver();
            mIMSDCNetworkController.removeNetworkEventListener(this);
            MSDCAppManager.getInstance().removeMSDCEventListener(this);
            mIMSDCNetworkController.removeNetworkEventListener(this);
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.FD_SERVICE) {
            MSDCAppManager.getInstance().removeMSDCEventListener(this);
            mMSDCFdController.removeFileDeliveryEventListener(this);
            mIMSDCNetworkController.removeNetworkEventListener(this);
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE) {
            MSDCAppManager.getInstance().removeMSDCEventListener(this);
            mMSDCGroupCallController.removeGroupCallEventListener(this);
            mIMSDCNetworkController.removeNetworkEventListener(this);
        } else {
            MSDCUILog.i("SERVICE_TYPE: remove All Listeners");
            mStreamingListener.removeObserver();
            mIMSDCNetworkController.removeNetworkEventListener(this);
            MSDCAppManager.getInstance().removeMSDCEventListener(this);
            mMSDCFdController.removeFileDeliveryEventListener(this);
            mMSDCGroupCallController.removeGroupCallEventListener(this);
            mIMSDCNetworkController.removeNetworkEventListener(this);
        }
    }

    @Override
    public void initializeRoot() {
        // Builds the connection parameters and asks the manager to connect. Success arrives later
        // through initializeMSDCConfirmation, and failure through msdcError, which may call this
        // method again.
        MSDCUILog.i("initializeRoot");
        MSDCAppManagerInitParams mSDCAppManagerInitParams = CarrierSpecificUIHelperInstanceHolder.getLauncherActivityHelper()
                .getCarrierSpecificInitParams();
        // The opt-in value is copied only when set, so a null keeps whatever the carrier-specific
        // params already hold.
        if (MSDCUIApplication.optInValue != null) {
            mSDCAppManagerInitParams.receptionReportingOptIn = MSDCUIApplication.optInValue;
        }
        // The package name is set only while the retry index is still inside the list, so a null,
        // empty or exhausted list leaves the field as the carrier-specific params built it.
        if (isMiddlewarePackageNameListValid()) {
            mSDCAppManagerInitParams.middlewarePackageName = MSDCUIApplication.middlewarePackageNameList
                    .get(mInitializeMSDCRetryCount);
            MSDCUILog.i("invoking initializeMSDC() with middlewarePackageName = "
                    + mSDCAppManagerInitParams.middlewarePackageName);
        }
        mSDCAppManagerInitParams.middlewareConnectionMode = MSDCUIApplication.connectionMode;
        mSDCAppManagerInitParams.remoteRetryTimerMS = MSDCUIApplication.REMOTE_RETRY_TIMER;
        mSDCAppManagerInitParams.subscriptionId = MSDCUIApplication.subscriptionId;
        MSDCAppManager.getInstance().initializeMSDC(mSDCAppManagerInitParams);
        // Incremented after every attempt, so a retry from msdcError picks the next name in the
        // list.
        mInitializeMSDCRetryCount++;
    }

    @Override
    public boolean isFileDeliveryServiceListEmpty() {
        // Reports empty both when no file delivery model exists yet and when its service list has
        // zero entries.
        IMSDCFileDeliveryModel mFdServiceModel = MSDCAppManager.getInstance().getFileDeliveryModel();
        return (mFdServiceModel == null || (mFdServiceModel.getFileDeliveryServiceList().size() <= 0));
    }


    @Override
    public void registerCallback() {
    }

    private void initialize() {
        // Reached only from initializeMSDCConfirmation, so the service controllers are started
        // only after the middleware connection is confirmed. GCSE_SERVICE starts neither streaming
        // nor file delivery; ALL_SERVICES starts both with the same service class list.
        MSDCUILog.i("initialize");
        if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.STREAMING_SERVICE) {
            StreamingInitParams params = new StreamingInitParams();
            params.serviceClassNames = MSDCUIApplication.sServiceClassList;
            mMSDCStreamingController.initializeStreamingService(params);
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.FD_SERVICE) {
            FileDeliveryInitParams fdParams = new FileDeliveryInitParams();
            fdParams.regTimeToLive = MSDCUIApplication.regTimeToLiveInit;
            fdParams.serviceClassNames = MSDCUIApplication.sServiceClassList;
            fdParams.enableWakeupNotification = MSDCUIApplication.enableWakeUpNotification;
            fdParams.storageLocation = MSDCUIApplication.fdStorageLocation;
            fdParams.copyDownloadedFiles = MSDCUIApplication.copyDownloadedFiles;
            mMSDCFdController.initializeFileDeliveryService(fdParams);
        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.ALL_SERVICES) {
            MSDCUILog.i("SERVICE_TYPE: initialize All Services");
            StreamingInitParams params = new StreamingInitParams();
            params.serviceClassNames = MSDCUIApplication.sServiceClassList;
            mMSDCStreamingController.initializeStreamingService(params);
            FileDeliveryInitParams fdParams = new FileDeliveryInitParams();
            fdParams.regTimeToLive = MSDCUIApplication.regTimeToLiveInit;
            fdParams.serviceClassNames = MSDCUIApplication.sServiceClassList;
            fdParams.enableWakeupNotification = MSDCUIApplication.enableWakeUpNotification;
            fdParams.storageLocation = MSDCUIApplication.fdStorageLocation;
            fdParams.copyDownloadedFiles = MSDCUIApplication.copyDownloadedFiles;
            mMSDCFdController.initializeFileDeliveryService(fdParams);
        }
        // Group call startup happens only on Android 10 (API level Q) and later, and only for
        // GCSE_SERVICE or ALL_SERVICES. The network service below is started for every service
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE) || (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.ALL_SERVICES)) {
                mMSDCGroupCallController.initializeGroupCallService();
            } else {
                MSDCUILog.i("Service Type is: " + MSDCUIApplication.serviceType.toString());
            }
        } else {
            MSDCUILog.i("ignoring group call initialization as GCSE is not supported in this build");
        }
        mIMSDCNetworkController.initializeNetworkService();
    }

    private void enableSignalStrengthMonitoring() {
        // Has no effect until networkServiceInitializeConfirmation has set mNetworkInitialized;
        // the reporting period comes from the application settings.
        MSDCUILog.i("enableSignalStrengthMonitoring");
        if (mNetworkInitialized) {
            MSDCUILog.i("enableSignalStrengthMonitoring : mNetworkInitialized = " + mNetworkInitialized);
            MSDCUILog.i("enableSignalStrengthMonitoring : MSDCUIApplication.signalStrengthPeriodicity = "
                    + MSDCUIApplication.signalStrengthPeriodicity);
            mIMSDCNetworkController.enableSignalLevelMonitoring(MSDCUIApplication.signalStrengthPeriodicity);
        }
    }

    private boolean isMiddlewarePackageNameListValid() {
        // True only while a package name exists at the current retry index. It is false for a null
        // list, an empty list, or once every name has been tried.
        return (MSDCUIApplication.middlewarePackageNameList != null) &&
                !MSDCUIApplication.middlewarePackageNameList.isEmpty() &&
                (mInitializeMSDCRetryCount < MSDCUIApplication.middlewarePackageNameList.size());
    }

    @Override
    public void startMSDCActivity(Activity activity, String targetActivity) {
        // Only a target name equal to MainActivity's simple name starts anything; other names are
        // ignored. The name must be non-null because equals is called on it.
        if (targetActivity.equals(MainActivity.class.getSimpleName()))
            UiHelper.startMSDCActivity(activity, MainActivity.class);
    }

    @Override
    public void displayErrorDialog(String missingPermissionMsg, String activityName) {
        // Shows the error only when the caller names this activity; requests meant for other
        // activities are ignored.
        if(activityName.equals(LauncherActivity.class.getSimpleName()))
          UiHelper.displayErrorDialog(missingPermissionMsg, this);
    }

    @Override
    public void readGroupCallServicesFromConfigFile() {

        // The group call config file is read only on API level Q and later, matching the version
        // check in initialize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            UiHelper.readConfigFile();
        }
    }

    @Override
    public void ShowServiceListEmptyDialog() {
        mServiceListEmptyDialog =
                new UiAlertDialog(this, getString(R.string.empty_service_msg), true);
        mServiceListEmptyDialog.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFileDeliveryServiceListEmpty()) {
            mServiceListEmptyDialog.setNeutralButton(getString(R.string.gotoondemand), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Exactly one tab flag is set true before MainActivity starts, which picks the
                    // tab the button names.
                    UiHelper.LIVE_TAB_SELECTED = false;
                    UiHelper.ON_DEMAND_TAB_SELECTED = true;
                    UiHelper.GROUP_CALL_TAB_SELECTED = false;
                    startMSDCActivity(mActivity, MainActivity.class.getSimpleName());
                }
            });
        } else if( MSDCUIApplication.availableGroupCallServices != null && MSDCUIApplication.availableGroupCallServices.size()>0){
            mServiceListEmptyDialog.setNeutralButton(getString(R.string.gotogroupcall), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UiHelper.LIVE_TAB_SELECTED = false;
                    UiHelper.ON_DEMAND_TAB_SELECTED = false;
                    UiHelper.GROUP_CALL_TAB_SELECTED = true;
                    startMSDCActivity(mActivity, MainActivity.class.getSimpleName());
                }
            });
        }
        mServiceListEmptyDialog.setCancelable(false);
        mServiceListEmptyDialog.show();
    }

    // MSDCAppManager Service
    @Override
    public void initializeMSDCConfirmation() {
        // Connection confirmed, so the per-service initialization can now proceed.
        MSDCUILog.i(" initializeMSDCConfirmation: SUCCESS");
        initialize();
    }

    @Override
    public void msdcError(int errorCode, String errorMessage) {
        // A null or empty message is replaced with a generic text before use. Error 10020 with
        // untried package names triggers a silent retry: the group call config is reread, then
        // initializeRoot runs with the next name. Any other case prepends the message to the
        // accumulated error text, clears dialogs and timers, and shows the text only for codes
        // 10000 to 15000 inclusive.
        MSDCUILog.i("msdcError : errorCode = " + errorCode + " errorMessage = " + errorMessage);
        if (errorMessage == null || ((errorMessage != null) && (errorMessage.length() == 0))) {
            errorMessage = new String("Unknown MSDC API Error");
        }
        // 10020: middleware not installed, retry with the next middleware package name
        if ((errorCode == 10020) && isMiddlewarePackageNameListValid()) {
            MSDCUILog.i("errorCode is ERROR_MSDC_MIDDLEWARE_NOT_INSTALLED and Middleware packageName list is valid; initializeRoot() invoked : retry attempt = "
                    + mInitializeMSDCRetryCount);
            readGroupCallServicesFromConfigFile();
            initializeRoot();
        } else {
            // The first message is stored with no newline, and each later one is inserted in front
            // with a trailing newline, so errors "A" then "B" read "B\nA", newest first.
            if (errorMessagesList == null) {
                errorMessagesList = new StringBuffer();
                errorMessagesList.insert(0, errorMessage);
            } else {
                errorMessagesList.insert(0, errorMessage + "\n");
            }
            MSDCUILog.i("msdcError : errorMessagesList = " + errorMessagesList.toString());
            removeDialogsAndTimers();
            if (errorCode >= 10000 && errorCode <= 15000) {
                UiHelper.displayErrorDialog(errorMessagesList.toString(), this);
            } else {
                MSDCUILog.i("No msdcError defined ");
            }
        }
    }

    @Override
    public void msdcWarning(int warningCode, String warningMessage) {
        MSDCUILog.i("msdcWarning: warningCode: " + warningCode + " warningMessage " + warningMessage);
        // The warning message is shown as the place where the middleware upgrade is available.
        Toast.makeText(this, "Middleware Application is available for Upgrade at : " + warningMessage, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void terminateMSDCConfirmation() {
        MSDCUILog.i("terminateMSDCConfirmation");
    }

    @Override
    public void e911Indication(int state) {
        // Any state other than 0 is labelled E911_IN in the log and toast, but only state 1
        // finishes the activity.
        String stateStr;
        if (state == 0) {
            stateStr = "E911_OUT";
        } else {
            stateStr = "E911_IN";
        }

        MSDCUILog.i("e911Indication : state = " + stateStr);
        Toast.makeText(this, "E911 Indication " + stateStr, Toast.LENGTH_SHORT).show();

        if (state == 1) {
            MSDCUILog.i("E911 IN : Exiting from app");
            Toast.makeText(this, "Exiting from app", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void msdcUnavailableNotification(int reason) {
        MSDCUILog.i("msdcUnavailableNotification, reason: " + reason);
        // Zero marks the middleware as unavailable; msdcAvailableNotification later stores the
        // reported type in the same field.
        MSDCUIApplication.MSDC_TYPE = 0;
    }

    @Override
    public void msdcAvailableNotification(int which, Object obj) {
    	MSDCUILog.i("msdcAvailableNotification, which: " + which + " Object: " + obj);
        MSDCUIApplication.MSDC_TYPE = which;
    }

    // File Delivery Service
    @Override
    public void fileDeliveryServiceInitializeConfirmation() {
        // Enables fileDeliveryServiceListUpdate to react to later list changes.
        MSDCUILog.i(" fileDeliveryServiceInitializeConfirmation ");
        mFdInitialized = true;
    }

    @Override
    public void fileDeliveryServiceError(int errorCode, String message, Integer serviceHandle) {
        // Only codes 102 and 103 lead to the exit dialog; every other file delivery error is just
        // logged.
        MSDCUILog.i("fileDeliveryServiceError errorCode: " + errorCode + " Error message " + message + " service Handle "
                + serviceHandle);
        if (103 == errorCode
                || 102 == errorCode) {
            showInitializeErrorDialog(message);
        }
    }

    @Override
    public void fileDeliveryServiceWarning(int warningCode, String message, Integer serviceHandle) {
        MSDCUILog.i("warningCode: " + warningCode + " message " + message + " service Handle " + serviceHandle);
    }

    @Override
    public void fileDeliveryServiceListUpdate() {
        // List updates before initialization is confirmed are ignored. A non-empty list starts the
        // file delivery launch timer, and an empty one is only logged.
        MSDCUILog.i("fdServiceListUpdate");
        IMSDCFileDeliveryModel mFdServiceModel = MSDCAppManager.getInstance().getFileDeliveryModel();
        if (mFdInitialized) {
            if (mFdServiceModel.getFileDeliveryServiceList().size() != 0) {
                startLaunchFDTimer();
            } else {
                MSDCUILog.i("fileDeliveryServiceListUpdate FD Service not available");
            }
        }
    }

    @Override
    public void fileAvailable(int serviceId, FDFile file) {
    }

    @Override
    public void resetFileDeliveryNotification() {
        MSDCUILog.i("resetFileDeliveryNotification");
    }

    @Override
    public void fileDownloadFailure(int serviceHandle, String uri) {
        // Reported as a long toast carrying the service handle and URI.
        MSDCUILog.i("fileDownloadFailure : = " + serviceHandle + ":" + uri);
        Toast.makeText(this, "fileDownloadFailure : service handle = " + serviceHandle + " uri = " + uri,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void insufficientStorage(int serviceHandle, String uri, String path, Long totalStorageNeeded) {
        MSDCUILog.i("insufficientStorage : serviceHandle = " + serviceHandle + " uri = " + uri + " path = " + path
                + " totalStorageNeeded = " + totalStorageNeeded);
        Toast.makeText(
                this,
                "insufficientStorage : serviceHandle = " + serviceHandle + " uri = " + uri + " path = " + path
                        + " totalStorageNeeded = " + totalStorageNeeded, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inaccessibleLocation(String msg, String path) {
        MSDCUILog.i("inaccessibleLocation : msg = " + msg + " path = " + path);
        Toast.makeText(this, "inaccessibleLocation : msg = " + msg + " path = " + path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fileListAvailable(int serviceHandle) {
        MSDCUILog.i("fileListAvailable : serviceHandle = " + serviceHandle);
        Toast.makeText(this, "fileListAvailable : serviceHandle = " + serviceHandle, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void activeFileDownloadStateInfoListUpdate(){
    	MSDCUILog.i("activeFileDownloadStateInfoListUpdate received in launcher activity");
    }
    
    @Override
    public void fileDownloadProgress(int serviceHandle, String fileUri, Long receivedBytes, Long receivedBytesTarget, Long decodedBytes, Long decodedBytesTarget, int receptionType) {
        MSDCUILog.i("fileDownloadProgress serviceHandle = " + serviceHandle + " fileURI = " + fileUri + " receivedBytes = " + receivedBytes + " receivedBytesTarget = "
                + receivedBytesTarget + " decodedBytes = " + decodedBytes + " decodedBytesTarget = " + decodedBytesTarget + " receptionType = " + receptionType);
    }

    @Override
    public void onStatusUpdated(int serviceHandle, String fileUri, int state){

    }

    @Override
    public void fileDownloadProgressSuspended(int serviceHandle, String uri) {
        MSDCUILog.i("fileDownloadProgressSuspended serviceHandle = " + serviceHandle + ", uri = " + uri);
    }

    // Network Controller
    @Override
    public void networkServiceInitializeConfirmation() {
        // The flag is set before enableSignalStrengthMonitoring runs because that method does
        // nothing while it is false.
        MSDCUILog.i("networkServiceInitializeConfirmation");
        mNetworkInitialized = true;
        if (UiHelper.IS_SIGNAL_STRENGTH_ENABLED) {
            enableSignalStrengthMonitoring();
        }
    }

    @Override
    public void broadcastCoverageNotification(int state) {
        // State 1 means out of coverage and 0 in coverage; other values are only logged.
        MSDCUILog.i("broadcastCoverageNotification " + state);
        if (state == 1) {
            Toast.makeText(this, "Broadcast Out of Coverage", Toast.LENGTH_LONG).show();
        } else if (state == 0) {
            Toast.makeText(this, "Broadcast In Coverage", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void signalLevelNotification(int signalLevelNotification) {
        MSDCUILog.i("signalLevelNotification : " + signalLevelNotification);
    }

    @Override
    public void networkServiceError(int errorCode, String errorMessage) {
        MSDCUILog.i("errorCode: " + errorCode + " Error message " + errorMessage);
    }


    @Override
    public void roamingNotification(int state) {
        // State 1 means roaming in and 2 roaming out; other values are only logged.
        MSDCUILog.i("roamingNotification " + state);
        if (state == 1) {
            Toast.makeText(this, "Roaming IN network", Toast.LENGTH_LONG).show();
        } else if (state == 2) {
            Toast.makeText(this, "Roaming Out of network", Toast.LENGTH_LONG).show();
        }
    }

    // Streaming Controller
    @Override
    public void streamingServiceInitializeConfirmation() {
        // Lets streamingServiceListUpdate launch the next screen on the next non-empty list.
        MSDCLog.i(" streamingServiceInitializeConfirmation ");
        mStreamingInitialized = true;
    }

    @Override
    public void streamingServiceListUpdate() {
        // Launches the next screen at most once: only if nothing was launched yet, streaming is
        // confirmed and the list is non-empty. The file delivery launch timer is removed first.
        // ListViewActivity opens when sLoadServiceList is set; otherwise MainActivity opens on the
        // live tab. mActivityLaunched is set before finish so the group call timer sees it.
        MSDCUILog.i("streamingServiceListUpdate");
        IMSDCStreamingModel mStreamingServiceModel = MSDCAppManager.getInstance().getStreamingModel();
        if (!mActivityLaunched && mStreamingInitialized && !mStreamingServiceModel.getStreamingServiceList().isEmpty()) {
            removeLaunchFDTimer();
            Intent intent;
            if (MSDCUIApplication.sLoadServiceList) {
                intent = new Intent(this, ListViewActivity.class);
            } else {
                UiHelper.LIVE_TAB_SELECTED = true;
                UiHelper.ON_DEMAND_TAB_SELECTED = false;
                UiHelper.GROUP_CALL_TAB_SELECTED = false;
                intent = new Intent(this, MainActivity.class);
            }
            // CLEAR_TOP makes an existing instance of the target activity come to the front, and
            // the activities above it in the task are removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            mActivityLaunched = true;
            finish();
        }
    }

    @Override
    public void streamingServiceStarted(int serviceId) {

    }

    @Override
    public void streamingServiceStopped(int serviceId) {

    }

    @Override
    public void streamingServiceStalled(int serviceId) {

    }

    @Override
    public void mpdUpdated(int serviceId) {

    }

    @Override
    public void streamingServiceError(int errorCode, String message, Integer serviceId) {
        // Same handling as fileDeliveryServiceError: only codes 102 and 103 show the exit dialog.
        MSDCUILog.i("streamingServiceError errorCode: " + errorCode + " Error message " + message + " Service Id :"
                + serviceId);
        if (103 == errorCode
                || 102 == errorCode) {
            showInitializeErrorDialog(message);
        }

    }

    @Override
    public void streamingServiceWarning(int warningCode, String warningMsg, Integer serviceId) {
        MSDCUILog.i("streamingServiceWarning warningCode: " + warningCode + " Warning message " + warningMsg + " Service Id :"
                + serviceId);
    }

    @Override
    public void onStreamMethodUpdated(int methodType) {
        MSDCUILog.i("onStreamMethodUpdated : " + methodType);
    }

    @Override
    public void onBroadcastSignalStrengthUpdated(int signalStrength) {
        MSDCUILog.i("signalStrength : " + signalStrength);
    }

    @Override
    public void resetStreamingNotification() {
        MSDCUILog.i("resetStreamingNotification");
    }

    @Override
    public void listPendingDownloadsResponse(List<DownloadRequest> list) {
    }

    // GroupCall Controller
    @Override
    public void groupCallServiceInitializeConfirmation() {

    }

    @Override
    public void groupCallServiceStarted(long tmgi) {

    }

    @Override
    public void groupCallServiceStopped(long tmgi) {

    }

    @Override
    public void groupCallServiceStalled(long tmgi, int errorCode, String errorMessage) {

    }

    @Override
    public void groupCallServiceError(long tmgi, int errorCode, String message) {

    }

    @Override
    public void groupCallServiceInterfaceIndication(String interfaceName, int index) {
        // The interface name is stored only on API level Q and later; earlier versions just log
        // it.
        MSDCUILog.i("groupCallServiceInterfaceIndication, InterfaceName : " + interfaceName +" and Index is "+ index);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        MSDCUIApplication.interfaceName = interfaceName;

    }

    @Override
    public void saiListUpdate(List<Integer> currentSaiList, List<List<Integer>> availableSaiList) {
        // Ignored below API level Q. For each known group call service, the current SAI list is
        // intersected with the service's SAI list, and any overlap makes the service available.
        // For example, current [1, 2, 3] and service [3, 7] share [3], so the service is added.
        // Each match restarts the group call launch timer, so the countdown runs from the last
        // matching service.
        MSDCUILog.i("saiListUpdate");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (currentSaiList != null) {
            for (GroupCallService groupCallService : MSDCUIApplication.allGroupCallServices) {
                // The intersection works on a copy so retainAll leaves the caller's current list
                // untouched for the next service.
                List<Integer> commonSaiList = new ArrayList<>(currentSaiList);
                commonSaiList.retainAll(groupCallService.saiList);
                MSDCUILog.i("Service " + groupCallService.tmgi);
                MSDCUILog.i("currentSaiList " + Arrays.toString(currentSaiList.toArray()));
                MSDCUILog.i("commonSaiList " + Arrays.toString(commonSaiList.toArray()));
                if (commonSaiList.size() > 0) {
                    MSDCUIApplication.availableGroupCallServices.add(groupCallService);
                    startLaunchGCTimer();
                }
            }
        } else {
            MSDCUILog.i("currentGroup is NULL");
            for (GroupCallService groupCallService : MSDCUIApplication.allGroupCallServices) {
            }
        }

    }

    /**
     * Cancels any running countdown first so only one exists. The 75 second countdown ticks every
     * 10 seconds, and ticks are only logged. When it ends with nothing launched yet, it selects
     * the group call tab, opens MainActivity and sets mActivityLaunched.
     */
    public void startLaunchGCTimer() {
        if (mLaunchGCTimer != null) {
            removeLaunchGCTimer();
        }
        mLaunchGCTimer = new CountDownTimer(75000, 10000) {

            public void onTick(long millisUntilFinished) {
                MSDCUILog.i("mLaunchGCTimer Tick: " + millisUntilFinished);
            }

            public void onFinish() {
                MSDCUILog.i("mLaunchGCTimer onFinish");
                if (!mActivityLaunched) {
                    UiHelper.LIVE_TAB_SELECTED = false;
                    UiHelper.ON_DEMAND_TAB_SELECTED = false;
                    UiHelper.GROUP_CALL_TAB_SELECTED = true;
                    startMSDCActivity(mActivity, MainActivity.class.getSimpleName());
                    mActivityLaunched = true;
                }
            }

        };
        mLaunchGCTimer.start();
        MSDCUILog.i("mLaunchGCTimer Started");
    }
    @Override
    public void removeLaunchGCTimer() {
        if (mLaunchGCTimer != null) {
            mLaunchGCTimer.cancel();
            mLaunchGCTimer = null;
        }
    }

    private void showInitializeErrorDialog(String message){
        // Locks on the activity and checks the static dialog field so only one exit dialog is
        // shown at a time. The dialog cannot be cancelled; its Exit button clears the field and
        // finishes the activity. After showing it, removeDialogsAndTimers runs, the same step
        // msdcError takes before its own error dialog.
        synchronized (mActivity){
            if(exitAlertDialog == null){
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(message).setCancelable(false)
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MSDCUILog.i("showInitializeErrorDialog : onClick of Exit button");
                                exitAlertDialog = null;
                                mActivity.finish();
                            }
                        });
                exitAlertDialog = builder.create();
                exitAlertDialog.show();
                removeDialogsAndTimers();
            }
        }
    }
}
