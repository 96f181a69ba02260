/*
 * Builds the deregisterNetworkService message for one app instance and carries it across a parcel
 * as one JSON string. The public constructor builds the complete message, with an empty body, at
 * once. The parcel constructor reads that string back and recovers the app instance id from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing deregisterNetworkService request. Deregisters the network app instance. Only its JSON
 * string crosses the parcel.
 */
public class DeregisterNetwork implements Parcelable {

    private static final String TYPE = "deregisterNetworkService";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<DeregisterNetwork> CREATOR = new Parcelable.Creator<DeregisterNetwork>() {

        @Override
        public DeregisterNetwork createFromParcel(Parcel source) {
            return new DeregisterNetwork(source);
        }

        @Override
        public DeregisterNetwork[] newArray(int size) {
            return new DeregisterNetwork[size];
        }
    };

    DeregisterNetwork(Parcel in) {
        readFromParcel(in);
    }

    public DeregisterNetwork(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // Built once here; writeToParcel sends exactly this string.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Only the string crosses the parcel, so the id is parsed out of the received JSON.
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
        // No body fields are needed; the header type and the app instance id say it all.
        return new JSONObject();
    }
}
