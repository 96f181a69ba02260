/*
 * Represents a ping request delivered as JSON, whose body carries a timestamp, a ping periodicity
 * and a timeout duration. The raw string is stored and parsed by setJsonString or readFromParcel,
 * and writeToParcel sends it unchanged. Callers here read only the timeout.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PingMessage implements Parcelable {

    private String appInstanceId, jsonString, timestamp;
    /**
     * timeoutDuration starts at 20 and keeps that value unless parseJson reads one.
     * pingPeriodicity starts at 0.
     */
    private int pingPeriodicity, timeoutDuration = 20;

    public PingMessage () {
    }

    static final Parcelable.Creator<PingMessage> CREATOR = new Parcelable.Creator<PingMessage>() {

        @Override
        public PingMessage createFromParcel(Parcel source) {
            return new PingMessage(source);
        }

        @Override
        public PingMessage[] newArray(int size) {
            return new PingMessage[size];
        }
    };

    PingMessage(Parcel in) {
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
     * Keys are read in the order timestamp, pingPeriodicity, timeoutDuration. If timestamp is
     * missing, the exception comes before timeoutDuration is read, so getTimeOut still returns 20,
     * or whatever value an earlier parse left.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject, bodyObject;

        // IF INPUT JSON IS NULL.
        if (null == jsonStr)
            return;

        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");

            bodyObject = messageObject.getJSONObject("body");
            timestamp = bodyObject.getString("timestamp");
            pingPeriodicity = bodyObject.getInt("pingPeriodicity");
            timeoutDuration = bodyObject.getInt("timeoutDuration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getTimeOut() {
        return timeoutDuration;
    }
}
