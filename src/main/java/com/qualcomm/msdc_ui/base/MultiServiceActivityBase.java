package com.qualcomm.msdc_ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCCommandListener;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.callstate.ICallStateListener;
import com.qualcomm.msdc_ui.callstate.MSDCCallStateListener;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.multimedia.impl.MosaicViewItem;
import com.qualcomm.msdc_ui.uihelper.RealDimensionsOfDevice;
import com.qualcomm.msdc_ui.uihelper.UiAlertDialog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Base class for MultiService  Activity class. <br> <br>
 * Below Methods handles Media Player play/pause/ stop etc. for mutli serivce playing. <br>
 * <br>
 * 1. startPlayback()	: Starts Playback Of Streaming service.that can be multi service <br>
 * 2. stopPlayback()	: Stops Playback Of Streaming service <br>
 * 3. pausePlayback()	: Pause Playback Of Streaming service <br>
 * 4. resumePlayback()	: Resumes Playback Of Streaming service <br>
 * 5. mutePlayback()	: Mute Playback Of Streaming service <br>
 * 6. unMutePlayback()	: UnMute Playback Of Streaming service <br>
 * <br>
 * mMSDCCallStateListener is used to get call state callbacks; playback is muted while a call is ongoing.
 */
public class MultiServiceActivityBase extends Activity implements MSDCCommandListener, ICallStateListener{

	/**
	 * Command handler instance
	 */
	public MSDCCommandHandler mCmdHandler;
	
	private GridLayout mVideoViewGrid = null;
	
	/**
	 * Used as the context for the Toast messages shown when multimedia is disabled.
	 */
	private MultiServiceActivityBase mActivity = this;
	
	/**
	 * Application state is in foreground or background
	 */
	public boolean isAppInBackground = false;
	
	/**
	 * <b>MSDCCallStateListener</b> instance object for call state
	 */
	private MSDCCallStateListener mMSDCCallStateListener = null;

	/**
	 * <b>TelephonyManager</b> instance object to listen to call states
	 */
	private TelephonyManager mTelephonyManager = null;
	
	/**
	 * Contains list of application errors
	 */
	public StringBuffer errorMessagesList = null;

	/**
	 * Layouts of the video view items displayed in the grid
	 */
	private RelativeLayout[] mVideoViewLayout;
	
	/**
	 * Here mosaic view items are created based on the number of layouts
	 */
	private MosaicViewItem[] mMosaicViewItem;
	
	/**
	 * Alert dialog for displaying the broadcast coverage message to the user
	 */
	private UiAlertDialog mUiAlertDialog;
	
	/**
	 * Service handles read from the intent; this number of video items
	 * are played in the current activity
	 */
	protected int[] mSelectedServiceHandleArray;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MSDCUILog.i("MultiServiceActivity : Oncreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_view);
		isAppInBackground = false;
		RealDimensionsOfDevice.getInstance().calculateFullScreenDimensions(this);
		mVideoViewGrid = (GridLayout) findViewById(R.id.video_view_grid_layout);
		// The intent must carry a SERVICE_LIST int array. Every array and loop in this class is
		// sized by its length, and setGridLayout only configures 1 to 4 entries, so other counts
		// keep the grid's default rows and columns.
		mSelectedServiceHandleArray = getIntent().getIntArrayExtra("SERVICE_LIST");
		MSDCUILog.i("mSelectedServiceHandleArray = " + Arrays.toString(mSelectedServiceHandleArray));
		
		// Initialize the command handler instance
		mCmdHandler = MSDCCommandHandler.getInstance();
				
		// Subclass hooks run before the arrays below are built; in this class they do nothing.
		getMSDCInstances();
		getDataFromModel();
		
		mVideoViewLayout = new RelativeLayout[mSelectedServiceHandleArray.length];
		mMosaicViewItem = new MosaicViewItem[mSelectedServiceHandleArray.length];
		
		for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
			MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
			
			// Set the layout of video view dynamically
			mVideoViewLayout[_index] = (RelativeLayout) View.inflate(this, R.layout.layout_video_view, null);
			
			// Add the video view layout to the grid
			mVideoViewGrid.addView(mVideoViewLayout[_index]);
			
			// Items in the second row need a top margin
			boolean _marginTopRequired = false;
			// In the 2x2 grid used for three or four services, indices 2 and 3 land in the second
			// row, so only they get a top margin. With one or two services every item sits in the
			// single row.
			if(mSelectedServiceHandleArray.length > 2 && _index > 1) {
				_marginTopRequired = true;
			}
			
			// Initialize video view dynamically
			mMosaicViewItem[_index] = new MosaicViewItem(this, mVideoViewLayout[_index], 
					_marginTopRequired, mSelectedServiceHandleArray.length);
			
			// The application-wide subtitle track index is applied only when a single service
			// fills the screen.
			if(mSelectedServiceHandleArray.length == 1) {
				mMosaicViewItem[_index].setSubtitleTrackIndex(MSDCUIApplication.subtitleTrackIndex);
			}
		}
		
		// Row and column counts follow the number of services: one gives 1x1, two give 1x2, three
		// or four give 2x2.
		setGridLayout();
		addListeners();
		
		// Initialize call state listener object
		mMSDCCallStateListener = new MSDCCallStateListener(this);
		
		// Initialize phone manager instance
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// Listen to call state changes
		mTelephonyManager.listen(mMSDCCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Started last, after the views, listeners and call-state listener exist, because
		// startPlayback looks up mMosaicViewItem by handle.
		startStreamingServices();
	}

	/**
	 * Set the grid layout based on the number of pairs need to be rendered
	 */
	private void setGridLayout() {
		switch(mSelectedServiceHandleArray.length) {
		case 1:
			mVideoViewGrid.setRowCount(1);
			mVideoViewGrid.setColumnCount(1);
			break;
			
		case 2:
			mVideoViewGrid.setRowCount(1);
			mVideoViewGrid.setColumnCount(2);
			break;
			
		case 3:
			mVideoViewGrid.setRowCount(2);
			mVideoViewGrid.setColumnCount(2);
			break;
			
		case 4:
			mVideoViewGrid.setRowCount(2);
			mVideoViewGrid.setColumnCount(2);
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		MSDCUILog.i("onStart");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MSDCUILog.i("MultiServiceActivity : Onresume");
		MSDCUILog.i("onResume");
		// Resume only after an onPause has set the flag. onCreate clears it, so the first onResume
		// after creation resumes nothing.
		if(this.isAppInBackground) {
			this.isAppInBackground = false;
			resumePlayback(false);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		MSDCUILog.i("onPause");
		MSDCUILog.i("MultiServiceActivity : Onpause");
		// The flag is set before pausing so the next onResume knows to resume. Passing false
		// pauses every view even when the pause hook fails for a service.
		this.isAppInBackground = true;
		/// Pause it internally
		pausePlayback(false);
		// Both dialogs are dismissed here so none stays attached while the activity is not in the
		// foreground.
		removeBroadcastCoverageDialog();
		UiHelper.dismissErrorandWarningDialog();
		super.onPause(); 
	}
	
	@Override
	protected void onStop() {
		MSDCUILog.i("onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		MSDCUILog.i("onDestroy");
		this.isAppInBackground = false;
		// Services are stopped before their players are released. Both loops index the arrays
		// built in onCreate.
		stopStreamingServices();
		releaseMediaPlayer();
		removeListeners();
		// LISTEN_NONE unregisters the call-state listener, so callStarted and callEnded no longer
		// reach this activity after its players are released.
		mTelephonyManager.listen(mMSDCCallStateListener, PhoneStateListener.LISTEN_NONE);
		if(errorMessagesList != null) {
			errorMessagesList.delete(0, errorMessagesList.length());
			errorMessagesList = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		MSDCUILog.i("onUserLeaveHint");
	}
	
	@Override
	public void onBackPressed() {
		MSDCUILog.i("onBackPressed");
		// The default back handling finishes the activity. goBackToMultiView runs afterwards and
		// only logs in this class.
		super.onBackPressed();

		goBackToMultiView();
	}
	
	/**
	 * Start streaming service list
	 */
	public void startStreamingServices() {
		MSDCUILog.i("startStreamingServices");
		for(int _serviceHandle : mSelectedServiceHandleArray) {
			startStreamingService(_serviceHandle);
		}
	}

	/**
	 * Stop streaming service list
	 */
	private void stopStreamingServices() {
		MSDCUILog.i("stopStreamingServices");
		for(int _serviceHandle : mSelectedServiceHandleArray) {
			stopStreamingService(_serviceHandle);
		}
	}
	
	/**
	 * Goes to multi service activity
	 */
	public void goBackToMultiView() {
		MSDCUILog.i("goBackToMultiView");
	}
	
	/**
	 * This method is to display the broadcast coverage alert message
	 *
	 * @param message the message
	 */
	public void showBroadcastCoverageDialog(String message) {
		MSDCUILog.i("showBroadcastCoverageDialog");
		showDialog(message, new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				dialog.dismiss();
				
			}
		});
	}
	
	/**
	 * Method to remove the broadcast coverage dialog.
	 */
	public void removeBroadcastCoverageDialog(){
		MSDCUILog.i("removeBroadcastCoverageDialog");
		// The reference is cleared only when a dialog exists, so the next showDialog builds a new
		// one.
		if(mUiAlertDialog != null && mUiAlertDialog.getDialog() != null){
			mUiAlertDialog.getDialog().dismiss();
			mUiAlertDialog = null;
		}
	}

	/**
	 * To display dialog for particular message
	 *
	 * @param msg the message
	 * @param cancelListener the cancel listener
	 */
	private void showDialog(String msg, OnCancelListener cancelListener) {
		
		// A dialog already showing is dismissed before the reference is replaced, so it is not
		// left on screen with no handle to close it.
		if (mUiAlertDialog != null && mUiAlertDialog.getDialog() != null && mUiAlertDialog.getDialog().isShowing()) {
			
			mUiAlertDialog.getDialog().dismiss(); 
			
		}
		 mUiAlertDialog = new UiAlertDialog(this, msg,true);
		 mUiAlertDialog.setCancelable(true);
		 mUiAlertDialog.setOnCancelListener(cancelListener);
		 mUiAlertDialog.show();
	}
	
	/**
	 * Method for trigerring start Playback
	 * @param serviceId is the handle of the particular streaming service to be played
	 */
	public void startPlayback(int serviceId) {

		MSDCUILog.i("startPlayback : service handle = " + serviceId);
		// When multimedia is disabled, a long Toast is shown and no view is touched.
		if (MSDCUIApplication.enableMultimedia) {
			MSDCUILog.i("startPlayback : multi media flag true");

			if (isStreamingServiceListEmpty()==false) {
				for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
					MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " service handle = " + mSelectedServiceHandleArray[_index]);
					
					// Only the first index whose handle matches is started. A handle not in the
					// array is ignored.
					if(serviceId == mSelectedServiceHandleArray[_index]) {
						mMosaicViewItem[_index].startPlayback(getMpdUri(serviceId));
						MSDCUILog.i("videoview startPlayback() called");
						break;
					}
				}
			} else {
				MSDCUILog.i("startPlayback : streaming size list empty");
			}
		} else {
			Toast.makeText(mActivity, "startPlayback : multi media flag false", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Method for trigerring stop Playback
	 * @param serviceId is the handle of the particular streaming service
	 * for which playback need to be stopped
	 */
	public void stopPlayback(int serviceId) {

		MSDCUILog.i("stopPlayback : service handle = " + serviceId);
		if (MSDCUIApplication.enableMultimedia) {
			MSDCUILog.i("stopPlayback : multi media flag true");
			if (!isStreamingServiceListEmpty()) {
				for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
					MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
					
					// Same lookup as startPlayback: first match only, unknown handles ignored.
					if(serviceId == mSelectedServiceHandleArray[_index]) {
						mMosaicViewItem[_index].stopPlayback();
						break;
					}
				}
			} else {
				MSDCUILog.i("startPlayback : streaming size list empty");
			}
		} else {
			Toast.makeText(mActivity, "stopPlayback : multi media flag false", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Release surface view and media 
	 */
	private void releaseMediaPlayer() {
		MSDCUILog.i("releaseMediaPlayer : multi media flag true");
		
		// Release runs whether or not multimedia is enabled, unlike the playback methods.
		for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
			MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
			mMosaicViewItem[_index].release();
		} 
	}

	/**
	 * Method for trigerring pause Playback of all selected services
	 * @param updateServiceToFramework if true, stops at the first service that could not be paused
	 */
	public void pausePlayback(boolean updateServiceToFramework) {

		if (MSDCUIApplication.enableMultimedia) {
			MSDCUILog.i("pausePlayback : multi media flag true");
			
			for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
				MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
				
				// With updateServiceToFramework true, the first service whose pause hook returns
				// false ends the loop before its view is paused, so it and later items stay
				// unpaused. With false, every view is paused whatever the hook returns. The base
				// hook returns false, so true pauses nothing unless a subclass overrides it.
				if(!pausePlayback(mSelectedServiceHandleArray[_index])) {
					
					if (updateServiceToFramework) {
						
						break;
					}
				}
				
				mMosaicViewItem[_index].pausePlayback();
			}
		} else {
			Toast.makeText(mActivity, "pausePlayback : multi media flag false", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Method for trigerring resume Playback of all selected services
	 * @param updateServiceToFramework if true, stops at the first service that could not be resumed
	 */
	public void resumePlayback(boolean updateServiceToFramework) {

		if (MSDCUIApplication.enableMultimedia) {
			MSDCUILog.i("resumePlayback : multi media flag true");
			
			for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
				MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
				
				// Same rule as pausePlayback: true stops at the first failed resume hook, false
				// resumes every view.
				if(!resumePlayback(mSelectedServiceHandleArray[_index])) {
					
					if(updateServiceToFramework) {
						
						break;
					}
				}
				
				mMosaicViewItem[_index].resumePlayback();
			}

		} else {
			Toast.makeText(mActivity, "resumePlayback : multi media flag false", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Method for trigerring mute Playback
	 */
	private void mutePlayback() {
		
		MSDCUILog.i("mutePlayback");
		if(MSDCUIApplication.enableMultimedia) {
			MSDCUILog.i("mutePlayback : multi media flag true");
			
			for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
				MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
				mMosaicViewItem[_index].mutePlayback();
				// Every item's controller layout is redisplayed after its mute state changes.
				mMosaicViewItem[_index].displayMSDCVideoViewControllerLayout();
			}

		} else {
			Toast.makeText(mActivity, "mutePlayback : multi media flag false", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Method for trigerring unmute Playback
	 */
	private void unmutePlayback() {
		
		MSDCUILog.i("unmutePlayback");
		
		if(MSDCUIApplication.enableMultimedia) {
			MSDCUILog.i("unmutePlayback : multi media flag true");
			
			for(int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
				MSDCUILog.i("mSelectedServiceHandleArray : _index = " + _index + " serviceId = " + mSelectedServiceHandleArray[_index]);
				mMosaicViewItem[_index].unmutePlayback();
				// Same as mutePlayback: the controller layout is redisplayed after unmuting.
				mMosaicViewItem[_index].displayMSDCVideoViewControllerLayout();
			}
		} else {
			Toast.makeText(mActivity, "unmutePlayback : multi media flag false", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void gotoStreamingView() {
		MSDCUILog.i("Intent gotoStreamingView");
	}

	@Override
	public void swipeLeft() {
		MSDCUILog.i("Intent swipeLeft");
	}

	@Override
	public void swipeRight() {
		MSDCUILog.i("Intent swipeRight");
	}

	@Override
	public void gotoFDView() {
		MSDCUILog.i("Intent gotoFDView");
	}

	@Override
	public void gotoFDService(int serviceId, int autoFDStartStop) {
		MSDCUILog.i("Intent gotoFDService");
	}

	@Override
	public void startSpecificStreamingService(int position) {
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
	public void seekTo(int position) {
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

	@Override
	public void exitFromApplication() {
		MSDCUILog.i("Intent exitFromApplication");
		Toast.makeText(this, "exit from Application", Toast.LENGTH_SHORT).show();
		// The application-wide exit flag is set before the activity finishes.
		MSDCUIApplication.exitFromApp = true;
		finish();
	}

	@Override
	public void gotoStreamingView(int serviceHandle) {
		MSDCUILog.i("Intent gotoStreamingView : serviceHandle = " + serviceHandle);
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
	public void setFDStorageLocation(String fileStorageLocation) {
		MSDCUILog.i("Intent setFDStorageLocation");
	}

	@Override
	public void addServiceAnnouncement() {

	}
	
	@Override
	public void gotoFDService(String serviceId, int autoFDStartStop) {
		MSDCUILog.i("gotoFDService");
	}
	
	@Override
	public void startSpecificStreamingService(String serviceId) {
		MSDCUILog.i("startSpecificStreamingService");
	}
	
	@Override
	public void gotoMultiView(String[] serviceIdList) {
		MSDCUILog.i("gotoMultiView");
	}
	
	@Override
	public void downloadFilesUsingHTTPGET(final String httpServiceId, final String selectedFileUris) {
		MSDCUILog.i("downloadFilesUsingHTTPGET");
	}
	
	@Override
	public void downloadFilesUsingHTTPGETRange(String httpServiceId, String selectedFileUris) {
		MSDCUILog.i("downloadFilesUsingHTTPGETRange");
	}
	
	@Override
	public void deleteFilesUsingHTTP(String httpServiceId, String selectedFileHTTPUris) {
		MSDCUILog.i("deleteFilesUsingHTTP");
	}
	
	@Override
	public void openFileUsingHTTP(String httpServiceId, String selectedFileHTTPUris) {
		MSDCUILog.i("openFileUsingHTTP");
	}

	@Override
	public void gotoStreamingView(String serviceId) {
		MSDCUILog.i("gotoStreamingView");	
	}
	
	@Override
	public void registerServiceClassList(String serviceClassList) {
		MSDCUILog.i("registerServiceClassList");	
	}
	
	@Override
	public void deregisterServiceClassList(String serviceClassList) {
		MSDCUILog.i("deregisterServiceClassList");	
	}
	
	@Override
	public void startStopIcon(int autoFDEvtFlag) {
		
	}
	
	/**
	 * Call state callback: mutes playback when a call starts
	 */
	@Override
	public void callStarted() {
		MSDCUILog.i("callStarted");
		mutePlayback();;
	}
	
	/**
	 * Call state callback: unmutes playback when the call ends
	 */
	@Override
	public void callEnded() {
		MSDCUILog.i("callEnded");
		unmutePlayback();
	}

	@Override
	public void updateGroupCallService(long tmgi, List<Integer> saiList, List<Integer> freqList) {
		
	}

	@Override
	public void gotoGroupCallView() {
		
	}
	/**
	 * Hooks for subclasses. The defaults below do nothing and return false or null.
	 */
	public void getMSDCInstances() {
		
	}

	public void startStreamingService(int serviceId) {
		
	}

	public void stopStreamingService(int serviceId) {
		
	}

	public void getDataFromModel() {
		
	}

	public void addListeners() {

	}

	public void removeListeners() {
		
	}

	/**
	 * Default false, so the playback lookups always run.
	 */
	public boolean isStreamingServiceListEmpty() {
		
		return false;
	}

	/**
	 * Default null is passed straight to MosaicViewItem.startPlayback.
	 */
	public String getMpdUri(int serviceId) {
		
		return null;
	}

	public boolean resumePlayback(int serviceId) {
		
		return false;
	}

	public boolean pausePlayback(int serviceId) {
		
		return false;
	}

}
