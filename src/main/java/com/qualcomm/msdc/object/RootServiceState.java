package com.qualcomm.msdc.object;

/**
 * State of the connection to the middleware root service.
 */
public enum RootServiceState {
    IDLE,
    CONNECTED,
    DISCONNECTED
}
