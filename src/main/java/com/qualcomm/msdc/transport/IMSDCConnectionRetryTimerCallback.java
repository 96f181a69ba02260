package com.qualcomm.msdc.transport;

/**
 * Told when a scheduled connection retry is due.
 */
public interface IMSDCConnectionRetryTimerCallback {

    void onRetry();
}
