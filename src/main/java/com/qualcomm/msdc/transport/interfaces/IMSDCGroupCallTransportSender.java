/*
 * Declares group call registration and the start, stop and update of a service keyed by a long
 * tmgi, where start and update take the same arpList and supportedChanIndices lists.
 */
package com.qualcomm.msdc.transport.interfaces;

import java.util.List;

public interface IMSDCGroupCallTransportSender {
    // GC interface
    public int register();

    public int deregister();

    public int startService(long tmgi, List<Integer> arpList, List<Integer> supportedChanIndices);

    public int stopService(long tmgi);

    public int updateService(long tmgi, List<Integer> arpList, List<Integer> supportedChanIndices);
}
