package com.qualcomm.msdc_ui.callstate;

/**
 * Call state listener interface
 */

public interface ICallStateListener {
    /**
     * event call started
     */
	public void callStarted();
	
    /**
     * event call ended
     */
	public void callEnded();
}
