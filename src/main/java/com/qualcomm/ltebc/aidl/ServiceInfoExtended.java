package com.qualcomm.ltebc.aidl;

/**
 * A streaming service together with its streaming type ("BC_ONLY", "BC_UC_CONTINUITY", "MOOD",
 * or "" when the middleware sends none).
 */
public class ServiceInfoExtended {

    public ServiceInfo serviceInfo;
    public String streamingServiceType = "";

    public ServiceInfoExtended() {
    }
}
