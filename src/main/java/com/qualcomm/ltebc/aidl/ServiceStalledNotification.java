/*
 * Describes a stalled service by its handle, an error id and an error message. An instance is
 * built in one of two ways: from JSON through setJsonString or readFromParcel, or from plain
 * values through the three-argument constructor, which also composes the matching JSON. Either
 * way, jsonString is what writeToParcel sends, and the receiver's parseJson turns it back into the
 * three fields.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStalledNotification implements Parcelable {

    private String appInstanceId, jsonString;

    private int serviceHandle = 0, errorId = 0;
    private String errorMsg;

    public ServiceStalledNotification () {

    }

    /**
     * Sets the fields directly and builds a matching JSON string, since writeToParcel sends only
     * jsonString.
     */
    public ServiceStalledNotification(int _serviceHandle, int _errorId, String _errorMsg) {
        super();
        this.serviceHandle = _serviceHandle;
        this.errorId = _errorId;
        this.errorMsg = _errorMsg;
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("serviceHandle", _serviceHandle);
            bodyObject.put("errorId", _errorId);
            bodyObject.put("errorMsg", _errorMsg);
            JSONObject messageObject = new JSONObject();
            messageObject.put("body", bodyObject);
            // For (3, 1, "x") this yields
            // {"message":{"body":{"serviceHandle":3,"errorId":1,"errorMsg":"x"}}}. It contains no
            // appInstanceId, so the receiver keeps its own, null on a fresh object. A null
            // _errorMsg is dropped by put, so the receiver stops at errorMsg after reading both
            // integers.
            this.jsonString = new JSONObject().put("message", messageObject).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ServiceStalledNotification> CREATOR = new Parcelable.Creator<ServiceStalledNotification>() {

        @Override
        public ServiceStalledNotification createFromParcel(Parcel source) {
            return new ServiceStalledNotification(source);
        }

        @Override
        public ServiceStalledNotification[] newArray(int size) {
            return new ServiceStalledNotification[size];
        }
    };

    ServiceStalledNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString;
        tempString = in.readString();
        this.jsonString = tempString;
        this.parseJson(tempString);
    }

    /**
     * The JsonUtils value of appInstanceId is kept when message.appInstanceId is absent or
     * parsing stops before it.
     */
    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * optString with appInstanceId as the fallback is why an absent id leaves the earlier value in
     * place. Body keys are read in the order serviceHandle, errorId, errorMsg, and the first
     * missing one stops the rest.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject, bodyObject;
        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.optString("appInstanceId", appInstanceId);

            bodyObject = messageObject.getJSONObject("body");
            serviceHandle = bodyObject.getInt("serviceHandle");
            errorId = bodyObject.getInt("errorId");
            errorMsg = bodyObject.getString("errorMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
