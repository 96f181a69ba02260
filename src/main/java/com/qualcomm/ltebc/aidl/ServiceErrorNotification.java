/*
 * Holds one middleware error, filled either from a JSON string or field by field through the
 * setters. The JSON paths, the parcel constructor and setJsonString, store the raw string, take
 * the app instance id from the envelope and parse the body into the fields.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error reported by the middleware, body {"serviceHandle":n,"errorId":n,"errorMsg":"..."} with
 * serviceHandle optional. The app also builds it without JSON through the setters, so the getters
 * read plain fields. Only the raw JSON string crosses the parcel.
 */
public class ServiceErrorNotification implements Parcelable {

    private String appInstanceId, jsonString;

    /**
     * Zero means no service handle, both before any parsing and when the body omits serviceHandle.
     */
    private int serviceHandle = 0, errorId = 0;
    private String errorMsg;

    public ServiceErrorNotification() {

    }

    public static final Parcelable.Creator<ServiceErrorNotification> CREATOR = new Parcelable.Creator<ServiceErrorNotification>() {

        @Override
        public ServiceErrorNotification createFromParcel(Parcel source) {
            return new ServiceErrorNotification(source);
        }

        @Override
        public ServiceErrorNotification[] newArray(int size) {
            return new ServiceErrorNotification[size];
        }
    };

    ServiceErrorNotification(Parcel in) {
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
        // Reads the one string writeToParcel wrote, so reading and writing must stay symmetric.
        jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * Replaces the whole message, updating the id and the parsed fields from the new string.
     */
    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    private void parseJson(String jsonStr) {
        // A null string leaves every field as it was.
        if (jsonStr == null)
            return;

        try {
            JSONObject bodyObject = new JSONObject(jsonStr).getJSONObject("message").getJSONObject("body");
            // optInt keeps serviceHandle optional, but getInt and getString throw when errorId or
            // errorMsg is missing; the exception is printed and swallowed, so a body
            // {"serviceHandle":7} sets the handle to 7 and keeps the earlier errorId and errorMsg.
            serviceHandle = bodyObject.optInt("serviceHandle", 0);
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

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
