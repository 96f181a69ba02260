package com.qualcomm.msdc.transport;

/**
 * The <code>MSDCTransportNotification</code> class carries the transport type
 * and disconnect reason of an MSDC Transport notification message.
 * 
 */
public class MSDCTransportNotification {
    /**
     * The enum <code>TRANSPORT_TYPE</code> defines the type of transport
     * conveyed in a transport notification
     */
    public static enum TRANSPORT_TYPE {
        /**
         * INT_VAL() gives each constant a fixed integer: NO_MSDC 0, LOCAL_MSDC 1, REMOTE_MSDC 2.
         */
        NO_MSDC(0), LOCAL_MSDC(1), REMOTE_MSDC(2);

        private int _enumIntVal;

        private TRANSPORT_TYPE(int val) {
            this._enumIntVal = val;
        }

        public int INT_VAL() {
            return this._enumIntVal;
        }
    }

    /**
     * The enum <code>DISCONNECT_REASON</code> defines the reason for a middleware
     * disconnect
     */
    static public enum DISCONNECT_REASON {
        /**
         * NONE is used for connects and plain disconnects, NO_WIFI for lost, timed-out and failed
         * connections, REMOTE_AVAILABLE for a local-to-remote handoff.
         */
        NONE(0), NO_WIFI(1), REMOTE_AVAILABLE(2);

        private int _enumIntVal;

        private DISCONNECT_REASON(int val) {
            this._enumIntVal = val;
        }

        public int INT_VAL() {
            return this._enumIntVal;
        }
    }

    TRANSPORT_TYPE _type;
    DISCONNECT_REASON _reason;
    /**
     * The transport manager always passes null here.
     */
    Object obj;

    public MSDCTransportNotification(TRANSPORT_TYPE type, DISCONNECT_REASON reason,
            Object obj) {
        this._type = type;
        this._reason = reason;
        this.obj = obj;
    }

    public TRANSPORT_TYPE getType() {
        return _type;
    }

    public DISCONNECT_REASON getReason() {
        return _reason;
    }

    public Object getObj() {
        return obj;
    }
}
