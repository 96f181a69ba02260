package com.qualcomm.ltebc.json.base;

/**
 * Common state of a JSON message object: its message type, the raw JSON text and the app instance
 * id it belongs to. Subclasses fill jsonString and appInstanceId when they parse.
 */
public abstract class MsdcJsonBase {

    protected final String type;
    protected String jsonString;
    protected String appInstanceId;

    protected MsdcJsonBase(String strType) {
        type = strType;
    }
}
