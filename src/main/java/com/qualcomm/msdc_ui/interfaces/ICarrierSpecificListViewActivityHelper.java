/*
 * Declares a list-view helper contract: a raw ArrayList from createServiceList, a typed
 * ServiceListDataObject list selected by a String argument, an int lookup by int position, and
 * four void hooks without arguments.
 */
package com.qualcomm.msdc_ui.interfaces;

import com.qualcomm.msdc_ui.streaminglistutility.ServiceListDataObject;

import java.util.ArrayList;

public interface ICarrierSpecificListViewActivityHelper {

  void getMSDCInstances();

  void addListeners();

  void removeListeners();

  ArrayList createServiceList();

  void createGroupNameList();

  ArrayList<ServiceListDataObject> createGroupWiseServiceList(String groupPosition);

  int getServiceListItem(int groupPosition);

}
