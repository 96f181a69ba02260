/*
 * Loads a preset Properties configuration, from the app's external files directory when the file
 * exists there and otherwise from a bundled asset, and copies each setting into static fields of
 * MSDCUIApplication. It also shows a splash progress bar and checks runtime permissions before
 * starting the service-list timeout and the initialization hooks. onCreate fixes the order:
 * readPropertiesFile, getMSDCInstances, showSplashScreen, getAppVersion, then addListeners. When
 * permissions are missing, initialization waits for onRequestPermissionsResult and runs only if
 * every permission is granted. Timers and dialogs live in fields so that onPause, onBackPressed
 * and onDestroy can cancel them, and most MSDCCommandListener callbacks here only log.
 */
package com.qualcomm.msdc_ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCBroadcastReceiver;
import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCCommandListener;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;
import com.qualcomm.msdc_ui.uihelper.TimedTextSupport;
import com.qualcomm.msdc_ui.uihelper.UiAlertDialog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class LauncherActivityBase extends Activity implements MSDCCommandListener {
    /**
     * Obtained from MSDCCommandHandler.getInstance() in onCreate; null before that.
     */
    public MSDCCommandHandler mCmdHandler;
    /**
     * Static, so it outlives this instance; onCreate resets it to false on every creation.
     */
    public static boolean sExitApp = false;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; a
     * result with any other code skips initialization and only reaches the superclass.
     */
    private static final int MY_REQUESTED_PERMISSIONS_CODE = 101;
    /**
     * Static flag that onCreate clears on every creation.
     */
    public static boolean mShowMutiViewSelect = false;
    /**
     * Holds this instance so the anonymous CountDownTimer callbacks and the context lookups below
     * can reach the activity directly.
     */
    public LauncherActivityBase mActivity = this;
    /**
     * Guards the FD launch timer's onFinish so MainActivity is started at most once per creation;
     * onCreate clears it and onFinish sets it after launching.
     */
    public boolean mActivityLaunched = false;
    /**
     * Found in showSplashScreen after setContentView; the splash timer's onTick depends on it
     * being set first.
     */
    private ProgressBar mSplashLoadingBar;
    /**
     * Twenty-second service-list timeout; removeDialogsAndTimers cancels and nulls it, while
     * onBackPressed only cancels it.
     */
    private CountDownTimer mTimerToLoadServiceList;
    /**
     * Two-second splash animation timer; cancelled in onPause and onBackPressed.
     */
    private CountDownTimer mTimerToInitialize;
    /**
     * removeLaunchFDTimer cancels and nulls it, and startLaunchFDTimer replaces any timer still
     * running.
     */
    public CountDownTimer mLaunchFDTimer;
    public CountDownTimer mLaunchGCTimer;
    /**
     * Created in onCreate, where its cleanUpTimedTextDir call runs before any configuration is
     * read.
     */
    private TimedTextSupport mTimedTextSupport = null;
    /**
     * Dismissed and dropped by removeDialogsAndTimers, but only when its inner dialog exists; this
     * class never assigns it.
     */
    protected UiAlertDialog mServiceListEmptyDialog;
    /**
     * Indeterminate wait dialog shown by loadServiceListWithTimer and dismissed by that timer's
     * onFinish, by removeDialogsAndTimers or by onBackPressed.
     */
    private ProgressDialog mProgressDialog;

    public static boolean mNetworkInitialized = false;
    /**
     * Emptied and set to null in onDestroy before the superclass call.
     */
    public StringBuffer errorMessagesList = null;

    /**
     * Protected, so outside this package only a subclass can construct the activity.
     */
    protected LauncherActivityBase() {}

    /**
     * Clears MSDCUIApplication.exitFromApp, which exitFromApplication sets to true, and sExitApp.
     * It then reads the configuration before getMSDCInstances and the splash screen.
     * readPropertiesFile runs again inside showSplashScreen or onRequestPermissionsResult, so
     * every setting it writes must tolerate being applied twice. mActivityLaunched is cleared only
     * after showSplashScreen has had a chance to start initialization.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDCUILog.i("onCreate");
        MSDCUIApplication.exitFromApp = false;
        LauncherActivityBase.sExitApp = false;

        mCmdHandler = MSDCCommandHandler.getInstance();
        mTimedTextSupport = new TimedTextSupport();
        mTimedTextSupport.cleanUpTimedTextDir();
        // Resets the shared file-available counter and cancels the receiver's notification before
        // any service list is loaded.
        MSDCBroadcastReceiver.mFileAvailableCount = 0;
        MSDCBroadcastReceiver.cancelNotification();
        mShowMutiViewSelect = false;
        readPropertiesFile();
        getMSDCInstances();
        showSplashScreen();
        getAppVersion();

        // Both settings come from UiHelper getters and are copied into static fields again on
        // every onCreate.
        MSDCLog.isToastEnabled = UiHelper.getToastSetting();
        MSDCUILog.i("MSDCLog.isToastEnabled = "+MSDCLog.isToastEnabled);

        UiHelper.IS_SIGNAL_STRENGTH_ENABLED = UiHelper.getSignalStrengthSetting();
        MSDCUILog.i("UiHelper.IS_SIGNAL_STRENGTH_ENABLED = "+UiHelper.IS_SIGNAL_STRENGTH_ENABLED);

        mActivityLaunched = false;

        // Does nothing in this class; it runs last, after the splash screen, the configuration and
        // the UiHelper settings are in place.
        addListeners();
    }

    /**
     * Does nothing in this class; onCreate calls it after the first configuration read and before
     * the splash screen.
     */
    public void getMSDCInstances(){}

    /**
     * Does nothing in this class; its teardown counterpart removeListeners runs from onDestroy.
     */
    public void addListeners(){}

    /**
     * The first block of keys is read only when initializePresetConfig reports a successful load.
     * The keys after it are read regardless, which works because initializePresetConfig always
     * installs a new Properties object first: a missing file leaves it empty, getProperty returns
     * null, and each key takes its missing-key branch. Most boolean keys accept only true or
     * false, in any case, and any other text leaves the field as it was.
     */
    private void readPropertiesFile() {
        if (initializePresetConfig()) {
            // parseBoolean yields true only for the text true in any case, so a missing key or any
            // other value gives false.
            MSDCUIApplication.sLoadServiceList = Boolean
                    .parseBoolean(MSDCUIApplication.mPresetConfigs
                            .getProperty("DISPLAY_SERVICE_LIST", "false"));

            String serviceClasses = MSDCUIApplication.mPresetConfigs
                    .getProperty("SERVICE_CLASS", null);
            if (serviceClasses != null) {
                // Arrays.asList wraps the array in a fixed-size list, so a later add or remove on
                // sServiceClassList throws UnsupportedOperationException. The list is replaced
                // only when the key exists, and an empty value gives a single empty class name.
                MSDCUIApplication.sServiceClassList = Arrays.asList(splitAndTrimString(serviceClasses));
                MSDCUILog.i("MSDCUIApplication.sServiceClassList size = " + MSDCUIApplication.sServiceClassList.size());
            }

            String fDServiceURI = MSDCUIApplication.mPresetConfigs
                .getProperty("FD_SERVICE_URI", "");

            if (fDServiceURI != null && fDServiceURI.length() > 0) {
                // The regex treats a run of commas as one separator, so a,,b gives two entries.
                // String.split also drops trailing empty strings, but a leading comma still yields
                // an empty first entry.
                String delims = "[,]+";
                String[] fdServiceUriArray = fDServiceURI.split(delims);
                MSDCUILog.i("fdServiceUriArray length = "+fdServiceUriArray.length+"MSDCUIApplication.sFdServiceUriList size = "+MSDCUIApplication.sFdServiceUriList.size());
                // Cleared before refilling so that a second call of readPropertiesFile does not
                // duplicate URIs.
                MSDCUIApplication.sFdServiceUriList.clear();
                if (fdServiceUriArray !=null && fdServiceUriArray.length > 0) {
                    for(int index = 0; index < fdServiceUriArray.length; index++) {
                        MSDCUIApplication.sFdServiceUriList.add(fdServiceUriArray[index].trim());
                    }
                }

            }
            // Only a non-empty value overrides optInValue, and parseBoolean turns anything other
            // than true into false.
            if (MSDCUIApplication.mPresetConfigs.getProperty("OPT_IN") != null && !MSDCUIApplication.mPresetConfigs.getProperty("OPT_IN").equalsIgnoreCase(""))
            {
                MSDCUIApplication.optInValue = Boolean.parseBoolean(MSDCUIApplication.mPresetConfigs.getProperty("OPT_IN"));
            }
            // Integer.parseInt is not guarded here, so a non-numeric value throws
            // NumberFormatException out of readPropertiesFile to its caller. The same holds for
            // REG_TIME_TO_LIVE_TERMINATE, SUBTITLE_TRACK_INDEX, SUBSCRIPTION_ID and the other
            // unguarded parses below.
            if(MSDCUIApplication.mPresetConfigs.getProperty("REG_TIME_TO_LIVE_INIT") != null && !MSDCUIApplication.mPresetConfigs.getProperty("REG_TIME_TO_LIVE_INIT").equalsIgnoreCase(""))
            {
                MSDCUIApplication.regTimeToLiveInit = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("REG_TIME_TO_LIVE_INIT"));
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("REG_TIME_TO_LIVE_TERMINATE") != null && !MSDCUIApplication.mPresetConfigs.getProperty("REG_TIME_TO_LIVE_TERMINATE").equalsIgnoreCase(""))
            {
                MSDCUIApplication.regTimeToLiveTerminate = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("REG_TIME_TO_LIVE_TERMINATE"));
            }
            // Tri-state pattern repeated for several keys: true or false in any case sets the
            // field, and any other non-empty text leaves the earlier value unchanged.
            if(MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_MULTIMEDIA") != null && !MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_MULTIMEDIA").equalsIgnoreCase(""))
            {
                if (MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_MULTIMEDIA").equalsIgnoreCase("true"))
                    MSDCUIApplication.enableMultimedia = true;
                else if (MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_MULTIMEDIA").equalsIgnoreCase("false"))
                    MSDCUIApplication.enableMultimedia = false;
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("REORDER_STREAMING_SERVICES") != null && !MSDCUIApplication.mPresetConfigs.getProperty("REORDER_STREAMING_SERVICES").equalsIgnoreCase(""))
            {
                if (MSDCUIApplication.mPresetConfigs.getProperty("REORDER_STREAMING_SERVICES").equalsIgnoreCase("true"))
                    MSDCUIApplication.reorderStreamingServices = true;
                else if (MSDCUIApplication.mPresetConfigs.getProperty("REORDER_STREAMING_SERVICES").equalsIgnoreCase("false"))
                    MSDCUIApplication.reorderStreamingServices = false;
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("SIGNAL_STRENGTH_PERIODICITY") != null && !MSDCUIApplication.mPresetConfigs.getProperty("SIGNAL_STRENGTH_PERIODICITY").equalsIgnoreCase(""))
            {
                // Starts at 5, so a non-integer value is logged and 5 is still applied. Zero or a
                // negative number fails the check below and keeps the existing periodicity: abc
                // sets 5, while -3 changes nothing.
                int _signalStrengthPeriodicity = 5;
                try {
                    _signalStrengthPeriodicity = Integer.parseInt(MSDCUIApplication.mPresetConfigs
                            .getProperty("SIGNAL_STRENGTH_PERIODICITY", "5"));
                }
                catch (NumberFormatException e) {
                    // not an integer goes to default
                    MSDCUILog.i("SIGNAL_STRENGTH_PERIODICITY is not an integer goes to default : "+_signalStrengthPeriodicity);
                }

                MSDCUILog.i("_signalStrengthPeriodicity = "+_signalStrengthPeriodicity);
                if(_signalStrengthPeriodicity > 0)
                    MSDCUIApplication.signalStrengthPeriodicity = _signalStrengthPeriodicity;
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("STOP_STREAMING_SERVICE_TIMER") != null && !MSDCUIApplication.mPresetConfigs.getProperty("STOP_STREAMING_SERVICE_TIMER").equalsIgnoreCase("")){
                int _stopStreamingServiceTimerValue = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("STOP_STREAMING_SERVICE_TIMER"));
                MSDCUILog.i("_stopStreamingServiceTimerValue: " + _stopStreamingServiceTimerValue);
                // Zero is accepted here, unlike the periodicity check, and the value is stored
                // without unit conversion.
                if(_stopStreamingServiceTimerValue >= 0)
                    MSDCUIApplication.STREAMING_SERVICE_STOP_TIMEOUT = _stopStreamingServiceTimerValue;
            }

            if(MSDCUIApplication.mPresetConfigs.getProperty("MEDIA_CONTROLLER_CANCEL_TIMEOUT") != null && !MSDCUIApplication.mPresetConfigs.getProperty("MEDIA_CONTROLLER_CANCEL_TIMEOUT").equalsIgnoreCase("")){
                int _mediaControllerCancelTimeOutValue = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("MEDIA_CONTROLLER_CANCEL_TIMEOUT"));
                MSDCUILog.i("_mediaControllerCancelTimeOutValue: " + _mediaControllerCancelTimeOutValue);
                // Read in seconds and stored in milliseconds, and only when above 6: 10 becomes
                // 10000, while 6 or less keeps the current timeout. The int product overflows for
                // values of 2147484 or more.
                if(_mediaControllerCancelTimeOutValue > 6)
                    MSDCUIApplication.MEDIA_CONTROLLER_CANCEL_TIMEOUT = _mediaControllerCancelTimeOutValue * 1000;
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_WAKE_UP_NOTIFICATION") != null && !MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_WAKE_UP_NOTIFICATION").equalsIgnoreCase(""))
            {
                if (MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_WAKE_UP_NOTIFICATION").equalsIgnoreCase("true"))
                    MSDCUIApplication.enableWakeUpNotification = true;
                else if (MSDCUIApplication.mPresetConfigs.getProperty("ENABLE_WAKE_UP_NOTIFICATION").equalsIgnoreCase("false"))
                    MSDCUIApplication.enableWakeUpNotification = false;
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("START_ALL_STREAMING_AT_STARTUP") != null && !MSDCUIApplication.mPresetConfigs.getProperty("START_ALL_STREAMING_AT_STARTUP").equalsIgnoreCase("")){
                if (MSDCUIApplication.mPresetConfigs.getProperty("START_ALL_STREAMING_AT_STARTUP").equalsIgnoreCase("true"))
                    MSDCUIApplication.startStreamingAtStartup = true;
                else if (MSDCUIApplication.mPresetConfigs.getProperty("START_ALL_STREAMING_AT_STARTUP").equalsIgnoreCase("false"))
                    MSDCUIApplication.startStreamingAtStartup = false;

            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("DISPLAY_NOTIFICATION_TOASTS") != null && !MSDCUIApplication.mPresetConfigs.getProperty("DISPLAY_NOTIFICATION_TOASTS").equalsIgnoreCase("")){
                if (MSDCUIApplication.mPresetConfigs.getProperty("DISPLAY_NOTIFICATION_TOASTS").equalsIgnoreCase("true"))
                    MSDCUIApplication.displayNotificationToasts = true;
                else if (MSDCUIApplication.mPresetConfigs.getProperty("DISPLAY_NOTIFICATION_TOASTS").equalsIgnoreCase("false"))
                    MSDCUIApplication.displayNotificationToasts = false;
            }

            if(MSDCUIApplication.mPresetConfigs.getProperty("UNBLOCK_CHANNEL_SWITCH_INTENT_IN_CASE_OF_ERROR") != null && !MSDCUIApplication.mPresetConfigs.getProperty("UNBLOCK_CHANNEL_SWITCH_INTENT_IN_CASE_OF_ERROR").equalsIgnoreCase("")){
                if (MSDCUIApplication.mPresetConfigs.getProperty("UNBLOCK_CHANNEL_SWITCH_INTENT_IN_CASE_OF_ERROR").equalsIgnoreCase("true"))
                    MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError = true;
                else if (MSDCUIApplication.mPresetConfigs.getProperty("UNBLOCK_CHANNEL_SWITCH_INTENT_IN_CASE_OF_ERROR").equalsIgnoreCase("false"))
                    MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError = false;

            }
            //The following feature will be off by default.
            if(MSDCUIApplication.mPresetConfigs.getProperty("TURN_ON_QCTIMEDTEXT_FEATURE") != null){
                // Unlike the tri-state keys above, a missing or empty value here forces false;
                // only other unrecognized text keeps the previous value.
                if(!MSDCUIApplication.mPresetConfigs.getProperty("TURN_ON_QCTIMEDTEXT_FEATURE").equalsIgnoreCase("")){
                    if (MSDCUIApplication.mPresetConfigs.getProperty("TURN_ON_QCTIMEDTEXT_FEATURE").equalsIgnoreCase("true"))
                        MSDCUIApplication.turnOnQCTimedTextFeature = true;
                    else if (MSDCUIApplication.mPresetConfigs.getProperty("TURN_ON_QCTIMEDTEXT_FEATURE").equalsIgnoreCase("false"))
                        MSDCUIApplication.turnOnQCTimedTextFeature = false;
                }
                else
                    MSDCUIApplication.turnOnQCTimedTextFeature = false;
            }
            else
                MSDCUIApplication.turnOnQCTimedTextFeature = false;
          //The following feature will be off by default.
            if(MSDCUIApplication.mPresetConfigs.getProperty("USE_GET_TRACK_INFO_CHECK") != null){
                // Same rule as the timed-text key: a missing or empty value means false.
                if(!MSDCUIApplication.mPresetConfigs.getProperty("USE_GET_TRACK_INFO_CHECK").equalsIgnoreCase("")){
                    if (MSDCUIApplication.mPresetConfigs.getProperty("USE_GET_TRACK_INFO_CHECK").equalsIgnoreCase("true"))
                        MSDCUIApplication.useGetTrackInfoCheck = true;
                    else if (MSDCUIApplication.mPresetConfigs.getProperty("USE_GET_TRACK_INFO_CHECK").equalsIgnoreCase("false"))
                        MSDCUIApplication.useGetTrackInfoCheck = false;
                }
                else
                    MSDCUIApplication.useGetTrackInfoCheck = false;
            }
            else
                MSDCUIApplication.useGetTrackInfoCheck = false;
            // Reset on every call, so QC_DASHPLAYER applies whenever the key is absent, empty,
            // non-numeric or outside 1 to 3.
            MSDCUIApplication.qcMediaPlayerChoice = States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER; //By default
            if(MSDCUIApplication.mPresetConfigs.getProperty("QC_MEDIAPLAYER_TYPE") != null && !MSDCUIApplication.mPresetConfigs.getProperty("QC_MEDIAPLAYER_TYPE").equalsIgnoreCase("")){
                try {
                    int _mpChoiceVal = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("QC_MEDIAPLAYER_TYPE"));
                    // 1 selects ANDROID and 2 selects ANDROID_QC_EXTENSION; 3 and any other number
                    // select QC_DASHPLAYER.
                    switch(_mpChoiceVal){
                        case 1:
                            MSDCUIApplication.qcMediaPlayerChoice = States_Enum.MEDIAPLAYER_CHOICE.ANDROID;
                            break;
                        case 2:
                            MSDCUIApplication.qcMediaPlayerChoice = States_Enum.MEDIAPLAYER_CHOICE.ANDROID_QC_EXTENSION;
                            break;
                        case 3:
                            MSDCUIApplication.qcMediaPlayerChoice = States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER;
                            break;
                        default:
                            MSDCUIApplication.qcMediaPlayerChoice = States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER;
                            break;
                    }
                }
                catch(NumberFormatException e){}
                catch(Exception e){}
            }
            if(MSDCUIApplication.mPresetConfigs.getProperty("SUBTITLE_TRACK_INDEX") != null && !MSDCUIApplication.mPresetConfigs.getProperty("SUBTITLE_TRACK_INDEX").equalsIgnoreCase("")){
                MSDCUIApplication.subtitleTrackIndex = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("SUBTITLE_TRACK_INDEX"));
            }
            // A storage location saved in app preferences takes precedence. The preset
            // FD_STORAGE_LOCATION is used only when the saved value is empty, and if both are
            // empty fdStorageLocation keeps its prior value.
            String persistedFDStorageLocation = getPersistedStorageLocation();
            MSDCUILog.i("persistedFDStorageLocation = "+persistedFDStorageLocation);
            if(persistedFDStorageLocation != null && !persistedFDStorageLocation.isEmpty()){
                MSDCUIApplication.fdStorageLocation = persistedFDStorageLocation;
            }
            else{
                //Read from preset config file.
                if(MSDCUIApplication.mPresetConfigs.getProperty("FD_STORAGE_LOCATION") != null && !MSDCUIApplication.mPresetConfigs.getProperty("FD_STORAGE_LOCATION").equalsIgnoreCase("")){
                    MSDCUIApplication.fdStorageLocation = MSDCUIApplication.mPresetConfigs.getProperty("FD_STORAGE_LOCATION");
                }
            }
            // Runs only when the preset loaded, and after every generic key above.
            CarrierSpecificUIHelperInstanceHolder.getLauncherActivityHelper().loadCarrierSpecificInitParams();
        }
        // From here on, keys are read even when no preset loaded; each then sees null and takes
        // its missing-key branch.
        MSDCUILog.i("ServiceClass: " + MSDCUIApplication.sServiceClassList);
        MSDCUILog.i("DISPLAY_SERVICE_LIST " + MSDCUIApplication.sLoadServiceList);
        for (int index = 0; index < MSDCUIApplication.sFdServiceUriList.size(); index++){
            MSDCUILog.i("FD Service URI: "+MSDCUIApplication.sFdServiceUriList.get(index));
        }
        // Read the middleware package name list from Preset configuration file.
        if(MSDCUIApplication.mPresetConfigs.getProperty("MIDDLEWARE_PACKAGE_NAME_LIST") != null && !MSDCUIApplication.mPresetConfigs.getProperty("MIDDLEWARE_PACKAGE_NAME_LIST").equalsIgnoreCase(""))
        {
            String middlewarePackageNameList = MSDCUIApplication.mPresetConfigs.getProperty("MIDDLEWARE_PACKAGE_NAME_LIST");
            MSDCUILog.i("middlewarePackageNameList = "+middlewarePackageNameList);
            // Appends names not already in the list, without clearing it first.
            for (String _packageName : splitAndTrimString(middlewarePackageNameList)) {
                // Names are appended only if absent, and this method never clears the list.
                // Repeated reads therefore add no duplicates, but a name removed from the file
                // stays in the list.
                if (!MSDCUIApplication.middlewarePackageNameList.contains(_packageName))
                    MSDCUIApplication.middlewarePackageNameList.add(_packageName);
            }
        }
        // Any value other than REMOTE, LOCAL or REMOTE_PREFERRED, in any case, leaves
        // connectionMode unchanged.
        if(MSDCUIApplication.mPresetConfigs.getProperty("CONNECTION_MODE") != null && !MSDCUIApplication.mPresetConfigs.getProperty("CONNECTION_MODE").equalsIgnoreCase("")){
            if (MSDCUIApplication.mPresetConfigs.getProperty("CONNECTION_MODE").equalsIgnoreCase("REMOTE"))
                MSDCUIApplication.connectionMode = MSDCConnectionType.REMOTE;
            else if (MSDCUIApplication.mPresetConfigs.getProperty("CONNECTION_MODE").equalsIgnoreCase("LOCAL"))
                MSDCUIApplication.connectionMode = MSDCConnectionType.LOCAL;
            else if (MSDCUIApplication.mPresetConfigs.getProperty("CONNECTION_MODE").equalsIgnoreCase("REMOTE_PREFERRED"))
                MSDCUIApplication.connectionMode = MSDCConnectionType.REMOTE_PREFERRED;
        }
        if(MSDCUIApplication.mPresetConfigs.getProperty("REMOTE_RETRY_TIMER") != null && !MSDCUIApplication.mPresetConfigs.getProperty("REMOTE_RETRY_TIMER").equalsIgnoreCase("")){
            // Stored exactly as Long.parseLong returns it; a non-numeric or empty value never
            // reaches this line, but a non-numeric one throws.
            long retryTimer = Long.parseLong(MSDCUIApplication.mPresetConfigs.getProperty("REMOTE_RETRY_TIMER"));
            MSDCUIApplication.REMOTE_RETRY_TIMER = retryTimer;
        }

        // No empty check is needed because an empty value matches none of the four names and
        // leaves serviceType unchanged. When the key exists, the type is logged twice.
        if(MSDCUIApplication.mPresetConfigs.getProperty("SERVICE_TYPE") != null)
        {
            if (MSDCUIApplication.mPresetConfigs.getProperty("SERVICE_TYPE").equalsIgnoreCase("STREAMING_SERVICE"))
                MSDCUIApplication.serviceType = MSDCUIApplication.ServiceType.STREAMING_SERVICE;
            else if(MSDCUIApplication.mPresetConfigs.getProperty("SERVICE_TYPE").equalsIgnoreCase("FD_SERVICE"))
                MSDCUIApplication.serviceType = MSDCUIApplication.ServiceType.FD_SERVICE;
            else if(MSDCUIApplication.mPresetConfigs.getProperty("SERVICE_TYPE").equalsIgnoreCase("GCSE_SERVICE"))
                MSDCUIApplication.serviceType = MSDCUIApplication.ServiceType.GCSE_SERVICE;
            else if(MSDCUIApplication.mPresetConfigs.getProperty("SERVICE_TYPE").equalsIgnoreCase("ALL_SERVICES"))
                MSDCUIApplication.serviceType = MSDCUIApplication.ServiceType.ALL_SERVICES;

        MSDCUILog.i("SERVICE_TYPE: "+ MSDCUIApplication.serviceType.toString());
        }
        MSDCUILog.i("SERVICE_TYPE: "+ MSDCUIApplication.serviceType.toString());
        if(MSDCUIApplication.mPresetConfigs.getProperty("COPY_DOWNLOADED_FILES") != null && !MSDCUIApplication.mPresetConfigs.getProperty("COPY_DOWNLOADED_FILES").equalsIgnoreCase("")){
            // The default argument is never used because the key is known to be non-null here; any
            // text other than true gives false.
            MSDCUIApplication.copyDownloadedFiles = Boolean.parseBoolean(MSDCUIApplication.mPresetConfigs.getProperty("COPY_DOWNLOADED_FILES", "true"));
        }
        // A missing or empty threshold becomes 1048576, that is 1024 times 1024. The transaction
        // size below follows the same rule with 524288, 512 times 1024.
        if(MSDCUIApplication.mPresetConfigs.getProperty("HTTP_RANGE_THRESHOLD") != null){
                if(!MSDCUIApplication.mPresetConfigs.getProperty("HTTP_RANGE_THRESHOLD").equalsIgnoreCase(""))
                    MSDCUIApplication.httpRangeThreshold = Long.parseLong(MSDCUIApplication.mPresetConfigs.getProperty("HTTP_RANGE_THRESHOLD","1048576"));
                else
                    MSDCUIApplication.httpRangeThreshold = 1048576;
        }
         else
             MSDCUIApplication.httpRangeThreshold = 1048576;

        if(MSDCUIApplication.mPresetConfigs.getProperty("HTTP_RANGE_TRANSACTION_SIZE") != null){
            if(!MSDCUIApplication.mPresetConfigs.getProperty("HTTP_RANGE_TRANSACTION_SIZE").equalsIgnoreCase(""))
                MSDCUIApplication.httpRangeTransactionSize = Long.parseLong(MSDCUIApplication.mPresetConfigs.getProperty("HTTP_RANGE_TRANSACTION_SIZE","524288"));
            else
                MSDCUIApplication.httpRangeTransactionSize = 524288;
        }
         else
             MSDCUIApplication.httpRangeTransactionSize = 524288;

        // Differs from its neighbours: a missing key sets true, but an empty value or unrecognized
        // text leaves persistHTTPConnection unchanged.
        if(MSDCUIApplication.mPresetConfigs.getProperty("PERSIST_HTTP_CONNECTION") != null){
                if(!MSDCUIApplication.mPresetConfigs.getProperty("PERSIST_HTTP_CONNECTION").equalsIgnoreCase("")){
                    if (MSDCUIApplication.mPresetConfigs.getProperty("PERSIST_HTTP_CONNECTION").equalsIgnoreCase("true"))
                        MSDCUIApplication.persistHTTPConnection = true;
                    else if (MSDCUIApplication.mPresetConfigs.getProperty("PERSIST_HTTP_CONNECTION").equalsIgnoreCase("false"))
                        MSDCUIApplication.persistHTTPConnection = false;
                }
        }
         else
             MSDCUIApplication.persistHTTPConnection = true;

        // A missing or empty value means true. Only the text false turns the mapping cleanup off,
        // and other text keeps the prior value.
        if(MSDCUIApplication.mPresetConfigs.getProperty("CLEAN_UP_FD_OVER_HTTP_MAPPING") != null){
                if(!MSDCUIApplication.mPresetConfigs.getProperty("CLEAN_UP_FD_OVER_HTTP_MAPPING").equalsIgnoreCase("")){
                    if (MSDCUIApplication.mPresetConfigs.getProperty("CLEAN_UP_FD_OVER_HTTP_MAPPING").equalsIgnoreCase("true"))
                        MSDCUIApplication.cleanUpFDOverHTTPMapping = true;
                    else if (MSDCUIApplication.mPresetConfigs.getProperty("CLEAN_UP_FD_OVER_HTTP_MAPPING").equalsIgnoreCase("false"))
                        MSDCUIApplication.cleanUpFDOverHTTPMapping = false;
                }
                else
                    MSDCUIApplication.cleanUpFDOverHTTPMapping = true;
        }
         else
             MSDCUIApplication.cleanUpFDOverHTTPMapping = true;

        // Same rule as the mapping cleanup: a missing or empty value means true.
        if(MSDCUIApplication.mPresetConfigs.getProperty("TOAST_EMBMS_MMW_UPDATE_AVAILABLE") != null){
                if(!MSDCUIApplication.mPresetConfigs.getProperty("TOAST_EMBMS_MMW_UPDATE_AVAILABLE").equalsIgnoreCase("")){
                    if (MSDCUIApplication.mPresetConfigs.getProperty("TOAST_EMBMS_MMW_UPDATE_AVAILABLE").equalsIgnoreCase("true"))
                        MSDCUIApplication.toastEmbmsMMWUpdateAvailable = true;
                    else if (MSDCUIApplication.mPresetConfigs.getProperty("TOAST_EMBMS_MMW_UPDATE_AVAILABLE").equalsIgnoreCase("false"))
                        MSDCUIApplication.toastEmbmsMMWUpdateAvailable = false;
                }
                else
                    MSDCUIApplication.toastEmbmsMMWUpdateAvailable = true;
        }
         else
             MSDCUIApplication.toastEmbmsMMWUpdateAvailable = true;

        // Falls back to 2000 both when the key is missing and when the value cannot be parsed,
        // which includes an empty value.
        try {
            MSDCUIApplication.sMpdUpdateWaitTimerForEOS = Long.parseLong(MSDCUIApplication.mPresetConfigs.getProperty("MPD_WAIT_TIMER_EOS", "2000"));
        } catch(NumberFormatException e) {
            MSDCUILog.i("NumberFormatException in reading MPD_WAIT_TIMER_EOS, default to 2000");
            MSDCUIApplication.sMpdUpdateWaitTimerForEOS = 2000;
        }
        MSDCUIApplication.sRestartStreamingInEOS = Boolean.parseBoolean(MSDCUIApplication.mPresetConfigs.getProperty("RESTART_STREAMING_IN_EOS", "false"));
        // Null when the key is absent.
        MSDCUIApplication.adUrl = MSDCUIApplication.mPresetConfigs.getProperty("AD_URL", null);
        // Defaults to 0 when the key is absent, but an empty or non-numeric value throws
        // NumberFormatException.
        MSDCUIApplication.subscriptionId = Integer.parseInt(MSDCUIApplication.mPresetConfigs.getProperty("SUBSCRIPTION_ID", "0"));
        // These lines log the final values, including fields this call left untouched from earlier
        // calls.
        MSDCUILog.i("MIDDLEWARE_PACKAGE_NAME_LIST: " + MSDCUIApplication.middlewarePackageNameList.toString());
        MSDCUILog.i("USE_GET_TRACK_INFO_CHECK: " + MSDCUIApplication.useGetTrackInfoCheck);
        MSDCUILog.i("DISPLAY_NOTIFICATION_TOASTS: " + MSDCUIApplication.displayNotificationToasts);
        MSDCUILog.i("UNBLOCK_CHANNEL_SWITCH_INTENT_IN_CASE_OF_ERROR: " + MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError);
        MSDCUILog.i("START_ALL_STREAMING_AT_STARTUP: " + MSDCUIApplication.startStreamingAtStartup);
        MSDCUILog.i("OPT_IN: " + MSDCUIApplication.optInValue);
        MSDCUILog.i("REG_TIME_TO_LIVE_INIT: " + MSDCUIApplication.regTimeToLiveInit);
        MSDCUILog.i("REG_TIME_TO_LIVE_TERMINATE: " + MSDCUIApplication.regTimeToLiveTerminate);
        MSDCUILog.i("ENABLE_MULTIMEDIA: " + MSDCUIApplication.enableMultimedia);
        MSDCUILog.i("REORDER_STREAMING_SERVICES: " + MSDCUIApplication.reorderStreamingServices);
        MSDCUILog.i("SIGNAL_STRENGTH_PERIODICITY: " + MSDCUIApplication.signalStrengthPeriodicity);
        MSDCUILog.i("STOP_STREAMING_SERVICE_TIMER: " + MSDCUIApplication.STREAMING_SERVICE_STOP_TIMEOUT);
        MSDCUILog.i("MEDIA_CONTROLLER_CANCEL_TIMEOUT: " + MSDCUIApplication.MEDIA_CONTROLLER_CANCEL_TIMEOUT);
        MSDCUILog.i("ENABLE_WAKE_UP_NOTIFICATION: " + MSDCUIApplication.enableWakeUpNotification);
        MSDCUILog.i("TURN_ON_QCTIMEDTEXT_FEATURE: " + MSDCUIApplication.turnOnQCTimedTextFeature);
        MSDCUILog.i("QC_MEDIAPLAYER_TYPE: " + MSDCUIApplication.qcMediaPlayerChoice);
        MSDCUILog.i("SUBTITLE_TRACK_INDEX: " + MSDCUIApplication.subtitleTrackIndex);
        MSDCUILog.i("FD_STORAGE_LOCATION: " + MSDCUIApplication.fdStorageLocation);
        MSDCUILog.i("CONNECTION_MODE: " + MSDCUIApplication.connectionMode);
        MSDCUILog.i("REMOTE_RETRY_TIMER: " + MSDCUIApplication.REMOTE_RETRY_TIMER);
        MSDCUILog.i("COPY_DOWNLOADED_FILES: " + MSDCUIApplication.copyDownloadedFiles);
        MSDCUILog.i("TOAST_EMBMS_MMW_UPDATE_AVAILABLE: " + MSDCUIApplication.toastEmbmsMMWUpdateAvailable);
        MSDCUILog.i("CLEAN_UP_FD_OVER_HTTP_MAPPING: " + MSDCUIApplication.cleanUpFDOverHTTPMapping);
        MSDCUILog.i("PERSIST_HTTP_CONNECTION: " + MSDCUIApplication.persistHTTPConnection);
        MSDCUILog.i("HTTP_RANGE_THRESHOLD: " + MSDCUIApplication.httpRangeThreshold);
        MSDCUILog.i("HTTP_RANGE_TRANSACTION_SIZE: " + MSDCUIApplication.httpRangeTransactionSize);
        MSDCUILog.i("AD_URL: " + MSDCUIApplication.adUrl);
        MSDCUILog.i("SUBSCRIPTION_ID: " + MSDCUIApplication.subscriptionId);
    }

    /**
     * Returns the empty string rather than null when no location was saved, which
     * readPropertiesFile treats as no saved preference.
     */
    private String getPersistedStorageLocation(){
        String storageLocation = AppPreference.get().getString("FD_STORAGE_LOCATION", "");
        MSDCUILog.i("getPersistedStorageLocation : storageLocation = "+storageLocation);
        return storageLocation;
    }

    /**
     * Looks up StreamingIcon1 through StreamingIcon8 and FDIcon1 through FDIcon8 and stores each
     * value found under its number; for example, StreamingIcon3 goes to key 3. Neither map is
     * cleared. Both call sites run this after readPropertiesFile, which reloads mPresetConfigs.
     */
    private void loadIcons(){
        String loadedStr;
        for(int i = 1; i <= 8; i++) {
            loadedStr = MSDCUIApplication.mPresetConfigs.getProperty("StreamingIcon"+i);
            if (loadedStr != null) {
                MSDCUIApplication.sStreamingIcons.put(i, loadedStr);
                MSDCUILog.i("Streaming Icon for SID " + i + ": " + loadedStr);
            }

            loadedStr = MSDCUIApplication.mPresetConfigs.getProperty("FDIcon"+i);
            if (MSDCUIApplication.mPresetConfigs.getProperty("FDIcon"+i) != null) {
                MSDCUIApplication.sFDIcons.put(i, loadedStr);
                MSDCUILog.i("FD Icon for SID " + i + ": " + loadedStr);
            }
        }
        // Streaming icon mode turns on once any streaming icon exists, and nothing here turns it
        // off again.
        if(MSDCUIApplication.sStreamingIcons.size() > 0)
            MSDCUIApplication.sStreamingIconMode = true;
    }

    /**
     * Replaces mPresetConfigs with a fresh Properties object, then loads it from the external
     * files directory if the preset file exists there, otherwise from the bundled asset. It
     * returns true only when one load completes. Any exception is caught and yields false, leaving
     * an empty or partly loaded table; this includes the null that getExternalFilesDir returns
     * when external storage is unavailable.
     */
    boolean initializePresetConfig()
    {
        MSDCUIApplication.mPresetConfigs = new Properties();
        boolean bPresetConfigsPresent = false;
        //Prefer a preset file in the app's external files directory
        try {
            // getPresetFile is appended directly to the directory path, which has no trailing
            // separator, so the preset name must begin with one.
            String configReadPath = mActivity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + getPresetFile();
            MSDCUILog.i("Preset config Path: " + configReadPath);
            File file = new File(configReadPath);
            if(file.exists()) {
                MSDCUILog.i("Preset config Read external file");
                // try-with-resources closes the stream even when load throws.
                try (FileInputStream configStream = new FileInputStream(configReadPath)) {
                    MSDCUIApplication.mPresetConfigs.load(configStream);
                }
            }
            else {
                //Read the preset config file present in assets
                MSDCUILog.i("Preset config Read file from assets");
                // The asset is opened by mPresetFileName, a different field from the getPresetFile
                // value used for the external path.
                try (InputStream assetStream = mActivity.getApplicationContext().getAssets().open(MSDCUIApplication.mPresetFileName)) {
                    MSDCUIApplication.mPresetConfigs.load(assetStream);
                }
            }
            bPresetConfigsPresent = true;
            MSDCUILog.i("Preset config Read");
        } catch (FileNotFoundException e) {
            MSDCUILog.i("No preset config file ");
            e.printStackTrace();
        } catch (IOException e) {
            MSDCUILog.i("IO error while trying to get preset config vaules");
            e.printStackTrace();
        } catch (Exception e) {
            MSDCUILog.i("Exception while trying to get preset config vaules");
            e.printStackTrace();
        }
        return bPresetConfigsPresent;
    }

    /**
     * Public and non-final, so a subclass can point the external lookup at another file; the asset
     * fallback does not use it.
     */
    public String getPresetFile() {
        return MSDCUIApplication.mPresetFile;
    }

    /**
     * Empty in this class. Both initialization paths call it last, after the service-list timer,
     * the properties, the group call services and the icons.
     */
    public void initializeRoot() {

    }

    /**
     * Stores the installed versionName; if the package cannot be found, the previous sAppVersion
     * stays. The automatic-time setting is only printed to standard output.
     */
    private void getAppVersion() {
        PackageInfo pinfo;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            MSDCUIApplication.sAppVersion =  pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MSDCUILog.e("App version name not found");
        }
        System.out.println("isAutomaticTimeRequested() " + isAutomaticTimeRequested());

    }

    /**
     * Reads Settings.System.AUTO_TIME with 0 as the default, so an unset value counts as off.
     */
    private boolean isAutomaticTimeRequested() {
        return (android.provider.Settings.System.getInt(mActivity.getApplicationContext().getContentResolver(), Settings.System.AUTO_TIME, 0) != 0);
    }

    /**
     * Builds the splash layout, then either requests missing permissions, which defers
     * initialization to onRequestPermissionsResult, or runs the same five-step initialization at
     * once. The splash animation timer starts in both cases.
     */
    private void showSplashScreen() {
        MSDCUILog.i("showSplashScreen");
        setContentView(R.layout.activity_launcher);
        mSplashLoadingBar = (ProgressBar) findViewById(R.id.mspProgressBar);
        // Eight radii, an x and a y value for each corner, round all four corners by 5 pixels; the
        // null inset and inner arguments give a solid shape.
        float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(
                roundedCorners, null, null));
        pgDrawable.getPaint().setColor(Color.parseColor("#c3c3c3"));

        // ClipDrawable reveals the grey shape from the left in proportion to its level, which
        // ProgressBar drives from the progress value.
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        mSplashLoadingBar.setProgressDrawable(progress);

        mSplashLoadingBar
                .setBackgroundResource(android.R.drawable.progress_horizontal);

        // check for perimissions for android M
        ArrayList<String> myPermissionsList = getManifestDeniedPermissionsList();
        // A non-empty list defers all initialization until the permission result arrives.
        if(myPermissionsList!=null && myPermissionsList.size() > 0){
            requestManifestPermissions(myPermissionsList);
        }
        else{
            // This five-call sequence also appears in onRequestPermissionsResult, so a change to
            // one must be mirrored in the other.
            loadServiceListWithTimer();
            readPropertiesFile();
            readGroupCallServicesFromConfigFile();
            loadIcons();
            initializeRoot();
        }

        // Ticks every 50 ms for 2 s, so about 40 ticks each add 5. Activity.setProgress takes 0 to
        // 10000, so the bar value is scaled by 100. The last tick, under 100 ms before the end,
        // sets the bar to 10000, which ProgressBar clamps to its maximum.
        mTimerToInitialize = new CountDownTimer(2000, 50) {
            /**
             * Callback fired on regular interval.
             *
             * @param millisUntilFinished
             *            The amount of time until finished.
             */
            public void onTick(long millisUntilFinished) {
                mSplashLoadingBar.incrementProgressBy(5);

                mActivity.setProgress(mSplashLoadingBar.getProgress() * 100);
                if (millisUntilFinished < 100) {
                    mSplashLoadingBar.setProgress(10 * 1000);
                }
            }

            /**
             * Callback fired when the time is up.
             */
            public void onFinish() {

            }
        };
        mTimerToInitialize.start();
    }

    /**
     * Shows a cancelable, indeterminate wait dialog and starts a 20 s timeout. If nothing cancels
     * the timer first, onFinish dismisses the dialog and calls ShowServiceListEmptyDialog, which
     * is empty in this class.
     */
    private void loadServiceListWithTimer() {
        MSDCUILog.i("loadServiceListWithTimer");
        mProgressDialog = ProgressDialog.show(mActivity, "",
                getString(R.string.progress_wait), true, true);

        mTimerToLoadServiceList = new CountDownTimer(20000, 1000) {

            /**
             * Callback fired on regular interval.
             *
             * @param millisUntilFinished
             *            The amount of time until finished.
             */
            public void onTick(long millisUntilFinished) {
            }

            /**
             * Callback fired when the time is up.
             */
            public void onFinish() {
                // Checking for connection detection timeout
                MSDCUILog.i("MSP_CONNECTION_TIMEOUT");

                // Relies on mProgressDialog still being set; removeDialogsAndTimers clears it
                // together with cancelling the timer held in mTimerToLoadServiceList.
                mProgressDialog.dismiss();
                ShowServiceListEmptyDialog();
            }

        };

        mTimerToLoadServiceList.start();
    }

    /**
     * Build the list of requested manifest permissions that are not granted yet. This can be sent to requestPermissions()
     * @return list of permissions not granted
     */
    public ArrayList<String> getManifestDeniedPermissionsList(){
        MSDCUILog.i("getManifestDeniedPermissionsList");
        ArrayList<String> permissionList = new ArrayList<String>();
        try {
            MSDCUILog.i("getManifestDeniedPermissionsList - looking for Android M");
            permissionList.clear();
            // GET_PERMISSIONS fills requestedPermissions with the permissions declared in the
            // manifest; it is null when none are declared, hence the check below.
            PackageInfo packageInfo = MSDCUIApplication.getAppContext().getPackageManager().getPackageInfo(MSDCUIApplication.getAppContext().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
            if(packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    // checkSelfPermission exists from API 23 onward. A package lookup failure is
                    // logged and yields an empty list, which both callers read as all granted.
                    if (MSDCUIApplication.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permission);
                        MSDCUILog.i("getManifestDeniedPermissionsList - permission = " + permission + " (not GRANTED)");
                    }
                }
            }
        }
        catch(PackageManager.NameNotFoundException e) {
            MSDCUILog.i("getManifestDeniedPermissionsList NameNotFoundException occurred while retrieving packageInfo : "+e.getMessage());
        }
        return permissionList;
    }

    /**
     * Both branches send the same request with code 101. When the platform says a rationale should
     * be shown, a long toast naming the app appears first.
     */
    private void requestManifestPermissions(ArrayList<String> _myDeniedPermissionsList){
        MSDCUILog.i("requestManifestPermissions");
        if (_myDeniedPermissionsList != null && _myDeniedPermissionsList.size() > 0) {
            MSDCUILog.i("requestManifestPermissions - following permissions were not granted : "+ Arrays.toString(_myDeniedPermissionsList.toArray()));

            MSDCUILog.i("requestManifestPermissions: group permissions");
            if (isRequestPermissionRationalRequired(_myDeniedPermissionsList)) {
                Toast.makeText(this, String.format(getString(R.string.manifest_permissions_required_msg), getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                requestPermissions(_myDeniedPermissionsList.toArray(new String[_myDeniedPermissionsList.size()]), MY_REQUESTED_PERMISSIONS_CODE);
            } else {
                requestPermissions(_myDeniedPermissionsList.toArray(new String[_myDeniedPermissionsList.size()]), MY_REQUESTED_PERMISSIONS_CODE);
            }
        }
    }

    /**
     * Returns true as soon as any permission needs a rationale, and false for an empty list or
     * when none does.
     */
    private boolean isRequestPermissionRationalRequired(ArrayList<String> _permissionsList) {
        boolean _isRequired = false;
        for (String requiredPermission : _permissionsList) {
            _isRequired = false;
            if (shouldShowRequestPermissionRationale(requiredPermission)) {
                _isRequired = true;
                break;
            }
        }
        MSDCUILog.i("isRequestPermissionRationalRequired, _isRequired = "+_isRequired);

        return _isRequired;
    }

    /**
     * Cancels the splash timer, the service-list timer, the wait dialog and the error dialogs.
     * onResume does not restart the service-list timeout, so a pause during loading leaves no
     * timeout running.
     */
    @Override
    protected void onPause() {
        MSDCUILog.i("onPause");
        if (mTimerToInitialize != null) {
            mTimerToInitialize.cancel();
        }
        removeDialogsAndTimers();
        UiHelper.dismissErrorandWarningDialog();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MSDCUILog.i("onResume");
        // The registerCallback hook runs on every resume, including the first one after onCreate.
        registerCallback();
    }

    /**
     * Does nothing in this class.
     */
    public void registerCallback(){}

    @Override
    protected void onStart() {
        super.onStart();
        MSDCUILog.i("onStart");
    }

    @Override
    protected void onStop() {
        MSDCUILog.i("onStop");
        super.onStop();
    }

    /**
     * Handles only code 101. Grant status comes from grantResults when permissions is non-empty.
     * An empty permissions array, which Android delivers when the request is interrupted, falls
     * back to re-querying the manifest list. If permissions is non-empty but grantResults is
     * empty, the loop never runs and the request is treated as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        MSDCUILog.i("onRequestPermissionsResult: requestCode "+requestCode+" Permissions = "+ Arrays.toString(permissions));
        switch (requestCode) {
            case MY_REQUESTED_PERMISSIONS_CODE: {
                boolean _isAllPermissionsGranted = false;
                ArrayList<String> _deniedPermissionList = getManifestDeniedPermissionsList();
                String _permissionStr = Arrays.toString(_deniedPermissionList.toArray());
                if(permissions != null && permissions.length > 0) {
                    MSDCUILog.i("onRequestPermissionsResult: look from callback");
                    // The flag is set true for each entry, and the loop stops at the first denial;
                    // results granted, denied, granted give false after the second entry.
                    for (int i = 0; i < grantResults.length; i++) {
                        MSDCUILog.i("onRequestPermissionsResult: permissions = " + permissions[i]);
                        _isAllPermissionsGranted = true;
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            _isAllPermissionsGranted = false;
                            break;
                        }
                    }
                }
                else{
                    MSDCUILog.i("onRequestPermissionsResult: look from getManifestDeniedPermissionsList");
                    _isAllPermissionsGranted = (_deniedPermissionList == null || _deniedPermissionList.size() <= 0);
                }
                MSDCUILog.i("onRequestPermissionsResult: _isAllPermissionsGranted = "+_isAllPermissionsGranted);
                // Same initialization sequence as the direct path in showSplashScreen.
                if (_isAllPermissionsGranted) {
                    MSDCUILog.i("onRequestPermissionsResult: all the permissions were granted, initializeRoot");
                    loadServiceListWithTimer();
                    readPropertiesFile();
                    readGroupCallServicesFromConfigFile();
                    loadIcons();
                    initializeRoot();
                }else{
                    MSDCUILog.i("onRequestPermissionsResult: send Error, some of the permission were not granted, _permissionStr ="+_permissionStr);
                    // Timers and dialogs are removed before the error is passed to
                    // displayErrorDialog, so no service-list timeout fires behind it.
                    removeDialogsAndTimers();
                    String missingPermissionMsg = String.format(getString(R.string.manifest_permissions_not_granted_msg), getString(R.string.app_name));
                    displayErrorDialog(missingPermissionMsg, "LauncherActivity");
                }
                break;
            }
        }
        // The superclass call runs for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing in this class; it is called with the missing-permission message and the fixed
     * name LauncherActivity.
     */
    public void displayErrorDialog(String missingPermissionMsg, String activityName){}

    /**
     * Does nothing in this class; the service-list timer's onFinish calls it after dismissing the
     * wait dialog.
     */
    public void ShowServiceListEmptyDialog() {}

    /**
     * Does nothing in this class; startLaunchFDTimer calls it with MainActivity.
     */
    public void startMSDCActivity(Activity activity, String targetActivity){}

    /**
     * Always false in this class.
     */
    public boolean isFileDeliveryServiceListEmpty(){
        return false;
    }

    /**
     * Does nothing in this class; onDestroy calls it right after removeLaunchFDTimer.
     */
    public void removeLaunchGCTimer() {}

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onDestroy() {
        MSDCUILog.v("onDestroy");
        // The FD and group call launch timers are stopped before listeners are removed and the
        // error buffer is released.
        removeLaunchFDTimer();
        removeLaunchGCTimer();
        removeListeners();
        if(errorMessagesList != null){
            errorMessagesList.delete(0, errorMessagesList.length());
            errorMessagesList = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing in this class.
     */
    public void removeListeners(){}

    /**
     * Nulls the field after cancelling, so startLaunchFDTimer and repeated calls see no timer.
     */
    public void removeLaunchFDTimer() {
        if (mLaunchFDTimer != null) {
            mLaunchFDTimer.cancel();
            mLaunchFDTimer = null;
        }
    }
    /**
     * Splits on single commas and trims each piece in place, so " a , b " gives a and b. Unlike
     * the FD URI regex, a,,b yields an empty middle entry. split drops trailing empty pieces, and
     * an empty input returns one empty string.
     */
    private String[] splitAndTrimString(String value){
        MSDCUILog.i("splitAndTrimString : " + "value = " + value);
        String[] _valueArray = value.split(",");
        for (int _index = 0; _index < _valueArray.length; _index++) {
            MSDCUILog.i("_valueArray before trim: " + _valueArray[_index]);
            String _temp = _valueArray[_index].trim();
            _valueArray[_index] = _temp;
            MSDCUILog.i("_valueArray after trim: " + _valueArray[_index]);
        }
        return _valueArray;
    }
    /**
     * Replaces any running FD launch timer with a new 2 s timer whose 100 ms ticks only log. When
     * it finishes, it selects the on-demand tab flags and starts MainActivity, unless
     * mActivityLaunched shows a launch has already happened since onCreate.
     */
    public void startLaunchFDTimer() {
        if (mLaunchFDTimer != null) {
            removeLaunchFDTimer();
        }
        mLaunchFDTimer = new CountDownTimer(2000, 100) {


            /**
             * Callback fired on regular interval.
             *
             * @param millisUntilFinished
             *            The amount of time until finished.
             */
            public void onTick(long millisUntilFinished) {
                MSDCUILog.i("mLaunchFDTimer Tick: " + millisUntilFinished);

            }

            /**
             * Callback fired when the time is up.
             */
            public void onFinish() {
                MSDCUILog.i("mLaunchFDTimer onFinish");
                if (!mActivityLaunched) {
                    UiHelper.LIVE_TAB_SELECTED = false;
                    UiHelper.ON_DEMAND_TAB_SELECTED = true;
                    UiHelper.GROUP_CALL_TAB_SELECTED = false;
                    startMSDCActivity(mActivity,"MainActivity");
                    mActivityLaunched = true;
                }

            }

        };
        mLaunchFDTimer.start();
        MSDCUILog.i("mLaunchFDTimer Started");
    }

    /**
     * Remove dialog and timer
     */
    public void removeDialogsAndTimers() {
        // Each resource is released and its field nulled, so a second call, as onPause after a
        // denied permission result makes, finds nothing to release.
        MSDCUILog.i("removeDialogsAndTimers");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mTimerToLoadServiceList != null) {
            mTimerToLoadServiceList.cancel();
            mTimerToLoadServiceList = null;
        }
        // The empty-list dialog is dismissed only when its inner dialog exists; otherwise the
        // field is kept.
        if (mServiceListEmptyDialog != null && mServiceListEmptyDialog.getDialog() != null) {
            mServiceListEmptyDialog.getDialog().dismiss();
            mServiceListEmptyDialog = null;
        }

    }

    /**
     * Cancels the timers and dismisses the wait dialog without nulling their fields, unlike
     * removeDialogsAndTimers. The default back handling finishes the activity, and the onPause
     * that follows releases them.
     */
    @Override
    public void onBackPressed() {
        MSDCUILog.i("onBackPressed");
        removeLaunchFDTimer();

        if (mTimerToLoadServiceList != null) {
            mTimerToLoadServiceList.cancel();
        }
        if (mTimerToInitialize != null) {
            mTimerToInitialize.cancel();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onBackPressed();
    }
    /**
     * Listeners on tabs swipe completion.
     */
    @Override
    public void swipeLeft() {
        // Like most MSDCCommandListener callbacks in this class, this one only logs the command.
        MSDCUILog.i("Intent swipeLeft");
    }

    /**
     * Listeners on tabs swipe completion.
     */
    @Override
    public void swipeRight() {
        MSDCUILog.i("Intent swipeRight");
    }

    @Override
    public void gotoStreamingView() {
        MSDCUILog.i("Intent gotoStreamingView");
    }

    @Override
    public void gotoFDView() {
        MSDCUILog.i("Intent gotoFDView");
    }

    @Override
    public void gotoFDService(int serviceHandle, int turnOn) {
        MSDCUILog.i("Intent gotoFDService");
    }
    @Override
    public void startSpecificStreamingService(int serviceHandle) {
        MSDCUILog.i("Intent startSpecificStreamingService");
    }

    @Override
    public void toggleScreen() {
        MSDCUILog.i("Intent toggleScreen");

    }

    @Override
    public void doesQCMediaPlayerExist() {
        MSDCUILog.i("Intent doesQCMediaPlayerExist");
    }

    @Override
    public void explicitPause() {
        MSDCUILog.i("Intent explicitPause");
    }

    @Override
    public void explicitPlay() {
        MSDCUILog.i("Intent explicitPlay");
    }

    @Override
    public void goToLivePlaybackPosition() {
        MSDCUILog.i("Intent goToLivePlaybackPosition");

    }

    @Override
    public void seekTo(int progress) {
        MSDCUILog.i("Intent seekTo");

    }

    @Override
    public void enableRSSI() {
        MSDCUILog.i("Intent enableRSSI");
    }

    @Override
    public void disableRSSI() {
        MSDCUILog.i("Intent disableRSSI");
    }

    /**
     * The only command here with an effect: it shows a short toast, sets
     * MSDCUIApplication.exitFromApp, which onCreate clears again, and finishes the activity.
     */
    @Override
    public void exitFromApplication() {
        MSDCUILog.i("Intent exitFromApplication");
        Toast.makeText(this,"exit from Application",Toast.LENGTH_SHORT).show();
        MSDCUIApplication.exitFromApp = true;
        finish();
    }

    @Override
    public void gotoStreamingView(int serviceHandle) {
        MSDCUILog.i("Intent gotoStreamingView : serviceHandle = "+serviceHandle);
    }

    @Override
    public void gotoStreamingServiceListView() {
        MSDCUILog.i("Intent gotoStreamingServiceListView");
    }

    @Override
    public void deleteFiles(Integer serviceHandle, String selectedFileUris) {
        MSDCUILog.i("Intent deleteFiles");
    }

    @Override
    public void setFDStorageLocation(String storageLocation) {
        MSDCUILog.i("Intent setFDStorageLocation");
    }

    /** String based service ID implementation**/
    @Override
    public void gotoFDService(String serviceId, int turnOn) {
    }

    /**
     * This and every callback after it, to the end of the class, have empty bodies with no
     * logging.
     */
    @Override
    public void startSpecificStreamingService(String serviceId) {
    }

    @Override
    public void gotoStreamingView(String serviceId) {
    }

    @Override
    public void addServiceAnnouncement() {

    }

    @Override
    public void gotoMultiView(String[] serviceIdArray) {
    }

    @Override
    public void downloadFilesUsingHTTPGET(String serviceId, String selectedFileHTTPUris) {
    }

    @Override
    public void downloadFilesUsingHTTPGETRange(String serviceId,
                                               String selectedFileHTTPUris) {
    }

    @Override
    public void deleteFilesUsingHTTP(String serviceId, String selectedFileHTTPUris) {
    }

    @Override
    public void openFileUsingHTTP(String serviceId, String selectedFileHTTPUris) {
    }

    @Override
    public void registerServiceClassList(String serviceClassList) {
    }

    @Override
    public void deregisterServiceClassList(String serviceClassList) {
    }

    @Override
    public void startStopIcon(int position) {
    }

    /**
     * The tmgi, SAI list and frequency list arguments are ignored.
     */
    @Override
    public void updateGroupCallService(long tmgi, List<Integer> saiList, List<Integer> freqList){

    }

    @Override
    public void gotoGroupCallView() {
    }

    /**
     * Empty in this class; both initialization paths call it after readPropertiesFile and before
     * loadIcons.
     */
    public void readGroupCallServicesFromConfigFile(){}

}
