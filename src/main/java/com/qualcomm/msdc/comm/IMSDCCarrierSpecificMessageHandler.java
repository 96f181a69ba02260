package com.qualcomm.msdc.comm;

import android.os.Message;

/**
 * Carrier specific part of the MSDC message handler; MSDCMessageHandler hands it the carrier
 * messages.
 */
public interface IMSDCCarrierSpecificMessageHandler {

    /**
     * Whether a file available over HTTP is fetched in the local (MBMS) mode.
     */
    boolean doFDOverHTTPInLocal();

    void handleMessage(Message msg);
}
