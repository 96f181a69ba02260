/*
 * Acts as the file-delivery IMSDCConnection without binding any service. connect reports
 * FILE_DELIVERY connected straight back to its caller, and disconnect reports disconnected once a
 * callback has been stored. The transport receiver is only stored or cleared, and
 * getConnectionState returns null.
 */
package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class MSDCConnectionFileDelivery implements IMSDCConnection {
    private IMSDCConnectionCallback iMSDCConnectionCallback = null;
    private IMSDCTransportReceiver iMSDCTransportReceiver = null;

    @Override
    public void connect(MSDCModuleType type, IMSDCConnectionCallback callback) {
        MSDCLog.i("bindFDService not implemented");
        this.iMSDCConnectionCallback = callback;
        // Fires synchronously before connect returns, whatever type was passed; a null callback
        // throws here.
        this.iMSDCConnectionCallback.connected(MSDCModuleType.FILE_DELIVERY);
    }

    @Override
    public void disconnect(MSDCModuleType type) {
        MSDCLog.i("unBindFDService not implemented");
        // Guards the case where disconnect comes before any connect, in which case no notice is
        // sent.
        if (iMSDCConnectionCallback != null) {
            this.iMSDCConnectionCallback.disconnected(MSDCModuleType.FILE_DELIVERY);
        }
    }

    @Override
    public void registerMSDCTransportReceiver(IMSDCTransportReceiver msdcTransportReceiver) {
        MSDCLog.i("registerFDReceiver not implemented");
        this.iMSDCTransportReceiver = msdcTransportReceiver;
    }

    @Override
    public void deregisterMSDCTransportReceiver() {
        MSDCLog.i("deregisterFDReceiver not implemented");
        this.iMSDCTransportReceiver = null;
    }

    @Override
    public String getConnectionState() {
        return null;
    }
}
