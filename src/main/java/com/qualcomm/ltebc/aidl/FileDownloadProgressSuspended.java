/*
 * Carries a notice that a file download was suspended, parsed from a JSON message body giving the
 * service handle, file URI and md5. Only the raw JSON string is parcelled, and both the Parcel
 * constructor and setJsonString refill the fields through parseJson.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadProgressSuspended implements Parcelable {
	 private String jsonString;
	 private String appInstanceId;
	 /**
	  * Stays 0 until a parse reaches the serviceHandle key.
	  */
	 private int serviceHandle = 0;
	 private String fileUri;
	 private String md5;
	
	 public FileDownloadProgressSuspended() {
	    	
		}
		
		@Override
		public int describeContents() {
		  return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		  dest.writeString(jsonString); // the raw JSON message carries all fields
		}

		FileDownloadProgressSuspended(Parcel in) { // parses the parcelled JSON string into fields
		  readFromParcel(in);
		}

		void readFromParcel(Parcel in) {
		  String tempString = in.readString();
		  jsonString = tempString;
		  parseJson(tempString);
		}

		public static final Parcelable.Creator<FileDownloadProgressSuspended> CREATOR = new Parcelable.Creator<FileDownloadProgressSuspended>() {

			@Override
			public FileDownloadProgressSuspended createFromParcel(Parcel in) {
				return new FileDownloadProgressSuspended(in);
			}

			@Override
			public FileDownloadProgressSuspended[] newArray(int size) {
				return new FileDownloadProgressSuspended[size];
			}
			
		};

		public void setJsonString(String msgJsonStr)
		{
			jsonString = msgJsonStr;
			// The JsonUtils result is a fallback that parseJson replaces once
			// message.appInstanceId is read.
			appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
			parseJson(jsonString);
		}
		
	    private void parseJson(String jsonStr)
	    {
	        JSONObject messageObject;
	        try {
	            JSONObject obj = new JSONObject(jsonStr);
	            messageObject = obj.getJSONObject("message");
	            appInstanceId = messageObject.getString("appInstanceId");
	            JSONObject body = messageObject.getJSONObject("body");
	            // All three keys are required and read in order, so a missing serviceHandle also
	            // leaves fileUri and md5 unset.
	            serviceHandle = body.getInt("serviceHandle");
	            fileUri = body.getString("fileUri");
	            md5 = body.getString("md5");
	        } catch (JSONException e1) {
	            // Logs only; fields read before the failure keep their new values.
	            e1.printStackTrace();
	        }
	    	
	    }

	    public String getAppInstanceId() {
	        return appInstanceId;
	    }

	    public int getServiceHandle() {
	        return serviceHandle;
	    }

	    public String getFileUri() {
	        return fileUri;
	    }

	    public String getMd5() {
	        return md5;
	    }

	    @Override
	    public String toString()
	    {
	       // Produces e.g. "serviceHandle = 3, uri = u, md5 = null" when md5 was never parsed.
	       return "serviceHandle = " + serviceHandle + ", uri = " + fileUri + ", md5 = " + md5;  		
	    }
}
