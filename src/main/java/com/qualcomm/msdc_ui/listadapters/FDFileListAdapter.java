/*
 * Draws each file entry as a list row in one of two layouts, chosen on every getView call by the
 * on-demand fragment's current view mode. Normal mode shows name, URI, size and cache directive,
 * plus an optional circular percentage bar and an optional coloured state badge, each switched by
 * a flag fixed at construction. Delete mode shows a checkable row whose clicks reach onClick.
 * onClick flips both the view and the backing item's checked flag, finding the item through a
 * position tag. deleteFiles later walks the same list and removes every checked entry locally and
 * through the file-delivery controller.
 */
package com.qualcomm.msdc_ui.listadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.base.OnDemandFragmentBase;
import com.qualcomm.msdc_ui.listitems.FDFileListItem;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.CustomCheckableLayout;
import com.qualcomm.msdc_ui.uihelper.FDStatusDrawable;
import com.qualcomm.msdc_ui.view.OnDemandFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FDFileListAdapter extends ArrayAdapter<FDFileListItem> implements
    View.OnClickListener {

  /**
   * Refers to the checkable layout of the most recently built delete-mode row; each delete-mode
   * getView overwrites it.
   */
  private CustomCheckableLayout mCustomCheckableLayout = null;
  /**
   * When true, normal-mode rows show a coloured download-state badge.
   */
  boolean fdStateUpdateEnable;
  /**
   * When true, normal-mode rows for files not yet downloaded show a circular percentage bar.
   */
  boolean fdProgressUpdateEnable;

  /**
   * mFdArrayList is the same list object handed to ArrayAdapter, so checked flags set here are
   * visible to the caller and to getCount. The Context must be an Activity, because getView casts
   * it to inflate rows.
   */
  public FDFileListAdapter(Context context, int textViewResourceId,
                           ArrayList<FDFileListItem> objects, boolean _FDStateUpdateEnable, boolean _FDProgressUpdateEnable) {
    super(context, textViewResourceId, objects);
    mContext = context;
    mFdArrayList = objects;
    fdStateUpdateEnable = _FDStateUpdateEnable;
    fdProgressUpdateEnable = _FDProgressUpdateEnable;

  }

  private Context mContext;
  private ArrayList<FDFileListItem> mFdArrayList;
  private RelativeLayout mProgressLayout = null;

  @Override
  public int getCount() {
    return super.getCount();
  }

  /**
   * Inflates a fresh row on every call instead of reusing cView. cView is returned unchanged only
   * when the list is null or the position is out of range.
   */
  @Override
  public View getView(int position, View cView, ViewGroup parent) {


    View convertView = cView;

    if (mFdArrayList != null) {
      // Draws only positions 0 to size-1; for a five-item list, positions 0 to 4 get rows and
      // position 5 falls through.
      if (!(position < 0) && !(position >= mFdArrayList.size())) {


        FDFileListItem fdItem = mFdArrayList.get(position);
        convertView = ((Activity) mContext).getLayoutInflater().inflate(
            R.layout.layout_on_demand_file_list_item, null);
        // Every mode other than delete uses the normal layout and hides the checkable delete view
        // that shares the same inflated row.
        if (!OnDemandFragment.getFDViewMode().equals(OnDemandFragmentBase.FD_VIEW_MODE.MODE_DELETE_FILES)) {
          CustomCheckableLayout _deleteFileList = (CustomCheckableLayout) convertView.findViewById(R.id.fdfile_delete_view);
          _deleteFileList.setVisibility(View.GONE);
          LinearLayout _normalFileList = (LinearLayout) convertView.findViewById(R.id.fdfile_list_program_layout);
          _normalFileList.setVisibility(View.VISIBLE);
          ((TextView) convertView.findViewById(R.id.fdfile_name)).setText(fdItem
              .getmFileName());

          convertView.findViewById(R.id.fdfile_location).setVisibility(View.VISIBLE);
          ((TextView) convertView.findViewById(R.id.fdfile_location)).setText(fdItem
              .getmUri());
          ((TextView) convertView.findViewById(R.id.fdfile_size)).setText(fdItem
              .getmFileSize());
          ((TextView) convertView.findViewById(R.id.fdfile_cachedirective)).setText(fdItem.getmCacheDirective());
          if (fdProgressUpdateEnable) {
            // The bar appears only when progress display is enabled and the file is not yet
            // downloaded. A finished file keeps whatever visibility the layout gives the bar.
            if (!(fdItem.ismFileDownloaded())) {
              mProgressLayout = (RelativeLayout) convertView.findViewById(R.id.fdfile_progress_layout);

              Drawable drawable = getContext().getResources().getDrawable(R.drawable.circular);

              ProgressBar mProgress = (ProgressBar) convertView.findViewById(R.id.circularProgressbar);

              // The item's percent is drawn against a maximum of 100, with secondary progress
              // pinned at 100. For example, 42 fills 42 of 100 and the label reads "42%".
              mProgress.setProgress(fdItem.getPercentDownload());
              mProgress.setSecondaryProgress(100);
              mProgress.setMax(100);
              mProgress.setProgressDrawable(drawable);

              TextView tv = (TextView) convertView.findViewById(R.id.tv);
              tv.setText(fdItem.getPercentDownload() + "%");

              mProgress.setVisibility(View.VISIBLE);
              tv.setVisibility(View.VISIBLE);

            }
          }
          if (fdStateUpdateEnable) {
            RelativeLayout mFDStateLayout = (RelativeLayout) convertView.findViewById(R.id.fd_state_layout);
            ImageView iv = (ImageView) convertView.findViewById(R.id.fd_state_image);
            TextView fdStatus = (TextView) convertView.findViewById(R.id.fd_state_txt);
            FDStatusDrawable hexa;
            // Download state codes reported for the file
            switch (fdItem.getDownloadState()) {
              case 0:
                hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_unknown));
                fdStatus.setText(R.string.fd_State_unknown);
                break;
              case 1:
                hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_actively_downloading));
                fdStatus.setText(R.string.fd_State_actively_downloading);
                break;
              case 2:
                hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_pending_download));
                fdStatus.setText(R.string.fd_State_pending_download);
                break;
              case 3:
                hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_pending_repair));
                fdStatus.setText(R.string.fd_State_pending_repair);
                break;
              case 4:
                hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_pending_download_window));
                fdStatus.setText(R.string.fd_State_pending_download_window);
                break;
              // Codes outside 0 to 4 show as complete when the item says its file is downloaded,
              // otherwise as unknown. For example, code 7 with a downloaded file gets the complete
              // colour and text.
              default:
                if (fdItem.ismFileDownloaded()) {
                  hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_download_complete));
                  fdStatus.setText(R.string.fd_State_download_complete);
                } else {
                  hexa = new FDStatusDrawable(mContext.getResources().getColor(R.color.fd_State_unknown));
                  fdStatus.setText(R.string.fd_State_unknown);
                }
                break;


            }
            // Every switch branch assigns hexa, so the image always gets a drawable before the
            // state layout is made visible.
            iv.setImageDrawable(hexa);
            mFDStateLayout.setVisibility(View.VISIBLE);
          }
        } else {

          // Delete mode hides the normal layout and shows the checkable row, with this adapter as
          // its click handler.
          LinearLayout _normalFileList = (LinearLayout) convertView.findViewById(R.id.fdfile_list_program_layout);
          _normalFileList.setVisibility(View.GONE);

          mCustomCheckableLayout =
              (CustomCheckableLayout) convertView.findViewById(R.id.fdfile_delete_view);
          mCustomCheckableLayout.setVisibility(View.VISIBLE);
          mCustomCheckableLayout.setOnClickListener(this);
          ((TextView) convertView.findViewById(R.id.fdfile_name_delete)).setText(fdItem.getmFileName());
          ((TextView) convertView.findViewById(R.id.fdfile_location_delete)).setText(fdItem.getmUri());

          CheckedTextView _fdFileSize = (CheckedTextView) convertView.findViewById(R.id.fdfile_size_delete);
          _fdFileSize.setText(fdItem.getmFileSize());
          // The checked state comes from the item. The position is stored as a String tag on the
          // size field so onClick can find the backing item.
          _fdFileSize.setChecked(fdItem.isChecked());
          _fdFileSize.setTag("" + position);

          // An undownloaded file hides its size field, but the tag set above stays, so clicks on
          // that row still resolve to its item.
          if (!fdItem.ismFileDownloaded()) {
            _fdFileSize.setVisibility(View.GONE);
          }

          ((TextView) convertView.findViewById(R.id.fdfile_cachedirective_delete)).setText(fdItem.getmCacheDirective());

        }


      }
    }
    return convertView;
  }

  /**
   * Sets the checked flag on every item. notifyDataSetChanged then makes the list call getView
   * again, so rows redraw with the new state. The list must be non-null here.
   */
  public void selectAll(boolean selectValue) {

    for (int i = 0; i < mFdArrayList.size(); i++) {
      mFdArrayList.get(i).setChecked(selectValue);
    }

    notifyDataSetChanged();
  }

  /**
   * For each checked item, it first deletes the file at the item's local location, only logging a
   * false result or an exception. It then asks the file-delivery controller to delete the same
   * entry by service handle and URI. The controller call is therefore made even when the local
   * delete fails. Checked flags and the list itself are left unchanged.
   */
  public void deleteFiles() {
    MSDCUILog.i("deleteFiles");
    for (int i = 0; i < mFdArrayList.size(); i++) {
      FDFileListItem fdItem = mFdArrayList.get(i);
      if (fdItem.isChecked()) {
        MSDCUILog.i("deleteFiles: fdItem.isChecked() = true for i= " + i);
        try {
          MSDCUILog.i("deleteFiles: Request delete file " + fdItem.getmFileLocation() + " from UI");
          File _file = new File(fdItem.getmFileLocation());
          boolean _result = _file.delete();
          if (_result) {
            MSDCUILog.i("deleteFiles: Request delete file " + fdItem.getmFileLocation() + " from UI : deleted");
          } else {
            MSDCUILog.i("deleteFiles: Request delete file " + fdItem.getmFileLocation() + " from UI : not deleted");
          }
        } catch (Exception e) {
          MSDCUILog.e("deleteFiles Exception = " + e.toString());
          e.printStackTrace();
        }

        IMSDCFileDeliveryController mMSDCController =
            MSDCAppManager.getInstance().getFileDeliveryController();
        mMSDCController.deleteFile(fdItem.getmServiceHandle(), fdItem.getmUri());
      }
    }
  }

  /**
   * Touches neither local storage nor the checked flags. Each URI goes to the controller under the
   * one service handle, in array order, and an empty array makes no calls.
   */
  public void deleteFiles(int serviceHandle, String[] selectedFileUris) {
    MSDCUILog.i("deleteFiles: serviceHandle = " + serviceHandle + " selectedFileUris = " + Arrays.toString(selectedFileUris));
    IMSDCFileDeliveryController mMSDCController = MSDCAppManager.getInstance().getFileDeliveryController();
    for (String fileUri : selectedFileUris) {
      mMSDCController.deleteFile(serviceHandle, fileUri);
    }

  }

  /**
   * Acts only in delete mode. It reads the layout's current checked state, flips it, and writes
   * the flipped value to the backing item. Only when the row was checked before the click, so it
   * is now being unchecked, does it call MainActivityBase.handleSelectAllSelection.
   */
  @Override
  public void onClick(View view) {
    if (OnDemandFragment.getFDViewMode().equals(OnDemandFragmentBase.FD_VIEW_MODE.MODE_DELETE_FILES)) {
      boolean _isChecked = ((CustomCheckableLayout) view).isChecked();
      ((CustomCheckableLayout) view).setChecked(!_isChecked);
      MSDCUILog.i("list item clicked in delete view : " + _isChecked);
      if (_isChecked) {
        MainActivityBase.handleSelectAllSelection();
      }
      // Recovers the position from the tag written in getView; for example, tag "3" parses to 3
      // and selects the fourth item.
      int pos = Integer.parseInt(((CheckedTextView) view.findViewById(R.id.fdfile_size_delete)).getTag().toString());
      FDFileListItem fdItem = mFdArrayList.get(pos);
      fdItem.setChecked(!_isChecked);
    } else {
      MSDCUILog.i("list item clicked but not multi view");
    }
  }
}
