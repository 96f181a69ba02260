/*
 * Carries a broadcast coverage notification made of a state code, an app instance id and a message
 * text. These come from the body keys state and msg of a JSON message. Only the raw JSON string is
 * parceled, and the receiver rebuilds the fields by parsing it again.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastCoverageNotification implements Parcelable
{
    /**
     * Stays 0 unless set by the int constructor or read from the body.
     */
    private int state = 0;
    private String appInstanceId;
    private String notificationMessage;
    private String jsonString;

    public BroadcastCoverageNotification() {
    }
    public static final Parcelable.Creator<BroadcastCoverageNotification> CREATOR = new Parcelable.Creator<BroadcastCoverageNotification>() {
        public BroadcastCoverageNotification createFromParcel(Parcel in) {
            return new BroadcastCoverageNotification(in);
        }

        public BroadcastCoverageNotification[] newArray(int size) {
            return new BroadcastCoverageNotification[size];
        }
    };
    /**
     * Sets state without a JSON string, so writeToParcel writes null. An instance read back from
     * that parcel has state 0, because readFromParcel passes null to parseJson, which returns at
     * once.
     */
    public BroadcastCoverageNotification(int state){
        this.state = state;
    }

    BroadcastCoverageNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString = in.readString();
        jsonString = tempString;
        parseJson(tempString);
    }

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        // JsonUtils supplies the id first; parseJson replaces it when message.appInstanceId
        // exists.
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        parseJson(jsonString);
    }

    private void parseJson(String jsonStr) {

        if (jsonStr == null)
            return;

        try {

            JSONObject jObject = new JSONObject(jsonStr);
            JSONObject messageObject = jObject
                    .getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject bodyObject = messageObject.getJSONObject("body");
            // state is stored before msg is read, so a body lacking msg still updates state while
            // notificationMessage keeps its earlier value.
            state = bodyObject.getInt("state");
            notificationMessage = bodyObject.getString("msg");

        } catch (JSONException e) {
            // Failures are only printed; fields read before the failing key keep their new values.
            e.printStackTrace();
        }

    }

    public int getState() {
        return state;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

}
