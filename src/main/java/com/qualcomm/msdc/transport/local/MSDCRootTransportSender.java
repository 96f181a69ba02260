/*
 * initialize logs, passes an empty string to the carrier-specific root connection helper's
 * processServiceConnected, and then always returns -1.
 */
package com.qualcomm.msdc.transport.local;

import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCRootTransportSender;

public class MSDCRootTransportSender implements IMSDCRootTransportSender {

    public int initialize() {
        MSDCLog.i("HandleOnRootServiceConnected not implemented");
        CarrierSpecificMSDCClassHolder.getRootConnectionHelper().processServiceConnected("");
        return -1;
    }
}
