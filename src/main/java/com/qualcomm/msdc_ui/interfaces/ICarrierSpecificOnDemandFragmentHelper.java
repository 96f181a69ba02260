/*
 * Declares the on-demand helper contract, the widest of these interfaces. It has operations taking
 * an int service handle, position lookups into a file list, a String storage-location setter, a
 * boolean select-all toggle, a delete taking a boxed handle and a file URI, and many void hooks
 * without arguments.
 */
package com.qualcomm.msdc_ui.interfaces;

public interface ICarrierSpecificOnDemandFragmentHelper {

  void getMSDCInstances();

  void registerCallback();

  void notifyServiceListDataChanged();

  void createFDFileListFromServiceHandle();

  void notifyDataSetChanged();

  boolean isFDListItemsValid();

  String getFDLocationFromFDFileListItems(int position);

  void removeDeleteView();

  void setStorageLocationForFileDownload(String location);

  boolean getDataFromModel();

  void loadAllFDService();

  int getStreamingServiceListSize();

  void startFileCapture(int serviceHandle, boolean isMSDCCreated,
                        boolean isFileDownloadingListCached);

  void stopFileCapture(int serviceHandle);

  void gotoFDService(int avilableFileListSize, int serviceHandle);

  void createFDFileList(int selectedIndex);

  void updateSignalStrengthScore();

  void selectAllFiles(boolean checkBox);

  /**
   * The handle is a boxed Integer, so a caller may pass null; how that is handled is left to the
   * implementation.
   */
  void deleteFiles(Integer serviceHandle, String fileUri);

  int getAvailableFileListSize(int serviceHandle);

  void removeListeners();

  void addListeners();

  void deleteAdapterFiles();

  void createFDServiceList();
}
