package com.qualcomm.msdc.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder of a group call service; the lists start empty, ready to be filled.
 */
public class GroupCallService {
    public long tmgi;
    public List<Integer> saiList = new ArrayList<Integer>();
    public List<Integer> freqList = new ArrayList<Integer>();
    public GroupCallServiceState state;
}
