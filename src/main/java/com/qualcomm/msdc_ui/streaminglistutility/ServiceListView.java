/*
 * Binds one ServiceListDataObject to an inflated row and, in multi-view selection mode, turns row
 * clicks into checkbox toggles. The static LauncherActivityBase.mShowMutiViewSelect flag picks the
 * layout: with the flag on, the checkable item with a click listener, and with it off, the program
 * layout with a plain title. setData fills whichever views that branch found. onClick updates the
 * bound object and the adapter entry at the same index, then calls the listener. A static counter
 * shared by all rows caps the number of checked rows at four.
 */
package com.qualcomm.msdc_ui.streaminglistutility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.base.ListViewActivityBase;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.CustomCheckableLayout;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

public class ServiceListView implements View.OnClickListener {

	/**
	 * Shared by every row, so it counts checks over the whole list; setData never adjusts it, so
	 * rows bound as already checked are not counted.
	 */
	private static int sItemCheckedCount = 0;
	// custom layout which will give on checked method
	private CustomCheckableLayout _mCustomCheckableLayout = null;
	// Handle textview
	private CheckedTextView mServiceHandleTextView;
	// id textview
	private TextView mServiceIdTextView;
	ServiceListDataObject mServiceListDataObject;
	private LinearLayout mServiceByTimeListRowLayout;

	private Activity mActivity;
	private View mConvertView;
	private ServiceItemCheckListner mServiceItemCheckListner;
	// indicates the index of this item in the list
	private int indexOfDataInList = -1;

	private ImageView imgCurrentService = null;

	public static int getsItemCheckedCount() {
		return sItemCheckedCount;
	}

	public static void resetsItemCheckedCount() {
		sItemCheckedCount = 0;
	}

	public ServiceListView(Activity pActivity, View pConvertView,
			ServiceItemCheckListner serviceItemCheckListner) {
		mConvertView = pConvertView;
		mServiceItemCheckListner = serviceItemCheckListner;
		initLayout();
		mActivity = pActivity;
	}

	/*
	 * Multi media views
	 */
	private ImageView mIcon;

	/**
	 * The branch decides which of mServiceHandleTextView and mServiceTitleTextView is found, and
	 * the other stays null, so setData and onClick rely on the flag keeping the same value.
	 */
	private void initLayout() {

		mServiceByTimeListRowLayout = (LinearLayout) mConvertView
				.findViewById(R.id.service_list_layout);
		if (true == LauncherActivityBase.mShowMutiViewSelect) {
			// used to show only text and a check box.. not tv scheduled thing
			mConvertView.findViewById(R.id.service_list_program_layout)
					.setVisibility(View.GONE);
			_mCustomCheckableLayout = (CustomCheckableLayout) mConvertView
					.findViewById(R.id.checkable_service_list_item);
			_mCustomCheckableLayout.setVisibility(View.VISIBLE);
			_mCustomCheckableLayout.setOnClickListener(this);
			mServiceHandleTextView = (CheckedTextView) mConvertView
					.findViewById(R.id.checkable_service_list_handle);

			mServiceIdTextView = (TextView) mConvertView
					.findViewById(R.id.checkable_service_list_id);
		} else {

			// indicated TV schedule view
			mConvertView.findViewById(R.id.service_list_program_layout)
					.setVisibility(View.VISIBLE);
			mConvertView.findViewById(R.id.checkable_service_list_item)
					.setVisibility(View.GONE);

			mServiceTitleTextView = (TextView) mConvertView
					.findViewById(R.id.service_list_handle);
			mServiceIdTextView = (TextView) mConvertView
					.findViewById(R.id.service_list_id);
		}

		imgCurrentService = (ImageView) mConvertView
				.findViewById(R.id.current_service);
		mIcon = (ImageView) mConvertView.findViewById(R.id.service_icon);

		// With icon mode off the icon container is hidden, but mIcon is still looked up and
		// setData can still set its bitmap.
		if (false == MSDCUIApplication.sStreamingIconMode) {
			RelativeLayout iconLayout = (RelativeLayout) mConvertView
					.findViewById(R.id.service_icon_layout);
			iconLayout.setVisibility(View.GONE);
		}

	}

	private TextView mServiceTitleTextView;

	public void setData(ServiceListDataObject mServiceListDataObject, int index) {
		this.mServiceListDataObject = mServiceListDataObject;
		this.indexOfDataInList = index;

		mServiceByTimeListRowLayout
				.setBackgroundResource(android.R.drawable.list_selector_background);

		if (true == LauncherActivityBase.mShowMutiViewSelect) {
			mServiceHandleTextView.setText(mServiceListDataObject.getTitle());
			mServiceHandleTextView.setChecked(mServiceListDataObject
					.ismCheckBoxChecked());
		} else {
			mServiceTitleTextView.setText(mServiceListDataObject.getTitle());
		}

		// The current service gets the current_service color on the marker image, and every other
		// row is set to black.
		if (mServiceListDataObject.getCurrentGroupServiceFlag() == true) {
			imgCurrentService.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.current_service));
		} else {
			imgCurrentService.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.black));
		}

		mServiceIdTextView.setText(mServiceListDataObject.getTime());

		// Set the image.
		if (mServiceListDataObject.getmIconLocation() != null) {
			mIcon.setImageBitmap(UiHelper.loadIcon(mServiceListDataObject
					.getmIconLocation()));
		}

	}

	public View getView() {
		return mConvertView;
	}

	@Override
	public void onClick(View v) {
		if (true == LauncherActivityBase.mShowMutiViewSelect) {

			// The counter moves before it is checked. Example: with four rows checked, clicking an
			// unchecked row raises the count to 5, which exceeds 4, so the toast shows, the row
			// stays unchecked and the count drops back to 4.
			boolean _isChecked = _mCustomCheckableLayout.isChecked();

			MSDCUILog.i("list item clicked in multi view : " + _isChecked);

			if (false == _isChecked) {
				sItemCheckedCount++;
			} else {
				sItemCheckedCount--;
			}

			if (sItemCheckedCount > 4) {
				Toast.makeText(mActivity,
						"selected channel count should in the range 2->4",
						Toast.LENGTH_LONG).show();
				_mCustomCheckableLayout.setChecked(false);
				sItemCheckedCount--;
			} else {
				_mCustomCheckableLayout.setChecked(!_isChecked);
				// The adapter entry at indexOfDataInList is updated too, so a later setData for
				// that position reads the new check state.
				mServiceListDataObject.setmCheckBoxChecked(!_isChecked);
				((ServiceListDataObject) ListViewActivityBase
						.getListAdapter().getData().get(indexOfDataInList))
						.setmCheckBoxChecked(!_isChecked);

				if (mServiceItemCheckListner != null) {
					mServiceItemCheckListner.OnCheckBoxClicked();
				}
			}
		} else {
			MSDCUILog.i("list item clicked but not multi view");
		}
	}

	public interface ServiceItemCheckListner {
		public void OnCheckBoxClicked();
	}

	static Bitmap sChannelImage = null;

}
