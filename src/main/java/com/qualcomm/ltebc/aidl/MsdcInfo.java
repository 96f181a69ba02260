/*
 * Holds a version string and a network identifier read from the body of a JSON message, along with
 * the message's app instance id. The raw string is stored and then parsed, either by setJsonString
 * or by CREATOR through readFromParcel. writeToParcel writes that same string back out, so both
 * ends share one JSON text and the fields follow from it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsdcInfo implements Parcelable {

    private String appInstanceId, jsonString;
    private String version, networkIdentifier;

    public MsdcInfo () {

    }

    static final Parcelable.Creator<MsdcInfo> CREATOR = new Parcelable.Creator<MsdcInfo>() {

        @Override
        public MsdcInfo createFromParcel(Parcel source) {
            return new MsdcInfo(source);
        }

        @Override
        public MsdcInfo[] newArray(int size) {
            return new MsdcInfo[size];
        }
    };

    MsdcInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString;
        tempString = in.readString();
        this.jsonString = tempString;
        this.parseJson(tempString);
    }

    /**
     * The appInstanceId returned by JsonUtils is replaced whenever parseJson reaches
     * message.appInstanceId.
     */
    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * Reads appInstanceId, then body.version and body.networkIdentifier. The first missing key
     * ends parsing and leaves the remaining fields unchanged. A null string returns before any
     * field is touched.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject, bodyObject;

        // IF INPUT JSON IS NULL.
        if (null == jsonStr)
            return;

        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");

            bodyObject = messageObject.getJSONObject("body");
            version = bodyObject.getString("version");
            networkIdentifier = bodyObject.getString("networkIdentifier");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return version;
    }

    public String getNetworkIdentifier() {
        return networkIdentifier;
    }
}
