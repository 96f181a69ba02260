/*
 * Builds a startStreamingService request for an app instance and service handle, and moves it
 * across a Parcel as JSON text. The public constructor fixes the JSON once from its arguments via
 * toJsonString, and writeToParcel sends only that string. The receiving side rebuilds
 * appInstanceId and serviceHandle by parsing the string in readFromParcel. There are no setters,
 * so the string cannot drift from the fields after construction.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing startStreamingService request. Starts the streaming service with the given handle. Only
 * its JSON string crosses the parcel.
 */
public class StartStreamingService implements Parcelable {

    private static final String TYPE = "startStreamingService";

    private String appInstanceId, jsonString;
    private int serviceHandle = 0;

    public static final Parcelable.Creator<StartStreamingService> CREATOR = new Parcelable.Creator<StartStreamingService>() {

        @Override
        public StartStreamingService createFromParcel(Parcel source) {
            return new StartStreamingService(source);
        }

        @Override
        public StartStreamingService[] newArray(int size) {
            return new StartStreamingService[size];
        }
    };

    StartStreamingService(Parcel in) {
        readFromParcel(in);
    }

    public StartStreamingService(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        // Built last, after both fields are set, because toJsonString reads them.
        jsonString = toJsonString();
    }

    /**
     * Restores the JSON string and, from it, the fields the receiving side reads.
     */
    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        // With a null string, serviceHandle stays 0; a body without an int serviceHandle also
        // leaves it at 0 and only prints the exception.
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
     * The body is {"serviceHandle":n}, so handle 5 gives {"serviceHandle":5}; readFromParcel looks
     * for that key under message.body.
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
