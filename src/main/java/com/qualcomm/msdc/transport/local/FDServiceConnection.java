/*
 * Bridges an Android bound file-delivery service to the messaging layer. When the system binds,
 * onServiceConnected wraps the binder as an ILTEFileDeliveryService and reports FILE_DELIVERY
 * connected. On loss, onServiceDisconnected clears that reference and reports either
 * connectionLost or disconnected according to didUIDisconnect. The mFDCallback stub, handed out by
 * getILTEFileDeliveryServiceCallback, receives the service's notifications and posts them, each
 * under its own integer id, to the registered IMSDCTransportReceiver through sendToFDReceiver. The
 * connection callback must be registered before the service connects or disconnects, since both
 * paths call it without a null check.
 */
package com.qualcomm.msdc.transport.local;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.FileDownloadFailureNotification;
import com.qualcomm.ltebc.aidl.FileDownloadProgress;
import com.qualcomm.ltebc.aidl.FileDownloadProgressSuspended;
import com.qualcomm.ltebc.aidl.FileDownloadStateUpdatesAvailable;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryService;
import com.qualcomm.ltebc.aidl.ILTEFileDeliveryServiceCallback;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.InsufficientStorage;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class FDServiceConnection implements ServiceConnection {
    /**
     * Raw binder from the last connection, kept next to the interface built from it; it is not
     * cleared on disconnect.
     */
    private IBinder mIBinder = null;
    private IMSDCConnectionCallback mIMSDCConnectionCallback;
    private IMSDCTransportReceiver mIMSDCTransportReceiver;
    /**
     * Null until onServiceConnected runs and set back to null on disconnect, so callers must check
     * it before each use.
     */
    public ILTEFileDeliveryService remoteFDService;
    /**
     * Chooses which callback onServiceDisconnected fires: true gives disconnected, false (the
     * default) gives connectionLost. Nothing in this class resets it.
     */
    private boolean didUIDisconnect = false;

    public void setDidUIDisconnect(boolean didUIDisconnect) {
        this.didUIDisconnect = didUIDisconnect;
    }

    public void registerMSDCConnectionCallback(IMSDCConnectionCallback callback) {
        this.mIMSDCConnectionCallback = callback;
    }

    /**
     * Replaces any earlier receiver; until one is set, sendToFDReceiver logs and drops every
     * notification.
     */
    public void registerFDReceiver(IMSDCTransportReceiver callback) {
        this.mIMSDCTransportReceiver = callback;
    }

    /**
     * Taken from the class itself, so the returned name follows the AIDL interface's fully
     * qualified name.
     */
    public static String getServiceAidlClassName() {
        return ILTEFileDeliveryService.class.getName();
    }

    // Forwards each service callback to the receiver under its transport message key
    private ILTEFileDeliveryServiceCallback mFDCallback = new ILTEFileDeliveryServiceCallback.Stub() {
        @Override
        public void  fileAvailable(FileAvailableNotification fileAvailable)
                throws RemoteException {
            MSDCLog.i("fileAvailable");
            // The ids used in this stub (22, 23, 26, 39, 45, 46, 48, 49, 54, 56) are all distinct,
            // and a receiver that tells messages apart by id depends on these exact values.
            sendToFDReceiver(22, fileAvailable);
        }

        @Override
        public void  serviceUpdatesAvailable(ServiceUpdatesAvailable serviceUpdatesAvailable)
                throws RemoteException {
            MSDCLog.i("serviceUpdatesAvailable FD " + serviceUpdatesAvailable.getAppInstanceId());
            sendToFDReceiver(23, serviceUpdatesAvailable);
        }

        @Override
        public void broadcastCoverageNotification(
                BroadcastCoverageNotification bcNotification) throws RemoteException {
            MSDCLog.i("broadcastCoverageNotification FD");
            // Coverage notifications arriving on this connection are only logged and never reach
            // the receiver.
            MSDCLog.d("broadcastCoverageNotification ignored from FD connection");
        }

        @Override
        public void  serviceError(ServiceErrorNotification serviceError)
                throws RemoteException {
            MSDCLog.i("FD serviceError errorid = " + serviceError.getErrorId());
            sendToFDReceiver(26, serviceError);
        }

        @Override
        public void fileDownloadFailure(FileDownloadFailureNotification fileDownloadFailure)
                throws RemoteException {
            MSDCLog.i("fileDownloadFailure");
            sendToFDReceiver(39, fileDownloadFailure);
        }

        @Override
        public void insufficientStorage(InsufficientStorage insufficientStorage)
                throws RemoteException {
            MSDCLog.i("insufficientStorage");
            sendToFDReceiver(45, insufficientStorage);
        }

        @Override
        public void inaccessibleLocation(InaccessibleLocation inaccessibleLocation)
                throws RemoteException {
            MSDCLog.i("inaccessibleLocation");
            sendToFDReceiver(46, inaccessibleLocation);
        }

        @Override
        public void fileDownloadState(ActiveFileDownloadStateInfoList activeFileDownloadStateInfoList)
                throws RemoteException {
            MSDCLog.i("fileDownloadState");
            sendToFDReceiver(48, activeFileDownloadStateInfoList);
        }

        @Override
        public void fileDownloadStateUpdatesAvailable(
                FileDownloadStateUpdatesAvailable fileDownloadStateUpdatesAvailable)
                throws RemoteException {
            MSDCLog.i("fileDownloadStateUpdatesAvailable");
            sendToFDReceiver(49, fileDownloadStateUpdatesAvailable);
        }

        @Override
        public void fileDownloadProgress(FileDownloadProgress fileDownloadProgress)
                throws RemoteException {
            MSDCLog.i("fileDownloadProgress");
            sendToFDReceiver(54, fileDownloadProgress);
        }

        @Override
        public void fileDownloadProgressSuspended(FileDownloadProgressSuspended fileDownloadProgressSuspended)
                throws RemoteException {
            MSDCLog.i("fileDownloadProgressSuspended");
            sendToFDReceiver(56, fileDownloadProgressSuspended);
        }
    };

    /**
     * Returns the same stub instance on every call, created together with this object.
     */
    public ILTEFileDeliveryServiceCallback getILTEFileDeliveryServiceCallback() {
        return mFDCallback;
    }

    public ILTEFileDeliveryService getILTEFileDeliveryService() {
        return this.remoteFDService;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        MSDCLog.i("FDService Connected");
        this.mIBinder = service;
        // asInterface returns the local object when the binder lives in the same process and a
        // proxy otherwise, so calls through remoteFDService may cross processes and throw
        // RemoteException.
        this.remoteFDService = ILTEFileDeliveryService.Stub.asInterface(mIBinder);
        // This is called without a null check, so registerMSDCConnectionCallback must have run
        // before the bind completes.
        mIMSDCConnectionCallback.connected(MSDCModuleType.FILE_DELIVERY);
    }

    public void onServiceDisconnected(ComponentName className) {
        // Clearing this first means getILTEFileDeliveryService already returns null by the time
        // listeners hear of the disconnect.
        this.remoteFDService = null;
        MSDCLog.i("FDService Disconnected");
        // A false flag means the loss was not requested, so it is reported as connectionLost
        // rather than disconnected.
        if (!this.didUIDisconnect) {
            mIMSDCConnectionCallback.connectionLost(MSDCModuleType.FILE_DELIVERY);
        } else {
            mIMSDCConnectionCallback.disconnected(MSDCModuleType.FILE_DELIVERY);
        }
    }

    /**
     * Posts on the calling thread, which for calls from a remote service is a binder thread. With
     * no receiver, the message is lost rather than queued.
     */
    public void sendToFDReceiver(int msgId, Object msgData) {
        if (mIMSDCTransportReceiver != null) {
            mIMSDCTransportReceiver.post(msgId, msgData);
        } else {
            MSDCLog.e("mIMSDCTransportReceiver null");
        }
    }

}
