/*
 * Declares the live-view helper contract: three void operations taking an int service handle, an
 * overload of stopStreamingService without arguments, an int query and a String query, a resume
 * handler taking two boolean flags, and nine void hooks without arguments.
 */
package com.qualcomm.msdc_ui.interfaces;

public interface ICarrierSpecificLiveFragmentHelper {

  void getMSDCInstances();

  void createStreamingListView();

  void startStreamingService(int serviceHandle);

  void switchStreamingService(int serviceHandle);

  void stopStreamingService(int serviceHandle);

  int getFileDeliveryServiceList();

  void prepareStreamingViewData();

  void displayStartServiceProgress();

  void registerCallback();

  void updateSignalLevel();

  void handleOnResumeEvent(boolean isVideoRunning, boolean isScreenOrientationChange);

  void removeListeners();

  void addListeners();


  void stopStreamingService();


  String getPlaybackUrl();

  void resumePlayback();
}
