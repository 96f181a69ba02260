package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

/**
 * Streaming connection that reports connect and disconnect straight back to its callback and only
 * holds the receiver it is given.
 */
public class MSDCConnectionStreaming implements IMSDCConnection {

	private IMSDCConnectionCallback iMSDCConnectionCallback = null;
	
	private IMSDCTransportReceiver iMSDCTransportReceiver = null;

	/**
	 * Establish the connection for MSDC streaming service
	 */
	public void connect(MSDCModuleType moduleType, IMSDCConnectionCallback iMSDCConnectionCallback) {
		MSDCLog.i("bindStreamingConnection not implemented");

		// Stored before notifying so disconnect reaches the same callback. A null callback is
		// stored and then throws NullPointerException. STREAMING is always reported, whatever
		// moduleType is passed.
		this.iMSDCConnectionCallback = iMSDCConnectionCallback;
		
		// Notify the connection is established
		iMSDCConnectionCallback.connected(MSDCModuleType.STREAMING);
	}

	/**
	 * Disconnect the MSDC streaming service
	 */
	public void disconnect(MSDCModuleType moduleType) {
		MSDCLog.i("unBindStreamingService not implemented");
		
		// Notify the connection is disconnected
		if (iMSDCConnectionCallback != null) {
			iMSDCConnectionCallback.disconnected(MSDCModuleType.STREAMING);
		}
	}

	/**
	 * Get the connection state of MSDC streaming service
	 */
	public String getConnectionState() {
		// Always null, so callers must cope with no state.
		return null;
	}

	/**
	 * Register the MSDC transport streaming receiver
	 */
	public void registerMSDCTransportReceiver(IMSDCTransportReceiver iMSDCTransportReceiver) {
		MSDCLog.i("registerStreamingReceiver not implemented");
		this.iMSDCTransportReceiver = iMSDCTransportReceiver;
	}

	/**
	 * Deregister the MSDC transport streaming receiver
	 */
	public void deregisterMSDCTransportReceiver() {
		MSDCLog.i("deregisterStreamingReceiver not implemented");
		iMSDCTransportReceiver = null;
	}
}
