/*
 * Reports the result of IMSDCDiscovery.start: the connection type found for the module and
 * identifier, or an error with its id and message.
 */
package com.qualcomm.msdc.transport.interfaces;

/**
 * Outcome of a discovery.
 */
public interface IMSDCDiscoveryCallback {

    void discoveryUpdateNotification(MSDCConnectionType connType, MSDCModuleType moduleType,
            String identifier);

    void errorNotification(MSDCConnectionType connType, MSDCModuleType moduleType,
            String identifier, int errorId, String errorMessage);
}
