/*
 * Builds a stopStreamingService request for an app instance and service handle, and moves it
 * across a Parcel as JSON text. The public constructor computes the string once through
 * toJsonString, and writeToParcel passes on only that string. On the receiving side,
 * readFromParcel parses appInstanceId and serviceHandle back from it. No setters exist, so the
 * string and the fields stay in step after construction.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing stopStreamingService request. Stops the streaming service with the given handle. Only
 * its JSON string crosses the parcel.
 */
public class StopStreamingService implements Parcelable {

    private static final String TYPE = "stopStreamingService";

    private String appInstanceId, jsonString;
    private int serviceHandle = 0;

    public static final Parcelable.Creator<StopStreamingService> CREATOR = new Parcelable.Creator<StopStreamingService>() {

        @Override
        public StopStreamingService createFromParcel(Parcel source) {
            return new StopStreamingService(source);
        }

        @Override
        public StopStreamingService[] newArray(int size) {
            return new StopStreamingService[size];
        }
    };

    StopStreamingService(Parcel in) {
        readFromParcel(in);
    }

    public StopStreamingService(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        // Must follow the two assignments, because toJsonString reads both fields.
        jsonString = toJsonString();
    }

    /**
     * Restores the JSON string and, from it, the fields the receiving side reads.
     */
    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        // A null string leaves serviceHandle at 0; a string lacking an int
        // message.body.serviceHandle also keeps 0, with the exception only printed.
        if (jsonString == null)
            return;

        try {
            JSONObject bodyObj = new JSONObject(jsonString).getJSONObject("message").getJSONObject("body");
            serviceHandle = bodyObj.getInt("serviceHandle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * The body is {"serviceHandle":n}; handle 7, for instance, gives {"serviceHandle":7}.
     */
    private JSONObject CreateBody() {
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("serviceHandle", serviceHandle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBodyObj;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }
}
