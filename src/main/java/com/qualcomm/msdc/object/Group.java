package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups a model knows: the camped (current) group, null until reported, and the list of
 * other groups, empty until reported.
 */
public class Group {

    private List<GroupItem> groupItemList = new ArrayList<GroupItem>();
    private GroupItem currentGroup = null;

    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }

    public void setGroupItemList(List<GroupItem> groupItemList) {
        this.groupItemList = groupItemList;
    }

    public GroupItem getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(GroupItem currentGroup) {
        this.currentGroup = currentGroup;
    }
}
