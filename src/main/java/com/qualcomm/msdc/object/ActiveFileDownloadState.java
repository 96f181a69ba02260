package com.qualcomm.msdc.object;

/**
 * State of a file download the middleware reports as active.
 */
public enum ActiveFileDownloadState {
    IN_PROGRESS
}
