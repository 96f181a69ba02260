/*
 * A group call connection that binds to no service. connect reports GROUP_CALL as connected at
 * once through the given callback, and disconnect reports it as disconnected once a callback has
 * been stored. The transport receiver is only stored and cleared.
 */
package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class MSDCConnectionGroupCall implements IMSDCConnection {

    private IMSDCConnectionCallback iMSDCConnectionCallback = null;
    private IMSDCTransportReceiver iMSDCTransportReceiver = null;

    @Override
    public void connect(MSDCModuleType moduleType, IMSDCConnectionCallback _iMSDCConnectionCallback) {
        MSDCLog.i("bindGroupCallConnection not implemented");
        iMSDCConnectionCallback = _iMSDCConnectionCallback;
        iMSDCConnectionCallback.connected(MSDCModuleType.GROUP_CALL);
    }

    @Override
    public void disconnect(MSDCModuleType moduleType) {
        MSDCLog.i("unBindGroupCallService not implemented");
        // Without an earlier connect there is no callback, so nothing is reported. The callback
        // stays stored after disconnect.
        if(iMSDCConnectionCallback != null)
            iMSDCConnectionCallback.disconnected(MSDCModuleType.GROUP_CALL);
    }

    @Override
    public String getConnectionState() {
        return null;
    }

    @Override
    public void registerMSDCTransportReceiver(IMSDCTransportReceiver gCReceiver) {
        MSDCLog.i("GroupCallReceiver not implemented");
        iMSDCTransportReceiver = gCReceiver;

    }

    @Override
    public void deregisterMSDCTransportReceiver() {
        MSDCLog.i("deregisterGroupCallReceiver not implemented");
        iMSDCTransportReceiver = null;
    }


}
