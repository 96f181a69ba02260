/*
 * Builds the enableSignalLevelMonitoring request as one JSON string at construction and carries
 * only that string across a Parcel. The public constructor stores the app instance id and the
 * periodicity, then calls toJsonString. toJsonString passes the id, a header for TYPE and the body
 * from CreateBody to JsonUtils.CreateFinalJsonObj. On the receiving side CREATOR calls
 * readFromParcel, which restores the string and gets the app instance id back out of it through
 * JsonUtils.GetAppInstanceId.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing enableSignalLevelMonitoring request. Turns on signalLevelNotification messages every
 * periodicity seconds. Only its JSON string crosses the parcel.
 */
public class EnableSignalLevelMonitoring implements Parcelable {

    private static final String TYPE = "enableSignalLevelMonitoring";

    private String appInstanceId, jsonString;
    /**
     * An unparcelled copy keeps this at 0, because readFromParcel restores only jsonString and
     * appInstanceId; the value travels inside the string.
     */
    private int periodicity = 0;

    public static final Parcelable.Creator<EnableSignalLevelMonitoring> CREATOR = new Parcelable.Creator<EnableSignalLevelMonitoring>() {

        @Override
        public EnableSignalLevelMonitoring createFromParcel(Parcel source) {
            return new EnableSignalLevelMonitoring(source);
        }

        @Override
        public EnableSignalLevelMonitoring[] newArray(int size) {
            return new EnableSignalLevelMonitoring[size];
        }
    };

    EnableSignalLevelMonitoring(Parcel in) {
        readFromParcel(in);
    }

    public EnableSignalLevelMonitoring(String appInstanceId, int periodicity) {
        this.appInstanceId = appInstanceId;
        this.periodicity = periodicity;
        // This must come after both fields are set, because toJsonString reads them. The string is
        // built once here and never rebuilt.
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
        JSONObject jsonBodyObj = new JSONObject();
        try {
            // A periodicity of 5 gives the body {"periodicity":5}. If put throws, the stack trace
            // is printed and the body goes out without the key.
            jsonBodyObj.put("periodicity", periodicity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBodyObj;
    }
}
