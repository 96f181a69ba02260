/*
 * Returns a discovery object for a connection type: a new MSDCDiscovery for LOCAL, or the shared
 * one from MSITCPTransportInstanceHolder for any other type. The callback is registered before the
 * object is returned, so callers need no separate registration step.
 */
package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscovery;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscoveryCallback;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.local.MSDCDiscovery;
import com.qualcomm.msdc.transport.tcp.MSITCPTransportInstanceHolder;

public class MSDCDiscoveryFactory {
	public static IMSDCDiscovery createMSDCDiscovery(MSDCConnectionType connType, IMSDCDiscoveryCallback cb){
		MSDCLog.i("createMSDCDiscovery: connType "  + connType + ", IMSDCDiscoveryCallback =" + cb);
		IMSDCDiscovery discoveryObj = null;
		switch (connType) {
		case LOCAL:
			discoveryObj = new MSDCDiscovery();
			break;
		default:
			discoveryObj = MSITCPTransportInstanceHolder.getDicoveryInterface();
			break;
		}
		// A null holder result skips registration and is returned as null.
		if(discoveryObj != null){
			MSDCLog.i("createMSDCDiscovery: registerCallback");
			discoveryObj.registerCallback(cb);
		}
		MSDCLog.i("createMSDCDiscovery: return discoveryObj = " + discoveryObj);
		return discoveryObj;
	}
}
