/*
 * Declares what a caller needs to run one connection type: it starts and stops module connections,
 * hands out the streaming, file delivery, network and group call senders, and attaches or detaches
 * the receiver of middleware data. Connection results do not come back from these calls; they
 * arrive later through IMSDCTransportControllerCallback.
 */
package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.transport.interfaces.IMSDCFileDeliveryTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCGroupCallTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCNetworkTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCStreamingTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

/**
 * Connections and senders of one connection type; events go to its
 * IMSDCTransportControllerCallback.
 */
public interface IMSDCTransportController {

    /**
     * Returns nothing; whether the module connected is reported later through the controller
     * callback.
     */
    void startConnection(MSDCModuleType moduleType);

    void stopConnection(MSDCModuleType moduleType);

    /**
     * The flag decides whether stopping also runs a deregistration; its exact effect is left to
     * the implementation.
     */
    void stopAllConnections(boolean triggerDeregister);

    IMSDCStreamingTransportSender getStreamingTransportSender();

    IMSDCFileDeliveryTransportSender getFileDeliveryTransportSender();

    IMSDCNetworkTransportSender getNetworkTransportSender();

    IMSDCGroupCallTransportSender getGroupCallTransportSender();

    /**
     * One receiver slot: deregisterMSDCTransportReceiver takes no argument, so it clears whatever
     * receiver is registered.
     */
    void registerMSDCTransportReceiver(IMSDCTransportReceiver transportReceiver);

    void deregisterMSDCTransportReceiver();

    /**
     * The state is given as a String, not as RootServiceState.
     */
    String getConnectionState();

    /**
     * Registers the module once connected; donePostConnectedProcessing reports the end.
     */
    void doPostConnectedProcessing(MSDCModuleType moduleType);
}
