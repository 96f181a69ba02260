/*
 * Declares an application-level helper contract of six void operations: three take an Activity and
 * three take no arguments.
 */
package com.qualcomm.msdc_ui.interfaces;

import android.app.Activity;

public interface ICarrierSpecificMSDCUIApplicationHelper {

  void getMSDCInstances();

  void initiateMSDCTermination();

  void gotoFDView(Activity activity);

  void gotoStreamingView(Activity activity);

  void gotoSettingActivity(Activity activity);

  void disableSignalLevelMonitoring();
}
