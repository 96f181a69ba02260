/*
 * Carries a storage shortage report that travels as JSON. It reads the service handle, uri, mount
 * point, total storage needed and an optional reasonID from message.body. setJsonString or
 * readFromParcel stores the raw string first and then calls parseJson to fill the fields. The
 * Parcel carries only the string, so the fields on the receiving side exist only through that
 * parse. The setters change fields without touching jsonString.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InsufficientStorage implements Parcelable {

    private String appInstanceId, jsonString;

    private int serviceHandle = 0;
    public String mountPoint, uri;
    public long totalStorageNeeded;
    public int reasonID;

    public static final Parcelable.Creator<InsufficientStorage> CREATOR = new Parcelable.Creator<InsufficientStorage>() {

        @Override
        public InsufficientStorage createFromParcel(Parcel source) {
            return new InsufficientStorage(source);
        }

        @Override
        public InsufficientStorage[] newArray(int size) {
            return new InsufficientStorage[size];
        }
    };

    public InsufficientStorage () {

    }

    InsufficientStorage(Parcel in) {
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

    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * Body keys are read in the order serviceHandle, uri, mountPoint, totalStorageNeeded. The
     * first missing or mistyped key stops the parse, and it and the remaining fields keep their
     * previous values. A null string returns before anything is read.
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
            serviceHandle = bodyObject.getInt("serviceHandle");
            uri = bodyObject.getString("uri");
            mountPoint = bodyObject.getString("mountPoint");
            totalStorageNeeded = bodyObject.getLong("totalStorageNeeded");

            // This inner try means a body without reasonID still keeps every field read before it.
            // reasonID then keeps its earlier value, which is 0 on a new object. It catches
            // Exception rather than only JSONException.
            try {
                // reasonID is optional in the message
                reasonID = bodyObject.getInt("reasonID");
            } catch (Exception e) {
                Log.d("AIDL", " reasonID missing = " + e.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @param _uri the uri to set
     */
    public void setUri(String _uri) {
        this.uri = _uri;
    }

    /**
     * @return the reasonID
     */
    public int getReasonID() {
        return reasonID;
    }

    /**
     * @return the mountPoint
     */
    public String getMountPoint() {
        return mountPoint;
    }

    /**
     * @param _mntPt the mountPoint to set
     */
    public void setMountPoint(String _mntPt) {
        this.mountPoint = _mntPt;
    }

    /**
     * @return the totalStorageNeeded
     */
    public Long getTotalStorageNeeded() {
        // Boxes the primitive field, so this getter cannot return null.
        return totalStorageNeeded;
    }

    /**
     * @param _totalSpaceNeeded the totalStorageNeeded to set
     */
    public void setTotalStorageNeeded(Long _totalSpaceNeeded) {
        // A null argument throws NullPointerException on unboxing. The new value lives only in the
        // field, so writeToParcel does not carry it.
        this.totalStorageNeeded = _totalSpaceNeeded;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
