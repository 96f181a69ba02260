/*
 * Holds one notification received as a JSON string. It keeps the raw string and the values read
 * from message.appInstanceId, message.body.warningMsg and message.body.mountPoint. setJsonString
 * on the sending side, or CREATOR through readFromParcel on the receiving side, stores the string
 * and passes it to parseJson, which fills the fields. writeToParcel sends only the raw string, so
 * the receiver rebuilds every field by parsing it again.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class InaccessibleLocation implements Parcelable {

    private String appInstanceId, jsonString;

    private int serviceHandle = 0;
    public String msg;
    public String mountPoint;

    public InaccessibleLocation () {

    }

    public static final Parcelable.Creator<InaccessibleLocation> CREATOR = new Parcelable.Creator<InaccessibleLocation>() {

        @Override
        public InaccessibleLocation createFromParcel(Parcel source) {
            return new InaccessibleLocation(source);
        }

        @Override
        public InaccessibleLocation[] newArray(int size) {
            return new InaccessibleLocation[size];
        }
    };

    InaccessibleLocation(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only jsonString crosses the parcel. A mountPoint changed through setMountPoint is not in
     * that string, so the receiver gets the originally parsed mountPoint back.
     */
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

    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * Keys are read in the order appInstanceId, warningMsg, mountPoint. A missing key throws, the
     * exception is printed, and that field and every later one keep their old values. For example,
     * without mountPoint the object has a new msg but an unchanged mountPoint.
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
            msg = bodyObject.getString("warningMsg");
            mountPoint = bodyObject.getString("mountPoint");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getMessage() {
        return msg;
    }

    public void setMountPoint(String mntPt) {
        this.mountPoint = mntPt;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
