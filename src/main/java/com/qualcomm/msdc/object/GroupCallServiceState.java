package com.qualcomm.msdc.object;

/**
 * State of a group call service, from the start request to the stop request.
 */
public enum GroupCallServiceState {
    STATE_SENT_START_SERVICE,
    STATE_STARTED,
    STATE_STALLED,
    STATE_SENT_STOP_SERVICE
}
