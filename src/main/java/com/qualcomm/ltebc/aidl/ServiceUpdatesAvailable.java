/*
 * Marks that service updates are available; it carries only the app instance id taken from the
 * JSON message. setJsonString or readFromParcel stores the raw string before parsing it.
 * writeToParcel returns that same string, so the receiver recovers the id by parsing it again.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUpdatesAvailable implements Parcelable {

    private String appInstanceId, jsonString;

    public ServiceUpdatesAvailable () {

    }

    public static final Parcelable.Creator<ServiceUpdatesAvailable> CREATOR = new Parcelable.Creator<ServiceUpdatesAvailable>() {

        @Override
        public ServiceUpdatesAvailable createFromParcel(Parcel source) {
            return new ServiceUpdatesAvailable(source);
        }

        @Override
        public ServiceUpdatesAvailable[] newArray(int size) {
            return new ServiceUpdatesAvailable[size];
        }
    };

    ServiceUpdatesAvailable(Parcel in) {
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

    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * Only message.appInstanceId is read. When message or that key is missing, the exception is
     * printed and appInstanceId keeps the value setJsonString got from JsonUtils, or null after
     * readFromParcel on a new object.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject;

        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
