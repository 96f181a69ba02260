package com.qualcomm.msdc.object;

/**
 * State of a streaming service, from the start request to its stop.
 */
public enum StreamingServiceState {
    STATE_SENT_START_SERVICE,
    STATE_STARTED,
    STATE_STALLED,
    STATE_SENT_STOP_SERVICE,
    STATE_STOPPED
}
