/*
 * Carries a storage mount point for an app instance across a Binder boundary as a JSON string. The
 * string is built once at construction and written verbatim to the parcel. On receipt,
 * readFromParcel or setJsonString stores the string and pulls the app instance id and mountPoint
 * out of message.body.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SetStorageLocation implements Parcelable {
    private String jsonString;
    private String mountPoint;
    private static final String TYPE = "setStorageLocation";
    private String appInstanceId;

    public static final Creator<SetStorageLocation> CREATOR = new Creator<SetStorageLocation>() {
        public SetStorageLocation createFromParcel(Parcel in) {
            return new SetStorageLocation(in);
        }

        public SetStorageLocation[] newArray(int size) {
            return new SetStorageLocation[size];
        }
    };

    public SetStorageLocation(Parcel in) {
        readFromParcel(in);
    }

    public SetStorageLocation(String appId, String mntPoint) {
        appInstanceId = appId;
        mountPoint = mntPoint;
        jsonString = toJsonString();
    }

    public String toJsonString() {
        JSONObject jsonHeaderObj  = JsonUtils.CreateHeader(TYPE);
        JSONObject jsonBodyObj = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so a null mountPoint leaves the
			// body empty and the receiver's parseJson then fails to find it.
			jsonBodyObj.put("mountPoint", mountPoint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        JSONObject jsonObj =  JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);
        Log.i("AIDL", "setStorageLocation toJsonString " + jsonObj.toString());
        return jsonObj.toString();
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
    	jsonString = in.readString();
    	parseJson(jsonString);
    }

    public void setJsonString(String msgJsonStr) {
    	jsonString = msgJsonStr;
    	parseJson(jsonString);
    }

    /**
     * If mountPoint is absent or the JSON is malformed, the exception is printed and mountPoint
     * keeps its previous value, which is null for an object built from a parcel.
     */
    private void parseJson(String jsonStr) {
		if(jsonStr == null) {
			return;
		}
        Log.i("AIDL", "setStorageLocation parseJson " + jsonStr.toString());
		appInstanceId = JsonUtils.GetAppInstanceId(jsonStr);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONObject  msgObj = jsonObj.getJSONObject("message");
			JSONObject bodyObj = msgObj.getJSONObject("body");
			String mntPoint = bodyObj.getString("mountPoint");
            Log.i("AIDL", "setStorageLocation mntPoint = " + mntPoint);
            this.mountPoint = mntPoint;
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
    /**
     * Returns the parsed or constructor-given mount point, which may be null in the cases above.
     */
    public String getStorageLocation() { return mountPoint; }
    public String getJsonString() { return jsonString; }
    public String getAppInstanceId() { return  appInstanceId;}
}
