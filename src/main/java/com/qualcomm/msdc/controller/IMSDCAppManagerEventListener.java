package com.qualcomm.msdc.controller;

/**
 * Events of the MSDC as a whole, added through IMSDCAppManager.addMSDCEventListener.
 */
public interface IMSDCAppManagerEventListener {

    void initializeMSDCConfirmation();

    void terminateMSDCConfirmation();

    void msdcError(int errorCode, String message);

    void msdcWarning(int warningCode, String message);

    void msdcUnavailableNotification(int reason);

    void msdcAvailableNotification(int which, Object obj);

    void e911Indication(int state);
}
