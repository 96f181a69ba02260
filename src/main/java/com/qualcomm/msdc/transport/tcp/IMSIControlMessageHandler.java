package com.qualcomm.msdc.transport.tcp;

import com.qualcomm.msdc.object.MsdcInfo;

/**
 * Handles the MSI control messages: ping, and the answer to the MSDC info request.
 */
public interface IMSIControlMessageHandler {

    /**
     * pongTimeout is in seconds.
     */
    void onPing(int pongTimeout);

    void onMsdcInfoResponse(MsdcInfo msdcInfo);
}
