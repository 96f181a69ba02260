/*
 * Binds to the remote streaming service and relays its callbacks into the transport layer.
 * onServiceConnected turns the binder into an ILTEStreamingService proxy and reports the STREAMING
 * module as connected. Notifications from the remote side arrive on the stub callback object, are
 * logged and are forwarded with a fixed integer message id to the registered transport receiver.
 * On disconnect, the proxy is cleared and the didUIDisconnect flag chooses between a disconnected
 * and a connection-lost report. The connection callback must be registered before the service
 * connects, because both service-connection methods call it directly.
 */
package com.qualcomm.msdc.transport.local;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.ILTEStreamingService;
import com.qualcomm.ltebc.aidl.ILTEStreamingServiceCallback;
import com.qualcomm.ltebc.aidl.MpdUpdateNotification;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInitiatedNotification;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class StreamingServiceConnection implements ServiceConnection{
	private String[] appInstanceId={""};
	private IBinder mIBinder=null;
	/**
	 * Set to true before a requested unbind, so that the next disconnect is reported as
	 * disconnected rather than connectionLost. Nothing here resets it, so it stays in effect for
	 * later disconnects.
	 */
	private boolean didUIDisconnect=false;
	/**
	 * Stays null until onServiceConnected runs and is set back to null on disconnect, so callers
	 * of getILTEStreamingService must handle null.
	 */
	public ILTEStreamingService remoteLTEService;
	private IMSDCConnectionCallback mIMSDCConnectionCallback;
	private Handler messageHandler;
	private IMSDCTransportReceiver mIMSDCTransportReceiver;

	public void setDidUIDisconnect(boolean didUIDisconnect) {
		this.didUIDisconnect = didUIDisconnect;
	}
	public void registerMSDCConnectionCallback(IMSDCConnectionCallback imsdcConnectionCallback) {
		this.mIMSDCConnectionCallback = imsdcConnectionCallback;
	}

	/**
	 * Stub handed out by getILTEStreamingServiceCallback. Each method passes its notification
	 * object unchanged to sendToStreamingReceiver, and the integer id is what the receiver uses to
	 * tell the kinds apart.
	 */
	private ILTEStreamingServiceCallback mLTECallback = new ILTEStreamingServiceCallback.Stub() {

		@Override
		public void serviceStarted(ServiceStartedNotification ssn)throws RemoteException {
			MSDCLog.i("serviceStarted for service handle: "+ssn.getServiceHandle());
			sendToStreamingReceiver(19, ssn);
		}

		@Override
		public void serviceStopped(ServiceStoppedNotification ssn)throws RemoteException {
			MSDCLog.i("serviceStopped for service handle: "+ssn.getServiceHandle());
			sendToStreamingReceiver(20, ssn);
		}

		@Override
		public void mpdUpdated(MpdUpdateNotification mun)throws RemoteException {
			MSDCLog.i("mpdUpdated for service handle: "+mun.getServiceHandle());
			sendToStreamingReceiver(21, mun);
		}

		@Override
		public void serviceError(ServiceErrorNotification sen)throws RemoteException {
			MSDCLog.i("Streaming serviceError for service handle: "+sen.getServiceHandle());
			MSDCLog.i("Streaming serviceError errorid = " +sen.getErrorId());
			sendToStreamingReceiver(26, sen);					
		}

		@Override
		public void serviceStalled(ServiceStalledNotification ssn)throws RemoteException {
			MSDCLog.i("serviceStalled for service handle: "+ssn.getServiceHandle());
			sendToStreamingReceiver(25, ssn);	
		}

		@Override
		public void serviceInitiated(ServiceInitiatedNotification ssn)throws RemoteException {
			MSDCLog.i("serviceInitiated for service handle: "+ssn.getServiceHandle());			
			sendToStreamingReceiver(28, ssn);	
		}

		@Override
		public void serviceUpdatesAvailable(ServiceUpdatesAvailable sua)throws RemoteException {
			MSDCLog.i("serviceUpdatesAvailable");
			MSDCLog.i("serviceUpdatesAvailable S "+sua.getAppInstanceId());
			sendToStreamingReceiver(23, sua);	
		}

		@Override
		public void broadcastCoverageNotification(BroadcastCoverageNotification bcn) throws RemoteException {
			MSDCLog.i("broadcastCoverageNotification");
			// Coverage notifications are only logged, so the transport receiver never gets one
			// from this connection.
			MSDCLog.d("broadcastCoverageNotification ignored from Streaming connection");
		}

		@Override
		public void carrierSpecificNotification(String json) {
			MSDCLog.i("carrierSpecificNotification");

			// This is the only callback that forwards a raw JSON string instead of a parcelable
			// notification object.
			sendToStreamingReceiver(50, json);	
		}

	};


	public ILTEStreamingServiceCallback getILTEStreamingServiceCallback(){
		return mLTECallback;
	}
	
	public ILTEStreamingService getILTEStreamingService(){
		return remoteLTEService;
	}

	public static String getServiceAidlClassName(){
		return ILTEStreamingService.class.getName();
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder boundService) {
		MSDCLog.i("BroadcastService Connected");
		mIBinder=boundService;
		// asInterface returns the local implementation when the binder lives in the same process,
		// and otherwise a proxy that marshals each call.
		remoteLTEService = ILTEStreamingService.Stub.asInterface(mIBinder);
		messageHandler =  MSDCApplication.getMSDCMessageHandler();
		mIMSDCConnectionCallback.connected(MSDCModuleType.STREAMING);		
	}



	@Override
	public void onServiceDisconnected(ComponentName className) {
		remoteLTEService=null;
		// Without the UI flag, an unexpected drop is reported as connectionLost, so the caller can
		// tell it apart from an intended disconnect.
		if(!(didUIDisconnect))
			mIMSDCConnectionCallback.connectionLost(MSDCModuleType.STREAMING);
		else
			mIMSDCConnectionCallback.disconnected(MSDCModuleType.STREAMING);
		MSDCLog.i("BroadcastService Disconnected");		
	}

	
	/**
	 * With no receiver registered, the notification is dropped after an error log; nothing is
	 * queued for a later registration.
	 */
	public void sendToStreamingReceiver(int messageId, Object object){
		if(mIMSDCTransportReceiver!=null)	{
			mIMSDCTransportReceiver.post(messageId, object);
		}
		else
			MSDCLog.e("mIMSDCTransportReceiver null");
	}

	public void registerStreamingReceiver(IMSDCTransportReceiver imsdcTransportReceiver) {
	this.mIMSDCTransportReceiver = imsdcTransportReceiver;		
	}


}
