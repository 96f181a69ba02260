package com.qualcomm.msdc.controller;

/**
 * Network service events, added through IMSDCNetworkController.addNetworkEventListener.
 */
public interface IMSDCNetworkControllerEventListener {

    void networkServiceInitializeConfirmation();

    void signalLevelNotification(int signalLevel);

    void networkServiceError(int errorCode, String message);

    /**
     * state 0 is in broadcast coverage, 1 out of it.
     */
    void broadcastCoverageNotification(int state);

    /**
     * state 1 is in the home network; any other value is out of it.
     */
    void roamingNotification(int state);
}
