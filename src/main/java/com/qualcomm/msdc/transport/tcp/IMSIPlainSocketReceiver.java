package com.qualcomm.msdc.transport.tcp;

/**
 * Takes the data read from the MSI socket.
 */
public interface IMSIPlainSocketReceiver {

    void onReceive(String data);
}
