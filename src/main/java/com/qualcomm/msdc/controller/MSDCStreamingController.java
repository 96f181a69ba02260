/*
 * Turns streaming calls into MSDCRequest objects and hands each one to the app manager's request
 * queue. Each request gets a numeric action code and, where needed, a service id. One shared
 * instance comes from getInstance. Init parameters are kept in a static field on
 * MSDCInternalApplication for later use. switchStreamingService and stopStreamingService also
 * consult the MSDCStreamingModelImpl singleton, and listener registration goes to the event
 * dispatcher taken from the app manager.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.StreamingInitParams;
import com.qualcomm.msdc.object.StreamingServiceState;

/**
 * The class is to send methods to MSDC client which are related to streaming
 *
 */
public class MSDCStreamingController implements IMSDCStreamingController {
    private static MSDCStreamingController streamingController;
    /**
     * Read once, when the instance is constructed, so listener add and remove always go through
     * the dispatcher the app manager returned at that moment.
     */
    private MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();

    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return sMsdcEventSender;
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MSDCStreamingController getInstance() {
        MSDCLog.i("MSDCStreamingController getInstance");
        if (null == streamingController){
            streamingController = new MSDCStreamingController();
        }
        return streamingController;
    }
    
    /**
     * Params are stored only when both params and its serviceClassNames list are non-null. The
     * action 1035 request is queued in every case, so a null params still sends the request and
     * leaves any earlier stored params in place.
     */
    public void initializeStreamingService(StreamingInitParams params) {
        if (params != null && params.serviceClassNames != null){
            MSDCLog.i("  params.serviceClassNames size : " + params.serviceClassNames.size());
            // Keep the init parameters for later streaming requests
            MSDCInternalApplication.streamingInitParams = params;

            MSDCLog.i("  MSDCApplication.streamingInitParams serviceClassNames size : " + MSDCInternalApplication.streamingInitParams.serviceClassNames.size());

        }

        // Each request is obtained from the carrier-specific helper, then given an action code
        // before it is queued.
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1035);

        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }
    public void terminateStreamingService() {
        MSDCLog.i("terminateStreamingService");
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1011);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);        
    }
    public void startStreamingService(int serviceId) {
        MSDCLog.i("startStreamingService: "+serviceId);
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1003);
        req.setServiceId(serviceId);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    /**
     * The order of the two queued requests depends on the model. If isGroupChange(toServiceId) is
     * true, 1005 for fromServiceId is queued before 1003 for toServiceId. Otherwise 1003 for
     * toServiceId goes first and 1005 for fromServiceId second. For example,
     * switchStreamingService(5, 7) with no group change queues 1003/7 and then 1005/5.
     */
    public void switchStreamingService(int fromServiceId, int toServiceId) {

        /*Check if fromServiceId and toServiceId are member of same group*/
        MSDCStreamingModelImpl streamingModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
        if (streamingModel.isGroupChange(toServiceId)){
            MSDCLog.i("stop fromServiceId " + fromServiceId);
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1005);
            req.setServiceId(fromServiceId);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

            MSDCLog.i("start currentToServiceId " + toServiceId);
            req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1003);
            req.setServiceId(toServiceId);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

        }else {
            // The equal-id check exists only in this branch. With a group change, equal ids still
            // queue both requests, while here switchStreamingService(4, 4) queues nothing.
            if (fromServiceId != toServiceId) {
                MSDCLog.i("switchStreamingService fromServiceId " + fromServiceId + " toServiceId " + toServiceId);
                MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
                req.setAction(1003);
                req.setServiceId(toServiceId);
                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

                req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
                req.setAction(1005);
                req.setServiceId(fromServiceId);
                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
            }else {
                MSDCLog.i("switchStreamingService fromServiceId " + fromServiceId+" and toServiceId "+toServiceId+" are equal so request was not sent.");
            }
        }
    }

    /**
     * The model's state for serviceId is set to STATE_STOPPED before the request is queued, so the
     * model reports stopped right away.
     */
    public void stopStreamingService(int serviceId) {
        MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl)MSDCStreamingModelImpl.getInstance();
        streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STOPPED);
        
        MSDCLog.i("stopStreamingService: "+serviceId);
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1005);
        req.setServiceId(serviceId);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    public void addStreamingEventListener(IMSDCStreamingControllerEventListener streamingEventListner) {
        // The listener's class name is read for the log, so a null listener throws
        // NullPointerException here, before the dispatcher is reached.
        MSDCLog.i("IMSDCStreamingControllerEventListener addStreamingEventListener: "+streamingEventListner.getClass().getCanonicalName());
        sMsdcEventSender.addStreamingEventListener(streamingEventListner);
    }
    public void removeStreamingEventListener(IMSDCStreamingControllerEventListener streamingEventListner) {
        MSDCLog.i("IMSDCStreamingControllerEventListener removeStreamingEventListener: "+streamingEventListner.getClass().getCanonicalName());
        sMsdcEventSender.removeStreamingEventListener(streamingEventListner);
    }
}
