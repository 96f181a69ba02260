/*
 * Reads a service handle, a source URI and a status from a parsed message body, and turns the
 * status text into an MsdcJsonStatus value. Subclasses supply the message type string through the
 * protected constructor.
 */
package com.qualcomm.ltebc.json.base.parser;

import com.qualcomm.ltebc.json.base.MsdcJsonStatus;

import org.json.JSONObject;

/**
 * This structure is for use with responses to various JSON messages
 *
 *
 */

public class MsdcSvcHdlSrcUriStatusComboParserBase extends MsdcJsonParserBase {

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public MsdcJsonStatus getStatus() {
        return statusEnum;
    }


    protected MsdcSvcHdlSrcUriStatusComboParserBase(String strType) {
        super(strType);
    }

    private int serviceHandle;
    private String sourceUri;
    /**
     * Null until a recognised status is parsed; getStatus returns it as it is.
     */
    private MsdcJsonStatus statusEnum;
    private String statusStr;

    @Override
    protected void parseSpecificData(JSONObject bodyObject)
    {
        // Missing fields fall back to the base-class defaults: 0 for the handle and an empty
        // string for the texts.
        serviceHandle = grabIntInBody("serviceHandle");
        sourceUri = grabStringInBody("sourceUri");
        statusStr = grabStringInBody("status");

        // Status text is compared ignoring case, so success and SUCCESS both give SUCCESS. Text
        // that matches none of the ten names, including an empty string, leaves statusEnum as it
        // was, which is null if no status has matched before.
        if (statusStr.equalsIgnoreCase("REQUEST_VALID"))
        {
            statusEnum = MsdcJsonStatus.REQUEST_VALID;
        }
        else
        if (statusStr.equalsIgnoreCase("REQUEST_INVALID"))
        {
            statusEnum = MsdcJsonStatus.REQUEST_INVALID;
        }
        else
        if (statusStr.equalsIgnoreCase("URI_INVALID"))
        {
            statusEnum = MsdcJsonStatus.URI_INVALID;
        }
        else
        if (statusStr.equalsIgnoreCase("SUCCESS"))
        {
            statusEnum = MsdcJsonStatus.SUCCESS;
        }
        else
        if (statusStr.equalsIgnoreCase("CANNOT_CHANGE"))
        {
            statusEnum = MsdcJsonStatus.CANNOT_CHANGE;
        }
        else
        if (statusStr.equalsIgnoreCase("NOT_READY"))
        {
            statusEnum = MsdcJsonStatus.NOT_READY;
        }
        else
        if (statusStr.equalsIgnoreCase("AVAILABLE_BC"))
        {
            statusEnum = MsdcJsonStatus.AVAILABLE_BC;
        }
        else
        if (statusStr.equalsIgnoreCase("AVAILABLE_UC"))
        {
            statusEnum = MsdcJsonStatus.AVAILABLE_UC;
        }
        else
        if (statusStr.equalsIgnoreCase("IN_PROGRESS"))
        {
            statusEnum = MsdcJsonStatus.IN_PROGRESS;
        }
        else
        if (statusStr.equalsIgnoreCase("PENDING"))
        {
            statusEnum = MsdcJsonStatus.PENDING;
        }
    }
}
