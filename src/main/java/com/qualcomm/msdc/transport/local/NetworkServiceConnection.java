/*
 * Android ServiceConnection for the LTE network service binding. onServiceConnected wraps the
 * binder as ILTENetworkService and reports NETWORK as connected to the registered connection
 * callback. onServiceDisconnected clears the proxy and reports either disconnected or
 * connectionLost, depending on the flag set by setDidUIDisconnect. The AIDL callback stub, handed
 * out by getILTENetworkServiceCallback, turns each network notification into a post with a fixed
 * method id to the registered transport receiver. registerMSDCConnectionCallback must be called
 * before the binding completes, because both connection handlers use that callback without a null
 * check.
 */
package com.qualcomm.msdc.transport.local;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.ILTENetworkService;
import com.qualcomm.ltebc.aidl.ILTENetworkServiceCallback;
import com.qualcomm.ltebc.aidl.RoamingNotification;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class NetworkServiceConnection implements ServiceConnection {
    /**
     * Proxy for the bound service; null before the connection and after a disconnect.
     */
    public ILTENetworkService remoteLTEService;
    /**
     * When true, the disconnect was requested locally, so onServiceDisconnected reports
     * disconnected rather than connectionLost.
     */
    private boolean didUIDisconnect = false;
    private IBinder mIBinder = null;
    private IMSDCConnectionCallback mIMSDCConnectionCallback;
    private IMSDCTransportReceiver mIMSDCTransportReceiver;

    public void setDidUIDisconnect(boolean isDisconnect) {
        this.didUIDisconnect = isDisconnect;
    }

    public void registerMSDCConnectionCallback(IMSDCConnectionCallback IMSDCConnectionCallback) {
        mIMSDCConnectionCallback = IMSDCConnectionCallback;
    }

    /**
     * Each notification is forwarded unchanged with its own fixed methodId: 24 for coverage, 36
     * for signal level and 43 for roaming.
     */
    private ILTENetworkServiceCallback.Stub mLTECallback =
            new ILTENetworkServiceCallback.Stub() {

                @Override
                public void broadcastCoverageNotification(BroadcastCoverageNotification notification) throws RemoteException {
                    MSDCLog.i("broadcastCoverageNotification Network");
                    sendToNWReceiver(24, notification);
                }

                @Override
                public void signalLevelNotification(SignalLevelNotification signalLevel)
                        throws RemoteException {
                    MSDCLog.i("signalLevelNotification Network");
                    sendToNWReceiver(36, signalLevel);
                }

                @Override
                public void roamingNotification(RoamingNotification notification)
                        throws RemoteException {
                    MSDCLog.i("roamingNotification Network");
                    sendToNWReceiver(43, notification);
                }
            };

    public ILTENetworkServiceCallback getILTENetworkServiceCallback() {
        return mLTECallback;
    }

    public ILTENetworkService getILTENetworkService(){
        return remoteLTEService;
    }

    public static String getServiceAidlClassName() {
        return ILTENetworkService.class.getName();
    }

    public void onServiceConnected(ComponentName className, IBinder boundService) {
        MSDCLog.i("Network Service Connected");
        // The binder is kept in a field as well as wrapped, but only the wrapped proxy is returned
        // to callers.
        mIBinder = boundService;
        remoteLTEService = ILTENetworkService.Stub.asInterface(this.mIBinder);
        mIMSDCConnectionCallback.connected(MSDCModuleType.NETWORK);
    }

    public void onServiceDisconnected(ComponentName className) {
        remoteLTEService = null;
        MSDCLog.i("NetworkService Disconnected");
        if (!didUIDisconnect)
            mIMSDCConnectionCallback.connectionLost(MSDCModuleType.NETWORK);
        else
            mIMSDCConnectionCallback.disconnected(MSDCModuleType.NETWORK);

    }

    /**
     * Notifications that arrive before registerNWReceiver are logged as errors and dropped, not
     * queued.
     */
    public void sendToNWReceiver(int methodId, Object item) {
        if (mIMSDCTransportReceiver != null) {
            mIMSDCTransportReceiver.post(methodId, item);
        } else {
            MSDCLog.e("mIMSDCTransportReceiver null");
        }
    }

    public void registerNWReceiver(IMSDCTransportReceiver IMSDCTransportReceiver){
        mIMSDCTransportReceiver=IMSDCTransportReceiver;
    }
}
