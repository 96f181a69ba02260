package com.qualcomm.ltebc.aidl;

/**
 * Version of the AIDL/JSON interface this client speaks, as "MM.mm.ii". The server must report a
 * string of the same length and the same major number (at least 20) to be accepted.
 */
public class Version {

    private static final String AIDL_VERSION = "20.00.00";

    public static String getAidlversion() {
        return AIDL_VERSION;
    }
}
