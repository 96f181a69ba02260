/*
 * Creates one MSITCPConnection, one MSISender, one MSIReceiver and one MSIDiscovery on first
 * request and reuses them after that, often returning the same object under several interfaces.
 * Because the connection, plain socket sender and ping handler getters all return the same
 * MSITCPConnection, pongs and info replies reach the object that owns the socket. The reader
 * thread passes data to the same MSIReceiver that the receiver getters return.
 */
package com.qualcomm.msdc.transport.tcp;

import android.content.Context;

import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscovery;
import com.qualcomm.msdc.transport.interfaces.IMSDCFileDeliveryTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCNetworkTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCRootTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCStreamingTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

// This class acts as a singleton holder
public class MSITCPTransportInstanceHolder {

    private static MSIDiscovery _mSIDiscovery = null;
    private static MSITCPConnection _mSITcpConnection = null;
    private static MSISender _mSISender = null;
    private static MSIReceiver _mSIReceiver = null;

    // Receiver/reading stuff
    protected static IMSIPlainSocketSender getPlainSocketSendInterface(){
        if(_mSITcpConnection == null)
            _mSITcpConnection = new MSITCPConnection();
        return _mSITcpConnection;
    }

    /**
     * Shares _mSIReceiver with getMSIReceiver, so both return one object.
     */
    protected static IMSIPlainSocketReceiver getPlainSocketReceiverInterface()
    {
        if(_mSIReceiver == null)
            _mSIReceiver = new MSIReceiver();
        return _mSIReceiver;
    }

    protected static MSIReceiver getMSIReceiver()
    {
        if(_mSIReceiver == null)
            _mSIReceiver = new MSIReceiver();
        return _mSIReceiver;
    }

    /**
     * Unlike the other getters, it does not create the connection; it returns null until a
     * connection exists or while no receiver is registered.
     */
    protected static IMSDCTransportReceiver getTrasportReceiverInterface() {
        IMSDCTransportReceiver transportReceiver = null;
        if(_mSITcpConnection != null) {
            transportReceiver = _mSITcpConnection.getTransportReceiver();
        }
        return transportReceiver;
    }

    protected static IMSIControlMessageHandler getPingPongHandlerInterface() {
        if(_mSITcpConnection == null) {
            _mSITcpConnection = new MSITCPConnection();
        }
        return _mSITcpConnection;
    }

    /**
     * MSITCPConnection uses this context to reach the Wi-Fi service.
     */
    protected static Context getContext() {
        return MSDCApplication.getAppContext();
    }

    // Transport Discovery
    public static IMSDCDiscovery getDicoveryInterface() {
        if(_mSIDiscovery == null)
            _mSIDiscovery = new MSIDiscovery();
        return _mSIDiscovery;
    }

    // Transport Connections
    public static IMSDCConnection getConnectionInterface() {
        if(_mSITcpConnection == null)
            _mSITcpConnection = new MSITCPConnection();
        return _mSITcpConnection;
    }

    // Senders
    public static IMSDCStreamingTransportSender getStreamingTransportSenderInterface() {
        // All four sender getters share one MSISender.
        if(_mSISender == null)
            _mSISender = new MSISender();
        return _mSISender;
    }
    public static IMSDCFileDeliveryTransportSender getFileDeliveryTransportSenderInterface() {
        if(_mSISender == null)
            _mSISender = new MSISender();
        return _mSISender;
    }
    public static IMSDCNetworkTransportSender getNetworkTransportSenderInterface() {
        if(_mSISender == null)
            _mSISender = new MSISender();
        return _mSISender;
    }
    public static IMSDCRootTransportSender getRootTransportSenderInterface() {
        if(_mSISender == null)
            _mSISender = new MSISender();
        return _mSISender;
    }
}
