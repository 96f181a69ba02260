package com.qualcomm.msdc.transport.interfaces;

import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.RegisterNetwork;

/**
 * Requests to the network side, each carrying its request object. Every call returns an int
 * status, 0 when sent.
 */
public interface IMSDCNetworkTransportSender {
    // Network interface
    public int registerNetworkApp(RegisterNetwork registerNetwork);

    public int deregisterNetworkApp(DeregisterNetwork deregisterNetwork);

    public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring enableSignalLevelMonitoring);

    public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring disableSignalLevelMonitoring);
}
