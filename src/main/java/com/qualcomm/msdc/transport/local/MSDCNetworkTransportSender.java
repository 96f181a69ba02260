/*
 * Each of the four network-transport operations only logs a message and returns 0, without reading
 * its argument or contacting any service.
 */
package com.qualcomm.msdc.transport.local;

import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCNetworkTransportSender;

public class MSDCNetworkTransportSender implements IMSDCNetworkTransportSender {

    /**
     * Enabling and disabling signal-level monitoring both report 0 whatever the request holds.
     */
    public int enableSignalLevelMonitoring(EnableSignalLevelMonitoring info) {
        MSDCLog.i("enableSignalLevelMonitoring not implemented");
        return 0;
    }

    public int disableSignalLevelMonitoring(DisableSignalLevelMonitoring info) {
        MSDCLog.i("disableSignalLevelMonitoring not implemented");
        return 0;
    }

    /**
     * Registering and deregistering a network app likewise have no effect beyond logging.
     */
    public int registerNetworkApp(RegisterNetwork appInfo) {
        MSDCLog.i("registerNetWorkCallback not implemented");
        return 0;
    }

    public int deregisterNetworkApp(DeregisterNetwork appInfo) {
        MSDCLog.i("deregisterNetworkCallback not implemented");
        return 0;
    }
}
