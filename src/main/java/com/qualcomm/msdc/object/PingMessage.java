/*
 * Holds an on-device Ping message as JSON and parses the app instance id, timestamp, ping
 * periodicity and timeout duration out of it when it is set through setJsonString or read from a
 * Parcel. Only the JSON string is written to a Parcel, so the receiving side parses it again.
 */
package com.qualcomm.msdc.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.ltebc.aidl.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Object class with methods to handle on-device Ping messages
 */
public class PingMessage implements Parcelable {

    public static final Parcelable.Creator<PingMessage> CREATOR = new Parcelable.Creator<PingMessage>() {
            @Override
            public PingMessage createFromParcel(Parcel param) {
                return new PingMessage(param);
            }

            @Override
            public PingMessage[] newArray(int param) {
                return new PingMessage[param];
            }
        };

    private String jsonString;
    private String appInstanceId;
    /*
     * body
     */
    private String timestamp;
    private int pingPeriodicity;
    /**
     * The 20 stays in place until a parse reaches the timeoutDuration key.
     */
    private int timeoutDuration = 20;

    public PingMessage () {
    }

    PingMessage (Parcel param) {
        readFromParcel(param);
    }

    /*
     * Predefined API for Parcelable interface
     */

    public int describeContents() {
      return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
       dest.writeString(jsonString);
    }

    void readFromParcel(Parcel dest) {

       String tempString = dest.readString();
       jsonString = tempString;
       parseJson(tempString);
    }

    public void setJsonString(String msgJsonStr) {
       jsonString = msgJsonStr;
       appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
       parseJson(jsonString);
    }

   /*
    * Parse on-device Ping message
    */
   private void parseJson(String msgJsonStr) {
       if(null == msgJsonStr)
          return;

       // Fields are assigned in key order, so a missing or non-integer key skips everything after
       // it. For example, with no pingPeriodicity key the timestamp is set but timeoutDuration
       // keeps its earlier value (20 on a fresh object), and the error is only printed.
       try {
           JSONObject rootObject = new JSONObject(msgJsonStr);
           JSONObject msgObject = rootObject.getJSONObject("message");
           appInstanceId = msgObject.getString("appInstanceId");
           JSONObject bodyObject = msgObject.getJSONObject("body");
           timestamp = bodyObject.getString("timestamp");
           pingPeriodicity = bodyObject.getInt("pingPeriodicity");
           timeoutDuration = bodyObject.getInt("timeoutDuration");
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }

    /*
     * APIs for on-device Ping body
     */

    public int getTimeOut() {
       return timeoutDuration; 
    }
}
