/*
 * Declares the MSDC entry point. It has getters for the file delivery, streaming, network and
 * group call controllers that send requests, and for the models holding reported state. It also
 * covers initialization, termination, listener registration and version queries.
 */
package com.qualcomm.msdc;

import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCGroupCallController;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCGroupCallModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;

/**
 * The MSDC entry point reached through MSDCAppManager.getInstance(): the controllers that send
 * requests, the models that hold what the middleware reported, and the MSDC life cycle.
 */
public interface IMSDCAppManager {

    /**************** Controllers ****************/
    IMSDCFileDeliveryController getFileDeliveryController();

    IMSDCStreamingController getStreamingController();

    IMSDCNetworkController getNetworkController();

    IMSDCGroupCallController getGroupCallController();

    /**************** Models ****************/
    IMSDCStreamingModel getStreamingModel();

    IMSDCFileDeliveryModel getFileDeliveryModel();

    IMSDCNetworkModel getNetworkModel();

    IMSDCGroupCallModel getGroupCallModel();

    /**************** App Manager APIs ****************/
    void initializeMSDC(MSDCAppManagerInitParams pMSDCAppManagerInitParams);

    /**
     * The listener interface has matching initializeMSDCConfirmation and terminateMSDCConfirmation
     * callbacks for this method and initializeMSDC.
     */
    void terminateMSDC();

    void addMSDCEventListener(IMSDCAppManagerEventListener msdcEventListener);

    void removeMSDCEventListener(IMSDCAppManagerEventListener msdcEventListener);

    boolean isMSDCInitialized();

    /**************** API Version Services ****************/
    String getAPIVersion();

    /**
     * Per Version, the server string must match the client's "MM.mm.ii" in length and major
     * number, which must be at least 20.
     */
    String getServerAPIVersion();
}
