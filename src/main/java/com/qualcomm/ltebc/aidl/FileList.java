/*
 * Holds per-service file listings parsed from a JSON message and carries them between processes as
 * a Parcelable. Only the raw JSON string travels in the parcel. Both setJsonString and the parcel
 * constructor pass it to parseJson, which fills a map from service handle to FileInfo entries and
 * sets the app instance id. NTP timestamps in the message become Time values: the delete time is
 * converted here, and the cache expiry is converted by FileAvailableNotification.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileList implements Parcelable {

    /**
     * Keyed by serviceHandle. parseJson appends to an existing list for a handle and never clears
     * the map, so parsing a second message with the same handle adds its files to the earlier
     * ones.
     */
    Map<Integer,List<FileInfo>> fileInfoMap = new HashMap<Integer,List<FileInfo>>();

    private String appInstanceId;
    private String jsonString;

    public FileList() {

    }

    /**
     * Used by CREATOR; rebuilds the map by reparsing the JSON string written by writeToParcel.
     */
    FileList(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the JSON text is written, not the parsed map, so the reader must reparse it; a list
     * never given a JSON string writes null and reads back with an empty map.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        String tempString = in.readString();
        jsonString = tempString;
        parseJson(tempString);
    }

    /**
     * appInstanceId is first taken from JsonUtils and is then replaced by message.appInstanceId if
     * parseJson reaches that field.
     */
    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
        parseJson(jsonString);
    }

    /**
     * A missing required field (message, body, fileInfoMap, serviceHandle, uri, downloadLocation,
     * contentType, mode, fileSize, cacheControl or its flags) throws JSONException, which stops
     * parsing at that point. Entries already stored stay, and files read for a handle not yet in
     * the map are dropped because the put comes after the inner loop.
     */
    private void parseJson(String jsonStr) {
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject jObject  = new JSONObject(jsonStr);
            JSONObject messageObject = jObject.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");

            JSONObject bodyObject = messageObject.getJSONObject("body");
            JSONArray fileInfoMapObj = bodyObject.getJSONArray("fileInfoMap");

            for(int i=0;i<fileInfoMapObj.length();i++) {
                JSONObject mapItemJson = fileInfoMapObj.getJSONObject(i);
                int serviceHandle = mapItemJson.getInt("serviceHandle");
                JSONArray fileInfoListJson = mapItemJson.getJSONArray("fileInfoList");
                List<FileInfo> fileList;
                if (fileInfoMap.containsKey(serviceHandle)) {
                    fileList = fileInfoMap.get(serviceHandle);
                } else {
                    fileList = new ArrayList<FileInfo>();
                }
                for (int j=0; j<fileInfoListJson.length(); j++) {
                    JSONObject fileInfoPerServiceJsonData= fileInfoListJson.getJSONObject(j);
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.uri = fileInfoPerServiceJsonData.getString("uri");
                    fileInfo.downloadedLocation = fileInfoPerServiceJsonData.getString("downloadLocation");
                    // downloadHttpUrl and md5 are optional: a missing key leaves the field at its
                    // default and parsing continues.
                    try {
                      fileInfo.downloadHttpUrl = fileInfoPerServiceJsonData.getString("downloadHttpUrl");
                    } catch (Exception e) {
                      Log.d("AIDL", " downloadHttpUrl missing = "+ e.toString() );
                    }
                    fileInfo.contentType = fileInfoPerServiceJsonData.getString("contentType");
                    fileInfo.mode = fileInfoPerServiceJsonData.getString("mode");
                    fileInfo.fileSize = fileInfoPerServiceJsonData.getLong("fileSize");
                    try {
                      fileInfo.md5 = fileInfoPerServiceJsonData.getString("md5");
                    } catch (Exception e) {
                      Log.d("AIDL", " md5 missing = "+ e.toString() );
                    }

                    JSONObject cacheControlObject = fileInfoPerServiceJsonData.getJSONObject("cacheControl");
                    // Any nonzero integer counts as true, e.g. maxStale 3 gives true.
                    Boolean tempBool = ((cacheControlObject.getInt("maxStale")) != 0);
                    fileInfo.cacheControlMaxStale = tempBool;
                    tempBool = ((cacheControlObject.getInt("noCache")) != 0);
                    fileInfo.cacheControlNoCache = tempBool;
                    // expires is read only when neither flag is set; otherwise cacheControlExpires
                    // keeps its default and a missing expires key is not an error.
                    if (fileInfo.cacheControlMaxStale == false && fileInfo.cacheControlNoCache == false) {
                        long expiryTimeNTP = cacheControlObject.getLong("expires");
                        fileInfo.cacheControlExpires = FileAvailableNotification.convertNTPToTime(expiryTimeNTP);
                    }

                    // Null means no delete time: either the key is missing or the converted time
                    // falls before 1970.
                    fileInfo.fileDeleteTime = null;
                    try {
                      long fileDeleteTimeNTP = fileInfoPerServiceJsonData.getLong("fileDeleteTime");
                      fileInfo.fileDeleteTime = convertNTPToTime(fileDeleteTimeNTP);
                    }catch (JSONException e) {
                      Log.d("AIDL", " fileDeleteTime missing = "+ e.toString() );
                    }

                    fileList.add(fileInfo);
                }
                fileInfoMap.put(serviceHandle, fileList);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public Map<Integer, List<FileInfo>> getFileInfoMap() {
        return fileInfoMap;
    }
    public String getAppInstanceId() {
        return appInstanceId;
    }

    /**
     * Converts seconds since 1900 to a Time by shifting to the Unix epoch and scaling to
     * milliseconds. For example, 2208988860 gives 60 s, then 60000 ms, one minute after the Unix
     * epoch. Returns null for any instant before 1970.
     */
    static Time convertNTPToTime(long ntpTime) {
        Log.d("AIDL", "convertNTPToTime: " + ntpTime);

        long LTEBC_NTP_EPOCH_DIFF = -2208988800L;

        // NTP timestamp is epoch from year 1900, correct it to seconds since January 1, 1970
        long milliseconds = LTEBC_NTP_EPOCH_DIFF + ntpTime;
        milliseconds *= 1000;
        Log.d("AIDL", "milliseconds: "  + milliseconds );

        // A value below the epoch offset, such as 0, gives a negative result and therefore null
        // rather than a pre-1970 time.
        if (milliseconds < 0) {
            return null;
        }
        Time time = new Time();
        time.set(milliseconds);

        Log.d("AIDL", "Time string : " + time.toString());
        return time;
    }

    /**
     * Pairs with writeToParcel: each created instance reparses the single string read from the
     * parcel.
     */
    public static final Parcelable.Creator<FileList> CREATOR = new Parcelable.Creator<FileList>() {
        public FileList createFromParcel(Parcel in) {
            return new FileList(in);
        }

        public FileList[] newArray(int size) {
            return new FileList[size];
        }
    };

}
