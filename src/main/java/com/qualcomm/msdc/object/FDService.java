package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A file delivery service with its state and files. The file list is never null.
 */
public class FDService {

    private ServiceInfo serviceInfo;
    private FDServiceState state;
    private List<FDFile> files;
    /**
     * Null until the middleware reports the service running.
     */
    private List<RunningFdServiceInfo> runningFdServiceInfo = null;

    public FDService(ServiceInfo serviceInfo, FDServiceState state, List<FDFile> files) {
        this.serviceInfo = serviceInfo;
        this.state = state;
        setFiles(files);
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public FDServiceState getState() {
        return state;
    }

    public void setState(FDServiceState state) {
        this.state = state;
    }

    public List<FDFile> getFiles() {
        return files;
    }

    /**
     * The list is kept by reference; null is taken as no files.
     */
    public void setFiles(List<FDFile> files) {
        this.files = (files != null) ? files : new ArrayList<FDFile>();
    }

    public void addFile(FDFile file) {
        files.add(file);
    }

    public void deleteFile(FDFile file) {
        files.remove(file);
    }

    public List<RunningFdServiceInfo> getRunningFdServiceInfo() {
        return runningFdServiceInfo;
    }

    public void setRunningFdServiceInfo(List<RunningFdServiceInfo> runningFdServiceInfo) {
        this.runningFdServiceInfo = runningFdServiceInfo;
    }
}
