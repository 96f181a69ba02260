/*
 * Frame layout that hosts one service row: each setData inflates a fresh row, binds it through
 * ServiceListView and replaces any earlier child, so the frame shows only that row, sized to fill
 * it.
 */
package com.qualcomm.msdc_ui.gclistutility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qualcomm.msdc_ui.R;

public class DynamicListItemView extends FrameLayout {

	private Activity mActivity;
	private ServiceListView.ServiceItemCheckListner mServiceItemCheckListner;
	private View mConvertView;
	public DynamicListItemView(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public void setData(ServiceListDataObject mData, int position) {
		mConvertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_channel_gc_servicelist_item, null);
		ServiceListView serviceListView = new ServiceListView(mActivity, mConvertView);
		serviceListView.setData(mData, position);
		removeAllViews();
		addView(serviceListView.getView(), new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

}
