package com.qualcomm.msdc.object;

/**
 * ActiveFileDownloadInfo : class to contain details about a file whose download is active
 * 
 */
public class ActiveFileDownloadInfo {
    /**
     * Plain holder: fields are public and set directly, with no validation.
     */
    public int receivedBytes;
    public int receivedBytesTarget;
    public int state;
    public String uri;
    public int serviceHandle;
}
