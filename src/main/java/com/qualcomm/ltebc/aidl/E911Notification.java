/*
 * Holds an incoming E911 notification as its raw JSON string and the two values parsed from it.
 * setJsonString is the single entry point: the parcel constructor calls it, and it stores the
 * string, takes the app id from it and reads message.body.state. writeToParcel sends the raw
 * string back out, so the receiver parses it again in the same way.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E911 indication, body {"state":n} where 0 means out of an emergency call and anything else in.
 * The app id is the message's appInstanceId. Only the raw JSON string crosses the parcel.
 */
public class E911Notification implements Parcelable {

    private String appId, jsonString;

    /**
     * Stays 0 until a message with a state is parsed.
     */
    private int state = 0;

    /**
     * Empty until setJsonString is called, which fills the fields.
     */
    public E911Notification() {

    }

    public static final Parcelable.Creator<E911Notification> CREATOR = new Parcelable.Creator<E911Notification>() {

        @Override
        public E911Notification createFromParcel(Parcel source) {
            return new E911Notification(source);
        }

        @Override
        public E911Notification[] newArray(int size) {
            return new E911Notification[size];
        }
    };

    E911Notification(Parcel in) {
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
        setJsonString(in.readString());
    }

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        appId = JsonUtils.GetAppInstanceId(jsonString);
        // A null string returns before parsing, leaving state as it was.
        if (jsonString == null)
            return;

        try {
            // For {"message":{"body":{"state":1}}} the state is 1; a missing or non-number key
            // throws and leaves state unchanged.
            state = new JSONObject(jsonString).getJSONObject("message").getJSONObject("body").getInt("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getState() {
        return state;
    }

    public String getAppId() {
        return appId;
    }
}
