/*
 * Keeps, for one service handle and URI, two flags saying whether download progress and download
 * state changes should be reported. The constructor fixes all four values and the getters only
 * read them back.
 */
package com.qualcomm.msdc.object;

/**
 * 
 * DownloadProgressState contains the state of download progress for one service
 * 
 */
public class DownloadProgressState {

    private int serviceHandle = 0;
    private boolean reportDownloadProgress = false;
    private boolean reportDownloadStates = false;
    private String uri = null;

    /**
     * ctor
     * 
     * @param sh
     * @param myUri
     * @param reportProg
     * @param reportState
     */
    public DownloadProgressState(int sh, String myUri, boolean reportProg, boolean reportState) {
        // Nothing is validated here, so a null URI or a zero handle is stored as given.
        this.serviceHandle = sh;
        this.uri = myUri;
        this.reportDownloadProgress = reportProg;
        this.reportDownloadStates = reportState;
    }

    public int getServiceHandle() {
        return this.serviceHandle;
    }

    public String getUri() {
        return this.uri;
    }

    public boolean IsReportDownloadProgress() {
        return this.reportDownloadProgress;
    }

    public boolean IsReportDownloadStates() {
        return this.reportDownloadStates;
    }
}
