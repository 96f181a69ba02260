package com.qualcomm.msdc;

import android.content.Context;
import android.os.Handler;

import com.qualcomm.msdc.comm.MSDCMessageHandler;

/**
 * Process-wide holder of the application context and of the MSDC message handler.
 */
public class MSDCApplication {

    private static Context sAppContext = null;

    /**
     * Must be built on the main thread: the message handler is created here, on the main Looper,
     * because later posts come from threads that have no Looper.
     */
    public MSDCApplication(Context context) {
        sAppContext = context.getApplicationContext();
        MSDCMessageHandler.getInstance();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Handler getMSDCMessageHandler() {
        return MSDCMessageHandler.getInstance();
    }
}
