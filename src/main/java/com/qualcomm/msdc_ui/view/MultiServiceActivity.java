/*
 * Drives playback of several streaming services at once. It takes the model and the streaming and
 * network controllers from MSDCAppManager and reads the service list keyed by service handle. It
 * then reacts to middleware callbacks by starting, stopping or restarting playback for the handles
 * in mSelectedServiceHandleArray. Streaming callbacks reach this activity through a dispatcher
 * created in the constructor, which addListeners binds and removeListeners unbinds. Three
 * per-handle maps hold a fallback MPD URI, a stalled flag and a playing flag, which
 * streamingServiceListUpdate reads to decide what to restart. getMSDCInstances has to run before
 * any method that uses a controller, and getDataFromModel before any lookup in the service map.
 */
package com.qualcomm.msdc_ui.view;

import android.content.Intent;
import android.widget.Toast;

import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCNetworkControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.base.MultiServiceActivityBase;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificMultiServiceActivityHelper;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.HashMap;
import java.util.Map;

public class MultiServiceActivity extends MultiServiceActivityBase implements
		ICarrierSpecificMultiServiceActivityHelper,
		IMSDCStreamingControllerEventListener, IMSDCAppManagerEventListener,
		IMSDCNetworkControllerEventListener {

	private IMSDCStreamingModel mStreamingServiceModel;
	/**
	 * Service list keyed by service handle, replaced on every getDataFromModel call; while it is
	 * still null, isStreamingServiceListEmpty reports it as empty.
	 */
	private Map<Integer, StreamingService> mServiceMap;

	private IMSDCStreamingController mMSDCStreamingController = null;
	private IMSDCNetworkController mIMSDCNetworkController = null;
	private StreamingEventListener mStreamingListener = null;
	/**
	 * Last MPD URI recorded for a handle when its service started or its MPD was updated.
	 * getMpdUri falls back to it while the live URI reports NOT_STARTED. resetMPD clears every
	 * entry, and error 30010 removes the entry for one handle.
	 */
	private Map<Integer, String> serviceHandleMpdMap = new HashMap<Integer, String>();
	/**
	 * A handle with no entry counts as stalled, so list updates only restart a service after
	 * streamingServiceStarted has recorded false for it.
	 */
	private Map<Integer, Boolean> serviceHandleStalledStatusMap = new HashMap<Integer, Boolean>();
	/**
	 * A handle with no entry counts as playing, so list updates only restart handles that a stop
	 * event or an empty list has explicitly marked false.
	 */
	private Map<Integer, Boolean> serviceHandlePlayingStatusMap = new HashMap<Integer, Boolean>();

	public MultiServiceActivity() {
		super();
		// The dispatcher forwards streaming-controller events to this activity only after
		// addListeners binds it.
		mStreamingListener = CarrierSpecificUIHelperInstanceHolder
				.getNewStreamingDispatcher();
	}

	@Override
	public void getMSDCInstances() {
		MSDCUILog.i("getMSDCInstances");
		mStreamingServiceModel = MSDCAppManager.getInstance()
				.getStreamingModel();
		mMSDCStreamingController = MSDCAppManager.getInstance()
				.getStreamingController();
		mIMSDCNetworkController = MSDCAppManager.getInstance()
				.getNetworkController();
	}

	@Override
	public void startStreamingService(int serviceHandle) {
		// Clears every stored fallback URI, not just this handle's, before the start request;
		// streamingServiceStarted stores a fresh URI for the handle.
		resetMPD();
		mMSDCStreamingController.startStreamingService(serviceHandle);

	}

	@Override
	public void stopStreamingService(int serviceHandle) {
		mMSDCStreamingController.stopStreamingService(serviceHandle);

	}

	@Override
	public void getDataFromModel() {
		MSDCUILog.i("getDataFromModel");
		// Swaps in the model's current list reference, which all later lookups read directly.
		mServiceMap = mStreamingServiceModel.getStreamingServiceList();
	}

	@Override
	public void addListeners() {
		MSDCUILog.i("addListeners");
		mCmdHandler.addCommandListener(this);
		mIMSDCNetworkController.addNetworkEventListener(this);
		MSDCAppManager.getInstance().addMSDCEventListener(this);
		mIMSDCNetworkController.addNetworkEventListener(this);
			// Points the dispatcher at this activity and registers it with the streaming
			// controller, so streaming events reach this class's streaming callbacks.
			mStreamingListener.setObserverAndActivity(this, this);
	}

	@Override
	public void removeListeners() {
		MSDCUILog.i("removeListeners in ROWMultiServiceActivityHelper");
		mCmdHandler.removeCommandListener(this);
			// Drops the dispatcher's references and unregisters it from the streaming controller,
			// which stops streaming events from arriving here.
			mStreamingListener.removeObserver();
		mIMSDCNetworkController.removeNetworkEventListener(this);
		MSDCAppManager.getInstance().removeMSDCEventListener(this);
		mIMSDCNetworkController.removeNetworkEventListener(this);
	}

	@Override
	public boolean isStreamingServiceListEmpty() {
		if ((mServiceMap == null) || (mServiceMap.size() <= 0)) {
			return true;
		} else
			return false;
	}

	@Override
	public String getMpdUri(int serviceHandle) {
		String _playbackURL = null;
		try {
			// Any exception, for example a handle missing from the map or a null URI, is printed
			// and leaves the result null.
			_playbackURL = mServiceMap.get(serviceHandle).getServiceInfo().mpdUri;
			// Example: if the live URI contains NOT_STARTED and the stored entry for the handle
			// contains .mpd, the stored entry is returned; in every other case the live value is
			// returned unchanged.
			if (_playbackURL.contains("NOT_STARTED")) {
				MSDCUILog.i("Actual getPlaybackUrl returned : "
						+ _playbackURL);
				if ((serviceHandleMpdMap.get(serviceHandle) != null)
						&& (serviceHandleMpdMap.get(serviceHandle)
								.contains(".mpd"))) {
					MSDCUILog.i("Modifying it to valid getPlaybackUrl : "
							+ serviceHandleMpdMap.get(serviceHandle));
					_playbackURL = serviceHandleMpdMap.get(serviceHandle);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _playbackURL;
	}

	@Override
	public boolean resumePlayback(int serviceHandle) {

		com.qualcomm.ltebc.aidl.ServiceInfo _serviceInfo = null;

		// Returns true only when the handle's service and its info both exist and the availability
		// is 0 or 1; a missing map, service or info returns false.
		if ((mServiceMap != null)
				&& (mServiceMap.get(serviceHandle) != null)) {
			_serviceInfo = mServiceMap
					.get(serviceHandle)
					.getServiceInfo();
		}

		if (_serviceInfo == null) {

			MSDCUILog.i("serviceAvailability is null");
			return false;
		}
		MSDCUILog.i("serviceAvailability: "
				+ _serviceInfo.serviceAvailability);
		/*
		 * Playback can resume for availability 0 or 1
		 */
		if ((_serviceInfo.serviceAvailability == 0)
				|| (_serviceInfo.serviceAvailability == 1)) {
			return true;
		} else {
			return false;

		}
	}

	@Override
	public boolean pausePlayback(int serviceHandle) {
		// Returns true only for availability 2; a missing service or missing info returns false.
		StreamingService streamingService = mServiceMap.get(serviceHandle);
		if (streamingService == null) {
			MSDCUILog.i("streamingService is null");
			return false;
		}
		com.qualcomm.ltebc.aidl.ServiceInfo _serviceInfo = streamingService
				.getServiceInfo();
		if (_serviceInfo == null) {

			MSDCUILog.i("serviceAvailability is null");
			return false;
		}
		MSDCUILog.i("serviceAvailability: "
				+ _serviceInfo.serviceAvailability);
		/*
		 * Playback is paused for availability 2
		 */
		if ((_serviceInfo.serviceAvailability == 2)) {

			return true;
		} else {
			return false;

		}
	}

	/**
	 * Valid when the URI resolved by getMpdUri contains .mpd, or else when the stored fallback
	 * does; a null resolved URI counts as invalid even if a fallback is stored.
	 */
	private boolean isMpdValid(int serviceHandle) {
		String mpdUrl = getMpdUri(serviceHandle);
		if (mpdUrl != null) {
			if (mpdUrl.contains(".mpd")) {
				MSDCUILog.i("isMpdValid returning true for service "
						+ serviceHandle);
				return true;
			} else if ((serviceHandleMpdMap.get(serviceHandle) != null)
					&& (serviceHandleMpdMap.get(serviceHandle)
							.contains(".mpd"))) {
				return true;
			}
		} else {

			MSDCUILog.i("isCurrentlyPlayingMPDValid : False as mpdUrl : null");
		}
		MSDCUILog.i("isMpdValid returning false for service  "
				+ serviceHandle);
		return false;

	}

	private boolean isServiceStalled(int serviceHandle) {
		Boolean isServiceStalled = serviceHandleStalledStatusMap
				.get(serviceHandle);
		if (isServiceStalled == null) {
			isServiceStalled = true;
		}
		MSDCUILog.i("isServiceStalled() " + isServiceStalled + "for service "
				+ serviceHandle);
		return isServiceStalled;
	}

	private boolean isServicePlaying(int serviceHandle) {
		Boolean isServicePlaying = (Boolean) serviceHandlePlayingStatusMap
				.get(serviceHandle);
		if (isServicePlaying == null) {
			isServicePlaying = true;
		}
		MSDCUILog.i("isServicePlaying() " + isServicePlaying
				+ "for service " + serviceHandle);
		return isServicePlaying;
	}

	private void resetMPD() {
		MSDCUILog.i("resetMPD");
		serviceHandleMpdMap.clear();
	}

	@Override
	public void initializeMSDCConfirmation() {
		MSDCUILog.i("initializeMSDCConfirmation");
	}

	@Override
	public void msdcError(int errorCode, String errorMessage) {
		MSDCUILog.i("msdcError : errorCode = " + errorCode
				+ " errorMessage = " + errorMessage);
		// Messages pile up newest first. After errors A and then B the buffer holds B, a newline,
		// then A, and that whole text is what the dialog shows.
		if (errorMessagesList == null) {
			errorMessagesList = new StringBuffer();
			errorMessagesList.insert(0, errorMessage);
		} else {
			errorMessagesList.insert(0, errorMessage + "\n");
		}

		// Codes 10000 through 15000 inclusive show the dialog and set the application-wide exit
		// flag; any other code is only recorded.
		if (errorCode >= 10000 && errorCode <= 15000) {
			UiHelper.displayErrorDialog(errorMessagesList.toString(), this);
			MSDCUIApplication.exitFromApp = true;
		}

	}

	@Override
	public void msdcWarning(int warningCode, String warningMessage) {
		MSDCUILog.i("msdcWarning: warningCode: " + warningCode
				+ " warningMessage " + warningMessage);
		// The warning message text is shown as the upgrade location.
		Toast.makeText(
				this,
				"Middleware Application is available for Upgrade at : "
						+ warningMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void terminateMSDCConfirmation() {
		MSDCUILog.i("terminateMSDCConfirmation");
	}

	@Override
	public void e911Indication(int state) {
		String stateStr;
		// Any state other than 0 is labelled E911_IN, but only state 1 exits below; for example,
		// state 2 shows E911_IN and stays open.
		if (state == 0) {
			stateStr = "E911_OUT";
		} else {
			stateStr = "E911_IN";
		}
		MSDCUILog.i("e911Indication : state = " + stateStr);
		Toast.makeText(this, "E911 Indication " + stateStr,
				Toast.LENGTH_SHORT).show();
			if (state == 1) {
				MSDCUILog.i("E911 IN : Exiting from app");
				Toast.makeText(this, "Exiting from app",
						Toast.LENGTH_SHORT).show();
				// Sets the shared exit flag before finishing this activity, so other screens can
				// read it.
				MSDCUIApplication.exitFromApp = true;
				this.finish();
			}
	}

	@Override
	public void msdcUnavailableNotification(int reason) {
		MSDCUILog.i("msdcUnavailableNotification, reason: " + reason);
		// Resets the shared MSDC_TYPE to 0; msdcAvailableNotification sets it back to the reported
		// which value.
		MSDCUIApplication.MSDC_TYPE = 0;
		Toast.makeText(this,
				"msdcUnavailableNotification, reason: " + reason,
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void msdcAvailableNotification(int which, Object object) {
		MSDCUILog.i("msdcAvailableNotification, which: " + which
				+ " Object: " + object);
		MSDCUIApplication.MSDC_TYPE = which;
		Toast.makeText(this, "msdcAvailableNotification, which: " + which + " Object: " + object, Toast.LENGTH_LONG).show();
	}

	@Override
	public void networkServiceInitializeConfirmation() {
		MSDCUILog.i("networkServiceInitializeConfirmation");

	}

	@Override
	public void broadcastCoverageNotification(int state) {
		MSDCUILog.i("broadcastCoverageNotification " + state);
		// State 1 pauses playback and state 0 resumes it, using the boolean overloads rather than
		// the int-handle methods of this class; other states are only logged.
		if (state == 1) {
			Toast.makeText(this, "Broadcast out of Coverage",
					Toast.LENGTH_LONG).show();
			pausePlayback(true);
		} else if (state == 0) {
			Toast.makeText(this, "Broadcast In Coverage",
					Toast.LENGTH_LONG).show();
			resumePlayback(true);
		}
	}

	@Override
	public void signalLevelNotification(int signalLevel) {
		MSDCUILog.i("signalLevelNotification");

	}

	@Override
	public void networkServiceError(int errorCode, String message) {
		MSDCUILog.i("networkServiceError errorCode: " + errorCode
				+ " message: " + message);

	}

	@Override
	public void roamingNotification(int state) {
		MSDCUILog.i("roamingNotification " + state);
		// State 1 removes the coverage dialog and resumes; state 2 shows the dialog and pauses,
		// passing false where broadcastCoverageNotification passes true. Other states do nothing.
		if (state == 1) {
			MSDCUILog.i("roamingNotification IN_NETWORK");
			removeBroadcastCoverageDialog();
			resumePlayback(false);
		} else if (state == 2) {
			MSDCUILog.i("roamingNotification OUT_OF_NETWORK");
			showBroadcastCoverageDialog("Broadcast out of Network, Please wait");
			pausePlayback(false);
		}

	}

	@Override
	public void streamingServiceInitializeConfirmation() {
		MSDCUILog.i("streamingServiceInitializeConfirmation");
	}

	@Override
	public void streamingServiceListUpdate() {
		MSDCUILog.i("streamingServiceListUpdate");
		// Reloads the map first, so the empty check and the restart decisions below see the newest
		// list.
		getDataFromModel();
		if (!mServiceMap.isEmpty()) {
			for (int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
				MSDCUILog.i("mSelectedServiceHandleArray : _index = "
						+ _index
						+ " serviceHandle = "
						+ mSelectedServiceHandleArray[_index]);

				int selectedServiceHandle = mSelectedServiceHandleArray[_index];
				// Example: handle 5 restarts only if streamingServiceStarted recorded it as
				// unstalled, its URI resolves to one containing .mpd, and it has been marked not
				// playing, for example by streamingServiceStopped. It is then marked playing so
				// that the next update skips it.
				if ((!isServiceStalled(selectedServiceHandle))
						&& (isMpdValid(selectedServiceHandle))
						&& (!isServicePlaying(selectedServiceHandle))) {
					startPlayback(selectedServiceHandle);
					serviceHandlePlayingStatusMap.put(
							selectedServiceHandle, true);
				}
			}
		} else {
			// With an empty list every selected handle is stopped and marked not playing. It
			// becomes a restart candidate when services return, as long as it is not marked
			// stalled.
			for (int _index = 0; _index < mSelectedServiceHandleArray.length; _index++) {
				int selectedServiceHandle = mSelectedServiceHandleArray[_index];
					stopPlayback(selectedServiceHandle);
				serviceHandlePlayingStatusMap.put(selectedServiceHandle,
						false);
			}
		}

	}

	@Override
	public void streamingServiceStarted(int serviceHandle) {
		MSDCUILog.i("streamingServiceStarted: service handle = "
				+ serviceHandle);
		// Playback starts before the URI is cached. The handle is then marked unstalled and
		// playing, so list updates will not start it a second time.
		startPlayback(serviceHandle);
		serviceHandleMpdMap.put(serviceHandle,
				getMpdUri(serviceHandle));
		serviceHandleStalledStatusMap.put(serviceHandle, false);
		serviceHandlePlayingStatusMap.put(serviceHandle, true);
	}

	@Override
	public void streamingServiceStopped(int serviceHandle) {
		MSDCUILog.i("streamingServiceStopped : service handle = "
				+ serviceHandle);
		serviceHandlePlayingStatusMap.put(serviceHandle, false);
	}

	@Override
	public void streamingServiceStalled(int serviceHandle) {
		MSDCUILog.i("streamingServiceStalled : service handle = "
				+ serviceHandle);
		Toast.makeText(this,
				"streamingServiceStalled : service handle " + serviceHandle,
				Toast.LENGTH_LONG).show();
			// Marking the handle stalled keeps list updates from restarting it until
			// streamingServiceStarted clears the flag.
			stopPlayback(serviceHandle);
		serviceHandleStalledStatusMap.put(serviceHandle, true);
	}

	@Override
	public void mpdUpdated(int serviceHandle) {
		MSDCUILog.i("mpdUpdated : serviceHandle = " + serviceHandle);
			// Restarts playback, then re-caches the URI. If the live URI still reports
			// NOT_STARTED, getMpdUri returns the previous cached value, and that same value is
			// stored again.
			stopPlayback(serviceHandle);
			startPlayback(serviceHandle);
		serviceHandleMpdMap.put(serviceHandle,
				getMpdUri(serviceHandle));

	}

	@Override
	public void streamingServiceError(int errorCode, String message, Integer serviceHandle) {
		MSDCUILog.i("streamingServiceWarning errorCode: " + errorCode + " Error message " + message + " Service Id :" + serviceHandle);
		// 30010: media player stopped
		if (errorCode == 30010) {
			Toast.makeText(
					this,
					"Streaming Service Error : errorCode: " + errorCode
							+ " Error message " + message + " service Handle "
							+ serviceHandle, Toast.LENGTH_LONG).show();
			MSDCUILog.i("Mediaplayer Stopped due to error code " + errorCode);
			// Only error 30010 changes state: the handle is marked stalled and loses its fallback
			// URI before playback stops. Every other code is only logged.
			serviceHandleStalledStatusMap.put(serviceHandle, true);
			serviceHandleMpdMap.remove(serviceHandle);
			stopPlayback(serviceHandle);
		}

	}

	@Override
	public void streamingServiceWarning(int warningCode, String warningMsg, Integer serviceId) {
		MSDCUILog.i("streamingServiceWarning warningCode: " + warningCode + " Warning message " + warningMsg + " Service Id :" + serviceId);

	}

	@Override
	public void onStreamMethodUpdated(int methodType) {
		MSDCUILog.i("onStreamMethodUpdated : " + methodType);

	}

	@Override
	public void onBroadcastSignalStrengthUpdated(int signalStrength) {
		MSDCUILog.i("signalStrength");

	}

	@Override
	public void resetStreamingNotification() {

		MSDCUILog.i("resetStreamingNotification");

	}

	@Override
	public void goBackToMultiView() {
		MSDCUILog.i("goBackToMultiView");
		Intent intent = new Intent(this, ListViewActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing ListViewActivity by removing the activities
		// above it in the task, and this activity finishes as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.finish();

	}
}
