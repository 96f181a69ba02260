/*
 * Handles the carrier-specific message 303, which is posted when the root service connects, and
 * confirms MSDC initialization through the event dispatcher at most once while the static flag
 * stays set. All other message codes fall through the switch and are ignored.
 */
package com.qualcomm.msdc.comm;

import android.os.Message;

import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.logger.MSDCLog;

public class ROWMSDCMessageHandler implements IMSDCCarrierSpecificMessageHandler{

    /**
     * Fetched once, when this handler is constructed, from the app manager singleton.
     */
    public MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();

    @Override
    public boolean doFDOverHTTPInLocal() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // root service connected
            case 303:
                MSDCInternalApplication.makeToast("ROOT_SERVICE_CONNECTED");
                // The static flag stops a repeated connect message from sending a second
                // confirmation.
                if(!MSDCInternalApplication.isMSDCInitialized) {
                    MSDCInternalApplication.isMSDCInitialized = true;
                    sMsdcEventSender.initializeMSDCConfirmation();
                }else{
                    MSDCLog.d("APP_REGISTRATION_RESULT : Did not send duplicate initalize confirmation to application.");
                }
                break;
        }
    }
}
