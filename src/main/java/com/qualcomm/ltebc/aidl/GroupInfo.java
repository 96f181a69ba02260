package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.List;

/**
 * The group the device is camped on and the other groups announced. Both start empty, ready to
 * be filled by the parsers.
 */
public class GroupInfo {

    GroupItem currentGroup = new GroupItem();
    List<GroupItem> groupItemList = new ArrayList<GroupItem>();

    public GroupInfo() {
    }

    public GroupItem getCurrentGroup() {
        return currentGroup;
    }

    public List<GroupItem> getGroupItemList() {
        return groupItemList;
    }
}
