package com.qualcomm.msdc.transport.interfaces;

/**
 * Receives what the middleware sends: key is the message id, obj its payload.
 */
public interface IMSDCTransportReceiver {

    void post(int key, Object obj);
}
