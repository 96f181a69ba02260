/*
 * Retry timer for local connections whose startRetryTimer ignores its arguments, so it never fires
 * a retry callback.
 */
package com.qualcomm.msdc.transport;

import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

public class MSDCLocalRetryTimer implements IMSDCConnectionRetryTimer {

	@Override
	public void startRetryTimer(IMSDCConnectionRetryTimerCallback cb,
			MSDCModuleType moduleType) {
		//DO NOTHING FOR LOCAL case
	}
}
