/*
 * Reports a controller's connection events for each module: connected, the end of post-connect
 * processing, disconnection, lost connection, timeout and error.
 */
package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

/**
 * Connection events of a transport controller.
 */
public interface IMSDCTransportControllerCallback {

    void connected(MSDCModuleType moduleType);

    /**
     * Follows connected, once doPostConnectedProcessing has finished registering the module.
     */
    void donePostConnectedProcessing(MSDCModuleType moduleType);

    void disconnected(MSDCModuleType moduleType);

    void connectionLost(MSDCModuleType moduleType);

    void timeout(MSDCModuleType moduleType);

    void error(MSDCModuleType moduleType, int errorId, String errorMessage);
}
