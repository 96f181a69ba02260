package com.qualcomm.msdc.object;

/**
 * What to capture: a service, optionally one file URI in it, and whether to report progress.
 */
public class FileCaptureParams {
    public int serviceId;
    public String fileURI;
    public boolean reportDownloadProgress;

    public FileCaptureParams(int serviceId, String fileURI, boolean reportDownloadProgress) {
        this.serviceId = serviceId;
        this.fileURI = fileURI;
        this.reportDownloadProgress = reportDownloadProgress;
    }
}
