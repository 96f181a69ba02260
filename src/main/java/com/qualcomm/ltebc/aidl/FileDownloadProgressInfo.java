package com.qualcomm.ltebc.aidl;

/**
 * Progress of one file download: bytes received and decoded against their targets, the download
 * phase and the reception type.
 */
public class FileDownloadProgressInfo {

    public int serviceHandle;
    public String fileUri;
    public String md5;
    public long receivedBytes;
    public long receivedBytesTarget;
    public long decodedBytes;
    public long decodedBytesTarget;
    public int downloadPhase;
    public int receptionType;

    public FileDownloadProgressInfo() {
    }
}
