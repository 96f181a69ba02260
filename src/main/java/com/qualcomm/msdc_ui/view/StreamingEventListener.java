/*
 * Relays every streaming-controller callback to a single observer. It registers itself with the
 * streaming controller when an observer is set and unregisters when the observer is cleared. Each
 * callback passes its arguments to the observer unchanged, so the observer only gets events
 * between setObserverAndActivity and removeObserver. getInstance supplies a lazily created shared
 * instance, and the public constructor also allows separate instances.
 */
package com.qualcomm.msdc_ui.view;

import android.app.Activity;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;

public class StreamingEventListener implements
		IMSDCStreamingControllerEventListener {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	static StreamingEventListener _instance;

	IMSDCStreamingControllerEventListener _observer;
	/**
	 * Protected so that subclasses can reach the activity bound together with the observer.
	 */
	protected Activity _activity;

	public StreamingEventListener() {
	}

	public static StreamingEventListener getInstance() {
		if (_instance == null) {
			_instance = new StreamingEventListener();
		}
		return _instance;
	}

	/**
	 * Replaces any earlier observer and activity, then adds this relay to the streaming
	 * controller's listeners.
	 */
	public void setObserverAndActivity(
			IMSDCStreamingControllerEventListener _observer, Activity activity) {
		this._observer = _observer;
		this._activity = activity;
		MSDCAppManager.getInstance().getStreamingController()
				.addStreamingEventListener(this);
	}

	/**
	 * Clears both references and removes this relay from the streaming controller's listeners.
	 */
	public void removeObserver() {
		this._observer = null;
		this._activity = null;
		MSDCAppManager.getInstance().getStreamingController()
				.removeStreamingEventListener(this);
	}

	@Override
	public void streamingServiceInitializeConfirmation() {
		// Each override below passes its arguments unchanged to the current observer.
		_observer.streamingServiceInitializeConfirmation();
	}

	@Override
	public void streamingServiceListUpdate() {
		_observer.streamingServiceListUpdate();
	}

	@Override
	public void streamingServiceStalled(int serviceHandle) {
		_observer.streamingServiceStalled(serviceHandle);
	}

	@Override
	public void streamingServiceStarted(int serviceHandle) {
		_observer.streamingServiceStarted(serviceHandle);
	}

	@Override
	public void streamingServiceStopped(int serviceHandle) {
		_observer.streamingServiceStopped(serviceHandle);
	}

	@Override
	public void mpdUpdated(int serviceId) {
		_observer.mpdUpdated(serviceId);
	}

	@Override
	public void streamingServiceError(int errorCode, String message,
			Integer serviceId) {
		_observer.streamingServiceError(errorCode, message, serviceId);
	}

	@Override
	public void streamingServiceWarning(int warningCode, String warningMsg,
			Integer serviceId) {
		_observer.streamingServiceWarning(warningCode, warningMsg, serviceId);
	}

	@Override
	public void resetStreamingNotification() {
		_observer.resetStreamingNotification();

	}

	@Override
	public void onStreamMethodUpdated(int methodType) {
		_observer.onStreamMethodUpdated(methodType);
	}

	@Override
	public void onBroadcastSignalStrengthUpdated(int signalStrength) {
		_observer.onBroadcastSignalStrengthUpdated(signalStrength);
	}
}
