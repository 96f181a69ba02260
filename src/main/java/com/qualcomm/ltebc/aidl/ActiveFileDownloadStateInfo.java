package com.qualcomm.ltebc.aidl;

/**
 * Download state of one file of a service. A state of 1 means the download is active.
 */
public class ActiveFileDownloadStateInfo {

    public int serviceHandle;
    public String uri;
    public int state;

    public ActiveFileDownloadStateInfo() {
    }
}
