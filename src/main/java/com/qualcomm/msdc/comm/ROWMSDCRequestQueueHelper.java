/*
 * Implements the carrier-specific request queue hook as a no-op for every request.
 */
package com.qualcomm.msdc.comm;

public class ROWMSDCRequestQueueHelper implements IMSDCCarrierSpecificRequestQueueHelper{

    @Override
    public void doCarrierSpecificTasks(MSDCRequest msdcRequest, Object requestObj) {
        return;
    }
}
