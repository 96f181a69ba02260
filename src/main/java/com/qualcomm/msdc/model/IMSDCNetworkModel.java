package com.qualcomm.msdc.model;

/**
 * Network state as last reported by the middleware.
 */
public interface IMSDCNetworkModel {

    int getSignalLevel();

    /**
     * 0 in broadcast coverage, 1 out of it.
     */
    int getBroadcastCoverage();

    /**
     * 1 in the home network; any other value is out of it.
     */
    int getRoamingState();
}
