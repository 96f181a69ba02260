package com.qualcomm.msdc.model;

import com.qualcomm.msdc.object.GroupCallServiceState;

import java.util.List;

/**
 * Group call service state is kept per TMGI, which is passed as a long.
 */
public interface IMSDCGroupCallModel {


  /**
   * This API returns the state of the Group Call Service
   * @param TMGI for which required to return the groupCallServiceState
   */
  GroupCallServiceState getGroupCallServiceState(long TMGI);

  /**
   * This API returns list of all running group call session TMGI
   */
  List<Long> getRunningGroupCallTMGIList();

  /**
   * This API updates the stored group call service state
   * @param TMGI - Updated TMGI
   * @param groupCallServiceState - Updated service state
   */
  void updateGroupCallState(long TMGI, GroupCallServiceState groupCallServiceState);
}
