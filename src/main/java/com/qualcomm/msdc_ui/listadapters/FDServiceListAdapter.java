/*
 * Draws each file-delivery service as a row with its name, its total file count in parentheses, an
 * icon and an on/off switch. Switch changes are reported to a listener given at construction.
 * getView stores the row position as a String tag on the switch, and onCheckedChanged parses it
 * back to update the item's on flag before notifying the listener. changeButtonState sets the flag
 * from outside and refreshes the list without going through the switch.
 */
package com.qualcomm.msdc_ui.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.listitems.FDServiceListItem;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.ArrayList;

public class FDServiceListAdapter extends ArrayAdapter<FDServiceListItem> implements
    CompoundButton.OnCheckedChangeListener {


  public FDServiceListAdapter(Context context, int textViewResourceId,
                              ArrayList<FDServiceListItem> objects, FDServiceItemOnOffListner onOffListner) {
    super(context, textViewResourceId, objects);
    mContext = context;
    mFdArrayList = objects;
    mOnOffListner = onOffListner;
  }

  private Context mContext;
  private FDServiceItemOnOffListner mOnOffListner;
  private ArrayList<FDServiceListItem> mFdArrayList;


  @Override
  public int getCount() {
    return super.getCount();
  }

  @Override
  public View getView(int position, View cView, ViewGroup parent) {


    // Inflates a fresh row on every call; cView is returned as it came only for a null list or an
    // out-of-range position.
    View convertView = cView;

    if (mFdArrayList != null) {
      if (!(position < 0) && !(position >= mFdArrayList.size())) {


        FDServiceListItem fdItem = mFdArrayList.get(position);
        convertView = ((Activity) mContext).getLayoutInflater().inflate(
            R.layout.layout_on_demand_service_list_item, null);
        ((TextView) convertView.findViewById(R.id.fdservicename)).setText(fdItem.getmFDServiceName());
        Switch onOff = (Switch) convertView.findViewById(R.id.on_off);

        MSDCUILog.i("set current group icon ismOn : " + fdItem.ismOn());
        // The saved state is applied before the listener is attached, so restoring it while
        // building the row does not fire onCheckedChanged.
        onOff.setChecked(fdItem.ismOn());
        onOff.setTag("" + position);
        onOff.setOnCheckedChangeListener(this);
        MSDCUILog.i("on : " + fdItem.ismOn());

        ((TextView) convertView.findViewById(R.id.no_file)).setText("(" + fdItem.getmTotalFiles() + ")");
        ImageView icon = (ImageView) convertView.findViewById(R.id.fd_icon);
        // A supplied icon takes precedence. Without one, the background is one of two drawables
        // chosen by the item's current-group flag.
        if (fdItem.getmIcon() != null) {
          MSDCUILog.i("set current group icon");
          icon.setImageBitmap(UiHelper.loadIcon(fdItem.getmIcon()));
        } else {
          MSDCUILog.i("set current group image");
          if (fdItem.getCurrentGroupServiceFlag()) {
            MSDCUILog.i("current group true");
            icon.setBackgroundResource(R.drawable.icon_filesdownload_currentband);
          } else {
            MSDCUILog.i("current group false");
            icon.setBackgroundResource(R.drawable.icon_filesdownload_otherband);
          }
        }


        // The whole item is attached to the row as its tag.
        convertView.setTag(fdItem);

      }
    }
    return convertView;
  }

  /**
   * Updates the item first and then notifies the listener, if one was given. For example, turning
   * on the switch in row 2 sets item 2 on and calls OnFDOnOff(2, true).
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    MSDCUILog.i("onCheckedChanged: " + buttonView.getTag());
    int pos = Integer.parseInt(buttonView.getTag().toString());
    FDServiceListItem fdItem = mFdArrayList.get(pos);
    fdItem.setmOn(isChecked);
    if (null != mOnOffListner) {
      mOnOffListner.OnFDOnOff(pos, isChecked);
    }
  }

  /**
   * Changes the item directly and then notifyDataSetChanged rebuilds the rows. Because getView
   * sets the switch state before attaching the listener, this rebuild does not call OnFDOnOff.
   */
  public void changeButtonState(boolean on, int position) {
    FDServiceListItem fdItem = mFdArrayList.get(position);
    fdItem.setmOn(on);
    notifyDataSetChanged();
  }

  public interface FDServiceItemOnOffListner {

    public void OnFDOnOff(int position, boolean isOn);
  }

  public FDServiceItemOnOffListner getOnOffListner() {
    return mOnOffListner;
  }

}
