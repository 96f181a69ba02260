/*
 * Holds the display data of one service row (title, time text, description and icon path) plus two
 * UI flags: whether its checkbox is ticked and whether it is the current service. ServiceListView
 * reads these when binding a row and writes the check flag back when the row is toggled.
 */
package com.qualcomm.msdc_ui.streaminglistutility;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

public class ServiceListDataObject {
	private String mProgramTitle = null;
	private String mProgramTime = null;
	private String mProgramDescription = null;
	private boolean mCheckBoxChecked = false;
	private String mIconLocation = null;

	private boolean mCurrentGroupServiceFlag = false;// is current service

	public ServiceListDataObject(boolean isCheckBoxChecked,
			String oStrProgramTitle, String oStrProgramTime,
			String oStrProgramDescription, String IconLocation,
			boolean currentGroupServiceFlag) {
		mCheckBoxChecked = isCheckBoxChecked;
		mProgramTitle = oStrProgramTitle;
		mProgramTime = oStrProgramTime;
		mProgramDescription = oStrProgramDescription;
		mIconLocation = IconLocation;
		mCurrentGroupServiceFlag = currentGroupServiceFlag;
	}

	public boolean getCurrentGroupServiceFlag() {
		return mCurrentGroupServiceFlag;
	}

	public void setCurrentGroupServiceFlag(boolean currentService) {
		this.mCurrentGroupServiceFlag = currentService;
	}

	public String getTitle() {

		return mProgramTitle;
	}

	public void setTitle(String title) {
		this.mProgramTitle = title;
	}

	public String getTime() {
		return mProgramTime;
	}

	public void setTime(String mTime) {
		this.mProgramTime = mTime;
	}

	public String getDescription() {
		return mProgramDescription;
	}

	public void setDescription(String description) {
		this.mProgramDescription = description;
	}

	public boolean ismCheckBoxChecked() {
		return mCheckBoxChecked;
	}

	/**
	 * Logs each change before storing it, and ServiceListView calls it both on its bound object
	 * and on the adapter entry at the same index.
	 */
	public void setmCheckBoxChecked(boolean mCheckBoxChecked) {
		MSDCUILog.i("setmCheckBoxChecked : mCheckBoxChecked = "
				+ mCheckBoxChecked);
		this.mCheckBoxChecked = mCheckBoxChecked;
	}

	/**
	 * The icon path is set only by the constructor, and ServiceListView loads an icon only when it
	 * is non-null.
	 */
	public String getmIconLocation() {
		return this.mIconLocation;
	}
}
