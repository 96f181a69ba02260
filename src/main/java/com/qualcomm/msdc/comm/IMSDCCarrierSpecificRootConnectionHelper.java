package com.qualcomm.msdc.comm;

/**
 * Carrier specific handling of the root service connection.
 */
public interface IMSDCCarrierSpecificRootConnectionHelper {

    void processServiceConnected(String rootServiceVersion);
}
