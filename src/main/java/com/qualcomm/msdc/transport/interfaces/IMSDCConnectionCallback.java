/*
 * Reports one connection's events for each module, the same set as the controller callback but
 * without post-connect processing.
 */
package com.qualcomm.msdc.transport.interfaces;

/**
 * Connection events of one module.
 */
public interface IMSDCConnectionCallback {

    void connected(MSDCModuleType moduleType);

    void disconnected(MSDCModuleType moduleType);

    void connectionLost(MSDCModuleType moduleType);

    void timeout(MSDCModuleType moduleType);

    void error(MSDCModuleType moduleType, int errorId, String errorMessage);
}
