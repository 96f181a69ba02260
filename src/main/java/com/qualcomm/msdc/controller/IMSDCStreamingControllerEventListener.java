/*
 * Callback contract for streaming events: errors, warnings, list updates, start, stop and stall
 * per service, MPD updates, and signal-strength and stream-method updates. Service ids arrive as
 * primitive ints, except for the boxed error and warning ids, which may be null.
 */
package com.qualcomm.msdc.controller;

/**
 * Streaming event callback interface class.
 **/
public interface IMSDCStreamingControllerEventListener {

    void streamingServiceError(int errorCode, String errorDesc, Integer serviceID);

    void streamingServiceWarning(int warningCode, String warningDesc, Integer warningServiceID);

    void streamingServiceListUpdate();

    void streamingServiceStarted(int serviceId);

    void streamingServiceStopped(int serviceId);

    void streamingServiceInitializeConfirmation();

    void streamingServiceStalled(int serviceId);

    void mpdUpdated(int serviceId);

    void resetStreamingNotification();

    void onBroadcastSignalStrengthUpdated(int streamResId);

    void onStreamMethodUpdated(int methodResId);

}
