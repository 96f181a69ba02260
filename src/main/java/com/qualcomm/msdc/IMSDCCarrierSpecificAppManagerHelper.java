package com.qualcomm.msdc;

import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

/**
 * Carrier specific parts of the application manager.
 */
public interface IMSDCCarrierSpecificAppManagerHelper {

    String getCarrierSpecificName();

    /**
     * Middleware package name. setParams must have been called before.
     */
    String getPackageName();

    MSDCRequest getMSDCRequest();

    void setParams(MSDCAppManagerInitParams pMSDCAppManagerInitParams, MSDCRequestQueue msdcRequestQueue);
}
