/*
 * Turns platform call-state callbacks into start and end events for one ICallStateListener,
 * remembering the last handled state in PREVIOUS_CALL_STATE. Ringing always reports a start, going
 * off-hook reports one only when the previous state was not ringing, and returning to idle from
 * any other state reports an end. For example, RINGING, OFFHOOK, IDLE gives one callStarted and
 * one callEnded, while OFFHOOK, IDLE gives the same for an outgoing call.
 */
package com.qualcomm.msdc_ui.callstate;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

/**
 * Listens for call status
 */
public class MSDCCallStateListener extends PhoneStateListener {

	private ICallStateListener mICallStateListener = null;
	/**
	 * Starts as idle, so an initial IDLE callback reports no end.
	 */
	private int PREVIOUS_CALL_STATE = TelephonyManager.CALL_STATE_IDLE;
	
	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public MSDCCallStateListener(ICallStateListener iCallStateListener){
		MSDCUILog.i("MSDCCallStateListener");
        mICallStateListener = iCallStateListener;
	}
	
    /**
     * Reports call start and end based on the transition from the previous state
     */
	@Override
    public void onCallStateChanged(int state, String incomingNumber){
		MSDCUILog.i("onCallStateChanged : state = " + state + " incomingNumber = " + incomingNumber);
        switch(state){
            case TelephonyManager.CALL_STATE_IDLE:
        		MSDCUILog.i("CALL_STATE_IDLE");
             	// IDLE following IDLE reports nothing.
             	if(PREVIOUS_CALL_STATE != TelephonyManager.CALL_STATE_IDLE)
             	{
             		mICallStateListener.callEnded();
             	}
             	PREVIOUS_CALL_STATE = state;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
        		MSDCUILog.i("CALL_STATE_OFFHOOK");
            	// callStarted was already reported while ringing
            	if(PREVIOUS_CALL_STATE != TelephonyManager.CALL_STATE_RINGING)
            	{
            		mICallStateListener.callStarted();
            	}
            	PREVIOUS_CALL_STATE = state;
                break;

            case TelephonyManager.CALL_STATE_RINGING:
        		MSDCUILog.i("CALL_STATE_RINGING");
            	// Every RINGING callback reports a start, even when the previous state was already
            	// ringing.
            	mICallStateListener.callStarted();
            	PREVIOUS_CALL_STATE = state;
                break;
            // Unknown states leave PREVIOUS_CALL_STATE unchanged.
            default:
                break;
        }
    }
}
