/*
 * Declares what a launcher-side helper must supply: an Intent built from a Context, an
 * MSDCAppManagerInitParams object, one boolean query and seven void hooks without arguments. The
 * interface itself sets no call order and no shared state.
 */
package com.qualcomm.msdc_ui.interfaces;

import android.content.Context;
import android.content.Intent;

import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

public interface ICarrierSpecificLauncherActivityHelper {

  void initializeRoot();

  Intent getLauncherActivityIntent(Context context);

  void doCarrierSpecificMSDCTerminationTasks();

  MSDCAppManagerInitParams getCarrierSpecificInitParams();

  void registerCallback();

  boolean isFileDeliveryServiceListEmpty();

  void getMSDCInstances();

  void loadCarrierSpecificInitParams();

  void addListeners();

  void removeListeners();
}
