package com.qualcomm.ltebc.aidl;

/**
 * A running file delivery capture, identified by its file URI.
 */
public class RunningFdServiceInfo {

    private String uri;

    public RunningFdServiceInfo() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
