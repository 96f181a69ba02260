package com.qualcomm.msdc.object;

/**
 * State of a file delivery service: running while a capture is on, stopped otherwise.
 */
public enum FDServiceState {
    STATE_RUNNING,
    STATE_STOPPED
}
