package com.qualcomm.msdc.model;

import com.qualcomm.msdc.logger.MSDCLog;

/**
 * Holds the network state the message handler receives: signal level, excess SNR, broadcast
 * coverage and roaming state. A single shared instance is reached through getInstance.
 */
public class MSDCNetworkModelImpl implements IMSDCNetworkModel {

    private static final int DEFAULT_SIGNAL_LEVEL = 0;
    private static final double DEFAULT_EXCESS_SNR = 0;
    /** In coverage until the middleware reports otherwise. */
    private static final int DEFAULT_BROADCAST_COVERAGE = 0;
    /** In the home network until the middleware reports otherwise. */
    private static final int DEFAULT_ROAMING_STATE = 1;

    private static MSDCNetworkModelImpl sNetworkModel;

    private volatile int signalLevel = DEFAULT_SIGNAL_LEVEL;
    private volatile double excessSNR = DEFAULT_EXCESS_SNR;
    private volatile int broadcastCoverage = DEFAULT_BROADCAST_COVERAGE;
    private volatile int roamingState = DEFAULT_ROAMING_STATE;

    public static synchronized MSDCNetworkModelImpl getInstance() {
        if (sNetworkModel == null) {
            sNetworkModel = new MSDCNetworkModelImpl();
        }
        return sNetworkModel;
    }

    @Override
    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public void setExcessSNR(double excessSNR) {
        this.excessSNR = excessSNR;
    }

    @Override
    public int getBroadcastCoverage() {
        return broadcastCoverage;
    }

    public void setBroastCastState(int broadcastCoverage) {
        this.broadcastCoverage = broadcastCoverage;
    }

    @Override
    public int getRoamingState() {
        return roamingState;
    }

    public void setRoamingState(int roamingState) {
        this.roamingState = roamingState;
    }

    /**
     * Resets every value to its default when the network service goes away.
     */
    public void cleanNetworkService() {
        MSDCLog.i("cleanNetworkService");
        signalLevel = DEFAULT_SIGNAL_LEVEL;
        excessSNR = DEFAULT_EXCESS_SNR;
        broadcastCoverage = DEFAULT_BROADCAST_COVERAGE;
        roamingState = DEFAULT_ROAMING_STATE;
    }
}
