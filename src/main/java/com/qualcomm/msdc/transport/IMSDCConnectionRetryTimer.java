package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

/**
 * Schedules a connection retry; the callback's onRetry fires when it is due.
 */
public interface IMSDCConnectionRetryTimer {

    void startRetryTimer(IMSDCConnectionRetryTimerCallback cb, MSDCModuleType moduleType);
}
