/*
 * Builds a stopAllPendingCaptures request for an app instance and carries it across a Parcel as
 * JSON text. The constructor fixes the string through toJsonString and writeToParcel sends only
 * that string. readFromParcel restores the string and takes appInstanceId from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing stopAllPendingCaptures request. Stops every capture still pending for the app instance.
 * Only its JSON string crosses the parcel.
 */
public class StopAllPendingCaptures implements Parcelable {

    private static final String TYPE = "stopAllPendingCaptures";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<StopAllPendingCaptures> CREATOR = new Parcelable.Creator<StopAllPendingCaptures>() {

        @Override
        public StopAllPendingCaptures createFromParcel(Parcel source) {
            return new StopAllPendingCaptures(source);
        }

        @Override
        public StopAllPendingCaptures[] newArray(int size) {
            return new StopAllPendingCaptures[size];
        }
    };

    StopAllPendingCaptures(Parcel in) {
        readFromParcel(in);
    }

    public StopAllPendingCaptures(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        jsonString = toJsonString();
    }

    /**
     * There are no body fields, so only the app instance id is recovered from the string.
     */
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

    /**
     * The request has no parameters, so the body is always an empty object, {}.
     */
    private JSONObject CreateBody() {
        return new JSONObject();
    }
}
