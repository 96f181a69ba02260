/*
 * Declares streaming operations keyed by an int service id: init with StreamingInitParams,
 * terminate, start, stop, switching from one service to another, and listener registration.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.object.StreamingInitParams;

/**
 * The Streaming controller interface that defines all supported streaming operations.
 **/
public interface IMSDCStreamingController {

    void initializeStreamingService(StreamingInitParams params);

    void terminateStreamingService();

    void startStreamingService(int serviceId);

    void stopStreamingService(int serviceId);

    /**
     * Names both the service being left and the service being entered.
     */
    void switchStreamingService(int fromServiceId, int toServiceId);

    void addStreamingEventListener(IMSDCStreamingControllerEventListener streamingEventListner);

    void removeStreamingEventListener(IMSDCStreamingControllerEventListener streamingEventListner);
}
