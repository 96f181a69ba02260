/*
 * Keeps process-wide settings and shared service lists in static fields, and tracks live
 * activities to decide when to shut down the MSDC middleware and end the process. onCreate logs
 * the package version, registers this object for activity lifecycle callbacks, stores the
 * application context and asks the carrier helper to get its MSDC instances. Each created activity
 * other than LauncherActivity raises sActivityCount, and each destroyed one lowers it. When the
 * count reaches zero, a 100 ms timer starts; when it finishes with no activity alive, termination
 * runs and a 300 ms timer then calls System.exit. Creating any activity cancels both timers, which
 * keeps the process alive.
 */
package com.qualcomm.msdc_ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;

import com.qualcomm.msdc.object.GroupCallService;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class MSDCUIApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static String adUrl;
    public static Properties mPresetConfigs;
    public static Properties mStreamingServiceOrderConfigs;
    public static String sAppVersion;
    public static String sFdAppInstanceId;
    /**
     * Volatile, so a write from one thread is visible to reads on other threads without locking.
     */
    public static volatile int sSelectedServiceIndex;
    public static String sStreamingAppInstanceId;
    public static ServiceType serviceType = ServiceType.ALL_SERVICES;
    public static boolean displayNotificationToasts = false;
    public static String mPresetFileName = "msdcui.properties";
    public static String mPresetFile = "/msdcui/msdcui.properties";
    public static String mStreamingServiceOrderFile = "/msdcui/streaming_service_order.properties";
    /**
     * Boxed so null can mean "not configured"; regTimeToLiveTerminate is passed unchanged into the
     * terminate parameters, null included.
     */
    public static Boolean optInValue = null;
    public static Integer regTimeToLiveInit = null;
    public static Integer regTimeToLiveTerminate = null;
    public static Integer signalStrengthPeriodicity = 5;
    public static boolean enableMultimedia = true;
    public static boolean reorderStreamingServices = true;
    public static boolean enableWakeUpNotification = false;
    public static SparseArray<String> sStreamingIcons = new SparseArray<String>();
    public static SparseArray<String> sFDIcons = new SparseArray<String>();
    public static boolean sStreamingIconMode = false;
    public static boolean sReturnToStreamingView = false;

    public static List<String> sFdServiceUriList = new ArrayList<String>();

    public static String serviceListFile = "/msdcui/serviceConfig.xml";

    public static List<GroupCallService> allGroupCallServices = new ArrayList<GroupCallService>();
    public static List<GroupCallService> availableGroupCallServices = new ArrayList<GroupCallService>();

    public static HashMap<Long, String> tmgiMulticastIPMap = new HashMap<Long, String>();
    public static HashMap<Long, Integer> tmgiMulticastPortMap = new HashMap<Long, Integer>();

    public static Context sAppContext;
    /**
     * At most one timer of each kind is pending, because each start method cancels and replaces
     * the previous timer.
     */
    private CountDownTimer mTerminateMSDCTimer;
    private CountDownTimer mAppExitTimer;
    public static long sMpdUpdateWaitTimerForEOS;
    public static long STREAMING_SERVICE_STOP_TIMEOUT = 1800L;
    public static int MSDC_TYPE = 0; // By default type0

    public static long UPDATE_SEEK_BAR_TIME = 1000L;
    public static long MEDIA_CONTROLLER_CANCEL_TIMEOUT = 6000L;

    public static boolean startStreamingAtStartup = false;

    public static boolean unblockChannelSwitchIntentInCaseOfError = false;
    public static boolean turnOnQCTimedTextFeature = false;
    public static States_Enum.MEDIAPLAYER_CHOICE qcMediaPlayerChoice = States_Enum.MEDIAPLAYER_CHOICE.ANDROID_QC_EXTENSION;

    public static MSDCConnectionType connectionMode = MSDCConnectionType.REMOTE_PREFERRED;

    public static boolean exitFromApp = false;

    public static boolean useGetTrackInfoCheck = false;

    public static String fdStorageLocation = "";

    public static int subtitleTrackIndex = -1;

    public static ArrayList<String> middlewarePackageNameList = new ArrayList<String>();

    public static boolean copyDownloadedFiles = true;

    public static long REMOTE_RETRY_TIMER = 0;

    public static boolean persistHTTPConnection = true;
    public static boolean storeDownloadedFilesOnSdcard = true;
    public static long httpRangeThreshold = 1048576L; // 1 MB
    public static long httpRangeTransactionSize = 512 * 1024L; // 512 KB
    public static boolean cleanUpFDOverHTTPMapping = true;

    public static boolean toastEmbmsMMWUpdateAvailable = true;

    /**
     * Counts activities created but not yet destroyed, excluding LauncherActivity; lifecycle
     * callbacks run on the main thread, which is why the count is unsynchronized.
     */
    public static int sActivityCount = 0;

    public static boolean sLoadServiceList = false;
    public static List<String> sServiceClassList;
    public static boolean sRestartStreamingInEOS = false;

    public static int subscriptionId = 0;

    public static Boolean sGCIconMode = false;

    public static String interfaceName = null;

    @Override
    public void onCreate() {
        super.onCreate();

        printVersionInfo();

        // Registered before any activity exists, so the count starts from the first activity.
        registerActivityLifecycleCallbacks(this);

        // Set before the helper call, because the ROW helper builds its MSDCApplication from
        // sAppContext.
        sAppContext = getApplicationContext();
        CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().getMSDCInstances();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MSDCUILog.i("onActivityCreated: " + sActivityCount);
        MSDCUILog.i("onActivityCreated : " + activity.getComponentName().getClassName());
        // A new activity inside the grace period cancels pending termination and exit, so
        // reopening the UI quickly keeps the process alive.
        removeTerminateMSDCTimer();
        removeAppExitTimer();
        if (!activity.getComponentName().getClassName().equalsIgnoreCase("com.qualcomm.msdc_ui.view.LauncherActivity")) {
            sActivityCount ++;
            MSDCUILog.i("onActivityCreated : Incremented Count: " + sActivityCount);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MSDCUILog.i("onActivityDestroyed: " + sActivityCount);
        MSDCUILog.i("onActivityDestroyed : " + activity.getComponentName().getClassName());
        // Must match the exclusion in onActivityCreated; otherwise destroying LauncherActivity
        // would unbalance the count.
        if (!activity.getComponentName().getClassName().equalsIgnoreCase("com.qualcomm.msdc_ui.view.LauncherActivity")) {
            sActivityCount--;
            MSDCUILog.i("onActivityDestroyed : Decremented Count: " + sActivityCount);
        }

        if (0 == sActivityCount) {
            // exitFromApp skips the class check, so whichever activity is destroyed last starts
            // termination.
            if (exitFromApp) {
                MSDCUILog.i("onActivityDestroyed: exit from app : call startTerminateMSDCTimer");
                startTerminateMSDCTimer();
                return;
            }

            // For example, with only MainActivity open the count goes 1 to 0 on destroy and
            // termination is scheduled; if the last one destroyed is SettingsActivity, nothing is
            // scheduled.
            if (activity.getComponentName().getClassName().equalsIgnoreCase("com.qualcomm.msdc_ui.view.LauncherActivity")
                    || activity.getComponentName().getClassName().equalsIgnoreCase("com.qualcomm.msdc_ui.view.MainActivity")
                    || activity.getComponentName().getClassName().equalsIgnoreCase("com.qualcomm.msdc_ui.view.ListViewActivity")) {
                MSDCUILog.i("onActivityDestroyed: sActivityCount zero : call startTerminateMSDCTimer");
                startTerminateMSDCTimer();
            } else {
                MSDCUILog.i("onActivityDestroyed: sActivityCount zero ignored");
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MSDCUILog.i("onActivityPaused : " + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MSDCUILog.i("onActivityResumed : " + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MSDCUILog.i("onActivitySaveInstanceState : " + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        MSDCUILog.i("onActivityStarted : " + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        MSDCUILog.i("onActivityStopped : " + activity.getComponentName().getClassName());
    }

    private void startMSDCTermination() {
        MSDCUILog.i("startMSDCTermination");
        // Runs carrier cleanup, stops signal monitoring, then terminates MSDC, and only then arms
        // the exit timer, so the process lives on for 300 ms after these calls return.
        CarrierSpecificUIHelperInstanceHolder.getLauncherActivityHelper().doCarrierSpecificMSDCTerminationTasks();
        CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().disableSignalLevelMonitoring();
        CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().initiateMSDCTermination();
        MSDCUILog.i("startAppExitTimer called");
        startAppExitTimer();
    }

    public void startTerminateMSDCTimer() {
        MSDCUILog.i("startTerminateMSDCTimer");
        if (null != mTerminateMSDCTimer) {
            removeTerminateMSDCTimer();
        }
        // Finishes after about 100 ms; the 25 ms ticks only log.
        mTerminateMSDCTimer = new CountDownTimer(100, 25) {
            @Override
            public void onTick(long millisUntilFinished) {
                MSDCUILog.i("mTerminateMSDCTimer Tick: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Uses "<=" so a negative count also allows termination, and a count raised after
                // the timer started blocks it.
                if (0 >= sActivityCount) {
                    MSDCUILog.i("mTerminateMSDCTimer expires : calling startMSDCTermination");
                    startMSDCTermination();
                } else {
                    MSDCUILog.i("mTerminateMSDCTimer expires : sActivityCount > 0; "
                            + "startMSDCTermination is not invoked");
                }
            }
        };
        mTerminateMSDCTimer.start();
        MSDCUILog.i("mTerminateMSDCTimer Started");
    }

    public void removeTerminateMSDCTimer() {
        MSDCUILog.i("removeTerminateMSDCTimer");
        // Null-safe and repeatable; clearing the field tells startTerminateMSDCTimer that nothing
        // is pending.
        if (null != mTerminateMSDCTimer) {
            MSDCUILog.i("mTerminateMSDCTimer canceled");
            mTerminateMSDCTimer.cancel();
            mTerminateMSDCTimer = null;
        }
    }

    private void startAppExitTimer() {
        MSDCUILog.i("startAppExitTimer");
        if (null != mAppExitTimer) {
            removeAppExitTimer();
        }
        // Finishes after about 300 ms; the ticks only log.
        mAppExitTimer = new CountDownTimer(300, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                MSDCUILog.i("mAppExitTimer Tick: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                MSDCUILog.i("mAppExitTimer expires : exiting from application");
                // Ends the whole process; only an activity created before this point, through
                // removeAppExitTimer, prevents it.
                System.exit(0);
            }
        };
        mAppExitTimer.start();
        MSDCUILog.i("mAppExitTimer Started");
    }

    public void removeAppExitTimer() {
        MSDCUILog.i("removeAppExitTimer");
        // Clearing the field lets startAppExitTimer create a fresh timer.
        if (null != mAppExitTimer) {
            MSDCUILog.i("mAppExitTimer canceled");
            mAppExitTimer.cancel();
            mAppExitTimer = null;
        }
    }

    private void printVersionInfo() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0); // pi holds version info.
            if (pi != null) {
                MSDCUILog.i("packageName = " + pi.packageName
                        + " versionCode = " + pi.versionCode
                        + " versionName = " + pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged and not rethrown, so onCreate continues without version
            // info.
            MSDCUILog.e("NameNotFoundException occurred while retrieving packageInfo : " + e.getMessage());
        }
    }

    /**
     * Selects which service kinds apply; serviceType defaults to ALL_SERVICES.
     */
    public enum ServiceType {
        STREAMING_SERVICE,
        FD_SERVICE,
        GCSE_SERVICE,
        ALL_SERVICES
    }
}
