/*
 * Wraps an on-device MsdcInfo JSON message and keeps the raw string as the one value that crosses
 * a Parcel. The app instance id, version and network identifier are filled from that string
 * whenever it arrives through setJsonString or from a Parcel, so a receiver rebuilds every field
 * by parsing it again.
 */
package com.qualcomm.msdc.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.ltebc.aidl.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Object class with methods to handle on-device MsdcInfo messages
 */
public class MsdcInfo implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the package-private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MsdcInfo> CREATOR = new Parcelable.Creator<MsdcInfo>() {
            @Override
            public MsdcInfo createFromParcel(Parcel param) {
                return new MsdcInfo(param);
            }

            @Override
            public MsdcInfo[] newArray(int param) {
                return new MsdcInfo[param];
            }
        };

    private String jsonString;
    private String appInstanceId;
    /*
     * body
     */
    private String version;
    private String networkIdentifier;

    public MsdcInfo () {
    }

    MsdcInfo (Parcel param) {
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
       // JsonUtils supplies the id first, and parseJson then overwrites it when the message object
       // carries an appInstanceId key.
       appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
       parseJson(jsonString);
    }

   /*
    * Parse on-device MsdcInfo message
    */
   private void parseJson(String msgJsonStr) {
       // A null string, such as a Parcel that held null, leaves all parsed fields as they were.
       if(null == msgJsonStr)
          return;

       // Keys are read in order, so a missing key stops the parse at that point: with no
       // networkIdentifier key, version is already set but networkIdentifier stays null, and the
       // exception is only printed.
       try {
           JSONObject rootObject = new JSONObject(msgJsonStr);
           JSONObject msgObject = rootObject.getJSONObject("message");
           appInstanceId = msgObject.getString("appInstanceId");
           JSONObject bodyObject = msgObject.getJSONObject("body");
           version = bodyObject.getString("version");
           networkIdentifier = bodyObject.getString("networkIdentifier");
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }

    /*
     * APIs for on-device MsdcInfo body
     */

    public String getVersion() {
       return version; 
    }

    public String getNetworkIdentifier() {
       return networkIdentifier; 
    }
}
