/*
 * Carries a file download progress update parsed from a JSON message: an optional source URI,
 * opaque data and subscription id on this object, plus byte counts, phase and reception type in a
 * FileDownloadProgressInfo. Only the raw JSON string is parcelled, and both the Parcel constructor
 * and setJsonString refill the fields through parseJson.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadProgress implements Parcelable {

	private String jsonString;
	private String appInstanceId;
	/**
	 * Created once and overwritten in place by each parse; getFileDownloadProgressInfo returns
	 * this same instance.
	 */
	private FileDownloadProgressInfo fdPrgsInfo = new FileDownloadProgressInfo();
	private String sourceUri;
	private int subscriptionId;
	private String opaqueData;
	
	public FileDownloadProgress() {

	}
	
	  

	public String getSourceUri() {
        return sourceUri;
    }



    public String getOpaqueData() {
        return opaqueData;
    }



    public int getSubscriptionId() {
        return subscriptionId;
    }



    @Override
	public int describeContents() {
	  return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  dest.writeString(jsonString); // the raw JSON message carries all fields
	}

	FileDownloadProgress(Parcel in) { // parses the parcelled JSON string into fields
	  readFromParcel(in);
	}

	void readFromParcel(Parcel in) {
	  String tempString = in.readString();
	  jsonString = tempString;
	  parseJson(tempString);
	}

	public static final Parcelable.Creator<FileDownloadProgress> CREATOR = new Parcelable.Creator<FileDownloadProgress>() {

		@Override
		public FileDownloadProgress createFromParcel(Parcel in) {
			return new FileDownloadProgress(in);
		}

		@Override
		public FileDownloadProgress[] newArray(int size) {
			return new FileDownloadProgress[size];
		}
		
	};

	
	public void setJsonString(String msgJsonStr)
	{
		jsonString = msgJsonStr;
		// The JsonUtils result is a fallback that parseJson replaces once message.appInstanceId is
		// read.
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
		parseJson(jsonString);
	}
	
    private void parseJson(String jsonStr)
    {
        JSONObject messageObject = null;
        
        try {
            JSONObject obj = new JSONObject(jsonStr);
            messageObject = obj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject body = messageObject.getJSONObject("body");
            
            // The optional keys are read before the required ones, so they are filled even when a
            // required key is missing later.
            try {
                this.sourceUri = body.getString("sourceUri");
            } 
            catch (JSONException e) {
                Log.d("AIDL", " uri missing = " + e.toString());
            }
            try {
                this.opaqueData = body.getString("opaqueData");
            } 
            catch (JSONException e) {
                Log.d("AIDL", " opaqueData missing = " + e.toString());
            }
            try {
                this.subscriptionId = body.getInt("subscriptionId");
            } 
            catch (Exception e) {
                Log.d("AIDL", " subscriptionId missing = " + e.toString());
            }
            // Required keys read in this order: a missing one stops the rest, e.g. a body without
            // decodedBytes leaves decodedBytes, decodedBytesTarget, phase and receptionType as
            // they were.
            fdPrgsInfo.serviceHandle = body.getInt("serviceHandle");
            fdPrgsInfo.fileUri = body.getString("fileUri");
            fdPrgsInfo.md5 = body.getString("md5");
            fdPrgsInfo.receivedBytes = body.getLong("receivedBytes");
            fdPrgsInfo.receivedBytesTarget = body.getLong("receivedBytesTarget");
            fdPrgsInfo.decodedBytes = body.getLong("decodedBytes");
            fdPrgsInfo.decodedBytesTarget = body.getLong("decodedBytesTarget");
            fdPrgsInfo.downloadPhase = body.getInt("fileDownloadPhase");
            fdPrgsInfo.receptionType = body.getInt("receptionType");
        } catch (JSONException e1) {
            // Logs only; no error reaches the caller.
            e1.printStackTrace();
        }   	
    }
	
    public String getAppInstanceId() {
        return appInstanceId;
    }


    /**
     * Read from the progress info rather than a field of its own, so it reflects the last parse
     * that got as far as serviceHandle.
     */
    public int getServiceHandle() {
        return fdPrgsInfo.serviceHandle;
    }


    public FileDownloadProgressInfo getFileDownloadProgressInfo() {
        return fdPrgsInfo;
    }
}
