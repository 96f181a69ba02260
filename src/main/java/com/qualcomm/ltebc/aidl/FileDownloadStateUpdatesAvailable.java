/*
 * Carries a notice that file download state updates are available; the only field taken from its
 * JSON message is appInstanceId. The raw string is kept and is all that goes into a Parcel, and
 * both the Parcel constructor and setJsonString run parseJson to recover the id.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadStateUpdatesAvailable implements Parcelable {

	 private String jsonString;
	 private String appInstanceId;
	
	 public FileDownloadStateUpdatesAvailable() {
	    	
		}
		
		@Override
		public int describeContents() {
		  return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		  dest.writeString(jsonString); // the raw JSON message carries all fields
		}

		FileDownloadStateUpdatesAvailable(Parcel in) { // parses the parcelled JSON string into fields
		  readFromParcel(in);
		}

		void readFromParcel(Parcel in) {
		  String tempString = in.readString();
		  jsonString = tempString;
		  parseJson(tempString);
		}

		public static final Parcelable.Creator<FileDownloadStateUpdatesAvailable> CREATOR = new Parcelable.Creator<FileDownloadStateUpdatesAvailable>() {

			@Override
			public FileDownloadStateUpdatesAvailable createFromParcel(Parcel in) {
				return new FileDownloadStateUpdatesAvailable(in);
			}

			@Override
			public FileDownloadStateUpdatesAvailable[] newArray(int size) {
				return new FileDownloadStateUpdatesAvailable[size];
			}
			
		};

		
		public void setJsonString(String msgJsonStr)
		{
			jsonString = msgJsonStr;
			// The JsonUtils value is kept if parsing fails, and is replaced when
			// message.appInstanceId reads successfully.
			appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
			parseJson(jsonString);
		}
		
	    private void parseJson(String jsonStr)
	    {
	        JSONObject messageObject;
	        try {
	            JSONObject obj = new JSONObject(jsonStr);
	            messageObject = obj.getJSONObject("message");
	            // Only message.appInstanceId is read; the rest of the message is held in
	            // jsonString but not unpacked.
	            appInstanceId = messageObject.getString("appInstanceId");
	        } catch (JSONException e1) {
	            // Logs only; appInstanceId keeps its earlier value on failure.
	            e1.printStackTrace();
	        }		
	    }

	    public String getAppInstanceId() {
	        return appInstanceId;
	    }
}
