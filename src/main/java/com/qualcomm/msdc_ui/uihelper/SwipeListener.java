/*
 * Receives each gesture that GestureScanner recognizes, as one GestureType value.
 */
package com.qualcomm.msdc_ui.uihelper;

public interface SwipeListener {
	
	public void onSwipeEventListener(GestureType gestureType);

}
