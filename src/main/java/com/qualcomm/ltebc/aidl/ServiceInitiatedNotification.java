/*
 * Carries a service-initiated notification that identifies its service by
 * message.body.serviceHandle and its app instance by message.appInstanceId. setJsonString and
 * readFromParcel store the raw JSON and then parse it. writeToParcel passes on just that string,
 * so the receiver recovers both values by parsing it again through CREATOR.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInitiatedNotification implements Parcelable {

    private String appInstanceId, jsonString;

    private int serviceHandle = 0;

    public ServiceInitiatedNotification () {

    }

    public static final Parcelable.Creator<ServiceInitiatedNotification> CREATOR = new Parcelable.Creator<ServiceInitiatedNotification>() {

        @Override
        public ServiceInitiatedNotification createFromParcel(Parcel source) {
            return new ServiceInitiatedNotification(source);
        }

        @Override
        public ServiceInitiatedNotification[] newArray(int size) {
            return new ServiceInitiatedNotification[size];
        }
    };

    ServiceInitiatedNotification(Parcel in) {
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
     * The JsonUtils value of appInstanceId survives only when parsing fails before
     * message.appInstanceId is read.
     */
    public void setJsonString(String msgJsonStr) {
        this.jsonString = msgJsonStr;
        this.appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        this.parseJson(jsonString);
    }

    /**
     * appInstanceId is read before body. A message without body or body.serviceHandle therefore
     * still updates appInstanceId, while serviceHandle keeps its old value, 0 on a new object.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject, bodyObject;
        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");

            bodyObject = messageObject.getJSONObject("body");
            serviceHandle = bodyObject.getInt("serviceHandle");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
