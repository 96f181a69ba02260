/*
 * Builds the registerStreamingApp request in the public constructor and stores it as a JSON
 * string, the only value written to or read from the parcel. On the receiving side the app
 * instance id is recovered from that string.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing registerStreamingApp request. Registers the streaming app instance with the middleware.
 * Only its JSON string crosses the parcel.
 */
public class RegisterStreamingApp implements Parcelable {

    private static final String TYPE = "registerStreamingApp";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<RegisterStreamingApp> CREATOR = new Parcelable.Creator<RegisterStreamingApp>() {

        @Override
        public RegisterStreamingApp createFromParcel(Parcel source) {
            return new RegisterStreamingApp(source);
        }

        @Override
        public RegisterStreamingApp[] newArray(int size) {
            return new RegisterStreamingApp[size];
        }
    };

    RegisterStreamingApp(Parcel in) {
        readFromParcel(in);
    }

    public RegisterStreamingApp(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // Runs after appInstanceId is set; id "s1" gives
        // {"message":{"header":{"type":"registerStreamingApp"},"appInstanceId":"s1","body":{}}},
        // and a null id omits the key.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // Reads the one string writeToParcel wrote, so both sides must stay a single
        // writeString/readString pair.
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
        // The request has no parameters, so the body is always empty.
        return new JSONObject();
    }
}
