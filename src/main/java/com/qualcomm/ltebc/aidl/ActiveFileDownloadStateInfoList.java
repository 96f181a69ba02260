/*
 * Holds per-file download states taken from a JSON message, and crosses parcels as that raw JSON
 * string. setJsonString and the Parcel constructor both store the string and call parseJson.
 * parseJson reads message.appInstanceId and the body's FileList array, turning each entry's
 * serviceHandle, uri and state into an ActiveFileDownloadStateInfo appended to the list.
 * writeToParcel sends only the string, so the receiving side rebuilds the list by parsing it
 * again. A list given only through setActiveFileDownloadStateInfoList does not travel through a
 * parcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Active file download states parsed from a JSON message
 */

public class ActiveFileDownloadStateInfoList implements Parcelable {

    /**
     * Package-private and filled by parseJson; the getter hands out this same list, so callers see
     * it and can change it.
     */
    List<ActiveFileDownloadStateInfo> fileDownloadStateInfoList = new ArrayList<ActiveFileDownloadStateInfo>();
    /**
     * setJsonString first sets this from JsonUtils.GetAppInstanceId; parseJson then overwrites it
     * when message.appInstanceId is present.
     */
    private String appInstanceId;
    /**
     * The only field written to a parcel; it is null for an instance built with the no-argument
     * constructor and never given a string.
     */
    private String jsonString;

    public ActiveFileDownloadStateInfoList() {
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the package-private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ActiveFileDownloadStateInfoList> CREATOR = new Parcelable.Creator<ActiveFileDownloadStateInfoList>() {
        public ActiveFileDownloadStateInfoList createFromParcel(Parcel in) {
            return new ActiveFileDownloadStateInfoList(in);
        }

        public ActiveFileDownloadStateInfoList[] newArray(int size) {
            return new ActiveFileDownloadStateInfoList[size];
        }
    };

    ActiveFileDownloadStateInfoList(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    /**
     * Parses the string and keeps it, so an instance built from a parcel can be parcelled again.
     */
    void readFromParcel(Parcel in) {
        String tempString = in.readString();
        jsonString = tempString;
        parseJson(tempString);
    }

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        parseJson(jsonString);
    }

    private void parseJson(String jsonStr) {

        // A null string, as read from a parcel written before any string was set, leaves every
        // field as it was.
        if (jsonStr == null)
            return;

        try {

            // A missing key among message, appInstanceId, body, FileList or an entry's three
            // fields throws JSONException; entries appended before that point stay in the list.
            JSONObject jObject = new JSONObject(jsonStr);
            JSONObject messageObject = jObject
                    .getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject bodyObject = messageObject.getJSONObject("body");
            JSONArray activeFileDownloadStateListJSONArray = bodyObject.getJSONArray("FileList");

            for (int i = 0; i < activeFileDownloadStateListJSONArray.length(); i++) {

                JSONObject activeFileDownloadStateInfoJSONObject = activeFileDownloadStateListJSONArray.getJSONObject(i);
                ActiveFileDownloadStateInfo activeFileDownloadStateInfo = new ActiveFileDownloadStateInfo();
                activeFileDownloadStateInfo.serviceHandle = activeFileDownloadStateInfoJSONObject.getInt("serviceHandle");
                activeFileDownloadStateInfo.uri = activeFileDownloadStateInfoJSONObject.getString("uri");
                activeFileDownloadStateInfo.state = activeFileDownloadStateInfoJSONObject.getInt("state");
                fileDownloadStateInfoList.add(activeFileDownloadStateInfo);
            }

        } catch (JSONException e) {
            // Parse failures are only printed; callers get no signal and see whatever was parsed
            // so far.
            e.printStackTrace();
        }

    }

    public List<ActiveFileDownloadStateInfo> getActiveFileDownloadStateInfoList() {
        return fileDownloadStateInfoList;
    }

    public void setActiveFileDownloadStateInfoList(
            List<ActiveFileDownloadStateInfo> list) {
        // Replaces the list reference without touching jsonString.
        this.fileDownloadStateInfoList = list;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
