/*
 * Maps the network API onto MSDCRequest objects queued on the app manager: initialize, terminate,
 * and turning signal level monitoring on or off. None of these calls checks any state before
 * queuing. Listener registration goes to the event dispatcher, which is read from the app manager
 * when the single lazily created instance is built.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;

public class MSDCNetworkController implements IMSDCNetworkController {


    private MSDCControllerEventDispatcher sMsdcEventSender = null;

    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return sMsdcEventSender;
    }

    private static MSDCNetworkController networkController = null;

    /**
     * Private, so getInstance is the only way to obtain an instance; the dispatcher is captured
     * here once.
     */
    private MSDCNetworkController() {
        sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
    }

    /**
     * Creates the instance on the first call; every later call returns the same object.
     */
    public static MSDCNetworkController getInstance() {
        MSDCLog.i("MSDCNetworkController getInstance");

        if (networkController == null) {
            networkController = new MSDCNetworkController();
        }
        return networkController;
    }
    @Override
    public void initializeNetworkService() {
        MSDCLog.i("Network service may not be running, starting LTENetworkService");
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1037);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    @Override
    public void terminateNetworkService() {
        MSDCLog.i("terminateNetworkService");
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1015);

        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    /**
     * The period goes into the request unchanged; zero or negative values are not rejected here.
     */
    @Override
    public void enableSignalLevelMonitoring(int updatePeriodInSeconds){
        MSDCLog.i("enableSignalLevelMonitoring: "+updatePeriodInSeconds);

        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1016);
        req.setPeriodicity(updatePeriodInSeconds);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    /**
     * The disable request carries only its action code and no period.
     */
    @Override
    public void disableSignalLevelMonitoring(){
        MSDCLog.i("disableSignalLevelMonitoring: ");

        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1017);

        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

    }

    /**
     * The listener's class name is logged before delegation, so a null listener throws here.
     */
    @Override
    public void addNetworkEventListener(IMSDCNetworkControllerEventListener listener) {
        MSDCLog.i("IMSDCNetworkControllerEventListener addNetworkEventListener: " + listener.getClass().getCanonicalName());
        sMsdcEventSender.addNetworkEventListener(listener);
    }

    @Override
    public void removeNetworkEventListener(IMSDCNetworkControllerEventListener listener) {
        MSDCLog.i("IMSDCNetworkControllerEventListener removeNetworkEventListener: " + listener.getClass().getCanonicalName());
        sMsdcEventSender.removeNetworkEventListener(listener);
    }
}
