package com.qualcomm.msdc.transport.interfaces;

/**
 * Finds the middleware for a module; the outcome goes to the registered callback.
 */
public interface IMSDCDiscovery {

    void registerCallback(IMSDCDiscoveryCallback callback);

    void deregisterCallback();

    void start(MSDCModuleType moduleType, String identifier);

    void stop();
}
