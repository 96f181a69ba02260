/*
 * Carries a service stopped message across a Parcel as its raw JSON text, and exposes the service
 * handle parsed from it. createFromParcel goes through readFromParcel, and both readFromParcel and
 * setJsonString store the string before running parseJson. The handle therefore matches the last
 * string given, unless that string was null or malformed.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable carrier for one JSON message with body {"serviceHandle":n}. Only the raw JSON string
 * crosses the parcel.
 */
public class ServiceStoppedNotification implements Parcelable {

    private String jsonString;

    /**
     * Stays 0 until a JSON string with message.body.serviceHandle has been parsed.
     */
    private int serviceHandle = 0;

    public ServiceStoppedNotification() {

    }

    public static final Parcelable.Creator<ServiceStoppedNotification> CREATOR = new Parcelable.Creator<ServiceStoppedNotification>() {

        @Override
        public ServiceStoppedNotification createFromParcel(Parcel source) {
            return new ServiceStoppedNotification(source);
        }

        @Override
        public ServiceStoppedNotification[] newArray(int size) {
            return new ServiceStoppedNotification[size];
        }
    };

    ServiceStoppedNotification(Parcel in) {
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
        jsonString = in.readString();
        // writeToParcel sends only the string, so parsing here lets a receiver call
        // getServiceHandle right after unparceling.
        this.parseJson(jsonString);
    }

    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.parseJson(jsonString);
    }

    /**
     * A null string, or one missing message, body or an int serviceHandle, leaves serviceHandle
     * unchanged; the JSONException is only printed.
     */
    private void parseJson(String jsonStr) {
        if (jsonStr == null)
            return;

        try {
            JSONObject bodyObject = new JSONObject(jsonStr).getJSONObject("message").getJSONObject("body");
            serviceHandle = bodyObject.getInt("serviceHandle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }
}
