/*
 * Turns the group call API into MSDCRequest objects with action codes and queues them on the app
 * manager in call order. Initialize, terminate, start and stop queue unconditionally. Update is
 * sent only for a TMGI that the group call model reports as started, and it writes the new SAI and
 * frequency lists into the model before queuing. Listener registration is delegated to the event
 * dispatcher read from the app manager, and getInstance hands out one lazily created instance.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCGroupCallModelImpl;
import com.qualcomm.msdc.object.GroupCallServiceState;

import java.util.List;

public class MSDCGroupCallController implements IMSDCGroupCallController {

    /**
     * Dispatcher read from the app manager, captured once at construction.
     */
    private MSDCControllerEventDispatcher sMsdcEventSender = null;

    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return sMsdcEventSender;
    }

    private static MSDCGroupCallController groupCallController = null;

    /**
     * Model read from MSDCAppManager at construction; only updateGroupCallService consults it.
     */
    private MSDCGroupCallModelImpl groupCallModel;

    public MSDCGroupCallController() {
        sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();

        groupCallModel = (MSDCGroupCallModelImpl) MSDCAppManager.getInstance().getGroupCallModel();
    }

    /**
     * Creates the instance on first use; every later call returns the same object.
     */
    public static MSDCGroupCallController getInstance() {
        MSDCLog.i("MSDCGroupCallController getInstance");

        if (groupCallController == null) {
            groupCallController = new MSDCGroupCallController();
        }
        return groupCallController;
    }

    @Override
    public void initializeGroupCallService() {
        MSDCLog.i("initializeGroupCallService");
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(4002);

        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

    }

    @Override
    public void terminateGroupCallService() {
        MSDCLog.i("terminateGroupCallService");

        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(4014);

        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

    }

    /**
     * Queues the start with the lists as given; no model state is checked, so a repeated start for
     * the same TMGI is queued again.
     */
    @Override
    public void startGroupCallService(long tmgi, List<Integer> saiList, List<Integer> frequencyList) {
        MSDCLog.i("startGroupCallService: "+tmgi);
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(4008);
        req.setTmgi(tmgi);
        req.setSaiList(saiList);
        req.setFreqList(frequencyList);

        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    @Override
    public void updateGroupCallService(long tmgi, List<Integer> saiList,
                                       List<Integer> frequencyList) {
        MSDCLog.i("updateGroupCallService: "+tmgi);
        // Updates are only sent for a group call that is already started
        if (groupCallModel.getGroupCallServiceState(tmgi) == GroupCallServiceState.STATE_STARTED) {
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(4012);
            req.setTmgi(tmgi);
            req.setSaiList(saiList);
            req.setFreqList(frequencyList);
            // The model receives the new lists when the request is queued, not when it is
            // processed.
            groupCallModel.updateSaiListAndFreqList(tmgi, saiList, frequencyList);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        } else {
            // Any other state only logs; listeners receive no error event.
            MSDCLog.i("Cannot call updateGroupCallService for tmgi " +
                    tmgi + " as the service is not started yet");
        }
    }

    /**
     * Queued without a state check, so stopping a TMGI that was never started still sends a
     * request.
     */
    @Override
    public void stopGroupCallService(long tmgi) {
        MSDCLog.i("stopGroupCallService: "+tmgi);

        MSDCRequest stopReq = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        stopReq.setAction(4010);
        stopReq.setTmgi(tmgi);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(stopReq);
    }

    /**
     * Delegates to the dispatcher; the listener must be non-null because its class name is logged
     * first.
     */
    @Override
    public void addGroupCallEventListener(IMSDCGroupCallControllerEventListener listener) {
        MSDCLog.i("IMSDCGroupCallControllerEventListener addGroupCallEventListener: " + listener.getClass().getCanonicalName());
        sMsdcEventSender.addGroupCallEventListener(listener);
    }

    @Override
    public void removeGroupCallEventListener(IMSDCGroupCallControllerEventListener listener) {
        MSDCLog.i("IMSDCGroupCallControllerEventListener removeGroupCallEventListener: " + listener.getClass().getCanonicalName());
        sMsdcEventSender.removeGroupCallEventListener(listener);
    }
}
