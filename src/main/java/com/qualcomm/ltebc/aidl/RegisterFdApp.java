/*
 * Builds the registerFdApp request once, in the public constructor, and keeps it as a JSON string.
 * That string is all writeToParcel sends and all the parcel constructor restores, and the app
 * instance id is read back out of it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing registerFdApp request: body {"regTimeToLive":n,"packageName":"...","mountPoint":"..."}.
 * A null regTimeToLive leaves the key out, so the middleware applies its own default. Only the
 * JSON string crosses the parcel.
 */
public class RegisterFdApp implements Parcelable {

    private static final String TYPE = "registerFdApp";

    /**
     * jsonString is the form sent over the parcel; the other fields only feed toJsonString.
     */
    private String appInstanceId, jsonString;
    private Integer regTimeToLive;
    private String packageName;
    private String mountPoint;

    public static final Parcelable.Creator<RegisterFdApp> CREATOR = new Parcelable.Creator<RegisterFdApp>() {

        @Override
        public RegisterFdApp createFromParcel(Parcel source) {
            return new RegisterFdApp(source);
        }

        @Override
        public RegisterFdApp[] newArray(int size) {
            return new RegisterFdApp[size];
        }
    };

    RegisterFdApp(Parcel in) {
        readFromParcel(in);
    }

    public RegisterFdApp(String appInstanceId, Integer regTimeToLive, String packageName, String mountPoint) {
        this.appInstanceId = appInstanceId;
        this.regTimeToLive = regTimeToLive;
        this.packageName = packageName;
        this.mountPoint = mountPoint;
        // Must run after the fields are set, since toJsonString reads them; ("a1", 60, "pkg",
        // "/mnt") gives
        // {"message":{"header":{"type":"registerFdApp"},"appInstanceId":"a1","body":{"regTimeToLive":60,"packageName":"pkg","mountPoint":"/mnt"}}},
        // with key order not fixed.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        // Reads the single string written by writeToParcel; only the id is recovered from it, not
        // the body fields.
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
            // org.json drops a key whose value is null.
            jsonBodyObj.put("regTimeToLive", regTimeToLive);
            jsonBodyObj.put("packageName", packageName);
            jsonBodyObj.put("mountPoint", mountPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBodyObj;
    }
}
