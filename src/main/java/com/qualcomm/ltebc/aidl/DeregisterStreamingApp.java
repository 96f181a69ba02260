/*
 * Builds the deregisterStreamingApp message for one app instance and carries it across a parcel as
 * one JSON string. The public constructor builds the complete message, with an empty body, at
 * once. The parcel constructor reads the string back and recovers the app instance id from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing deregisterStreamingApp request. Deregisters the streaming app instance. Only its JSON
 * string crosses the parcel.
 */
public class DeregisterStreamingApp implements Parcelable {

    private static final String TYPE = "deregisterStreamingApp";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<DeregisterStreamingApp> CREATOR = new Parcelable.Creator<DeregisterStreamingApp>() {

        @Override
        public DeregisterStreamingApp createFromParcel(Parcel source) {
            return new DeregisterStreamingApp(source);
        }

        @Override
        public DeregisterStreamingApp[] newArray(int size) {
            return new DeregisterStreamingApp[size];
        }
    };

    DeregisterStreamingApp(Parcel in) {
        readFromParcel(in);
    }

    public DeregisterStreamingApp(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // Built once here; writeToParcel sends exactly this string.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Only the string crosses the parcel, so the id is parsed back out of the received JSON.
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
        // The request has no body fields; the header type and the app instance id identify it.
        return new JSONObject();
    }
}
