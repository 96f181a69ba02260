/*
 * Mutable bundle of app-manager start-up settings, whose strings start empty rather than null and
 * whose connection mode defaults to LOCAL.
 */
package com.qualcomm.msdc.object;

import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;

public class MSDCAppManagerInitParams {
   
    /**
     * Reception reporting opt-in, null when not set
     */
    public Boolean receptionReportingOptIn = null;
    public String appId = new String();
    public int subscriptionId;
    /**
     * MSDCTcpRetryTimer uses this delay only when it is above zero and otherwise falls back to its
     * 5000 ms default.
     */
    public long remoteRetryTimerMS;
    public String middlewarePackageName = new String();
    public MSDCConnectionType middlewareConnectionMode = MSDCConnectionType.LOCAL;
}
