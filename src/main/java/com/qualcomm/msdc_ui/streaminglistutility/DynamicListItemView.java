/*
 * Serves as the reusable row container for the service list: the adapter recycles this
 * FrameLayout, and each setData call fills it with a freshly inflated row built by
 * ServiceListView.
 */
package com.qualcomm.msdc_ui.streaminglistutility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.streaminglistutility.ServiceListView.ServiceItemCheckListner;

public class DynamicListItemView extends FrameLayout {

	private View mConvertView;
	private Activity mActivity;
	private ServiceItemCheckListner mServiceItemCheckListner;

	public DynamicListItemView(Activity pActivity,
			ServiceItemCheckListner serviceItemCheckListner) {
		super(pActivity);
		mActivity = pActivity;
		mServiceItemCheckListner = serviceItemCheckListner;
	}

	/**
	 * Each call inflates a new row layout and a new ServiceListView, binds the data object and its
	 * list index to it, then replaces the old child, so only the outer frame is reused.
	 */
	public void setData(ServiceListDataObject newData, int listEntryINdex) {
		mConvertView = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_channel_list_item, null);
		ServiceListView serviceListView = new ServiceListView(mActivity,
				mConvertView, mServiceItemCheckListner);
		serviceListView.setData(newData, listEntryINdex);
		this.removeAllViews();
		this.addView(serviceListView.getView(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return;
	}

}
