package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

/**
 * Root connection that reports connect and disconnect straight back to its callback and only holds
 * the receiver it is given.
 */
public class MSDCConnectionRoot implements IMSDCConnection {

	private IMSDCConnectionCallback iMSDCConnectionCallback = null;
	
	private IMSDCTransportReceiver iMSDCTransportReceiver = null;

	/**
	 * Establish the connection for MSDC root service
	 */
	public void connect(MSDCModuleType moduleType, IMSDCConnectionCallback iMSDCConnectionCallback) {
		MSDCLog.i("connectRootService not implemented");

		// Stored before notifying so disconnect reaches the same callback. A null callback is
		// stored and then throws NullPointerException. ROOT is always reported, whatever
		// moduleType is passed.
		this.iMSDCConnectionCallback = iMSDCConnectionCallback;
		
		// Notify the connection is established
		iMSDCConnectionCallback.connected(MSDCModuleType.ROOT);
	}

	/**
	 * Disconnect the MSDC root service
	 */
	public void disconnect(MSDCModuleType moduleType) {
		MSDCLog.i("unBindRootService not implemented");
		
		// Notify the connection is disconnected
		if (iMSDCConnectionCallback != null) {
			iMSDCConnectionCallback.disconnected(MSDCModuleType.ROOT);
		}
	}

	/**
	 * Get the connection state of MSDC root service
	 */
	public String getConnectionState() {
		// Always null, so callers must cope with no state.
		return null;
	}

	/**
	 * Register the MSDC transport root receiver
	 */
	public void registerMSDCTransportReceiver(IMSDCTransportReceiver iMSDCTransportReceiver) {
		MSDCLog.i("registerRootReceiver not implemented");
		this.iMSDCTransportReceiver = iMSDCTransportReceiver;
	}

	/**
	 * Deregister the MSDC transport root receiver
	 */
	public void deregisterMSDCTransportReceiver() {
		MSDCLog.i("deregisterRootReceiver not implemented");
		iMSDCTransportReceiver = null;
	}
}
