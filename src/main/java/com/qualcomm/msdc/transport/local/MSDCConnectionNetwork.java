/*
 * A network connection that binds to no service. connect reports NETWORK as connected immediately
 * through the callback it is given, and disconnect reports NETWORK as disconnected if a callback
 * was stored. The transport receiver is only stored and cleared.
 */
package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class MSDCConnectionNetwork implements IMSDCConnection {

    private IMSDCConnectionCallback iMSDCConnectionCallback = null;
    private IMSDCTransportReceiver iMSDCTransportReceiver = null;

    @Override
    public void connect(MSDCModuleType moduleType, IMSDCConnectionCallback _iMSDCConnectionCallback) {
        MSDCLog.i("bindNetworkService not implemented");
        iMSDCConnectionCallback = _iMSDCConnectionCallback;
        iMSDCConnectionCallback.connected(MSDCModuleType.NETWORK);
    }

    @Override
    public void disconnect(MSDCModuleType moduleType) {
        MSDCLog.i("unBindNWService not implemented");
        // Nothing is reported unless connect ran first. The callback stays stored afterwards.
        if(iMSDCConnectionCallback != null) {
            iMSDCConnectionCallback.disconnected(MSDCModuleType.NETWORK);
        }
    }

    @Override
    public String getConnectionState() {
        return null;
    }

    @Override
    public void registerMSDCTransportReceiver(IMSDCTransportReceiver nWReceiver) {
        MSDCLog.i("registerNWReceiver not implemented");
        iMSDCTransportReceiver = nWReceiver;

    }

    @Override
    public void deregisterMSDCTransportReceiver() {
        MSDCLog.i("deregisterNWReceiver not implemented");
        iMSDCTransportReceiver = null;
    }

}
