package com.qualcomm.msdc.object;

import java.util.List;

/**
 * Plain holder of the file delivery init parameters; unset fields stay null (false for
 * copyDownloadedFiles).
 */
public class FileDeliveryInitParams {
    public String storageLocation;
    public List<String> serviceClassNames;
    public boolean copyDownloadedFiles;
    public Integer regTimeToLive;
    public Boolean enableWakeupNotification;
    public Boolean cancelCaptureHistory;
}
