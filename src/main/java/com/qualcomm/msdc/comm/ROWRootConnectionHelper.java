/*
 * Reacts to the root service connecting by posting message 303 to the MSDC handler, so the
 * follow-up runs on that handler's looper thread. The version argument is not used.
 */
package com.qualcomm.msdc.comm;

import android.os.Handler;
import android.os.Message;

import com.qualcomm.msdc.MSDCApplication;

public class ROWRootConnectionHelper implements IMSDCCarrierSpecificRootConnectionHelper{

    @Override
    public void processServiceConnected(String rootServiceVersion) {
        Handler msdcInternalHandler = MSDCApplication.getMSDCMessageHandler();
        // 303: root service connected
        Message message = msdcInternalHandler.obtainMessage(303);
        msdcInternalHandler.sendMessage(message);
    }

}
