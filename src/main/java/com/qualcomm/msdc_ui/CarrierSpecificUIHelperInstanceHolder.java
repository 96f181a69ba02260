/*
 * Lazily creates and caches one ROW implementation of each carrier-specific helper interface in
 * static fields, so every caller gets the same launcher helper and the same application helper.
 * getNewStreamingDispatcher instead returns a fresh StreamingEventListener on each call.
 */
package com.qualcomm.msdc_ui;

import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificLauncherActivityHelper;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificMSDCUIApplicationHelper;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.view.ROWLauncherActivityHelper;
import com.qualcomm.msdc_ui.view.StreamingEventListener;

/**
 *This class hold the carrier specific helper class instances 
 */
public class CarrierSpecificUIHelperInstanceHolder {

	/**
	 * Package-visible, so code in this package can set these before the getters run; each getter
	 * creates its ROW helper only while its field is still null.
	 */
	static ICarrierSpecificLauncherActivityHelper launcherActivityHelper = null;
	static ICarrierSpecificMSDCUIApplicationHelper msdcuiApplicationHelper = null;

	public static ICarrierSpecificLauncherActivityHelper getLauncherActivityHelper() {
		if (launcherActivityHelper == null) {
			MSDCUILog.i("Created ROWLauncherActivityHelper");
			launcherActivityHelper = new ROWLauncherActivityHelper();
		}
		return launcherActivityHelper;
	}

	public static ICarrierSpecificMSDCUIApplicationHelper getMsdcuiApplicationHelper() {
		if (msdcuiApplicationHelper == null) {
			MSDCUILog.i("Created ROWMSDCUIApplicationHelper");
			msdcuiApplicationHelper = new ROWMSDCUIApplicationHelper();
		}
		return msdcuiApplicationHelper;
	}
	public static StreamingEventListener getNewStreamingDispatcher(){
		return new StreamingEventListener(); 
	}
}
