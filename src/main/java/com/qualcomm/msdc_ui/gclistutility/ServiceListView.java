/*
 * Binds one ServiceListDataObject to a row view supplied at construction. The constructor looks up
 * the row's child views, then setData writes the title, picks the play or stop image and tags the
 * play, update and speaker icons with the row position. getView returns that same view, so callers
 * can place it once it has been bound. The bound data object and its list index are kept in fields
 * for later use.
 */
package com.qualcomm.msdc_ui.gclistutility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

public class ServiceListView implements View.OnClickListener {
	private ImageView mSpeakerIcon;
	private ImageView mPlayPauseIcon;
	private ImageView mUpdateIcon;
	private TextView mServiceStatusTextView;
	private TextView mServiceTitleTextView;
	private Activity mActivity;
	ServiceListDataObject mServiceListDataObject;
	private LinearLayout mServiceByTimeListRowLayout;
	private static int sItemCheckedCount;
	private View mConvertView;
	private ServiceItemCheckListner mServiceItemCheckListner;
	/**
	 * -1 until setData supplies a position.
	 */
	private int indexOfDataInList = -1;
	private ImageView imgCurrentService = null;
	static Bitmap sChannelImage;

	public ServiceListView(Activity activity, View view) {
		mConvertView = view;
		// initLayout reads only mConvertView, so it can run before mActivity is set.
		initLayout();
		this.mActivity = activity;
	}

	/**
	 * Looks up the child views of the row layout
	 */
	private void initLayout() {
		mServiceByTimeListRowLayout = (LinearLayout) mConvertView.findViewById(R.id.gc_service_list_layout);
		// Makes the program section of the row visible whatever the layout's default.
		mConvertView.findViewById(R.id.gc_service_list_program_layout).setVisibility(View.VISIBLE);
		mServiceTitleTextView = (TextView) mConvertView.findViewById(R.id.tmgi);
		mPlayPauseIcon = (ImageView) mConvertView.findViewById(R.id.startOrStopService);
		mUpdateIcon = (ImageView) mConvertView.findViewById(R.id.updateIcon);
		mSpeakerIcon = (ImageView) mConvertView.findViewById(R.id.speakerIcon);
	}

	@Override
	public void onClick(View v) {
		MSDCUILog.i("onClick");

	}

	/**
	 * @param mData
	 */
	public void setData(ServiceListDataObject mData, int position) {
		MSDCUILog.i("ServiceListView setData");
		mServiceListDataObject = mData;
		indexOfDataInList = position;
		mServiceTitleTextView.setText(mServiceListDataObject.getServiceTitle());

		// The same rule as in the adapter: stop image when the flag is set, play image otherwise.
		if(mServiceListDataObject.getShowStopIcon() == true)
		{
			mPlayPauseIcon.setImageResource(R.drawable.stop_icon);
		}
		else
		{
			mPlayPauseIcon.setImageResource(R.drawable.play_icon);
		}
		// The tags are Integer objects holding the row position.
		mPlayPauseIcon.setTag(position);
		mUpdateIcon.setTag(position);
		mSpeakerIcon.setTag(position);
	}

	/**
	 * This function is used from some other class to access this row layout view
	 * 
	 * @return
	 */
	public View getView() {
		return mConvertView;
	}

	/**
	 * Listener for check box clicks in a service row
	 */
	public static interface ServiceItemCheckListner {
		public void OnCheckBoxClicked();
	}
}
