/*
 * Builds the getCapturedFileList request once at construction and carries only its JSON string
 * across a Parcel. The constructor calls toJsonString, which passes the app instance id, a header
 * for TYPE and an empty body to JsonUtils.CreateFinalJsonObj. An unparcelled copy keeps that
 * string and recovers the app instance id from it through JsonUtils.GetAppInstanceId;
 * getAppInstanceId then returns that id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing getCapturedFileList request. Asks for the files captured so far; the answer is a
 * fileList message. Only its JSON string crosses the parcel.
 */
public class GetCapturedFileList implements Parcelable {

    private static final String TYPE = "getCapturedFileList";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<GetCapturedFileList> CREATOR = new Parcelable.Creator<GetCapturedFileList>() {

        @Override
        public GetCapturedFileList createFromParcel(Parcel source) {
            return new GetCapturedFileList(source);
        }

        @Override
        public GetCapturedFileList[] newArray(int size) {
            return new GetCapturedFileList[size];
        }
    };

    GetCapturedFileList(Parcel in) {
        readFromParcel(in);
    }

    public GetCapturedFileList(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // This runs after appInstanceId is set, since toJsonString reads it; the string is fixed
        // from here on.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // The id is not written as a parcel field of its own, so it is taken back out of the
        // string.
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
        // The request has no parameters, so its body is an empty object.
        return new JSONObject();
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
