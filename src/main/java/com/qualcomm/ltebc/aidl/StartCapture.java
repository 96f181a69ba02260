/*
 * Describes a request to start capturing a service, given by app instance id, service handle, uri,
 * mode, optional opaque data and subscription id. Unlike its siblings, it treats the fields as the
 * source of truth: writeToParcel rebuilds the JSON from them on every write, and readFromParcel
 * restores them from message.body.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCapture implements Parcelable {

    private String jsonString;
    private String appInstanceId;
    private static final String TYPE = "startCapture";
    private int serviceHandle = 0;
    private String uri;
    private String opaqueData = null;
    private String mode = "";
    private int subscriptionId = 0;

    public static final Creator<StartCapture> CREATOR = new Creator<StartCapture>() {
        public StartCapture createFromParcel(Parcel in) {
            return new StartCapture(in);
        }

        public StartCapture[] newArray(int size) {
            return new StartCapture[size];
        }
    };

    /**
     * On the receiving side the fields are restored from the JSON, so getUri and getServiceHandle
     * reflect the sender and a second write sends the same body.
     */
    StartCapture(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves opaqueData null and subscriptionId 0, so the JSON has no opaqueData key and carries a
     * subscriptionId of 0.
     */
    public StartCapture(String appId, int srvcHndl, String _uri, String _mode) {
        appInstanceId = appId;
        serviceHandle = srvcHndl;
        uri = _uri;
        mode = _mode;
        opaqueData = null;
    }
	
    public StartCapture(String appId, int srvcHndl, String _uri, String _mode, Boolean reportDownloadProgress) {
        appInstanceId = appId;
        serviceHandle = srvcHndl;
        uri = _uri;
        mode = _mode;
        opaqueData = null;
    }
	
    public StartCapture(String appId, int srvcHndl, String _uri, String _mode, Boolean reportDownloadProgress, String opaque_Data, int sbsId) {
        appInstanceId = appId;
        serviceHandle = srvcHndl;
        uri = _uri;
        mode = _mode;
        opaqueData = opaque_Data;
        subscriptionId = sbsId;
    }

    /**
     * jsonString is set only here, so getJsonString returns null for an object built with a
     * constructor. serviceHandle is required: if it is missing, getInt throws and the other fields
     * keep their defaults. An absent uri or opaqueData comes back as null, an absent
     * subscriptionId as 0 and an absent mode as the empty string.
     */
    void readFromParcel(Parcel in) {
           jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        if (jsonString == null)
            return;

        try {
            JSONObject bodyObj = new JSONObject(jsonString).getJSONObject("message").getJSONObject("body");
            serviceHandle = bodyObj.getInt("serviceHandle");
            uri = bodyObj.optString("uri", null);
            opaqueData = bodyObj.optString("opaqueData", null);
            subscriptionId = bodyObj.optInt("subscriptionId");
            mode = bodyObj.optString("mode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Built fresh from the current fields rather than taken from jsonString, so the parcel
        // always matches what the getters return.
        String objJsonStr =  toJsonString();
        dest.writeString(objJsonStr);
    }

    public int getServiceHandle() { return serviceHandle; }

    public String toJsonString() {
        JSONObject jsonHeaderObj  = JsonUtils.CreateHeader(TYPE);
        JSONObject jsonBodyObj = CreateBody();
        String objJsonStr = null;
        JSONObject jsonObj =  JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);
        objJsonStr = jsonObj.toString();
        return  objJsonStr;
    }

    /**
     * org.json drops keys whose value is null, so a null uri or opaqueData is left out of the
     * body. The reader's optString with a null default then turns that absence back into null.
     */
    private JSONObject CreateBody() {
        JSONObject jsonBodyObj = new JSONObject();
        try {
                jsonBodyObj.put("serviceHandle", serviceHandle);
                jsonBodyObj.put("uri", uri);
                jsonBodyObj.put("opaqueData", opaqueData);
                jsonBodyObj.put("subscriptionId", subscriptionId);
                jsonBodyObj.put("mode", mode);
        } catch (JSONException e) {
                e.printStackTrace();
        }
        return jsonBodyObj;
    }

    public String getJsonString() { return jsonString; }
    public String getAppInstanceId() { return  appInstanceId;}
	public String getUri() { return uri; }
}
