/*
 * Builds a horizontal row of selectable channel items inside a LinearLayout found by id, with
 * fixed-size spacers at the ends. The constructor adds the leading spacer, addItem appends items
 * and finalizeView adds the trailing spacer. Each item's view id is its index, which setSelected
 * uses to find an item and onClick reports to the CarasolViewClickListener. Highlighting sets
 * mSelectedImageId as the background of an item's image and clears the background of the image
 * held in prevImgView, so at most one item is highlighted at a time.
 */
package com.qualcomm.msdc_ui.carasolview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.LiveFragmentBase;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

/**
 * Carasol UI View
 */
public class CarasolView implements View.OnClickListener {

	/**
	 * Spacer size in pixels, since LayoutParams takes raw pixel values.
	 */
	private static final int FADE_WIDTH = 50;
	private static final int FADE_HEIGHT = 85;
	private Activity mContext;
	private LayoutInflater mInflater;
	private LinearLayout mCarasolLinearLayout;
	/**
	 * Index of the last selected item; 0 until set.
	 */
	private int mSelected;
	private CarasolViewClickListener mListener;
	/**
	 * Index and view id that the next added item receives; reset by clearItems.
	 */
	private int mItemCnt;
    /**
     * Set by each addItem, so the highlight drawable follows the mode in force when the last item
     * was added.
     */
    private int mSelectedImageId;
    /**
     * The one image currently highlighted, cleared by resetPreviousItem.
     */
    private ImageView prevImgView = null;

	public int getSelectedItemId() {
		return mSelected;
	}
	public void setSelectedItemId(int id) {
		mSelected = id;
	}
	public void setCarasolViewClickListener(CarasolViewClickListener listener) {
		mListener = listener;
	}
	/**
	 * Initializing carasol UI view
	 * @param context
	 */
	public CarasolView(Activity context) {

		mContext = context;
		mCarasolLinearLayout = (LinearLayout) context.findViewById(R.id.carasolscrolll_view_linear);
		mInflater = LayoutInflater.from(mContext);
		mItemCnt = 0;
		addFadeItem();
	}

	public CarasolView(Activity context, View layout) {
		mContext = context;
		mCarasolLinearLayout = (LinearLayout) layout
				.findViewById(R.id.carasolscrolll_view_linear);
		mInflater = LayoutInflater.from(mContext);
		mItemCnt = 0;
		addFadeItem();
	}
	
	/**
	 * Adds a fixed-size spacer item to the carasol list view
	 */
	private void addFadeItem() {
		
		LinearLayout outer = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FADE_WIDTH, FADE_HEIGHT);
		outer.setLayoutParams(params);
		mCarasolLinearLayout.addView(outer);
	}

	/**
	 * Adds an item in carasol list view
	 * 
	 * @param tag
	 * @param icon
	 */
	public void addItem(String tag, String icon, boolean isCurrentBandIntex) {

		MSDCUILog.i("addItem: " + tag + "currentBandFlag = " + isCurrentBandIntex);
		View view = mInflater.inflate(R.layout.layout_carasol_item, null);
		// The first item gets id 0, the third gets id 2, and so on.
		view.setId(mItemCnt);
		view.setOnClickListener(this);

		TextView text = (TextView) view.findViewById(R.id.textView_number);
		
		text.setText("" + tag);
	
		ImageView imageView = (ImageView) view.findViewById(R.id.channel_imageview);
		MSDCUILog.i("MSDCUIApplication.sStreamingIconMode = " + MSDCUIApplication.sStreamingIconMode);
		// Icon mode hides the number and shows the loaded icon or a default shape; otherwise the
		// shape distinguishes the current band.
		if(MSDCUIApplication.sStreamingIconMode)
		{
			text.setVisibility(View.GONE);
			if(icon != null)
			{
				imageView.setImageBitmap(UiHelper.loadIcon(icon));
			}
			else
			{
				imageView.setImageResource(R.drawable.channelshape_long);
			}
			mSelectedImageId = R.drawable.icon_channelshape_selected;
		}
		else
		{
			MSDCUILog.i("sStreamingIconMode false");

			mSelectedImageId = R.drawable.channelshape_long_highlight;
			if (isCurrentBandIntex) {
				MSDCUILog.i("currentBandFlag = " + isCurrentBandIntex);
				imageView.setImageResource(R.drawable.channelshape_long_currentband);
			} else {
				MSDCUILog.i("currentBandFlag = " + isCurrentBandIntex);
				imageView.setImageResource(R.drawable.channelshape_long);
			}
		}
		mCarasolLinearLayout.addView(view);
		mItemCnt++;
	}
	

	/**
	 * To set selected item on carasol view when user selected any channel
	 * @param id
	 */
	public void setSelected(int id) {
		MSDCUILog.i("setSelected: " + id);
		// An id outside 0 to mItemCnt-1 is only logged and the selection stays unchanged.
		if (id < mItemCnt && id >= 0) {
			resetPreviousItem();
			MSDCUILog.i("mCarasolLinearLayout.getChildCount(): " + mCarasolLinearLayout.getChildCount() );
			View view = mCarasolLinearLayout.findViewById(id);
			ImageView imageView = (ImageView) view.findViewById(R.id.channel_imageview);
			if(imageView != null)
			{
				imageView.setBackgroundResource(mSelectedImageId);
				prevImgView = imageView;
			}
			else
			{
				MSDCUILog.i("imageView is null for itemId = " + id);
			}
			// Unlike onClick, this does not notify the listener.
			mSelected = id;
		} else {
			MSDCUILog.i("setSelected, item not set: " + id);
		}
	}

	/**
	 * clean carasol view
	 */
	public void clearItems() {
		// removeAllViews drops both spacers along with the items, and the next addItem restarts
		// ids at 0.
		mItemCnt = 0;
		mCarasolLinearLayout.removeAllViews();
	}
	
	/**
	 * Adds the trailing spacer item after all items are added
	 */
	public void finalizeView() {
		addFadeItem();
	}

	/**
	 * When user select any channel
	 */
	@Override
	public void onClick(View v) {

		MSDCUILog.i("onClick: " + v);
		MSDCUILog.i("ID: " + v.getId());

		// The highlight moves to the clicked item even when the click is then ignored.
		resetPreviousItem();
		ImageView iv = (ImageView) v.findViewById(R.id.channel_imageview);
		iv.setBackgroundResource(mSelectedImageId);
		prevImgView = iv;
		MSDCUILog.i("mSelected = " + mSelected + " v.getId() = " + v.getId() + " LiveFragmentBase.indexOfRemovedService = " + LiveFragmentBase.indexOfRemovedService);
		// The listener hears only a change of selection; with mSelected 2, clicking item 2 is
		// ignored unless indexOfRemovedService is also 2, in which case it is reported and the
		// marker is reset to -1 so the next identical click is ignored again.
		if (mSelected != v.getId()) {
			MSDCUILog.i("itemClick processed");
			mListener.OnItemClicked(v.getId());
			mSelected = v.getId();
		} else if (LiveFragmentBase.indexOfRemovedService == v.getId()) {
			MSDCUILog.i("itemClick processed though equal");
			mListener.OnItemClicked(v.getId());
			mSelected = v.getId();
			LiveFragmentBase.indexOfRemovedService = -1;
		} else {
			MSDCUILog.i("item click ignored");
		}
	}
	
	/**
	 * used to set previously selected iteam to unselected when user selects other channel
	 */
	public void resetPreviousItem()
	{
		MSDCUILog.i("resetPreviousItem");
		if (prevImgView != null) {
			MSDCUILog.i("resetPreviousItem : prevImgView != null");
			// Resource id 0 removes the background.
			prevImgView.setBackgroundResource(0);
		}else{
			MSDCUILog.i("resetPreviousItem : prevImgView = null");
		}
	}

	/**
	 * Will be used for carasol click listener
	 *
	 */
	public static interface CarasolViewClickListener {
		public void OnItemClicked(int itemId);
	}
}
