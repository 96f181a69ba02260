/*
 * Builds the deregisterFdApp message with an optional registration time-to-live and carries it
 * across a parcel as one JSON string. Both constructors end with a ready message string: the
 * public one builds it from the id and the time-to-live, and the parcel one reads it back and
 * recovers the id. A null time-to-live is passed to JSONObject.put, which removes the key rather
 * than writing null.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing deregisterFdApp request: body {"regTimeToLive":n}, how long the middleware keeps the
 * registration after this. A null value leaves the key out. Only the JSON string crosses the
 * parcel.
 */
public class DeregisterFdApp implements Parcelable {

    private static final String TYPE = "deregisterFdApp";

    private String appInstanceId, jsonString;
    /**
     * Integer rather than int so that null can leave the key out.
     */
    private Integer regTimeToLive;

    public static final Parcelable.Creator<DeregisterFdApp> CREATOR = new Parcelable.Creator<DeregisterFdApp>() {

        @Override
        public DeregisterFdApp createFromParcel(Parcel source) {
            return new DeregisterFdApp(source);
        }

        @Override
        public DeregisterFdApp[] newArray(int size) {
            return new DeregisterFdApp[size];
        }
    };

    DeregisterFdApp(Parcel in) {
        readFromParcel(in);
    }

    public DeregisterFdApp(String appInstanceId, Integer regTimeToLive) {
        this.appInstanceId = appInstanceId;
        this.regTimeToLive = regTimeToLive;
        // Built once here; writeToParcel sends this exact string.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    public String toJsonString() {
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(TYPE), CreateBody()).toString();
    }

    private JSONObject CreateBody() {
        JSONObject jsonBodyObj = new JSONObject();
        try {
            // A value of 30 gives {"regTimeToLive":30}; null gives an empty body.
            jsonBodyObj.put("regTimeToLive", regTimeToLive);
        } catch (JSONException e) {
            // A failed put leaves the body empty, and the message is still built.
            e.printStackTrace();
        }
        return jsonBodyObj;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
