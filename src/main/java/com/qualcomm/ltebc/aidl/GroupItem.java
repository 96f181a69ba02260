package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group with its service area ids and service handles. The lists are ArrayLists, filled
 * in place by the parsers.
 */
public class GroupItem {

    private String groupName;
    private List<Integer> serviceAreaIdList = new ArrayList<Integer>();
    private List<Integer> serviceHandleList = new ArrayList<Integer>();

    public GroupItem() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Integer> getServiceAreaIdList() {
        return serviceAreaIdList;
    }

    public List<Integer> getServiceHandleList() {
        return serviceHandleList;
    }
}
