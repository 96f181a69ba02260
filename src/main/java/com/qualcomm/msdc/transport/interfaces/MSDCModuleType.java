/*
 * Names the transport modules that connections and their callbacks refer to.
 */
package com.qualcomm.msdc.transport.interfaces;

public enum MSDCModuleType {
    GROUP_CALL,
    FILE_DELIVERY,
    STREAMING,
    NETWORK,
    ROOT
}
