/*
 * Declares group call operations keyed by a long tmgi: service init and teardown, starting,
 * updating and stopping a call, and listener registration.
 */
package com.qualcomm.msdc.controller;

import java.util.List;

/**
 * The Group Call controller interface. Services are identified by their tmgi.
 **/
public interface IMSDCGroupCallController {

    void initializeGroupCallService();

    void terminateGroupCallService();

    void startGroupCallService(long tmgi, List<Integer> saiList, List<Integer> frequencyList);

    /**
     * Takes the same tmgi, SAI list and frequency list as startGroupCallService.
     */
    void updateGroupCallService(long tmgi, List<Integer> saiList, List<Integer> frequencyList);

    void stopGroupCallService(long tmgi);

    void addGroupCallEventListener(IMSDCGroupCallControllerEventListener listener);

    void removeGroupCallEventListener(IMSDCGroupCallControllerEventListener listener);
}
