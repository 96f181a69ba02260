/*
 * Builds the getMsdcInfo request once at construction and carries only its JSON string across a
 * Parcel. toJsonString passes the app instance id, a header for TYPE and an empty body to
 * JsonUtils.CreateFinalJsonObj. An unparcelled copy keeps the string and gets the app instance id
 * back from it through JsonUtils.GetAppInstanceId.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing getMsdcInfo request. Opens the TCP handshake; the answer is an msdcInfo message. The
 * app instance id is the client's "ip:port". Only its JSON string crosses the parcel.
 */
public class GetMsdcInfo implements Parcelable {

    private static final String TYPE = "getMsdcInfo";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<GetMsdcInfo> CREATOR = new Parcelable.Creator<GetMsdcInfo>() {

        @Override
        public GetMsdcInfo createFromParcel(Parcel source) {
            return new GetMsdcInfo(source);
        }

        @Override
        public GetMsdcInfo[] newArray(int size) {
            return new GetMsdcInfo[size];
        }
    };

    GetMsdcInfo(Parcel in) {
        readFromParcel(in);
    }

    public GetMsdcInfo(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // This runs after appInstanceId is set, because toJsonString reads it; later calls to
        // toJsonString rebuild the string from the same field.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }

    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so the flags are 0.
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
