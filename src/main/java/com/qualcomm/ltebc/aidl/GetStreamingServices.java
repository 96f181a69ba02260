/*
 * Builds the getStreamingServices request once at construction and sends only its JSON string
 * across a Parcel. toJsonString passes the app instance id, a header for TYPE and an empty body to
 * JsonUtils.CreateFinalJsonObj. CREATOR rebuilds a copy through readFromParcel, which keeps that
 * string and gets the app instance id back from it with JsonUtils.GetAppInstanceId.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing getStreamingServices request. Asks for the streaming service list; the answer is a
 * streamingServices message. Only its JSON string crosses the parcel.
 */
public class GetStreamingServices implements Parcelable {

    private static final String TYPE = "getStreamingServices";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<GetStreamingServices> CREATOR = new Parcelable.Creator<GetStreamingServices>() {

        @Override
        public GetStreamingServices createFromParcel(Parcel source) {
            return new GetStreamingServices(source);
        }

        @Override
        public GetStreamingServices[] newArray(int size) {
            // newArray only allocates the array; its slots stay null until the caller fills them.
            return new GetStreamingServices[size];
        }
    };

    GetStreamingServices(Parcel in) {
        readFromParcel(in);
    }

    public GetStreamingServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // This runs after appInstanceId is set, because toJsonString reads it.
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
        return new JSONObject();
    }
}
