/*
 * Builds the getFileDeliveryServices request once at construction and carries only its JSON string
 * across a Parcel. toJsonString passes the app instance id, a header for TYPE and an empty body to
 * JsonUtils.CreateFinalJsonObj. On the receiving side CREATOR builds a copy through
 * readFromParcel, which keeps the string and gets the id back from it with
 * JsonUtils.GetAppInstanceId.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Outgoing getFileDeliveryServices request. Asks for the file delivery service list; the answer is
 * an fdServices message. Only its JSON string crosses the parcel.
 */
public class GetFileDeliveryServices implements Parcelable {

    private static final String TYPE = "getFileDeliveryServices";

    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<GetFileDeliveryServices> CREATOR = new Parcelable.Creator<GetFileDeliveryServices>() {

        @Override
        public GetFileDeliveryServices createFromParcel(Parcel source) {
            return new GetFileDeliveryServices(source);
        }

        @Override
        public GetFileDeliveryServices[] newArray(int size) {
            return new GetFileDeliveryServices[size];
        }
    };

    GetFileDeliveryServices(Parcel in) {
        readFromParcel(in);
    }

    public GetFileDeliveryServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        // This must follow the assignment above, because toJsonString reads appInstanceId.
        jsonString = toJsonString();
    }

    /**
     * This reads exactly the one string that writeToParcel writes. Adding a field on one side
     * without the other would misalign the parcel.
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

    private JSONObject CreateBody() {
        return new JSONObject();
    }
}
