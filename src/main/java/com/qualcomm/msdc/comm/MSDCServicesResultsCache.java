/*
 * Holds the most recently captured file list and running FD service list in one process-wide
 * instance. The instance is created lazily on the first getInstance call and never replaced.
 * Setters overwrite the stored value outright, including with null, and getters return whatever
 * was last set, or null before any set.
 */
package com.qualcomm.msdc.comm;

import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.msdc.logger.MSDCLog;

public class MSDCServicesResultsCache {

    /**
     * Null until the first getInstance call; the null check and assignment are not synchronized.
     */
    private static MSDCServicesResultsCache ourInstance = null;

    private FileList fileInfoList = null;
    private RunningFdServiceList runningFdList = null;

    public static MSDCServicesResultsCache getInstance() {
        if (ourInstance == null) {
            ourInstance = new MSDCServicesResultsCache();
        }
        return ourInstance;
    }

    public FileList getCapturedFileListResult() {
        // The map size is read only when the list is non-null; otherwise the call would throw.
        if (fileInfoList != null) {
           MSDCLog.d("getCapturedFileListResult fileInfoList = " + fileInfoList +
                            ", size = " + fileInfoList.getFileInfoMap().size());
        } else {
            MSDCLog.d("getCapturedFileListResult _fileInfoList is empty");
        }
        return fileInfoList;
    }

    public void setCapturedFileListResult(FileList _fileInfoList) {
        // The field is still the old value here, because the assignment happens only at the end of
        // the method.
        MSDCLog.d("setCapturedFileListResult fileInfoList = " + fileInfoList);
        if (_fileInfoList != null) {
            MSDCLog.d("setCapturedFileListResult fileInfoList = " + fileInfoList +
                    ", size = " + _fileInfoList.getFileInfoMap().size());
        } else {
            MSDCLog.d("setCapturedFileListResult _fileInfoList is empty");
        }
        this.fileInfoList = _fileInfoList;
    }

    public RunningFdServiceList getRunningFdServicesResult() {
             return runningFdList;
    }

    public void setRunningFdServicesResult(RunningFdServiceList _runningFDList) {
            this.runningFdList = _runningFDList;
    }
}
