package com.qualcomm.msdc.object;

/**
 * Plain holder of the file delivery terminate parameters; a null or negative regTimeToLive means
 * no time to live.
 */
public class FileDeliveryTerminateParams {
    public Integer regTimeToLive;
}
