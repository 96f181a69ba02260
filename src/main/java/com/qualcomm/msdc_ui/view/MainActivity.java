/*
 * Hosts the playback screens. It creates only the fragment for the configured
 * MSDCUIApplication.serviceType, or all three fragments when the type matches none of the three
 * checked. Action bar items are routed to those fragments, to the base class or to other
 * activities. Moving to the list or settings screen starts the new activity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this one.
 */
package com.qualcomm.msdc_ui.view;

import android.content.Intent;
import android.view.MenuItem;

import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

public class MainActivity extends MainActivityBase {

	@Override
	public void initiateFragments() {
		if(MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.STREAMING_SERVICE){
			MSDCUILog.i("SERVICE_TYPE: initiate Fragments STREAMING_SERVICE");
			liveFragment = new LiveFragment();
		}
		else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.FD_SERVICE){
			MSDCUILog.i("SERVICE_TYPE: initiate Fragments FD_SERVICE");
			onDemandFragment = new OnDemandFragment();
			MSDCUILog.i("SERVICE_TYPE: initiate Fragments FD_SERVICE Success");
		}
		else if(MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE) {
			groupCallFragment = new GroupCallFragment();
		}
		else {
			MSDCUILog.i("SERVICE_TYPE: initiate Fragments");
			liveFragment = new LiveFragment();
			onDemandFragment = new OnDemandFragment();
			groupCallFragment = new GroupCallFragment();
			MSDCUILog.i("SERVICE_TYPE: initiate Fragments Success");
		}
	}

	/**
	 * Both flags are handed over through static fields, sReturnToStreamingView and
	 * LauncherActivity.mShowMutiViewSelect, and both are set before startActivity so the list
	 * screen finds them when it starts.
	 */
	@Override
	public void gotoListView(boolean showMultiSelect, boolean returnToStreamingView)
	{
		MSDCUILog.i("gotoListView");
		MSDCUIApplication.sReturnToStreamingView = returnToStreamingView;
		Intent intent = new Intent(this, ListViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LauncherActivity.mShowMutiViewSelect = showMultiSelect;
		startActivity(intent);
		finish();
	}

	public void setStorageLocationForFileDownload(String storageLocation){
	}

	public void selectAllFiles (boolean selectionFlag) {
	}

	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
             switch (item.getItemId()) {
             case R.id.action_mcdata_refresh:
                     onDemandFragment.addGroupCommunicationServiceAnnouncement();
                     return true;
             case R.id.action_multi_audio:
                     super.displayChooseLangOption();
                     return true;
			 case R.id.action_select_all:
					 super.handleSelectAllItemClick(item);
					 return true;
			case R.id.action_delete:
					onDemandFragment.initDeleteView();
					return true;
			// Multiview opens the list with multi-select enabled; the channel list item below
			// first clears the group update notice and then opens the list without multi-select.
			case R.id.action_multiview:
					gotoListView(true, true);
					return true;
			case R.id.action_captions:
					super.displayCaptionsMenu();
					return true;
             case R.id.action_channel_list:
                     super.clearGroupUpdateNotification();
                     gotoListView(false, true);
                     return true;
			 case R.id.action_set_storage_location:
				 super.displaySetStorageLocationDialog();
				 return true;
			// The up arrow is passed to the on-demand fragment instead of finishing this activity.
			case android.R.id.home:
					onDemandFragment.gotoPreviousScreen();
					return true;
			case R.id.action_settings:
					this.intent = new Intent(this, SettingsActivity.class);
					this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(this.intent);
					finish();
					return true;
             default:
                     return super.onOptionsItemSelected(item);
             }
     }
}
