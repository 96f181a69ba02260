package com.qualcomm.msdc_ui;

import java.util.List;

/**
 * Commands that reach the screens from outside, through MSDCBroadcastReceiver and
 * MSDCCommandHandler. The number before each method is the Message.what that calls it; methods
 * without a number are not sent by any intent.
 */
public interface MSDCCommandListener {

    /* 1 */
    void swipeLeft();

    /* 2 */
    void swipeRight();

    /* 3 */
    void gotoStreamingView();

    /* 4 */
    void gotoFDView();

    /* 5: arg1 = service handle, arg2 = turn on (1) or off */
    void gotoFDService(int serviceHandle, int turnOn);

    /* 6: arg1 = service handle */
    void startSpecificStreamingService(int serviceHandle);

    /* 7 */
    void toggleScreen();

    /* 8 */
    void doesQCMediaPlayerExist();

    /* 9 */
    void explicitPause();

    /* 10 */
    void explicitPlay();

    /* 11 */
    void goToLivePlaybackPosition();

    /* 12: arg1 = position in ms */
    void seekTo(int progress);

    /* 13 */
    void enableRSSI();

    /* 14 */
    void disableRSSI();

    /* 15 */
    void exitFromApplication();

    /* 16: arg1 = service handle */
    void gotoStreamingView(int serviceHandle);

    /* 17 */
    void gotoStreamingServiceListView();

    /* 18: Bundle "service_handle" (int), "file_uris" (String, comma separated) */
    void deleteFiles(Integer serviceHandle, String selectedFileUris);

    /* 19: Bundle "storage_location" (String) */
    void setFDStorageLocation(String storageLocation);

    void gotoFDService(String serviceId, int turnOn);

    void startSpecificStreamingService(String serviceId);

    void gotoStreamingView(String serviceId);

    /* 26 */
    void addServiceAnnouncement();

    void gotoMultiView(String[] serviceIdArray);

    void downloadFilesUsingHTTPGET(String serviceId, String selectedFileHTTPUris);

    void downloadFilesUsingHTTPGETRange(String serviceId, String selectedFileHTTPUris);

    void deleteFilesUsingHTTP(String serviceId, String selectedFileHTTPUris);

    void openFileUsingHTTP(String serviceId, String selectedFileHTTPUris);

    void registerServiceClassList(String serviceClassList);

    void deregisterServiceClassList(String serviceClassList);

    /* 23: Bundle "position" (int) */
    void startStopIcon(int position);

    /* 24: Bundle "tmgi" (long), "sai_list" and "freq_list" (String, comma separated) */
    void updateGroupCallService(long tmgi, List<Integer> saiList, List<Integer> freqList);

    /* 25 */
    void gotoGroupCallView();
}
