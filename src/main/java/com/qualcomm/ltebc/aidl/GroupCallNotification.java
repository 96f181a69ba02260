package com.qualcomm.ltebc.aidl;

/**
 * Group call event: the TMGI it concerns with an error id and message, or the network interface a
 * group call is reachable on.
 */
public class GroupCallNotification {

    private long tmgi;
    private int errorId;
    private String errorMsg;
    private String interfaceName;
    private int interfaceIndex;

    public GroupCallNotification() {
    }

    public long getTmgi() {
        return tmgi;
    }

    public void setTmgi(long tmgi) {
        this.tmgi = tmgi;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public int getInterfaceIndex() {
        return interfaceIndex;
    }

    public void setInterfaceIndex(int interfaceIndex) {
        this.interfaceIndex = interfaceIndex;
    }
}
