/*
 * Groups the entries of a JSON serviceList by their service handle, each entry becoming a
 * RunningFdServiceInfo holding that entry's uri. setJsonString or readFromParcel stores the raw
 * string and then parses it into the map. writeToParcel writes only the string, so the receiver
 * rebuilds the map from it. getRunningFdServiceList hands the map itself to callers.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningFdServiceList implements Parcelable {

    private String appInstanceId, jsonString;

    /**
     * Keyed by serviceHandle. Each list keeps its entries in the order they appear in serviceList.
     */
    Map<Integer, List<RunningFdServiceInfo>> runningFdServicesMap = new HashMap<Integer, List<RunningFdServiceInfo>>();

    public RunningFdServiceList () {

    }

    public static final Parcelable.Creator<RunningFdServiceList> CREATOR = new Parcelable.Creator<RunningFdServiceList>() {

        @Override
        public RunningFdServiceList createFromParcel(Parcel source) {
            return new RunningFdServiceList(source);
        }

        @Override
        public RunningFdServiceList[] newArray(int size) {
            return new RunningFdServiceList[size];
        }
    };

    RunningFdServiceList(Parcel in) {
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
     * Example: serviceList
     * [{serviceHandle:5,uri:a},{serviceHandle:5,uri:b},{serviceHandle:7,uri:c}] gives {5:[a,b],
     * 7:[c]}. If the second item lacked uri, the loop would stop and the map would hold only
     * {5:[a]}. The map is never cleared, so parsing again adds to whatever earlier calls stored.
     */
    private void parseJson(String jsonStr) {
        JSONObject messageObject, bodyObject, serviceListItemJson;
        JSONArray serviceListObj;
        String uri;
        int serviceHandle;

        // IF INPUT JSON IS NULL.
        if (null == jsonStr)
            return;

        try {
            JSONObject mainObj = new JSONObject(jsonStr);
            messageObject = mainObj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");

            bodyObject = messageObject.getJSONObject("body");

            serviceListObj = bodyObject.getJSONArray("serviceList");
            for ( int i = 0; i < serviceListObj.length(); i++) {
                serviceListItemJson = serviceListObj.getJSONObject(i);
                serviceHandle = serviceListItemJson.getInt("serviceHandle");
                uri = serviceListItemJson.getString("uri");
                List<RunningFdServiceInfo> fdServicesList;
                if(runningFdServicesMap.containsKey(serviceHandle)){
                    fdServicesList = runningFdServicesMap.get(serviceHandle);
                }else{
                    fdServicesList = new ArrayList<RunningFdServiceInfo>();
                }
                RunningFdServiceInfo serviceInfo = new RunningFdServiceInfo();
                serviceInfo.setUri(uri);
                fdServicesList.add(serviceInfo);
                // The put matters only for a newly created list. For an existing one it stores the
                // same list again.
                runningFdServicesMap.put(serviceHandle, fdServicesList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the running FD services, grouped by service handle
     */
    public Map<Integer, List<RunningFdServiceInfo>> getRunningFdServiceList() {
        // Returns the field itself, so changes the caller makes reach this object.
        return runningFdServicesMap;
    }
}
