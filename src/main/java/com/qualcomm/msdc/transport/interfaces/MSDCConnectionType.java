package com.qualcomm.msdc.transport.interfaces;

/**
 * How the middleware is reached: LOCAL through the Android MBMS API, REMOTE through the MSI TCP
 * transport, REMOTE_PREFERRED remote with a hand-off to local.
 */
public enum MSDCConnectionType {
    LOCAL,
    REMOTE,
    REMOTE_PREFERRED
}
