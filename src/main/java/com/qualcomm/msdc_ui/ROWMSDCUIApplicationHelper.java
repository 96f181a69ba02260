/*
 * Carrier helper that builds an MSDCApplication from the stored app context and caches the network
 * controller, then uses them for shutdown and view navigation. getMSDCInstances must run before
 * disableSignalLevelMonitoring, because the controller stays null until then.
 */
package com.qualcomm.msdc_ui;

import android.app.Activity;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificMSDCUIApplicationHelper;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;
import com.qualcomm.msdc_ui.view.MainActivity;
import com.qualcomm.msdc_ui.view.SettingsActivity;

public class ROWMSDCUIApplicationHelper implements ICarrierSpecificMSDCUIApplicationHelper {
    MSDCApplication mMsdcApplication;
    private IMSDCNetworkController mIMSDCNetworkController = null;
    @Override
    public void getMSDCInstances() {
        // Reads MSDCUIApplication.sAppContext, which onCreate sets just before calling this
        // method.
        mMsdcApplication = new MSDCApplication(MSDCUIApplication.sAppContext);
        mIMSDCNetworkController = MSDCAppManager.getInstance().getNetworkController();
    }

    @Override
    public void initiateMSDCTermination() {
        FileDeliveryTerminateParams fileDeliveryTerminateParams = new FileDeliveryTerminateParams();
        // Carries the configured registration lifetime, or null if it was never set.
        fileDeliveryTerminateParams.regTimeToLive = MSDCUIApplication.regTimeToLiveTerminate;
        MSDCAppManager.getInstance().getFileDeliveryController()
                .terminateFileDeliveryService(fileDeliveryTerminateParams);
        MSDCUILog.i("initiateMSDCTermination");
        // File delivery is terminated first, then the MSDC session as a whole.
        MSDCAppManager.getInstance().terminateMSDC();
    }

    /**
     * Disables signal level monitoring.
     */
    @Override
    public void disableSignalLevelMonitoring() {
        // Throws NullPointerException if getMSDCInstances has not run.
        mIMSDCNetworkController.disableSignalLevelMonitoring();
    }

    @Override
    public void gotoStreamingView(Activity activity) {
        // Streaming and file-delivery views both open MainActivity and differ only in the UiHelper
        // call used.
        UiHelper.gotoStreamingView(activity, MainActivity.class);
    }

    @Override
    public void gotoFDView(Activity activity) {
        UiHelper.gotoFDView(activity, MainActivity.class);
    }

    @Override
    public void gotoSettingActivity(Activity activity) {
        UiHelper.startMSDCActivity(activity, SettingsActivity.class);
    }
}
