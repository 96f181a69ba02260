/*
 * Supplies settings rows from a String array, drawing positions 2 and 3 as checkable rows and
 * every other position as plain text. Position 2 shows and toggles the signal-strength setting,
 * and it is enabled only once the launcher reports the network initialized. Position 3 shows and
 * toggles toast messages. onClick identifies a checkable row by its String tag and writes the new
 * value to a shared static flag and to saved settings. For the signal row it also starts or stops
 * monitoring, and it toggles the view last.
 */
package com.qualcomm.msdc_ui.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;
import com.qualcomm.msdc_ui.view.SettingsActivity;

/**
 * @defgroup settingsListAdapterGrp Settings List Adapter
 * @{<br>
 * 
 * This class provides the layout for list adapter so that we can use it to populate the settings activity
 */
//-----------------------------------------------------------------------------//
public class SettingsListAdapter extends BaseAdapter implements View.OnClickListener {

  private Context mContext;
  /**
   * Labels in display order; the signal-strength and toast labels must sit at indexes 2 and 3,
   * since those positions are fixed in getView and getItemViewType.
   */
  private String[] mArrayData;

  /**
   * View type ids must lie in 0 to ITEM_TYPE_COUNT-1, as ListView requires of getItemViewType.
   */
  private static final int TYPE_ITEM_TEXT = 0;
  private static final int TYPE_ITEM_CHECK_TEXT = 1;

  /**
   * These tags link a checkable row to its setting in onClick, where they are compared ignoring
   * case.
   */
  private String SIGNAL_STRENGTH = "SIGNAL_STRENGTH";
  private String TOAST_MESSAGES = "TOAST_MESSAGES";

  private static final int ITEM_TYPE_COUNT = 2;

  /**
   * @ingroup settingsListAdapterGrp<br>
   * @param context 
   *          of type Context<br>
   * @param objects
   *          of type string array<br>
   */
  public SettingsListAdapter(Context context, String[] objects) {

    mContext = context;
    mArrayData = objects;
  }

  /**
   * @ingroup settingsListAdapterGrp<br>
   * @param position 
   *          of type int<br>
   * @param cView
   *          of type View<br>
   * @param parent
   *          of type ViewGroup<br>
   * @return
   *          type View<br>
   * 
   * It returns the view for the Settings Options Menu Activity List
   */
  @Override
  public View getView(int position, View cView, ViewGroup parent) 
  {
 
    MSDCUILog.i("getView");

    // A new row is inflated each time; cView is returned unchanged when the array is null or the
    // position is out of range.
    View convertView = cView;

    if (mArrayData != null) {
      if (!(position < 0) && !(position >= mArrayData.length)) {
        String item = mArrayData[position];
        switch (getItemViewType(position)) {
          case TYPE_ITEM_TEXT:
            convertView = ((Activity) mContext).getLayoutInflater()
                .inflate(R.layout.layout_settings_text_item, null);
            ((TextView) convertView.findViewById(R.id.service_text_item)).setText(item);

            ((TextView) convertView.findViewById(R.id.service_text_item)).setTextSize(20.0F);
            break;
          case TYPE_ITEM_CHECK_TEXT:
            convertView = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.layout_settings_checkable_text_item, null);
            CheckedTextView checkedTextView = (CheckedTextView) convertView
                .findViewById(R.id.checked_textview);


            checkedTextView.setText(item);
            checkedTextView.setTextSize(20.0F);
            // Signal strength option
            if (position == 2) {
              MSDCUILog.i("position = " + position);

              checkedTextView.setTag(SIGNAL_STRENGTH);

              MSDCUILog.i("mNetworkInitialized = " + LauncherActivityBase.mNetworkInitialized);
              // Until the network is initialized the row is disabled, and its checked state is
              // left as the layout inflates it.
              if (LauncherActivityBase.mNetworkInitialized) {
                checkedTextView.setEnabled(true);
                MSDCUILog.i("setItemChecked : UiHelper.IS_SIGNAL_STRENGTH_ENABLED = " + UiHelper.IS_SIGNAL_STRENGTH_ENABLED);
                checkedTextView.setChecked(UiHelper.IS_SIGNAL_STRENGTH_ENABLED);
              } else {
                checkedTextView.setEnabled(false);
              }
            } else if (position == 3) {
              MSDCUILog.i("position = " + position);
              checkedTextView.setTag(TOAST_MESSAGES);
              MSDCUILog.i("setItemChecked : MSDCLog.isToastEnabled = " + MSDCLog.isToastEnabled);
              checkedTextView.setChecked(MSDCLog.isToastEnabled);
            }
            // Both checkable rows get this listener. getItemViewType limits checkable rows to
            // positions 2 and 3, so every clicked row carries one of the two tags.
            checkedTextView.setOnClickListener(this);

            break;
        }
      }
    }
    return convertView;
  }

  @Override
  public int getItemViewType(int position) {
    // For example, position 2 or 3 gives 1 (checkable), while position 0 or 4 gives 0 (plain
    // text).
    return (position == 2 || position == 3) ? TYPE_ITEM_CHECK_TEXT : TYPE_ITEM_TEXT;
  }

  @Override
  public int getViewTypeCount() {
    return ITEM_TYPE_COUNT;
  }

  @Override
  public int getCount() {
    // Expects a non-null array, unlike getView, which checks for null.
    return mArrayData.length;
  }

  @Override
  public Object getItem(int position) {
    return mArrayData[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * The state is read before toggling, so the stored value is its negation: a row shown checked
   * saves false. The static flag and the saved setting are written first, and monitoring is
   * started or stopped for the signal row. The view's toggle comes last, so its new state matches
   * what was saved.
   */
  @Override
  public void onClick(View v) {
    boolean _flag = ((CheckedTextView) v).isChecked();
    String _tag = ((CheckedTextView) v).getTag().toString();
    MSDCUILog.i("onClick of settings : _flag = " + _flag + " _tag = " + _tag);
    if (_tag.equalsIgnoreCase(TOAST_MESSAGES)) {
      MSDCLog.isToastEnabled = !_flag;
      UiHelper.saveToastSetting(!_flag);

    } else if (_tag.equalsIgnoreCase(SIGNAL_STRENGTH)) {
      UiHelper.IS_SIGNAL_STRENGTH_ENABLED = !_flag;
      UiHelper.saveSignalStrengthSetting(!_flag);
      if (!_flag) {
        SettingsActivity.enableSignalStrengthMonitoring();
      } else {
        SettingsActivity.disableSignalStrengthMonitoring();
        /* update home screen signal strength image with disabled image */
        UiHelper.SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_disabled;
      }
    }
    ((CheckedTextView) v).toggle();
  }
}
//-----------------------------------------------------------------------------//
/**
 * @}
 */
