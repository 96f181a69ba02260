/*
 * Shows the application settings as a list under an action bar with an up button. Tapping About or
 * Event Log opens the matching activity. Up and Back both lead to the view of whichever UiHelper
 * tab flag is set, checked in the order live, on demand, group call. Two static methods switch
 * signal-level monitoring on or off through the network controller. Both act only after
 * LauncherActivityBase reports the network as initialized, and both share the static controller
 * reference that onCreate also fills.
 */
package com.qualcomm.msdc_ui.view;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.listadapters.SettingsListAdapter;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

/**
 * Class for displaying all application settings
 * 
 */
public class SettingsActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {
	/**
	 * These constants match the row order of mSettingsListContent, since onItemClick compares list
	 * positions against them.
	 */
	public static final int ABOUT_MENU_OPTION = 0;
	public static final int EVENT_LOG_OPTION = 1;
	public static final int SIGNAL_STRENGTH_OPTION = 2;
	ListView mSettingsList;

	/**
	 * Static so that the two monitoring methods can run without an instance; each fetches the
	 * controller itself if onCreate has not set it.
	 */
	private static IMSDCNetworkController mIMSDCNetworkController = null;

	/**
	 * Row labels; their order fixes the position values that onItemClick switches on.
	 */
	String[] mSettingsListContent = new String[] { "About LTE Broadcast",
			"Event Log", "Signal Strength", "Toast Messages" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mIMSDCNetworkController = MSDCAppManager.getInstance()
				.getNetworkController();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.action_settings);
		Drawable _drawable = this.getResources().getDrawable(
				R.drawable.header_bg_new);
		actionBar.setBackgroundDrawable(_drawable);
		mSettingsList = (ListView) findViewById(R.id.settings_list);
		mSettingsList.setOnItemClickListener(this);
		SettingsListAdapter adapter = new SettingsListAdapter(this,
				mSettingsListContent);
		mSettingsList.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Returns to the view of the selected tab. If no tab flag is set, the activity only
		// finishes.
		case android.R.id.home:
			// Go back to the view of the selected tab
			if (UiHelper.LIVE_TAB_SELECTED) {
				CarrierSpecificUIHelperInstanceHolder
						.getMsdcuiApplicationHelper().gotoStreamingView(this);
			} else if (UiHelper.ON_DEMAND_TAB_SELECTED) {
				CarrierSpecificUIHelperInstanceHolder
						.getMsdcuiApplicationHelper().gotoFDView(this);
			} else if (UiHelper.GROUP_CALL_TAB_SELECTED) {
				UiHelper.startMSDCActivity(this, MainActivity.class);
			}
			this.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MSDCUILog.i("onItemClick Settings List: " + position);
		// Only positions 0 and 1 start an activity; positions 2 and 3 fall to the default case and
		// do nothing here.
		switch (position) {
		case ABOUT_MENU_OPTION:
			UiHelper.startMSDCActivity(SettingsActivity.this,
					AboutActivity.class);
			break;
		case EVENT_LOG_OPTION:
			UiHelper.startMSDCActivity(SettingsActivity.this,
					EventLogActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When LauncherActivityBase.sExitApp is set, the activity closes as soon as it resumes
		// instead of staying on screen.
		if (LauncherActivityBase.sExitApp) {
			finish();
			return;
		}

	}

	@Override
	public void onBackPressed() {
		MSDCUILog.i("onBackPressed");
		// The default back handling finishes this activity first, and the tab view is then
		// launched from the finishing context.
		super.onBackPressed();
		if (UiHelper.LIVE_TAB_SELECTED) {
			CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper()
					.gotoStreamingView(this);
		} else if (UiHelper.ON_DEMAND_TAB_SELECTED) {
			CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper()
					.gotoFDView(this);
		} else if (UiHelper.GROUP_CALL_TAB_SELECTED) {
			UiHelper.startMSDCActivity(this, MainActivity.class);
		}
	}

	public static void enableSignalStrengthMonitoring() {
		MSDCUILog.i("enableSignalStrengthMonitoring");
		// Does nothing until LauncherActivityBase.mNetworkInitialized is true; the monitoring
		// period comes from MSDCUIApplication.signalStrengthPeriodicity.
		if (LauncherActivityBase.mNetworkInitialized) {
			MSDCUILog
					.i("enableSignalStrengthMonitoring : LauncherActivityBase.mNetworkInitialized = "
							+ LauncherActivityBase.mNetworkInitialized);
			MSDCUILog
					.i("enableSignalStrengthMonitoring : MSDCUIApplication.signalStrengthPeriodicity = "
							+ MSDCUIApplication.signalStrengthPeriodicity);
			if (mIMSDCNetworkController == null) {
				mIMSDCNetworkController = MSDCAppManager.getInstance()
						.getNetworkController();
			}
			mIMSDCNetworkController
					.enableSignalLevelMonitoring(MSDCUIApplication.signalStrengthPeriodicity);
		}
	}

	public static void disableSignalStrengthMonitoring() {
		MSDCUILog.i("disableSignalStrengthMonitoring");
		// Uses the same initialization guard and lazy controller lookup as
		// enableSignalStrengthMonitoring.
		if (LauncherActivityBase.mNetworkInitialized) {
			MSDCUILog
					.i("disableSignalStrengthMonitoring : LauncherActivityBase.mNetworkInitialized = "
							+ LauncherActivityBase.mNetworkInitialized);
			if (mIMSDCNetworkController == null) {
				mIMSDCNetworkController = MSDCAppManager.getInstance()
						.getNetworkController();
			}
			mIMSDCNetworkController.disableSignalLevelMonitoring();
		}
	}
}
