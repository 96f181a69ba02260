/*
 * Keeps the streaming service catalogue that the controller reads and updates, along with the
 * broadcast group information. serviceMap is keyed by integer service id and is the shared state
 * that every query reads; the loops that walk it hold its lock while iterating.
 * updateStreamingServiceList swaps in a new catalogue but keeps the state and mpdUri of services
 * that were already known, then notifies the event sender. groupInfo holds the camped group and
 * the group list, and the group queries turn each group's service handles into entries looked up
 * in serviceMap.
 */
package com.qualcomm.msdc.model;

import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfoExtended;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.controller.MSDCStreamingController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.Group;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceExtended;
import com.qualcomm.msdc.object.StreamingServiceState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* This class implements the IMSDCStreamingModel interface to provide the
 * streaming service specific APIs to fulfill the request from the controller.
 *
 *   @see com.qualcomm.msdc.model.IMSDCStreamingModel.java
 */
public class MSDCStreamingModelImpl implements IMSDCStreamingModel {

	/**
	 * The single shared model, created on the first call to getInstance.
	 */
	private static IMSDCStreamingModel sStreamingServiceModel;

	//Hash map contains available streaming services with key being serviceId and StreamingService extended being value.
	protected Map<Integer, StreamingServiceExtended> serviceMap = Collections
			.synchronizedMap(new HashMap<Integer, StreamingServiceExtended>());

	/**
	 * Holds the camped group and the group item list. updateGroupInfoList fills it and
	 * cleanServiceListStreaming replaces it with an empty Group.
	 */
	private Group groupInfo = new Group();

	/**
	 * Creates the instance on the first call, then returns that same object on every later call.
	 */
	public static IMSDCStreamingModel getInstance() {

		if (sStreamingServiceModel == null) {
			sStreamingServiceModel = new MSDCStreamingModelImpl();
		}
		return sStreamingServiceModel;
	}

	/**
	 * Get the available streaming service list as a new map built from
	 * serviceMap.
	 * 
	 * @return Map Contains serviceMap with key being serviceId and value being
	 *         StreamingService
	 **/
	@Override
	public Map<Integer, StreamingService> getStreamingServiceList() {
		MSDCLog.i("StreamingServiceModel getStreamingServiceList size " + serviceMap.size());
		return createServiceMapUsingExtendedServiceMap(serviceMap);
	}

	/**
	 * Copies each entry into a new HashMap while holding the source map's lock, since walking a
	 * synchronizedMap needs its monitor. Only the map is new: the values are the same objects
	 * upcast to StreamingService, so a state change made through the model is seen by anyone
	 * holding the returned map.
	 */
	public Map<Integer, StreamingService> createServiceMapUsingExtendedServiceMap(
			Map<Integer, StreamingServiceExtended> _serviceMap) {
		Map<Integer, StreamingService> tempHashMap = new HashMap<Integer, StreamingService>();
		MSDCLog.i("StreamingServiceModel createServiceMapUsingExtendedServiceMap");
		synchronized (_serviceMap) {
			for (Map.Entry<Integer, StreamingServiceExtended> entry : _serviceMap
					.entrySet()) {
				Integer key = entry.getKey();
				StreamingServiceExtended value = (StreamingServiceExtended) entry
						.getValue();
				tempHashMap.put(key, (StreamingService) value);
			}
		}
		return tempHashMap;
	}

	@Override
	public List<Integer> getRunningStreamingServices() {
		MSDCLog.i("StreamingServiceModel getRunningStreamingServices");
		List<Integer> runningServices = new ArrayList<Integer>();
		// Holds the map's lock for the whole walk so other threads cannot change entries
		// mid-iteration. Only STATE_STARTED entries are collected.
		synchronized (serviceMap) {
			for (Map.Entry<Integer, StreamingServiceExtended> entry : serviceMap
					.entrySet()) {
				if (entry.getValue().getState() == StreamingServiceState.STATE_STARTED) {
					runningServices.add(entry.getKey());
				}
			}
			return runningServices;
		}
	}

	/**
	 * Works like getRunningStreamingServices, but STATE_STALLED services are also counted as
	 * running. The handle and state of every entry are logged, whether or not the entry is
	 * collected.
	 */
	public List<Integer> getRunningOrStalledStreamingServices() {
		MSDCLog.i("StreamingServiceModel getRunningOrStalledStreamingServices serviceMap size : "
				+ serviceMap.size());
		List<Integer> runningServices = new ArrayList<Integer>();
		synchronized (serviceMap) {
			for (Map.Entry<Integer, StreamingServiceExtended> entry : serviceMap
					.entrySet()) {
				MSDCLog.i("StreamingServiceModel getRunningOrStalledStreamingServices ServiceHandle :  "
						+ entry.getValue().getServiceInfo().serviceHandle);
				MSDCLog.i("StreamingServiceModel getRunningOrStalledStreamingServices   Current State  : "
						+ entry.getValue().getState());
				if ((entry.getValue().getState() == StreamingServiceState.STATE_STARTED)
						|| (entry.getValue().getState() == StreamingServiceState.STATE_STALLED)) {
					runningServices.add(entry.getKey());
				}
			}
			return runningServices;
		}
	}

	@Override
	public String getPlaybackUrl(int serviceId) {
		MSDCLog.i("StreamingServiceModel getPlaybackUrl for service: "
				+ serviceId);
		// There are two different empty results: an empty string when validateServiceId fails (for
		// example id 0, or an id not in the map), and null when the key exists but maps to a null
		// value.
		String playBackUri = new String();
		if (false == validateServiceId(serviceId)) {
			return playBackUri;
		}
		StreamingService streamingObj = serviceMap.get(serviceId);
		if (null != streamingObj) {
			playBackUri = streamingObj.getServiceInfo().mpdUri;
			return playBackUri;
		}

		else
			return null;
	}

	public void setPlaybackUrl(int serviceId, String playBackUrl) {
		MSDCLog.i("StreamingServiceModel setPlaybackUrl for service: "
				+ serviceId);
		if (false == validateServiceId(serviceId)) {
			MSDCLog.i("StreamingServiceModel service validation failed for service: "
					+ serviceId);
			return;
		}
		StreamingService streamingObj = serviceMap.get(serviceId);
		if (null != streamingObj) {
			streamingObj.getServiceInfo().mpdUri = playBackUrl;
		} else
			MSDCLog.i("StreamingServiceModel unable to setPlaybackUrl for service: "
					+ serviceId);
	}

	/**
	 * Rejects ids below 1 even if such a key is present, so id 0 or -3 gives false. An id of 1 or
	 * more gives true only when serviceMap contains it.
	 */
	public boolean validateServiceId(int serviceId) {
		boolean returnStatus = true;

		if (serviceId < 1 || !serviceMap.containsKey(serviceId)) {
			MSDCLog.i("StreamingServiceModel validateServiceId() : serviceId is invalid");
			returnStatus = false;
		}
		return returnStatus;
	}

	@Override
	public StreamingServiceState getStreamingServiceState(int serviceId) {
		MSDCLog.i("StreamingServiceModel getStreamingServiceState for service: "
				+ serviceId);
		StreamingServiceState state;
		// An unknown or invalid id is reported as STATE_SENT_START_SERVICE instead of null, so
		// callers always get a state back.
		if (false == validateServiceId(serviceId)) {
			MSDCLog.d("StreamingServiceModel getStreamingServiceState sending STATE_SENT_START_SERVICE ");
			return StreamingServiceState.STATE_SENT_START_SERVICE;
		}
		StreamingService _streamingService = serviceMap.get(serviceId);
		if (_streamingService == null) {
			MSDCLog.d("StreamingServiceModel getStreamingServiceState default state : STATE_SENT_START_SERVICE . ");
			return StreamingServiceState.STATE_SENT_START_SERVICE;
		} else {
			state = _streamingService.getState();
			MSDCLog.d("StreamingServiceModel getStreamingServiceState State(): "
					+ state);
			return state;
		}

	}

	/**
	 * Replaces the service map with streamingServiceMap and copies service
	 * state and playbackurl for the existing services.
	 * 
	 * @param Map
	 *            contains streamingServiceMap with key being serviceId and
	 *            StreamingServiceExtended being value
	 * @return none
	 **/
	public void updateStreamingServiceList(
			Map<Integer, StreamingServiceExtended> streamingServiceMap) {

		MSDCLog.i("updateStreamingServiceList streamingServiceMap size "
				+ streamingServiceMap.size());
		StringBuilder strBuilder = new StringBuilder();
		// This is the caller's own map, not a copy. The put calls below therefore replace values
		// inside the caller's map.
		Map<Integer, StreamingServiceExtended> tempServiceMap = streamingServiceMap;
		Integer key;
		StreamingServiceExtended streamingServiceExtendedObj;
		strBuilder.append("Id: ");

		// This first pass only logs session start and end times. It skips null values.
		for (Map.Entry<Integer, StreamingServiceExtended> entry : streamingServiceMap
				.entrySet()) {
			streamingServiceExtendedObj = (StreamingServiceExtended) entry
					.getValue();
			if (streamingServiceExtendedObj != null) {
				if (streamingServiceExtendedObj.getServiceInfo().sessionStartTime != null) {
					MSDCLog.d("updateStreamingServiceList StreamingService sessionStartTime "
							+ streamingServiceExtendedObj.getServiceInfo().sessionStartTime
									.toString());
				} else {
					MSDCLog.d("updateStreamingServiceList sessionStartTime is empty ");
				}
				if (streamingServiceExtendedObj.getServiceInfo().sessionEndTime != null) {

					MSDCLog.d("updateStreamingServiceList StreamingService sessionEndTime "
							+ streamingServiceExtendedObj.getServiceInfo().sessionEndTime
									.toString());
				} else {
					MSDCLog.d("updateStreamingServiceList sessionEndTime is empty ");
				}
			}
		}
		// State and mpdUri are carried over only when the model already holds services. For
		// example, if the model has id 3 as STARTED with its mpdUri and the new map holds ids 3
		// and 4, then id 3 keeps STARTED and that mpdUri, while id 4 keeps whatever it arrived
		// with.
		if (!serviceMap.isEmpty()) {
			for (Map.Entry<Integer, StreamingServiceExtended> entry : tempServiceMap
					.entrySet()) {
				key = entry.getKey();
				// Ids are added to the toast text only in this branch. On the first fill of an
				// empty model, the toast shows just "Id: ".
				strBuilder.append(key + ", ");
				if (serviceMap.containsKey(key)) {
					streamingServiceExtendedObj = (StreamingServiceExtended) entry
							.getValue();
					streamingServiceExtendedObj.setState(serviceMap.get(key)
							.getState());
					streamingServiceExtendedObj.getServiceInfo().mpdUri = serviceMap
							.get(key).getServiceInfo().mpdUri;
					tempServiceMap.put(key,
							(StreamingServiceExtended) streamingServiceExtendedObj);
				}
			}
		}
		// An empty incoming map clears the current catalogue in place instead of replacing the map
		// object.
		if (tempServiceMap == null || tempServiceMap.size() <= 0) {
			serviceMap.clear();
			MSDCLog.i("updateStreamingServiceList tempMap size is zero or null clear the service map");
		} else {
			MSDCLog.i("updateStreamingServiceList updating service map with new streamingServiceMap");
			// tempServiceMap is the caller's own map, so the state and mpdUri copied above were
			// written into the caller's objects. From here on serviceMap holds a synchronized copy of that map.
			serviceMap = Collections.synchronizedMap(new HashMap<Integer, StreamingServiceExtended>(
					tempServiceMap));
		}
		MSDCLog.i("updateStreamingServiceList serviceMap size "
				+ serviceMap.size());
		// The map swap is finished before the toast and the listener notification run, so
		// listeners that re-read the list see the new catalogue.
		MSDCInternalApplication.makeToast("STREAMING_MODEL_UPDATED_MSG: "
				+ strBuilder);

		MSDCStreamingController.getInstance().getsMsdcEventSender()
				.streamingServiceListUpdate();
	}

	/// @brief: Updates the service state of the given service
	/// @Params: serviceId, StreamingServiceState
	/// @return: None
	public void updateServiceState(final int serviceId,
			final StreamingServiceState StreamingServiceState) {
		MSDCLog.i("updateServiceState StreamingServiceState name: "
				+ StreamingServiceState.name());
		// Only entries that already exist are updated, and an unknown id is ignored without a log.
		// The put stores the same object again under the same key.
		StreamingServiceExtended streamingServiceExtended = serviceMap
				.get(serviceId);
		if (streamingServiceExtended != null) {
			MSDCLog.i("updateServiceState setting state name: "
					+ StreamingServiceState.name());
			streamingServiceExtended.setState(StreamingServiceState);
			serviceMap.put(serviceId, streamingServiceExtended);
		}

	}

	/**
	 * Returns Streaming Service String type corresponding to serviceId.
	 * 
	 * @param int
	 *            serviceId
	 * @return String streamingServiceType
	 **/
	public String getStreamingServiceTypeByServiceId(int serviceId) {
		// Any service id not in the map reports BC_ONLY.
		String _streamingServiceType = "BC_ONLY";
		StreamingServiceExtended _streamingServiceInfo = serviceMap
				.get(serviceId);
		if (_streamingServiceInfo != null) {
			_streamingServiceType = _streamingServiceInfo
					.getstreamingServiceType();
		}
		MSDCLog.i("getStreamingServiceTypeByServiceId streamingServiceType, serviceID : "
				+ _streamingServiceType + " , " + serviceId);
		return _streamingServiceType;
	}

	/// @brief: Cleans up streaming services and group info.
	/// @Params: None
	/// @return: None
	public void cleanServiceListStreaming() {
		// Clears the existing synchronized map object rather than creating a new one. groupInfo
		// becomes a fresh empty Group, so the camped group and group list read as unset
		// afterwards.
		serviceMap.clear();
		groupInfo = new Group();
		MSDCLog.d("cleanServiceListStreaming : serviceMap size = "
				+ serviceMap.size());
	}

	public void updateGroupInfoList(GroupInfo _groupInfo) {
		MSDCLog.i(" updateGroupInfoList () ");

		// Each part is overwritten only when the incoming value is non-null. A partial update with
		// only a group list keeps the earlier camped group.
		if (_groupInfo.getCurrentGroup() != null) {
			groupInfo.setCurrentGroup(_groupInfo.getCurrentGroup());
			MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() groupname : "
					+ _groupInfo.getCurrentGroup().getGroupName());
		} else {
			MSDCLog.i(" updateGroupInfoList () :group.getCurrentGroup() is NULL ");
		}

		if (_groupInfo.getGroupItemList() != null) {
			groupInfo.setGroupItemList(_groupInfo.getGroupItemList());
			MSDCLog.i(" updateGroupInfoList () :group.getGroupItemList() size : "
					+ _groupInfo.getGroupItemList().size());
		} else {
			MSDCLog.i(" updateGroupInfoList () : roup.getGroupItemList() is NULL ");
		}
	}

	@Override
	public List<GroupItem> getStreamingGroupList() {
		MSDCLog.i("getStreamingGroupList ");
		List<GroupItem> returnList = null;
		if (groupInfo != null) {
			returnList = groupInfo.getGroupItemList();
		}
		return returnList;
	}

	@Override
	public GroupItem getCampedGroup() {
		MSDCLog.i("getCampedGroup ");
		GroupItem returnList = null;
		if (groupInfo != null) {
			returnList = groupInfo.getCurrentGroup();
		}
		return returnList;
	}

	@Override
	public Map<Integer, StreamingService> getStreamingServiceListByGroup(
			String groupName) {
		MSDCLog.i(" getStreamingServiceListByGroup() ");

		GroupItem groupItem;
		List<Integer> serviceHandleIdList;
		StreamingService streamingServiceObj = null;
		Map<Integer, StreamingService> serviceMapbyGroup = null;
		boolean groudfound = false;

		// A null or empty name returns null. If the name matches neither a listed group nor the
		// camped group, the result is also null.
		if (groupName == null || groupName.length() <= 0) {
			MSDCLog.i(" getStreamingServiceListByGroup() groupName is Invalid ");
			return null;
		}

		// Only the first group in the list with a matching name is used. Its handles that have no
		// entry in serviceMap are left out, so a group with handles 2 and 5 where only 5 is known
		// yields a map holding only 5.
		for (int i = 0; i < groupInfo.getGroupItemList().size(); i++) {

			if (groupName.equals(groupInfo.getGroupItemList().get(i)
					.getGroupName())) {

				MSDCLog.i(" getStreamingServiceList() , Group Found ");
				groudfound = true;
				groupItem = groupInfo.getGroupItemList().get(i);
				serviceHandleIdList = groupItem.getServiceHandleList();
				serviceMapbyGroup = new HashMap<Integer, StreamingService>();
				for (int j = 0; j < serviceHandleIdList.size(); j++) {
					streamingServiceObj = serviceMap.get(serviceHandleIdList
							.get(j));
					if (streamingServiceObj != null) {
						serviceMapbyGroup.put(serviceHandleIdList.get(j),
								streamingServiceObj);
					}
				}
				break;
			}
		}
		// Fall back to the camped group when the name is not in the group list
		if (!groudfound && groupInfo.getCurrentGroup() != null
				&& groupName.equals(groupInfo.getCurrentGroup()
				.getGroupName())) {
			MSDCLog.i("Current Group found ");
			groupItem = groupInfo.getCurrentGroup();
			serviceHandleIdList = groupItem.getServiceHandleList();
			MSDCLog.i(" serviceHandleIdList.size() " + serviceHandleIdList.size());
			serviceMapbyGroup = new HashMap<Integer, StreamingService>();
			for (int j = 0; j < serviceHandleIdList.size(); j++) {
				streamingServiceObj = serviceMap.get(serviceHandleIdList.get(j));
				if (streamingServiceObj != null) {
					MSDCLog.i("Atleast one serviceHandle found in Current Group");
					serviceMapbyGroup.put(serviceHandleIdList.get(j),
							streamingServiceObj);
				}
			}
		}
		return serviceMapbyGroup;
	}

	/**
	 * Returns true only when a camped group with a non-empty name exists and its handle list lacks
	 * serviceId. With camped handles 2 and 5, a serviceId of 7 gives true and 5 gives false.
	 * Having no camped group gives false.
	 */
	public boolean isGroupChange(int serviceId) {
		boolean groupChanged = false;
		GroupItem currentGroup = getCampedGroup();

		if (currentGroup != null) {
			if (currentGroup.getGroupName() != null
					&& currentGroup.getGroupName().length() > 0) {
				List<Integer> serviceHandleList = currentGroup
						.getServiceHandleList();
				if (!serviceHandleList.contains(serviceId)) {
					groupChanged = true;
				}
			}
		}
		return groupChanged;
	}

	/**
	 * Returns corruption notification value corresponding to serviceHandle
	 * comparison.
	 * 
	 * @param List
	 *            <ServiceInfoExtended>
	 **/
	public boolean validateStreamingCorruption(
			List<ServiceInfoExtended> serviceUpdateList) {
		// Returns false when either the update list or the model is empty. Otherwise it returns
		// true on the first update whose string serviceId is known to the model but whose
		// serviceHandle differs; for example, a model entry svcA with handle 7 against an update
		// svcA with handle 9.
		boolean reset_notification = false;
		Map<String, StreamingServiceExtended> modelServicesMap = new HashMap<String, StreamingServiceExtended>();

		if (serviceUpdateList == null || serviceUpdateList.size() == 0
				|| serviceMap == null || serviceMap.size() == 0) {
			return reset_notification;
		}
		MSDCLog.i("validateStreamingCorruption serviceUpdateList size"
				+ serviceUpdateList.size());
		MSDCLog.i("validateStreamingCorruption serviceMap size"
				+ serviceMap.size());

		// Re-keys the model by its string serviceId so each update can be matched in one lookup.
		// If two model entries share a serviceId, the one iterated last wins.
		synchronized (serviceMap) {
			for (Map.Entry<Integer, StreamingServiceExtended> entry : serviceMap
					.entrySet()) {
				modelServicesMap.put(
						entry.getValue().getServiceInfo().serviceId,
						entry.getValue());
			}
		}
		if(serviceMap.size() > 0 ) {
			MSDCLog.i("validateStreamingCorruption modelServicesMap size"
					+ modelServicesMap.size());
		}

		ServiceInfo serviceInfo;
		ServiceInfoExtended serviceInfoExtended;
		// Updates are checked in list order, and the method stops at the first handle mismatch.
		// Updates whose serviceId is not in the model are skipped.
		for (int i = 0; i < serviceUpdateList.size(); i++) {
			serviceInfoExtended = serviceUpdateList.get(i);
			serviceInfo = serviceInfoExtended.serviceInfo;
			if (modelServicesMap.containsKey(serviceInfo.serviceId)) {
				StreamingServiceExtended tempStreamingService = modelServicesMap
						.get(serviceInfo.serviceId);
				if (tempStreamingService != null
						&& serviceInfo.serviceId
								.equals(tempStreamingService
										.getServiceInfo().serviceId)
						&& serviceInfo.serviceHandle != tempStreamingService
								.getServiceInfo().serviceHandle) {
					reset_notification = true;
					return reset_notification;
				}
			}
		}
		return reset_notification;
	}

}
