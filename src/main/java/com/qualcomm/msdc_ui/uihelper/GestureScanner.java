/*
 * Turns GestureDetector callbacks into GestureType values passed to one SwipeListener. A fling
 * becomes one of four swipes, chosen by its dominant velocity axis, while double tap, double-tap
 * event and confirmed single tap are forwarded directly. The other callbacks only log. The
 * listener is called without a null check, so it must be non-null.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

public class GestureScanner implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	
	private SwipeListener mSwipeListener;

	public GestureScanner(SwipeListener swipeListener) {
		MSDCUILog.i("GestureScanner : swipeListener = " + swipeListener);
		this.mSwipeListener = swipeListener;
	}

	@Override
	public boolean onFling(MotionEvent mEvent1, MotionEvent mEvent2,
			float mVelocityX, float mVelocityY) {
		MSDCUILog.i("onFling ");
		
		// Vertical wins when the Y speed is larger, and a positive Y velocity means downward on
		// screen. For vX=200 and vY=-900 the result is VERTICAL_UP_SWIPE. Equal magnitudes fall
		// through and report nothing.
		if (Math.abs(mVelocityX) < Math.abs(mVelocityY)) {
			if (mVelocityY > 0) {
				mSwipeListener.onSwipeEventListener(GestureType.VERTICAL_DOWN_SWIPE);
			} else {
				mSwipeListener.onSwipeEventListener(GestureType.VERTICAL_UP_SWIPE);
			}
			
			return true;
		} else if (Math.abs(mVelocityX) > Math.abs(mVelocityY)) {
			if (mVelocityX > 0) {
				mSwipeListener.onSwipeEventListener(GestureType.HORIZONTAL_LEFT_TO_RIGHT_SWIPE);
			} else {
				mSwipeListener.onSwipeEventListener(GestureType.HORIZONTAL_RIGHT_TO_LEFT_SWIPE);
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		MSDCUILog.i("onDown ");
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		MSDCUILog.i("onLongPress ");
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		MSDCUILog.i("onScroll ");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		MSDCUILog.i("onSingleTapUp ");
		
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		MSDCUILog.i("onDoubleTap ");
		mSwipeListener.onSwipeEventListener(GestureType.DOUBLE_TAP);
		
		// Returns false after notifying, so this listener leaves the event unconsumed.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		MSDCUILog.i("onDoubleTapEvent ");
		mSwipeListener.onSwipeEventListener(GestureType.DOUBLE_TAP_EVENT);
		
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		MSDCUILog.i("onSingleTapConfirmed ");
		mSwipeListener.onSwipeEventListener(GestureType.SINGLE_TAP_CONFIRMED);
		
		return false;
	}

}
