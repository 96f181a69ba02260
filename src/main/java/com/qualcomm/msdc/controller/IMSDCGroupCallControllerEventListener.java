/*
 * Callback contract for group call events: errors, interface state, initialization, start, stop,
 * stall and SAI list updates.
 */
package com.qualcomm.msdc.controller;

import java.util.List;

public interface IMSDCGroupCallControllerEventListener {

    void groupCallServiceError(long errorCode, int errorInfo, String errorDesc);

    void groupCallServiceInterfaceIndication(String ipInterface, int state);

    void groupCallServiceInitializeConfirmation();

    void groupCallServiceStopped(long tmgi);

    void groupCallServiceStalled(long tmgi, int errorInfo, String errorDesc);

    void groupCallServiceStarted(long errorInfo);

    /**
     * Takes one frequency list for each entry, hence the nested List<List<Integer>>.
     */
    void saiListUpdate(List<Integer> saiList, List<List<Integer>> freqList);

}
