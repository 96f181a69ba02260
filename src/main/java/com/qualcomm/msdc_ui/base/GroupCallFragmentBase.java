/*
 * Handles the command-listener callbacks for a Fragment, and all of them are no-ops except two
 * that switch tabs. gotoStreamingView() and gotoFDView() each set the three static tab flags in
 * UiHelper so that only one is true. Each then asks the host activity's action bar to select the
 * matching navigation tab. Subclasses override the callbacks they need. Both tab methods call
 * getActivity() with no null check, so the fragment must be attached to an activity that has an
 * action bar when they run.
 */
package com.qualcomm.msdc_ui.base;

import android.app.Fragment;

import com.qualcomm.msdc_ui.MSDCCommandListener;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.List;

public class GroupCallFragmentBase extends Fragment implements MSDCCommandListener {
  private String TAG = "GroupCallFragmentBase";

  public GroupCallFragmentBase () {
  }

  @Override
  public void swipeLeft () {}

  @Override
  public void swipeRight () {}

  @Override
  public void gotoStreamingView () {
    MSDCUILog.i ("gotoStreamingView()");
    // The flags mark the live tab as the only selected tab. They are written before the action-bar
    // call, so they already hold the new state when that call fires its navigation listener.
    UiHelper.LIVE_TAB_SELECTED = true;
    UiHelper.ON_DEMAND_TAB_SELECTED = false;
    UiHelper.GROUP_CALL_TAB_SELECTED = false;
    getActivity().getActionBar ().setSelectedNavigationItem (UiHelper.LIVE_TAB);
  }

  public void gotoFDView () {
    MSDCUILog.i ("gotoFDView()");
    UiHelper.LIVE_TAB_SELECTED = false;
    UiHelper.ON_DEMAND_TAB_SELECTED = true;
    UiHelper.GROUP_CALL_TAB_SELECTED = false;
    getActivity().getActionBar ().setSelectedNavigationItem (UiHelper.ON_DEMAND_TAB);
  }

  /**
   * The callbacks from here on are empty defaults. A subclass overrides only the ones it handles,
   * and calls to the rest are dropped silently.
   */
  public void gotoFDService (int serviceHandle, int sessionHandle) {}

  public void startSpecificStreamingService (int serviceHandle) {}

  public void toggleScreen () {}

  public void doesQCMediaPlayerExist () {}

  public void explicitPause () {}

  public void explicitPlay () {}

  public void goToLivePlaybackPosition () {}

  public void seekTo (int progress) {}

  public void enableRSSI() {}

  public void disableRSSI () {}

  public void exitFromApplication () {}
  /**
   * This overload takes a service handle and does nothing. Only the no-argument
   * gotoStreamingView() changes tabs.
   */
  public void gotoStreamingView (int serviceHandle) {}

  public void gotoStreamingServiceListView () {}

  public void deleteFiles (Integer fileDownloaderHandle, String deleteFileUris) {}

  public void setFDStorageLocation(String storageDirectory) {}

  public void addServiceAnnouncement () {}

  @Override
  public void gotoFDService (String saiHashString, int tmgi){}

  public void startSpecificStreamingService (String serviceHashString) {}

  @Override
  public void gotoMultiView (String[] multiViewSai) {}

  @Override
  public void downloadFilesUsingHTTPGET(String saiHexString, String selectedFileHTTPUris) {}

  @Override
  public void downloadFilesUsingHTTPGETRange(String saiHexString, String selectedFileHTTPUris) {}

  @Override
  public void deleteFilesUsingHTTP(String saiHexString, String selectedFileHTTPUris) {}

  @Override
  public void openFileUsingHTTP(String saiHexString, String selectedFileHTTPUris) {}
  @Override
  public void gotoStreamingView(String saiHexString) {}
  @Override
  public void registerServiceClassList(String serviceClassList) {}
  @Override
  public void deregisterServiceClassList(String serviceClassList) {}
  @Override
  public void startStopIcon(int mServiceId) {}
  @Override
  public void updateGroupCallService (long tmgi, List<Integer> saiList, List<Integer> freqList) {}

  @Override
  public void gotoGroupCallView () {}
}
