/*
 * Builds a stopCapture request naming an app instance, a service handle and a file URI, and
 * carries it across a Parcel as JSON text. The constructor fixes the string from its arguments and
 * writeToParcel sends only that string. readFromParcel parses appInstanceId, serviceHandle and uri
 * back out of it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing stopCapture request. Stops capturing a service, or only one of its files when uri is
 * not empty. Only its JSON string crosses the parcel.
 */
public class StopCapture implements Parcelable {

    private static final String TYPE = "stopCapture";

    private String appInstanceId, jsonString;
    private int serviceHandle = 0;
    /**
     * May be null; CreateBody shows how that changes the JSON.
     */
    private String uri;

    public static final Parcelable.Creator<StopCapture> CREATOR = new Parcelable.Creator<StopCapture>() {

        @Override
        public StopCapture createFromParcel(Parcel source) {
            return new StopCapture(source);
        }

        @Override
        public StopCapture[] newArray(int size) {
            return new StopCapture[size];
        }
    };

    StopCapture(Parcel in) {
        readFromParcel(in);
    }

    public StopCapture(String appInstanceId, int serviceHandle, String uri) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.uri = uri;
        jsonString = toJsonString();
    }

    /**
     * Restores the JSON string and, from it, the fields the receiving side reads.
     */
    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        if (jsonString == null)
            return;

        try {
            JSONObject bodyObj = new JSONObject(jsonString).getJSONObject("message").getJSONObject("body");
            serviceHandle = bodyObj.getInt("serviceHandle");
            // optString yields an empty string when the key is absent, so after a round trip a
            // null uri comes back as "" rather than null. If serviceHandle is missing, the
            // exception skips this line and uri stays null.
            uri = bodyObj.optString("uri");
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

    private JSONObject CreateBody() {
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("serviceHandle", serviceHandle);
            // Android's JSONObject.put removes the key for a null value. A null uri therefore
            // gives {"serviceHandle":3}, while "a.txt" gives {"serviceHandle":3,"uri":"a.txt"}.
            jsonBodyObj.put("uri", uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBodyObj;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }
}
