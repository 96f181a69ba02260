/*
 * Parses JSON text of the form {message: {appInstanceId, body}}, stores the app instance id and
 * the body object, then hands the body to the subclass's parseSpecificData. The grab helpers read
 * single fields from the stored body and fall back to defaults instead of throwing, so subclass
 * parsing carries on past missing keys.
 */
package com.qualcomm.ltebc.json.base.parser;

import android.net.Uri;
import android.util.Log;

import com.qualcomm.ltebc.json.base.MsdcJsonBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for parsed JSON messages.
 *
 * These objects start with parsing the top-level "message" structure:
 *
 *   appInstanceId
 *
 *   and the object which the parsing operates on:
 *
 *   body
 *
 *   The body processing is done at a lower level and this base class sets it up for the sub class.
 *
 */

public abstract class MsdcJsonParserBase extends MsdcJsonBase {

    /**
     * Set by parseCommonData and read by every grab helper, so those helpers only give meaningful
     * values after a parse has stored a body.
     */
    protected JSONObject bodyObject;

    protected MsdcJsonParserBase(String strType) {
        super(strType);

    }

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    protected void parseJson(String jsonStr) {
        try {
            parseCommonData(jsonStr);
            if (bodyObject != null) {
                parseSpecificData(bodyObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected JSONObject parseCommonData(String jsonStr) throws JSONException {

        if (jsonStr == null)
            return null;

        JSONObject messageObject = new JSONObject(jsonStr).getJSONObject("message");
        appInstanceId = messageObject.getString("appInstanceId");
        bodyObject = messageObject.getJSONObject("body");
        return bodyObject;
    }

    abstract protected void parseSpecificData(JSONObject bodyObject);

    protected String grabStringInBody(String key) {

        String return_val = "";

        try {
            return_val = bodyObject.getString(key);
        } catch (JSONException e) {
            Log.d("AIDL"," grabStringInBody() :"+key+" String missing");
        }
        return return_val;
    }

    protected int grabIntInBody(String key) {
        // A missing key also returns 0, so callers cannot tell it apart from a real zero.
        int return_val = 0;

        try {
            return_val = bodyObject.getInt(key);
        } catch (JSONException e) {
            Log.d("AIDL"," grabIntInBody() :"+key+" Int missing");
        }
        return return_val;
    }

    /**
     * Collects one Uri per array element from the given field. The first failure ends the loop but
     * keeps what was already added: files [{uri:"a"},{x:1}] with elementKey uri gives a list
     * holding only a. A missing array gives an empty list.
     */
    protected ArrayList<Uri> grabUriArrayInBody(String arrayKey, String elementKey) {
        ArrayList<Uri> resultArrayList = new ArrayList();

        try {
            JSONArray arrayObj = bodyObject.getJSONArray(arrayKey);
            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject elementObj = arrayObj.getJSONObject(i);
                String uriStr = elementObj.getString(elementKey);
                if (uriStr != null) {
                    Uri u = Uri.parse(uriStr);
                    resultArrayList.add(u);
                }
            }
        } catch (JSONException e) {
            Log.d("AIDL"," grabUriArrayInBody() :"+e.toString());
        }
        return resultArrayList;
    }

}
