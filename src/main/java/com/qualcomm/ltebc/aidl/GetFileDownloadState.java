/*
 * Represents a getFileDownloadState message as JSON wrapped in a Parcelable. Built from an app
 * instance id, it composes a message with a header of that type and an empty body. Built from a
 * parcel or through setJsonString, it keeps the given text and recovers the app instance id from
 * it. Only the JSON string is parceled, so getJsonString returns exactly what was composed or
 * received.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFileDownloadState implements Parcelable {
    private String appInstanceId;
    private String jsonString;

    /**
     * Message type that JsonUtils.CreateHeader places in the header.
     */
    final private static String TYPE = "getFileDownloadState";

    public GetFileDownloadState(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The JSON text is fixed here from the id; nothing else in the class recomposes it.
     */
    public GetFileDownloadState(String appInstanceId) {
        this.appInstanceId = appInstanceId;
        jsonString = toJsonString();
    }

    /**
     * The body is always an empty object, so the message carries only the header type and the app
     * instance id.
     */
    public String toJsonString() {
        JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);

        JSONObject jsonBodyObj = new JSONObject();

        JSONObject jsonObj = JsonUtils.CreateFinalJsonObj(appInstanceId,
                jsonHeaderObj, jsonBodyObj);
        Log.i("AIDL", "GetFileDownloadState toJsonString " + jsonObj.toString());
        return jsonObj.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        parseJson(jsonString);
    }

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    /**
     * appInstanceId comes only from JsonUtils. A missing message or body is only printed as a
     * stack trace and leaves jsonString and the id as already set.
     */
    private void parseJson(String jsonStr) {
        if (jsonStr == null) {
            return;
        }
        Log.i("AIDL", "getFileDownloadState parseJson " + jsonStr.toString());
        appInstanceId = JsonUtils.GetAppInstanceId(jsonStr);
        try {
            // Only checks that the message carries a body; its content is not used
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject messageObj = jsonObj.getJSONObject("message");
            messageObj.getJSONObject("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<GetFileDownloadState> CREATOR = new Parcelable.Creator<GetFileDownloadState>() {
        public GetFileDownloadState createFromParcel(Parcel in) {
            return new GetFileDownloadState(in);
        }

        public GetFileDownloadState[] newArray(int size) {
            return new GetFileDownloadState[size];
        }
    };

    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
