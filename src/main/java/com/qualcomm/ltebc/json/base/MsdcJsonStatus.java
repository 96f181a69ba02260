package com.qualcomm.ltebc.json.base;

/**
 * Status values a response body can carry in its "status" key.
 */
public enum MsdcJsonStatus {
    REQUEST_VALID,
    REQUEST_INVALID,
    URI_INVALID,
    SUCCESS,
    CANNOT_CHANGE,
    NOT_READY,
    AVAILABLE_BC,
    AVAILABLE_UC,
    IN_PROGRESS,
    PENDING
}
