/*
 * Builds the getRunningFdServices request once at construction and carries only its JSON string
 * across a Parcel. The constructor calls toJsonString, which passes the app instance id, a header
 * for TYPE and an empty body to JsonUtils.CreateFinalJsonObj. CREATOR rebuilds a copy on the
 * receiving side through readFromParcel, which keeps the string and gets the id from it with
 * JsonUtils.GetAppInstanceId.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing getRunningFdServices request. Asks for the running captures; the answer is a
 * runningFdServices message. Only its JSON string crosses the parcel.
 */
public class GetRunningFdServices implements Parcelable {

    private static final String TYPE = "getRunningFdServices";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<GetRunningFdServices> CREATOR = new Parcelable.Creator<GetRunningFdServices>() {

        @Override
        public GetRunningFdServices createFromParcel(Parcel source) {
            return new GetRunningFdServices(source);
        }

        @Override
        public GetRunningFdServices[] newArray(int size) {
            return new GetRunningFdServices[size];
        }
    };

    GetRunningFdServices(Parcel in) {
        readFromParcel(in);
    }

    public GetRunningFdServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // This must follow the assignment above, since toJsonString reads appInstanceId.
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
        // The prebuilt string is the whole payload; readFromParcel reads back the same single
        // string.
        dest.writeString(jsonString);
    }

    public String toJsonString() {
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(TYPE), CreateBody()).toString();
    }

    private JSONObject CreateBody() {
        return new JSONObject();
    }
}
