/*
 * Builds the disableSignalLevelMonitoring message for one app instance and carries it across a
 * parcel as one JSON string. The public constructor builds the complete message, with an empty
 * body, at once. The parcel constructor reads that string back and recovers the app instance id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing disableSignalLevelMonitoring request. Turns off signalLevelNotification messages. Only
 * its JSON string crosses the parcel.
 */
public class DisableSignalLevelMonitoring implements Parcelable {

    private static final String TYPE = "disableSignalLevelMonitoring";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<DisableSignalLevelMonitoring> CREATOR = new Parcelable.Creator<DisableSignalLevelMonitoring>() {

        @Override
        public DisableSignalLevelMonitoring createFromParcel(Parcel source) {
            return new DisableSignalLevelMonitoring(source);
        }

        @Override
        public DisableSignalLevelMonitoring[] newArray(int size) {
            return new DisableSignalLevelMonitoring[size];
        }
    };

    DisableSignalLevelMonitoring(Parcel in) {
        readFromParcel(in);
    }

    public DisableSignalLevelMonitoring(String appInstanceId) {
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
        // No body fields are needed to turn the notifications off.
        return new JSONObject();
    }
}
