/*
 * Builds the deleteAllCapturedFiles message for one app instance and carries it across a parcel as
 * one JSON string. The public constructor builds the full message with an empty body at once. The
 * parcel constructor reads the string back and recovers the app instance id from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing deleteAllCapturedFiles request. Deletes every captured file of the app instance. Only
 * its JSON string crosses the parcel.
 */
public class DeleteAllCapturedFiles implements Parcelable {

    private static final String TYPE = "deleteAllCapturedFiles";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<DeleteAllCapturedFiles> CREATOR = new Parcelable.Creator<DeleteAllCapturedFiles>() {

        @Override
        public DeleteAllCapturedFiles createFromParcel(Parcel source) {
            return new DeleteAllCapturedFiles(source);
        }

        @Override
        public DeleteAllCapturedFiles[] newArray(int size) {
            return new DeleteAllCapturedFiles[size];
        }
    };

    DeleteAllCapturedFiles(Parcel in) {
        readFromParcel(in);
    }

    public DeleteAllCapturedFiles(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // Built once at construction; writeToParcel sends this exact string.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // The id is parsed out of the received JSON, since only the string crosses the parcel.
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
        // The request needs no body fields, only the header and the app instance id.
        return new JSONObject();
    }
}
