package com.qualcomm.msdc.transport.tcp;

/**
 * Writes a message to the MSI socket.
 */
public interface IMSIPlainSocketSender {

    void send(String message);
}
