/*
 * Extends the shared file-delivery file record with the file service id string, passing the file
 * id, file info and service handle to the parent.
 */
package com.qualcomm.msdc.aidl;

import com.qualcomm.ltebc.aidl.FileInfo;

public class FDFile extends com.qualcomm.msdc.object.FDFile {

    private String serviceId;

    public FDFile(int fileId, FileInfo fileInfo, int serviceHandle, String serviceId) {
        super(fileId, fileInfo, serviceHandle);
        this.serviceId = serviceId;
    }

    public String getServiceId() { return serviceId; }
}
