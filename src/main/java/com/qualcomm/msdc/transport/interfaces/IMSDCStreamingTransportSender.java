/*
 * Declares the requests an app makes on the streaming side. It registers, filters by service
 * class, lists services, starts or stops a service, sets opt-in and deregisters. Each request
 * object carries its own data, and each call returns an int status.
 */
package com.qualcomm.msdc.transport.interfaces;

import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopStreamingService;

/**
 * Requests to the streaming side, each carrying its request object. Every call returns an int
 * status, 0 when sent.
 */
public interface IMSDCStreamingTransportSender {
    // Streaming interface
    public int registerStreamingApp(RegisterStreamingApp registerStreamingApp);

    /**
     * Takes a request object, like registerStreamingApp, so the app instance to remove travels
     * inside it.
     */
    public int deregisterStreamingApp(DeregisterStreamingApp deregisterStreamingApp);

    /**
     * The filter carries a list of service class names; the test of its parcel shows that
     * duplicate names are dropped.
     */
    public int setServiceClassFilter(SetServiceClassFilter setServiceClassFilter);

    /**
     * Only sends the request; a 0 status means it was sent, not that the service list has come
     * back.
     */
    public int getStreamingServices(GetStreamingServices getStreamingServices);

    /**
     * A 0 status means only that the request was sent, not that the service has started.
     */
    public int startStreamingService(StartStreamingService startStreamingService);

    public int stopStreamingService(StopStreamingService stopStreamingService);

    /**
     * Both the request and its opt-in value travel inside the SetOptIn object.
     */
    public int setOptIn(SetOptIn setOptIn);
}
