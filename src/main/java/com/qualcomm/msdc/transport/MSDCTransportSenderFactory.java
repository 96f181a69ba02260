/*
 * Chooses and returns the transport sender for a connection type and module type. Local
 * connections get a new in-process sender instance on each call, while remote connections get the
 * objects held by MSITCPTransportInstanceHolder. The result is typed as Object, so callers cast it
 * to the sender type they expect. It is null for any combination without a matching case.
 */
package com.qualcomm.msdc.transport;

import android.os.Build;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;
import com.qualcomm.msdc.transport.local.MSDCFileDeliveryTransportSender;
import com.qualcomm.msdc.transport.local.MSDCGroupCallCTransportSender;
import com.qualcomm.msdc.transport.local.MSDCNetworkTransportSender;
import com.qualcomm.msdc.transport.local.MSDCRootTransportSender;
import com.qualcomm.msdc.transport.local.MSDCStreamingTransportSender;
import com.qualcomm.msdc.transport.tcp.MSITCPTransportInstanceHolder;

public class MSDCTransportSenderFactory {

    public static Object createTransportSender(MSDCConnectionType connType, MSDCModuleType moduleType) {
        Object senderObj = null;
        MSDCLog.i("createMSDCConnectionCallback:  moduleType ="  +moduleType);
        MSDCLog.i("createMSDCConnectionCallback:  connType =" +  connType);
        switch (connType) {
            case LOCAL:
                switch (moduleType) {
                    case ROOT:
                        senderObj = new MSDCRootTransportSender();
                        break;
                    case GROUP_CALL:
                        // Group call senders are created only on Android 10 (API 29) and above; on
                        // older devices the result stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            senderObj = new MSDCGroupCallCTransportSender();
                        }
                        break;
                    case NETWORK:
                        senderObj = new MSDCNetworkTransportSender();
                        break;
                    case FILE_DELIVERY:
                        senderObj = new MSDCFileDeliveryTransportSender();
                        break;
                    case STREAMING:
                        senderObj = new MSDCStreamingTransportSender();
                        break;
                }
                break;
            case REMOTE:
                // There is no GROUP_CALL case here, so REMOTE combined with GROUP_CALL returns
                // null.
                switch (moduleType) {
                    case ROOT: senderObj = MSITCPTransportInstanceHolder.getRootTransportSenderInterface(); break;
                    case NETWORK: senderObj = MSITCPTransportInstanceHolder.getNetworkTransportSenderInterface(); break;
                    case FILE_DELIVERY: senderObj = MSITCPTransportInstanceHolder.getFileDeliveryTransportSenderInterface(); break;
                    case STREAMING: senderObj = MSITCPTransportInstanceHolder.getStreamingTransportSenderInterface(); break;
                }
                break;
            // An unrecognised connection type is only logged, and null is returned.
            default: MSDCLog.d("createTransportSender Unknown Connection Type"); break;

        }
        MSDCLog.i("createMSDCConnectionCallback: senderObj = " + senderObj);
        return senderObj;
    }

}
