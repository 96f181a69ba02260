/*
 * Measures an Activity's default display and caches its width and height in a lazily created
 * singleton. getDimensionsWithNavigationBar stores the getMetrics size, which may exclude system
 * decoration, while calculateFullScreenDimensions replaces it with the getRealMetrics size of the
 * whole display. Each raw and real-metrics getter refreshes the cache from getMetrics before
 * returning its own value, so the cached fields reflect whichever measuring call ran last.
 * getFullScreenHeight and getFullScreenWidth return 0 until one of these runs.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RealDimensionsOfDevice {
	/**
	 * Created on the first getInstance call and, being static, shared by every caller in the
	 * process.
	 */
	private static RealDimensionsOfDevice instanceOfRealDimensionsOfDevice = null;
	private DisplayMetrics mDisplaymetrics;
	private int mDisplayHeight;
	private int mDisplayWidth;

	/**
	 * RealDimensionsOfDevice()
	 * 
	 * Constructor
	 */
	private RealDimensionsOfDevice() {
		MSDCUILog.i("RealDimensionsOfDevice()");
	}

	/**
	 * getInstance()
	 * 
	 * Returns singleton instance of RealDimensionsOfDevice class
	 * 
	 * @return RealDimensionsOfDevice
	 */
	public static synchronized RealDimensionsOfDevice getInstance() {
		MSDCUILog.i("getInstance()");

		// The method is synchronized, so concurrent first calls still create only one instance.
		if (null == instanceOfRealDimensionsOfDevice) {
			instanceOfRealDimensionsOfDevice = new RealDimensionsOfDevice();
		}

		return instanceOfRealDimensionsOfDevice;
	}

	/**
	 * getFullScreenHeight()
	 * 
	 * Returns full screen height
	 * 
	 * @return Full screen height
	 */
	public int getFullScreenHeight() {
		return mDisplayHeight;
	}

	/**
	 * getFullScreenWidth()
	 * 
	 * Returns full screen width
	 * 
	 * @return Full screen width
	 */
	public int getFullScreenWidth() {
		return mDisplayWidth;
	}

	/**
	 * getRawHeightOfFullScreen(Activity context)
	 * 
	 * Returns full screen height
	 * 
	 * @param Activity
	 * @return Full screen height
	 */
	public int getRawHeightOfFullScreen(Activity context) {
		MSDCUILog.i("getRawHeightOfFullScreen()");
		getDimensionsWithNavigationBar(context);
		// Starts from the getMetrics height, so if getRawHeight cannot be found or called, a
		// usable value is still returned.
		int _rawHeight = mDisplayHeight;
		Display _display = context.getWindowManager().getDefaultDisplay();
		Method _mGetRawH = null;

		try {
			// Looked up by name at runtime. If the platform lacks it, NoSuchMethodException is
			// logged and the fallback is kept.
			_mGetRawH = Display.class.getMethod("getRawHeight");
		} catch (NoSuchMethodException e) {
			MSDCUILog.i("getRawHeightOfFullScreen() : getRawHeightError : "
					+ e.toString());
		}

		try {
			if (_mGetRawH != null) {
				// invoke returns a boxed int, which the cast unboxes; any throw leaves _rawHeight
				// at the fallback.
				_rawHeight = (Integer) _mGetRawH.invoke(_display);
			} else {
				MSDCUILog
						.i("getRawHeightOfFullScreen() : getRawHeightInvokeError : _mGetRawH is null");
			}
		} catch (IllegalArgumentException e) {
			MSDCUILog.i("getRawHeightOfFullScreen() : getRawHeightInvokeError : "
					+ e.toString());
		} catch (IllegalAccessException e) {
			MSDCUILog.i("getRawHeightOfFullScreen() : getRawHeightInvokeError : "
					+ e.toString());
		} catch (InvocationTargetException e) {
			MSDCUILog.i("getRawHeightOfFullScreen() : getRawHeightInvokeError : "
					+ e.toString());
		} catch (Throwable e) {

		}

		return _rawHeight;
	}

	/**
	 * getRawWidthOfFullScreen(Activity context)
	 * 
	 * Returns full screen width
	 * 
	 * @param Activity
	 * @return Full screen width
	 */
	public int getRawWidthOfFullScreen(Activity context) {
		MSDCUILog.i("getRawWidthOfFullScreen()");
		getDimensionsWithNavigationBar(context);
		// Uses the same fallback and reflection scheme as the height method, with getRawWidth.
		int _rawWidth = mDisplayWidth;
		Display _display = context.getWindowManager().getDefaultDisplay();
		Method _mGetRawW = null;

		try {
			_mGetRawW = Display.class.getMethod("getRawWidth");
		} catch (NoSuchMethodException e) {
			MSDCUILog.i("getRawWidthOfFullScreen() : getRawWidthError : "
					+ e.toString());
		}

		try {
			if (_mGetRawW != null) {
				_rawWidth = (Integer) _mGetRawW.invoke(_display);
			} else {
				MSDCUILog
						.i("getRawWidthOfFullScreen() : getRawWidthInvokeError : _mGetRawW is null");
			}
		} catch (IllegalArgumentException e) {
			MSDCUILog.i("getRawWidthOfFullScreen() : getRawWidthInvokeError : "
					+ e.toString());
		} catch (IllegalAccessException e) {
			MSDCUILog.i("getRawWidthOfFullScreen() : getRawWidthInvokeError : "
					+ e.toString());
		} catch (InvocationTargetException e) {
			MSDCUILog.i("getRawWidthOfFullScreen() : getRawWidthInvokeError : "
					+ e.toString());
		} catch (Throwable e) {

		}

		return _rawWidth;
	}

	/**
	 * Gets real metrics width
	 * 
	 * @param Activity
	 * @return Returns real metrics width
	 */
	public int getRealMetricsWidth(Activity context) {
		MSDCUILog.i("getRealMetricsWidth()");

		// Called only to refresh the cached fields. The returned width comes from getRealMetrics
		// below, and the local variable shadows the field.
		getDimensionsWithNavigationBar(context);

		int mDisplayWidth = this.mDisplayWidth;
		mDisplaymetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getRealMetrics(mDisplaymetrics);
		// getRealMetrics reports the whole display size, so this can exceed the getMetrics value
		// when system bars take up space.
		mDisplayWidth = mDisplaymetrics.widthPixels;

		return mDisplayWidth;
	}

	/**
	 * Gets real metrics height
	 * 
	 * @param Activity
	 * @return Returns real metrics height
	 */
	public int getRealMetricsHeight(Activity context) {
		MSDCUILog.i("getRealMetricsHeight()");
		// As in getRealMetricsWidth, this only refreshes the cache; the result is the real-metrics
		// height.
		getDimensionsWithNavigationBar(context);

		int mDisplayWidth = this.mDisplayWidth;
		mDisplaymetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getRealMetrics(mDisplaymetrics);
		int mDisplayHeight = mDisplaymetrics.heightPixels;

		return mDisplayHeight;
	}

	/**
	 * Provides full screen consideration to a window.
	 * 
	 * @param Activity
	 * @param View for which full screen consideration needs to be provided
	 * @return void
	 */
	public void useFullScreen(Activity context, View view) {
		// FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is also cleared.
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// The system clears SYSTEM_UI_FLAG_HIDE_NAVIGATION on the next user touch when it is used
		// alone, so the navigation bar can reappear.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Calculates display height and width in pixels by measuring with DisplayMetrics
	 * 
	 * @param Activity
	 */
	@SuppressWarnings("deprecation")
	public void getDimensionsWithNavigationBar(Activity context) {
		// Every raw and real-metrics getter calls this first, so each of them also resets the
		// cache.
		mDisplaymetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplaymetrics);
		mDisplayHeight = mDisplaymetrics.heightPixels;
		mDisplayWidth = mDisplaymetrics.widthPixels;
	}

	/**
	 * Calculates full screen dimensions
	 * 
	 * @param Activity
	 */
	public void calculateFullScreenDimensions(Activity context) {
		// These starting values only feed the first log line; both are replaced below.
		int _rawWidthOfFullScreen = mDisplayHeight;
		int _rawHeightOfFullScreen = mDisplayWidth;
		MSDCUILog.i("calculateFullScreenDimensions : _rawWidthOfFullScreen = "
				+ _rawWidthOfFullScreen + " _rawHeightOfFullScreen = "
				+ _rawHeightOfFullScreen);

		// The SDK level, and below it the dp configuration values, are only logged and never used
		// in a calculation.
		int _androidOsVersion = android.os.Build.VERSION.SDK_INT;
		MSDCUILog
				.i("calculateFullScreenDimensions : _androidOsVersion = "
						+ _androidOsVersion);

		// Each call reruns getMetrics into the cache and then returns the real size. The two
		// results overwrite the cache, so afterwards the full-screen getters report the real
		// display size.
		_rawWidthOfFullScreen = RealDimensionsOfDevice.getInstance()
				.getRealMetricsWidth(context);
		_rawHeightOfFullScreen = RealDimensionsOfDevice.getInstance()
				.getRealMetricsHeight(context);

		mDisplayWidth = _rawWidthOfFullScreen;
		mDisplayHeight = _rawHeightOfFullScreen;

		Configuration _config = context.getResources().getConfiguration();

		int _screenWidthDp = _config.screenWidthDp;
		int _smallestScreenWidthDp = _config.smallestScreenWidthDp;

		MSDCUILog.i("calculateFullScreenDimensions : mDisplayWidth = "
				+ mDisplayWidth
				+ " mDisplayHeight = "
				+ mDisplayHeight
				+ " screenWidthDp = "
				+ _screenWidthDp
				+ " smallestScreenWidthDp = " + _smallestScreenWidthDp);
	}

}
