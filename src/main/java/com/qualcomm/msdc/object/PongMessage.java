/*
 * Builds and carries a Pong reply. The public constructor takes a timestamp and an app instance id
 * and turns them at once, through JsonUtils, into a JSON string made of a header of type "pong"
 * and a body holding the timestamp. Only that string crosses a Parcel.
 */
package com.qualcomm.msdc.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualcomm.ltebc.aidl.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Object class with methods to handle on-device Pong messages
 */
public class PongMessage implements Parcelable {
    private static final String TYPE = "pong";
    public static final Parcelable.Creator<PongMessage> CREATOR = new Parcelable.Creator<PongMessage>() {
            @Override
            public PongMessage createFromParcel(Parcel param) {
                return new PongMessage(param);
            }

            @Override
            public PongMessage[] newArray(int param) {
                return new PongMessage[param];
            }
        };

    private String jsonString;
    private String appInstanceId;
    private String timeStamp = "";

    PongMessage (Parcel param) {
        readFromParcel(param);
    }

    public PongMessage (String timestamp, String appInstanceId) {
       this.appInstanceId = appInstanceId;
       this.timeStamp = timestamp;
       jsonString = toJsonString();
    }

    /*
     * Predefined API for Parcelable interface
     */
    public int describeContents() {
      return 0;
    }

    public void writeToParcel(Parcel dest, int flag) {
       // Taken from the stored jsonString; rebuilt from the current fields only when none is stored.
       String objJsonStr = jsonString != null ? jsonString : toJsonString();
       dest.writeString(objJsonStr);
    }

    void readFromParcel(Parcel dest) {
       // The body is not parsed here, so an object rebuilt from a Parcel recovers only the app
       // instance id, and timeStamp keeps its empty default.
       jsonString = dest.readString();
       appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }

    /*
     * API to construct a Json string for PongMessage object
     */
    public String toJsonString() {
       JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE);
       JSONObject jsonBodyObj = CreateBody();

       // CreateFinalJsonObj joins the app instance id, header and body into the top-level object,
       // whose text form is returned.
       return JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj).toString();
    }

    private JSONObject CreateBody() {
       JSONObject jsonBodyObj = new JSONObject();
       // If put fails, the exception is only printed and an empty body is returned.
       try {
           jsonBodyObj.put("timestamp", timeStamp);
       } catch (JSONException e) {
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
