package com.qualcomm.ltebc.aidl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and reads the envelope every message travels in:
 * {"message":{"header":{"type":"<messageName>"},"appInstanceId":"<id>","body":{...}}}.
 * The message name is the TypeIdMap key of the message.
 */
public class JsonUtils {

    /**
     * Returns message.appInstanceId, or null when the string is null, not JSON or has no such key.
     */
    public static String GetAppInstanceId(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            JSONObject messageObj = new JSONObject(jsonStr).getJSONObject("message");
            if (messageObj.isNull("appInstanceId")) {
                return null;
            }
            return messageObj.getString("appInstanceId");
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject CreateHeader(String type) {
        JSONObject headerObj = new JSONObject();
        try {
            headerObj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerObj;
    }

    /**
     * A null appInstanceId leaves the key out of the message.
     */
    public static JSONObject CreateFinalJsonObj(String appInstanceId, JSONObject header, JSONObject body) {
        JSONObject finalObj = new JSONObject();
        try {
            JSONObject messageObj = new JSONObject();
            messageObj.put("header", header);
            messageObj.put("appInstanceId", appInstanceId);
            messageObj.put("body", body);
            finalObj.put("message", messageObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalObj;
    }

    /**
     * Maps message.header.type to its TypeIdMap id. A missing header, a name the map does not hold,
     * or text that is not JSON gives -1.
     */
    public static int GetMsgTypeId(String jsonStr) {
        if (jsonStr == null) {
            return -1;
        }
        try {
            String type = new JSONObject(jsonStr).getJSONObject("message")
                    .getJSONObject("header").getString("type");
            Integer id = new TypeIdMap().IdMap.get(type);
            return (id == null) ? -1 : id;
        } catch (JSONException e) {
            return -1;
        }
    }
}
