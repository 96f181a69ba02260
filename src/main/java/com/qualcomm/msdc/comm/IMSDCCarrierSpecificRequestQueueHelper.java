package com.qualcomm.msdc.comm;

/**
 * Carrier specific work done by the request queue alongside a request.
 */
public interface IMSDCCarrierSpecificRequestQueueHelper {

    void doCarrierSpecificTasks(MSDCRequest msdcRequest, Object requestObj);
}
