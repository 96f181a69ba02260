/*
 * Builds the registerNetworkService request once in the public constructor and keeps only its JSON
 * string. writeToParcel sends that string, and the parcel constructor reads it back and recovers
 * the app instance id from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing registerNetworkService request. Registers the network app instance with the middleware.
 * Only its JSON string crosses the parcel.
 */
public class RegisterNetwork implements Parcelable {

    private static final String TYPE = "registerNetworkService";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<RegisterNetwork> CREATOR = new Parcelable.Creator<RegisterNetwork>() {

        @Override
        public RegisterNetwork createFromParcel(Parcel source) {
            return new RegisterNetwork(source);
        }

        @Override
        public RegisterNetwork[] newArray(int size) {
            return new RegisterNetwork[size];
        }
    };

    RegisterNetwork(Parcel in) {
        readFromParcel(in);
    }

    public RegisterNetwork(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // The id must be set first; for "a1" this gives
        // {"message":{"header":{"type":"registerNetworkService"},"appInstanceId":"a1","body":{}}},
        // and a null id leaves appInstanceId out.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Parsing the envelope recovers the id; null results when the string is null or not JSON.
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
        // The request takes no parameters, so the body is always an empty object.
        return new JSONObject();
    }
}
