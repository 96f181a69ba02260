package com.qualcomm.msdc.model;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.GroupCallService;
import com.qualcomm.msdc.object.GroupCallServiceState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSDCGroupCallModelImpl implements IMSDCGroupCallModel {

	private static IMSDCGroupCallModel groupCallModel;

	private List<GroupCallService> groupCallServicesList = new ArrayList<GroupCallService>();

	public static IMSDCGroupCallModel getInstance() {

		if (groupCallModel == null) {
			groupCallModel = new MSDCGroupCallModelImpl();
		}
		return groupCallModel;

	}

	/*
	 * This method is used to add a groupCallService to the model.
	 * 
	 * @param tmgi, saiList, freqList, state
	 */
	public void addGroupCallServiceToModel(long tmgi, List<Integer> saiList,
			List<Integer> freqList, GroupCallServiceState state) {
		MSDCLog.i("addGroupCallServiceToModel");

		try {
			// The given lists are stored by reference, so later changes the caller makes to them
			// show up in the model.
			GroupCallService groupCallService = new GroupCallService();
			groupCallService.tmgi = tmgi;
			groupCallService.saiList = saiList;
			groupCallService.freqList = freqList;
			groupCallService.state = state;
			GroupCallService existing = getGroupCallServiceForTmgi(tmgi);
			if (existing != null) {
				groupCallServicesList.remove(existing);
			}
			groupCallServicesList.add(groupCallService);
		} catch (Exception e) {
			MSDCLog.i("Exception in addGroupCallServiceToModel ");
			e.printStackTrace();
		}
	}

	/*
	 * This method is used to delete service from the model based on the tmgi
	 * value
	 * 
	 * @param tmgi
	 */
	public void deleteGroupCallServiceFromModel(long tmgi) {
		MSDCLog.i("deleteGroupCallServiceFromModel tmgi " + tmgi);
		// Deleting an unknown tmgi does nothing. Only the first matching entry is removed.
		GroupCallService groupCallService = getGroupCallServiceForTmgi(tmgi);
		if (groupCallService != null) {
			groupCallServicesList.remove(groupCallService);
		}
	}

	/*
	 * This method is used to update sai list and freq list of the groupcall
	 * service with the given tmgi.
	 * 
	 * @param tmgi, saiList, freqList
	 */
	public void updateSaiListAndFreqList(long tmgi, List<Integer> saiList,
			List<Integer> freqList) {
		MSDCLog.i("updateSaiListAndFreqList");
		GroupCallService groupCallService = getGroupCallServiceForTmgi(tmgi);
		if (groupCallService != null) {
			groupCallService.saiList = saiList;
			groupCallService.freqList = freqList;
		} else {
			MSDCLog.i("updateSaiListAndFreqList Failed as groupCallService is Null for the given tmgi");
		}
	}

	/*
	 * This method is used to update the state of the groupcall service
	 * 
	 * @param tmgi, state
	 */

	@Override
	public void updateGroupCallState(long tmgi, GroupCallServiceState state) {
		MSDCLog.i("updateGroupCallState");
		GroupCallService groupCallService = getGroupCallServiceForTmgi(tmgi);
		if (groupCallService != null) {
			groupCallService.state = state;
		} else {
			MSDCLog.i("updateGroupCallState Failed as groupCallService is Null for the given tmgi");
		}
	}

	/*
	 * This method is returns the current state of the groupcallservice.
	 * 
	 * @param tmgi
	 */

	@Override
	public GroupCallServiceState getGroupCallServiceState(long tmgi) {
		MSDCLog.i("getGroupCallServiceState for tmgi " + tmgi);
		// An unknown tmgi yields null rather than a default state.
		GroupCallService groupCallService = getGroupCallServiceForTmgi(tmgi);
		if (groupCallService != null) {
			return groupCallService.state;
		}
		return null;
	}

	/**
	 * Linear search that returns the first entry with a matching tmgi, or null. Adding replaces
	 * any existing entry with the same tmgi, so each tmgi has at most one entry.
	 */
	private GroupCallService getGroupCallServiceForTmgi(long tmgi) {
		for (GroupCallService groupCallService : groupCallServicesList) {
			if (groupCallService.tmgi == tmgi) {
				return groupCallService;
			}
		}
		return null;
	}

	private <K, V> K getKeyByValue(Map<K, V> map, V value) {
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	public void cleanGroupCallService() {
		groupCallServicesList.clear();
	}
	
	@Override
	public List<Long> getRunningGroupCallTMGIList() {
		MSDCLog.i("getRunningGroupCallTMGIList");
		List<Long> runningGCList = new ArrayList<Long>();
		for (GroupCallService groupCallService : groupCallServicesList) {
			runningGCList.add(groupCallService.tmgi);
		}
		return runningGCList;
	}
}
