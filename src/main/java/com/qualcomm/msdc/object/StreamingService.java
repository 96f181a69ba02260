package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.ServiceInfo;

/**
 * A streaming service with its state. getServiceInfo returns the stored object itself, so
 * changes made through it are kept.
 */
public class StreamingService {

    private ServiceInfo serviceInfo;
    private StreamingServiceState state;

    public StreamingService(ServiceInfo serviceInfo, StreamingServiceState state) {
        this.serviceInfo = serviceInfo;
        this.state = state;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public StreamingServiceState getState() {
        return state;
    }

    public void setState(StreamingServiceState state) {
        this.state = state;
    }
}
