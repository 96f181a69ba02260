/*
 * Builds the addServiceAnnouncementRequest message around an announcement's raw bytes and carries
 * it across a parcel as one JSON string. The public constructor Base64-encodes the bytes into the
 * body and freezes the full message in jsonString at once. The parcel constructor reads that
 * string back and recovers only the app instance id from it, so on the receiving side
 * getJsonString returns what the sender built.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outgoing addServiceAnnouncementRequest: body {"serviceAnnouncement":"..."}, the announcement
 * file's content in Base64, since the socket carries only the low byte of each char. Only the
 * JSON string crosses the parcel.
 */
public class AddServiceAnnouncementRequest implements Parcelable {

    private static final String TYPE = "addServiceAnnouncementRequest";

    /**
     * jsonString is set in each constructor and is the only state written to the parcel.
     */
    private String appInstanceId, jsonString;
    private byte[] serviceAnnouncement;

    public static final Parcelable.Creator<AddServiceAnnouncementRequest> CREATOR = new Parcelable.Creator<AddServiceAnnouncementRequest>() {

        @Override
        public AddServiceAnnouncementRequest createFromParcel(Parcel source) {
            return new AddServiceAnnouncementRequest(source);
        }

        @Override
        public AddServiceAnnouncementRequest[] newArray(int size) {
            return new AddServiceAnnouncementRequest[size];
        }
    };

    AddServiceAnnouncementRequest(Parcel in) {
        readFromParcel(in);
    }

    public AddServiceAnnouncementRequest(String appInstanceId, byte[] serviceAnnouncement) {
        this.appInstanceId = appInstanceId;
        this.serviceAnnouncement = serviceAnnouncement;
        // The message is built once here, so changing fields later would not change what is sent.
        jsonString = toJsonString();
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        // The bytes are not restored from the parcel; only the id is pulled out of the JSON.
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
            // NO_WRAP keeps the Base64 text on one line with no inserted newlines.
            jsonBodyObj.put("serviceAnnouncement", Base64.encodeToString(serviceAnnouncement, Base64.NO_WRAP));
        } catch (JSONException e) {
            // On failure the body stays empty and the message is still sent without the key.
            e.printStackTrace();
        }
        return jsonBodyObj;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
