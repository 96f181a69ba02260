/*
 * Answers discovery requests for the local phone environment by reporting module types straight
 * back to the registered callback as found over a LOCAL connection. Only ROOT depends on state: it
 * succeeds when an application context exists, and otherwise reports error 1020 with an empty
 * message. There is no asynchronous work; each notification is delivered on the caller's thread
 * inside start.
 */
package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscovery;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscoveryCallback;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

/**
 * MSDCDiscovery
 * Implement IMSDCDiscovery interface to provide discovery service in
 * local phone application environment
 */
public class MSDCDiscovery implements IMSDCDiscovery {

    /**
     * Set by registerCallback and called directly by start, so registerCallback must come first;
     * deregisterCallback leaves it set.
     */
    private IMSDCDiscoveryCallback mIMSDCDiscoveryCallback;

    /**
     * Sets callback to notify
     */
    @Override
    public void registerCallback(
            IMSDCDiscoveryCallback IMSDCDiscoveryCallback) {
        this.mIMSDCDiscoveryCallback = IMSDCDiscoveryCallback;
    }

    /**
     * Deregisters callback
     */
    @Override
    public void deregisterCallback() {
    }

    /**
     * Starts discovery for given module type and identifier
     *
     * @see MSDCModuleType MSDCModuleType
     */
    @Override
    public void start(MSDCModuleType moduleType, String id) {

        MSDCLog.d("start: moduleType = " + moduleType + ", identifier = " + id);

        // Module types outside the five handled here, including null, produce no callback at all.
        if (moduleType == MSDCModuleType.ROOT) {
            if (MSDCApplication.getAppContext() != null) {
                MSDCLog.i("initializeMSDC getAppContext(): success ");
                mIMSDCDiscoveryCallback.discoveryUpdateNotification(
                        MSDCConnectionType.LOCAL, moduleType, id);
            } else {
                mIMSDCDiscoveryCallback.errorNotification(MSDCConnectionType.LOCAL, moduleType,
                        id, 1020, "");
            }
        } else if (moduleType == MSDCModuleType.GROUP_CALL) {
            // GROUP_CALL, STREAMING, FILE_DELIVERY and NETWORK are each reported as discovered at
            // once, with no checks.
            mIMSDCDiscoveryCallback.discoveryUpdateNotification(MSDCConnectionType.LOCAL,
                    moduleType, id);
        } else if (moduleType == MSDCModuleType.STREAMING) {
            mIMSDCDiscoveryCallback.discoveryUpdateNotification(MSDCConnectionType.LOCAL,
                    moduleType, id);
        } else if (moduleType == MSDCModuleType.FILE_DELIVERY) {
            mIMSDCDiscoveryCallback.discoveryUpdateNotification(MSDCConnectionType.LOCAL,
                    moduleType, id);
        } else if (moduleType == MSDCModuleType.NETWORK) {
            mIMSDCDiscoveryCallback.discoveryUpdateNotification(MSDCConnectionType.LOCAL,
                    moduleType, id);
        }
    }

    /**
     * Stops discovery
     */
    @Override
    public void stop() {

    }
}
