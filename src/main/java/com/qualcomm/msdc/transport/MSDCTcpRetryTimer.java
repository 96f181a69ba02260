/*
 * Schedules a one-shot reconnect retry for the ROOT module over TCP. startRetryTimer arms a task
 * on a Timer subclass that tracks whether a task is pending, and when the task fires it clears
 * that flag and calls onRetry on the stored callback. Requests for other modules, and requests
 * made while a retry is pending, are ignored.
 */
package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

import java.util.Timer;
import java.util.TimerTask;

public class MSDCTcpRetryTimer implements IMSDCConnectionRetryTimer {
	
    private static final long DEFAULT_RETRY_TIMER_MS = 5000;
	private long _retryTimeOutMS = DEFAULT_RETRY_TIMER_MS ;

	OneTaskExecutionTimer _timer = null;
	IMSDCConnectionRetryTimerCallback _cb;
	
	MSDCTcpRetryTimer() {
		// MSDCInternalApplication.mSDCAppManagerInitParams must be set before construction. A
		// value of 3000 gives a 3000 ms delay, while 0 or a negative value keeps the 5000 ms
		// default.
		if(MSDCInternalApplication.mSDCAppManagerInitParams.remoteRetryTimerMS > 0){
			_retryTimeOutMS = MSDCInternalApplication.mSDCAppManagerInitParams.remoteRetryTimerMS;
		}
		else
		{
			MSDCLog.d("AppManagerInitParams.remoteRetryTimerMS is 0 or less, so defaulting to DEFAULT_RETRY_TIMER_MS: " + 
					DEFAULT_RETRY_TIMER_MS);
		}
		_timer = new OneTaskExecutionTimer();
	}

	@Override
	public void startRetryTimer(IMSDCConnectionRetryTimerCallback cb,
			MSDCModuleType moduleType) {
		MSDCLog.d("startRetryTimer");
		if(moduleType == MSDCModuleType.ROOT){
			if(_timer.isTaskPending() == false){
				MSDCLog.d("startRetryTimer  for ROOT");
				_cb = cb;
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						MSDCLog.d("Retry Timer Run Fired");
						// Clearing the flag before the callback lets onRetry arm a new ROOT retry
						// straight away.
						_timer.setTaskDone();
						sendCB();
					}
				};
				_timer.setTaskPending();
				_timer.schedule(task, _retryTimeOutMS);
			}
			else{
				MSDCLog.d("ignoring startRetryTimer  for ROOT as we are still retrying");
			}
		}
		else{
			MSDCLog.d("ignoring startRetryTimer for module: " + moduleType);
		}
	}
	
	private void sendCB(){
		if(_cb != null && _timer != null)
		{
			_cb.onRetry();
		}
		else
		{
			MSDCLog.e("CB / Timer is null");
		}
	}
	private class OneTaskExecutionTimer extends Timer{

		private boolean _taskPending = false;
		
		public void setTaskPending() {
			_taskPending = true;
		}
		
		public void setTaskDone(){
			_taskPending = false;
		}
		
		public boolean isTaskPending(){
			return _taskPending;
		}
	
	}
}
