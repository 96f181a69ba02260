/*
 * Builds and reads a setOptIn request that carries an app instance id and a yes-or-no choice.
 * Unlike a plain stored string, writeToParcel rebuilds the JSON from the current fields through
 * toJsonString. That method joins a header made for the setOptIn type, a body from CreateBody and
 * the app instance id using JsonUtils. readFromParcel takes that JSON apart again, recovering
 * appInstanceId through JsonUtils and optIn from message.body.optIn.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetOptIn implements Parcelable {

    private static final String TYPE = "setOptIn";

    /**
     * Sent as the integer 1 for true and 0 for false.
     */
    private boolean optIn = false;
    private String appInstanceId, jsonString;

    public static final Parcelable.Creator<SetOptIn> CREATOR = new Parcelable.Creator<SetOptIn>() {

        @Override
        public SetOptIn createFromParcel(Parcel source) {
            return new SetOptIn(source);
        }

        @Override
        public SetOptIn[] newArray(int size) {
            return new SetOptIn[size];
        }
    };

    SetOptIn(Parcel in) {
        readFromParcel(in);
    }

    public SetOptIn(String appInstanceId, boolean optIn) {
        this.appInstanceId = appInstanceId;
        this.optIn = optIn;
    }

    /**
     * Restores jsonString and, from it, appInstanceId and optIn, which writeToParcel builds the JSON
     * from again.
     */
    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        if (jsonString == null)
            return;

        try {
            // Any body.optIn other than 1 gives false. A missing key leaves optIn unchanged, false
            // on a fresh object.
            optIn = new JSONObject(jsonString).getJSONObject("message").getJSONObject("body").getInt("optIn") == 1;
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
        String objJsonStr = toJsonString();
        dest.writeString(objJsonStr);
    }

    public String toJsonString() {
        JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
        JSONObject jsonBodyObj = CreateBody();

        return JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj).toString();
    }

    private JSONObject CreateBody() {

        JSONObject jsonBodyObj = new JSONObject();

        try {
            int intOptIn = 0;

            if(this.optIn)
                intOptIn = 1;
            else
                intOptIn = 0;

            jsonBodyObj.put("optIn", intOptIn);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonBodyObj;
    }

    /**
     * jsonString is set only in readFromParcel, so an object made with the two-argument
     * constructor returns null here.
     */
    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
