/*
 * Feeds a ListView with ServiceListDataObject entries and hands each position to a
 * DynamicListItemView, which builds the row. The list starts empty and is replaced by setData, and
 * getData returns that same list object, so other code can change entries in place.
 */
package com.qualcomm.msdc_ui.streaminglistutility;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualcomm.msdc_ui.streaminglistutility.ServiceListView.ServiceItemCheckListner;

import java.util.ArrayList;

public class DynamicViewListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<ServiceListDataObject> mData;
	private ServiceItemCheckListner mServiceItemCheckListner;

	public DynamicViewListAdapter(Activity pActivity,
			ServiceItemCheckListner serviceItemCheckListner) {
		mData = new ArrayList<ServiceListDataObject>();
		mActivity = pActivity;
		mServiceItemCheckListner = serviceItemCheckListner;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the reference without copying, and nothing here calls notifyDataSetChanged, so the
	 * caller must refresh the list.
	 */
	public void setData(ArrayList<ServiceListDataObject> data) {
		mData = data;
	}

	public ArrayList<ServiceListDataObject> getData() {
		return mData;
	}

	/**
	 * A null convertView gets a new DynamicListItemView, and a recycled one is cast back to that
	 * type, so every row this adapter hands out must be of that class.
	 */
	public View getView(int mPosition, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = new DynamicListItemView(mActivity,
					mServiceItemCheckListner);
		}
		((DynamicListItemView) convertView).setData(mData.get(mPosition),
				mPosition);

		return convertView;

	}

	public boolean areAllItemsEnabled() {
		return false;
	}
}
