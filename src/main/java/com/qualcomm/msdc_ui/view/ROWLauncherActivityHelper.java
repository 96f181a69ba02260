package com.qualcomm.msdc_ui.view;

import android.content.Context;
import android.content.Intent;

import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificLauncherActivityHelper;

/**
 * Launcher helper whose lifecycle hooks do nothing. It never reports an empty file-delivery list,
 * supplies the intent that opens LauncherActivity and returns default-constructed init params.
 */
public class ROWLauncherActivityHelper implements
		ICarrierSpecificLauncherActivityHelper {

	@Override
	public void getMSDCInstances() {

	}

	@Override
	public void addListeners() {

	}

	@Override
	public void removeListeners() {

	}

	@Override
	public void initializeRoot() {

	}

	@Override
	public boolean isFileDeliveryServiceListEmpty() {
		return false;
	}

	@Override
	public void registerCallback() {

	}

	@Override
	public Intent getLauncherActivityIntent(Context context) {
		return new Intent(context, LauncherActivity.class);
	}

	@Override
	public MSDCAppManagerInitParams getCarrierSpecificInitParams() {
		return new MSDCAppManagerInitParams();
	}

	@Override
	public void loadCarrierSpecificInitParams() {
	}
	
	@Override
	public void doCarrierSpecificMSDCTerminationTasks() {
		//do nothing
	}

}
