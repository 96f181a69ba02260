package com.qualcomm.msdc;

/**
 * Static access point to the MSDC application manager. It hands out the same instance the
 * controllers enqueue through, so the request queue and the root state are shared.
 */
public class MSDCAppManager {

    private MSDCAppManager() {
        /* empty */
    }

    public static IMSDCAppManager getInstance() {
        return MSDCAppManagerImpl.getAppManagerImpInstance();
    }
}
