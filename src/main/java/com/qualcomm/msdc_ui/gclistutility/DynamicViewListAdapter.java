/*
 * List adapter over a list of ServiceListDataObject entries, building a row per entry with a
 * title, a play or stop image and an update icon. Each icon's tag holds its row position as a
 * string; onClick parses it back and routes by view id to the StartStopIconListener or the
 * UpdateIconListener. setData only swaps the list reference and does not itself refresh the list.
 */
package com.qualcomm.msdc_ui.gclistutility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.util.ArrayList;

public class DynamicViewListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext;
	private Activity mActivity;
	private ArrayList<ServiceListDataObject> mData = new ArrayList<ServiceListDataObject>();
	private ImageView startStopIcon;
	private ImageView updateIcon;
	private boolean isMute = false;
	private ImageView speakerOnOffIcon;
	private ServiceListView.ServiceItemCheckListner mServiceItemCheckListner;
	private StartStopIconListener startStopIconListener;
	private UpdateIconListener updateIconListener;
	 
	public DynamicViewListAdapter(Activity activity, StartStopIconListener sIconListener, UpdateIconListener uIconListener){
		mContext = activity;
		mActivity = activity;
		startStopIconListener = sIconListener;
		updateIconListener = uIconListener;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

    @Override
    public int getCount() {
        return mData.size();
    }
    
    /**
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Set data in list 
     * @param data
     */
    public void setData(ArrayList<ServiceListDataObject> data) {
        // Stored by reference, so later changes the caller makes to the list show up in getCount
        // and getView.
        mData = data;
    }
    
    /**
     * @return
     */
    public ArrayList<ServiceListDataObject> getData()
    {
        return mData;
    }

    /**
     * Here view of every row is created and its properties defined
     */
    @Override
    public View getView(int mPosition, View convertView, ViewGroup viewGroup) {

    	MSDCUILog.i("DynamicViewListAdapter getView");
    	TextView mServiceTitleTextView;
        View mConvertView = convertView;
        // A row is inflated only when the list has none to recycle; either way it is bound to this
        // position below.
        if (mConvertView == null) {
        	// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        	mConvertView = ((LayoutInflater) mActivity.getSystemService("layout_inflater")).inflate(R.layout.layout_channel_gc_servicelist_item, viewGroup, false);
        }
        mServiceTitleTextView = (TextView) mConvertView.findViewById(R.id.tmgi);
        mServiceTitleTextView.setText(mData.get(mPosition).getServiceTitle());

        // These fields hold the icons of whichever row was bound last.
        startStopIcon = (ImageView) mConvertView.findViewById(R.id.startOrStopService);
        // The stop image is shown when the entry's flag is set, the play image otherwise.
        if(mData.get(mPosition).getShowStopIcon() == true)
        {
        	startStopIcon.setImageResource(R.drawable.stop_icon);
        }
        else
        {
        	startStopIcon.setImageResource(R.drawable.play_icon);
        }
        // Rewritten on every bind, so a recycled row reports its current position when clicked.
        startStopIcon.setTag(mPosition + "");
        startStopIcon.setOnClickListener(this);
        updateIcon = (ImageView) mConvertView.findViewById(R.id.updateIcon);
        updateIcon.setTag(mPosition + "");
        if(mData.get(mPosition).getShowStopIcon() == true)
        {
            updateIcon.setVisibility(View.VISIBLE);
            // The update icon is visible and clickable only for entries showing the stop image; an
            // invisible view receives no clicks, so a recycled row's old listener does nothing.
            updateIcon.setOnClickListener(this);
        }
        else
        {
        	updateIcon.setVisibility(View.INVISIBLE);
        }

        return mConvertView;
    }

	@Override
	public void onClick(View view) {
		// A tag of "3" gives position 3.
		int pos = Integer.parseInt(view.getTag().toString());
		
		// Both icons share this listener, so the view id decides which callback gets the position.
		switch(view.getId())
		{
		case R.id.startOrStopService:
			startStopIconListener.startStopIcon(pos);
			break;
			
		case R.id.updateIcon:
			updateIconListener.updateIcon(pos);
			break;
			
		default:
			break;
		}
	}
	
	public interface StartStopIconListener{
		public void startStopIcon(int pos);
	}
	
	public interface UpdateIconListener{
		public void updateIcon(int pos);
	}
	
	
}
