package com.qualcomm.msdc.transport.interfaces;

/**
 * Requests to the root side. Returns an int status, 0 when sent.
 */
public interface IMSDCRootTransportSender {

    public int initialize();
}
