package com.qualcomm.msdc.transport.interfaces;

/**
 * A connection to one middleware module. Results come back through the callback given to
 * connect; data from the middleware goes to the registered transport receiver.
 */
public interface IMSDCConnection {

    void connect(MSDCModuleType moduleType, IMSDCConnectionCallback connectionCallback);

    void disconnect(MSDCModuleType moduleType);

    String getConnectionState();

    void registerMSDCTransportReceiver(IMSDCTransportReceiver transportReceiver);

    void deregisterMSDCTransportReceiver();
}
