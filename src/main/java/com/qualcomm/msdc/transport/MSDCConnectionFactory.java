/*
 * Chooses an IMSDCConnection for a connection type and a module. LOCAL builds a new per-module
 * connection object on each call, while REMOTE and every other type take the shared interface from
 * MSITCPTransportInstanceHolder. The result is logged and returned and may be null.
 */
package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;
import com.qualcomm.msdc.transport.local.MSDCConnectionFileDelivery;
import com.qualcomm.msdc.transport.local.MSDCConnectionGroupCall;
import com.qualcomm.msdc.transport.local.MSDCConnectionNetwork;
import com.qualcomm.msdc.transport.local.MSDCConnectionRoot;
import com.qualcomm.msdc.transport.local.MSDCConnectionStreaming;
import com.qualcomm.msdc.transport.tcp.MSITCPTransportInstanceHolder;

public class MSDCConnectionFactory {
	public static IMSDCConnection createMSDCConnection(MSDCConnectionType connType, MSDCModuleType moduleType){
		MSDCLog.i("createMSDCConnection: connType =" + connType + ", moduleType = " + moduleType );
		IMSDCConnection iMSDCConnection = null;
		// As with any Java enum switch, a null connType throws NullPointerException here.
		switch (connType) {
		case LOCAL:
			switch (moduleType) {
			case ROOT:
				iMSDCConnection = new MSDCConnectionRoot();
				break;
			case STREAMING:
				iMSDCConnection = new MSDCConnectionStreaming();
				break;
			case FILE_DELIVERY:
				iMSDCConnection = new MSDCConnectionFileDelivery();
				break;
			case GROUP_CALL:
				iMSDCConnection = new MSDCConnectionGroupCall();
				break;
			case NETWORK:
				iMSDCConnection = new MSDCConnectionNetwork();
				break;
			}
			break;
		case REMOTE:
			// GROUP_CALL has no case in this switch, so a REMOTE group-call request leaves the
			// connection null.
			switch (moduleType) {
			case ROOT:
			case STREAMING:
			case FILE_DELIVERY:
			case NETWORK:
				MSDCLog.i("createMSDCConnection: getConnectionInterface");
				iMSDCConnection = MSITCPTransportInstanceHolder.getConnectionInterface();
				break;
			}
			break;
		// This branch serves any type other than LOCAL and REMOTE, and unlike REMOTE it does not
		// look at the module type.
		default:
			MSDCLog.i("createMSDCConnection: default: getConnectionInterface");
			iMSDCConnection = MSITCPTransportInstanceHolder.getConnectionInterface();
			break;
		}
		MSDCLog.i("createMSDCConnection: iMSDCConnection = " + iMSDCConnection);
		return iMSDCConnection;
	}
}
