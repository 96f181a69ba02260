package com.qualcomm.msdc_ui.gclistutility;

/**
 * Row model: showStopIcon picks the stop or play icon, and in the adapter it also decides whether
 * the update icon is shown.
 */
public class ServiceListDataObject {
	private boolean showStopIcon = false;
	private boolean isMute = false;
	private String serviceTitle = null;

	public ServiceListDataObject(String title, boolean showStop) {
		serviceTitle = title;
		showStopIcon = showStop;
	}

	/**
	 * @return the serviceTitle
	 */
	public String getServiceTitle() {
		return serviceTitle;
	}

	/**
	 * @param serviceTitle the serviceTitle to set
	 */
	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}

	/**
	 * @return the showStopIcon
	 */
	public boolean getShowStopIcon() {
		return showStopIcon;
	}

	/**
	 * @param showStopIcon the showStopIcon to set
	 */
	public void setShowStopIcon(boolean showStopIcon) {
		this.showStopIcon = showStopIcon;
	}
}
