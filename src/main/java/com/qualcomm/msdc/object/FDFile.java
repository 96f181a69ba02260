package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.FileInfo;

/**
 * A file of a file delivery service. getFileInfo returns the stored object itself, so changes
 * made through it are kept.
 */
public class FDFile {

    private int fileId;
    private FileInfo fileInfo;
    private int serviceHandle;

    public FDFile(int fileId, FileInfo fileInfo, int serviceHandle) {
        this.fileId = fileId;
        this.fileInfo = fileInfo;
        this.serviceHandle = serviceHandle;
    }

    public int getFileId() {
        return fileId;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }
}
