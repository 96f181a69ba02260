/*
 * Relays one streaming service's events from the Android MBMS framework to the application message
 * handler, keyed by the handle MBMSManager assigns to the service id given at construction. Stream
 * state changes become message codes 1, 2 and 3. On start it also reads the playback URI from
 * MBMSManager's service map and stores it in the streaming model. On stop it posts first, then
 * closes the service. Media description, signal-strength and stream-method updates are posted as
 * codes 4, 57 and 58.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.os.Handler;
import android.telephony.mbms.StreamingService;
import android.telephony.mbms.StreamingServiceCallback;

import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;

public class AppStreamingServiceCallback extends StreamingServiceCallback {

	/**
	 * Service id this callback was made for; every event converts it to a handle through
	 * MBMSManager.
	 */
	private String mServiceId = null;

	public AppStreamingServiceCallback(String serviceId) {
		mServiceId = serviceId;
	}

	@Override
	public void onError(int errorCode, String message) {
		MSDCLog.i("AppStreamingServiceCallback  error received with errorCode: " +
				errorCode + " message: " + message);
		MBMSManager.getInstance().processError(8,
				MBMSManager.getInstance().getLegacyErrorCode(errorCode), message);
	}

	@Override
	public void onStreamStateUpdated(int state, int reason) {
		Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
		if (msgHandler == null) {
			MSDCLog.e("_msgHandler is Null");
			return ;
		}

		// getServiceHandle assigns a fresh handle if this id was never seen, so an event for an
		// unknown id still gets a handle.
		Integer serviceHandle = MBMSManager.getInstance().getServiceHandle(mServiceId);
		if (serviceHandle == null) {
			MSDCLog.e("serviceHandle is Null");
			return ;
		}

		switch (state) {

		// started
		case 2:
			MSDCStreamingModelImpl streamingServiceModel =
			(MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
			if (streamingServiceModel != null) {

				String playBackUrl = null;
				MBMSManager.getInstance();
				// Looked up by service id directly, not through the handle as the stop branch
				// does.
				StreamingService streamingService = MBMSManager.serviceIdToStreamingServiceMap.get(mServiceId);
				try {
					// An IllegalStateException while reading the URI is logged and leaves
					// playBackUrl null, and that null is still passed to the model.
					playBackUrl = streamingService.getPlaybackUri().toString();
					MSDCLog.i("getPlaybackUrl: " + playBackUrl);
				} catch (IllegalStateException e) {
					MSDCLog.i("MbmsException: " + e.getMessage());
				}

				streamingServiceModel.setPlaybackUrl(MBMSManager.getInstance().getServiceHandle(mServiceId), playBackUrl);
			}
			// The started message is sent whether or not the streaming model exists.
			msgHandler.sendMessage(msgHandler.obtainMessage(1, serviceHandle));
			break;
		// stopped
		case 1:

			// The stopped message goes out before the service is closed, so receivers get it even
			// if close throws.
			msgHandler.sendMessage(msgHandler.obtainMessage(2, serviceHandle));
			StreamingService streamingService = MBMSManager.getInstance().
					findStreamingService(MBMSManager.getInstance().getServiceHandle(mServiceId));
			if(streamingService != null) {
				try {
					MSDCLog.i("Calling  StreamingService dispose for handle: " + serviceHandle);
					// Only IllegalStateException from close is caught. The map entry stays in
					// place here; resetDBforService is what removes it.
					streamingService.close();
				} catch (IllegalStateException e) {
					MSDCLog.i("MbmsException: " + e.getMessage());
				}
			}
			break;
		// stalled
		case 3:
			// The reason maps through getStreamingStalledErrorId: 2 gives 1008, 3 gives 1003, and
			// anything else gives 0.
			int errorId = MBMSManager.getInstance().getStreamingStalledErrorId(reason);
			// The notification carries the handle, the mapped error id and a fixed "Stalled" text.
			ServiceStalledNotification stal = new ServiceStalledNotification((int)serviceHandle, errorId, "Stalled");
			msgHandler.sendMessage(msgHandler.obtainMessage(3, stal));
			break;
		default :
			// Unlisted states are only logged; no message is posted.
			MSDCLog.e("stateUpdated: Failed to process, Invalid state received: " + state);
			break;
		}
	}

	@Override
	public void onMediaDescriptionUpdated() {

		Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
		if (msgHandler == null) {
			MSDCLog.e("_msgHandler is Null");
			return ;
		}

		Integer serviceHandle = MBMSManager.getInstance().getServiceHandle(mServiceId);
		if (serviceHandle == null) {
			MSDCLog.e("serviceHandle is Null");
			return ;
		}

		msgHandler.sendMessage(msgHandler.obtainMessage(4, serviceHandle));
	}

	@Override
	public void onBroadcastSignalStrengthUpdated(int signalStrength) {
		MSDCLog.i("broadcastSignalStrengthUpdated : " + signalStrength + " for mServiceId " + mServiceId);
		Integer serviceHandle = MBMSManager.getInstance().getServiceHandle(mServiceId);
		if(serviceHandle != null) {
			MSDCLog.d("broadcastSignalStrengthUpdated : " + signalStrength +" for serviceHandle " + serviceHandle);
			Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
			if (msgHandler == null) {
				MSDCLog.e("_msgHandler is Null");
				return ;
			}
			// Only the strength value is posted; the handle serves the null check and the log line
			// and is not sent.
			msgHandler.sendMessage(msgHandler.obtainMessage(57, new Integer(signalStrength)));
		}
	}

	@Override
	public void onStreamMethodUpdated (int methodType) {
		MSDCLog.i("onStreamMethodUpdated methodType : " + methodType + " for mServiceId " + mServiceId);
		Integer serviceHandle = MBMSManager.getInstance().getServiceHandle(mServiceId);
		if(serviceHandle != null) {
			MSDCLog.d("onStreamMethodUpdated methodType : " + methodType +" for serviceHandle " + serviceHandle);
			Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
			if (msgHandler == null) {
				MSDCLog.e("_msgHandler is Null");
				return ;
			}
			// As with signal strength, only the method type is posted, without the service handle.
			msgHandler.sendMessage(msgHandler.obtainMessage(58, new Integer(methodType)));
		}
	}
}
