/*
 * Wraps a roaming notification received as JSON, exposing an integer state and a text message from
 * message.body along with the app instance id. The raw string is kept and parsed when set through
 * setJsonString or read by CREATOR. writeToParcel writes back only that string, so every field on
 * the receiving side comes from reparsing it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingNotification implements Parcelable {

    private String appInstanceId, jsonString;

    private int state = 0;
    private String notificationMessage;

    public RoamingNotification () {

    }

    public static final Parcelable.Creator<RoamingNotification> CREATOR = new Parcelable.Creator<RoamingNotification>() {

        @Override
        public RoamingNotification createFromParcel(Parcel source) {
            return new RoamingNotification(source);
        }

        @Override
        public RoamingNotification[] newArray(int size) {
            return new RoamingNotification[size];
        }
    };

    RoamingNotification(Parcel in) {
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
     * The JsonUtils value of appInstanceId is overwritten whenever message.appInstanceId parses.
     */
    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * The body key msg fills notificationMessage. If state is missing, parsing stops there.
     * notificationMessage then keeps its old value, null on a new object, and state keeps its old
     * value, 0 at first.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject, bodyObject;
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");

            bodyObject = messageObject.getJSONObject("body");
            state = bodyObject.getInt("state");
            notificationMessage = bodyObject.getString("msg");
        } catch (JSONException e) {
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
