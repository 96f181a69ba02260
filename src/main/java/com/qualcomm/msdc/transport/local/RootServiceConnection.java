/*
 * Android ServiceConnection for the LTE root service binding. On connect it wraps the binder as
 * ILTERootService, marks the app manager singleton as root-connected, then reports ROOT as
 * connected. On disconnect it clears the proxy and reports either disconnected or connectionLost,
 * according to setDidUIDisconnect. Its AIDL callback stub sends error notifications to the
 * MSDCConnectionRootHelper singleton, and posts E911 and carrier-specific notifications to the
 * registered transport receiver with fixed method ids. The connection callback must be registered
 * before the binding completes, because both handlers call it without a null check.
 */
package com.qualcomm.msdc.transport.local;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.E911Notification;
import com.qualcomm.ltebc.aidl.ILTERootService;
import com.qualcomm.ltebc.aidl.ILTERootServiceCallback;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class RootServiceConnection implements ServiceConnection {

    /**
     * Set to true before a locally requested unbind, so that the disconnect is reported as
     * disconnected rather than connectionLost.
     */
    private boolean didUIDisconnect = false;
    private ILTERootService mILTERootService;
    private IMSDCConnectionCallback mIMSDCConnectionCallback;
    private IMSDCTransportReceiver mIMSDCTransportReceiver;

    public void setDidUIDisconnect(boolean isDisconnect){
        this.didUIDisconnect = isDisconnect;
    }

    public void registerMSDCConnectionCallback(IMSDCConnectionCallback IMSDCConnectionCallback) {
        mIMSDCConnectionCallback = IMSDCConnectionCallback;
    }

    private ILTERootServiceCallback.Stub mLTECallback =
            new ILTERootServiceCallback.Stub() {

        @Override
        public void errorNotification(ServiceErrorNotification error) throws RemoteException {
            // Errors bypass the transport receiver and go straight to the root helper, so they are
            // handled even when no receiver is registered.
            MSDCConnectionRootHelper.getInstance().processErrorNotification(error);
        }


        @Override
        public void e911Notification(E911Notification e911Notification) throws RemoteException {
            MSDCLog.i(" e911Notification :"+e911Notification.getState()+ " appId: "+e911Notification.getAppId());
            sendToRootReceiver(55, e911Notification);
        }

        @Override
        public void carrierSpecificNotification(String jsonMsg) {
            MSDCLog.i("carrierSpecificNotification");
            // The raw JSON string is posted unparsed under id 50, while E911 notifications use id
            // 55.
            sendToRootReceiver(50, jsonMsg);
       }
   };

    public ILTERootServiceCallback getILTERootServiceCallback() {
        return mLTECallback;
    }

    public ILTERootService getILTERootService(){
        return mILTERootService;
    }

    public static String getServiceAidlClassName() {
        return ILTERootService.class.getName();
    }

    public void onServiceConnected(ComponentName name, IBinder boundService) {
        MSDCLog.i("Root Service Connected");
        mILTERootService = ILTERootService.Stub.asInterface(boundService);
        // The flag is set before the connection callback fires, so code run from connected already
        // sees the root service as up.
        MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(true);
        mIMSDCConnectionCallback.connected(MSDCModuleType.ROOT);
    }

    public void onServiceDisconnected(ComponentName name) {
        mILTERootService = null;
        MSDCLog.i("RootService Disconnected");
        if (!didUIDisconnect)
            mIMSDCConnectionCallback.connectionLost(MSDCModuleType.ROOT);
        else
            mIMSDCConnectionCallback.disconnected(MSDCModuleType.ROOT);
    }

    /**
     * Without a registered receiver, the item is logged as an error and dropped.
     */
    public void sendToRootReceiver(int methodId, Object item) {
        if(mIMSDCTransportReceiver != null) {
            mIMSDCTransportReceiver.post(methodId, item);
        } else {
            MSDCLog.e("mIMSDCTransportReceiver null");
        }
    }

    public void registerRootReceiver(IMSDCTransportReceiver IMSDCTransportReceiver){
        mIMSDCTransportReceiver=IMSDCTransportReceiver;
    }
}
