package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.List;
import java.util.Map;

/**
 * Streaming services as last reported by the middleware, keyed by service handle.
 */
public interface IMSDCStreamingModel {

    Map<Integer, StreamingService> getStreamingServiceList();

    List<Integer> getRunningStreamingServices();

    String getPlaybackUrl(int serviceId);

    /**
     * An unknown service reports STATE_SENT_START_SERVICE, never null.
     */
    StreamingServiceState getStreamingServiceState(int serviceId);

    List<GroupItem> getStreamingGroupList();

    GroupItem getCampedGroup();

    /**
     * Null when no group has that name.
     */
    Map<Integer, StreamingService> getStreamingServiceListByGroup(String groupName);
}
