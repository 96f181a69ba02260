package com.qualcomm.msdc.controller;

/**
 * The Network controller interface that defines all supported network operations.
 **/
public interface IMSDCNetworkController {

    void initializeNetworkService();

    void terminateNetworkService();

    void enableSignalLevelMonitoring(int updatePeriodInSeconds);

    void disableSignalLevelMonitoring();

    void addNetworkEventListener(IMSDCNetworkControllerEventListener listener);

    void removeNetworkEventListener(IMSDCNetworkControllerEventListener listener);
}
