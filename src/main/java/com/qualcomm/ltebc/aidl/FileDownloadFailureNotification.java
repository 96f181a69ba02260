/*
 * Carries a notification that a file download failed, parsed from a JSON message whose body gives
 * the handle, file URI, optional md5, failure reason and related fields. It can be built from a
 * JSON string, from a Parcel, or refilled through setJsonString, and each of these paths runs the
 * same parseJson. Only the raw JSON string is parcelled, so the receiving side rebuilds the fields
 * by parsing it again. Both constructors set the same defaults first because the fields have no
 * initializers.
 */
package com.qualcomm.ltebc.aidl;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadFailureNotification implements Parcelable {

	private String jsonString;
	private String appInstanceId;
	private int serviceHandle;
	private String uri;
	private String md5;
	private String failureReason;
	/**
	 * Allocated in each constructor and only appended to by parseJson, so a later setJsonString
	 * adds to the URIs already held.
	 */
	private ArrayList<Uri> undecodedFileUriList ;
	private String sourceUri;
	private int subscriptionId;
	private String opaqueData;
	private String tempFileRoot;
	private String serviceId;
	
	/**
	 * Defaults come before readFromParcel, so keys missing from the parcelled JSON leave handle 0,
	 * uri null and md5 "" rather than Java defaults that differ for md5.
	 */
	FileDownloadFailureNotification(Parcel in) { // parses the parcelled JSON string into fields
	    serviceHandle = 0;
	    uri = null;
	    md5 = "";
	    undecodedFileUriList = new ArrayList<Uri>();
	    readFromParcel(in);
	}
	
	public FileDownloadFailureNotification(String jsonString) { // parses the JSON string into fields
        serviceHandle = 0;
        uri = null;
        md5 = "";
        undecodedFileUriList = new ArrayList<Uri>();
        // With a null string the defaults stand and jsonString stays null, so writeToParcel writes
        // a null string.
        if(jsonString != null)
        {
            this.jsonString = jsonString;
            appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
            parseJson(jsonString);
        }
    }

	public ArrayList<Uri> getUndecodedFileUriList() {
        return undecodedFileUriList;
    }

    public String getSourceUri() {
        return sourceUri;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public String getOpaqueData() {
        return opaqueData;
    }

    public String getTempFileRoot() {
        return tempFileRoot;
    }

    
    public String getFailureReason() {
        return failureReason;
    }

    
	
	public String getServiceId() {
        return serviceId;
    }

    @Override
	public int describeContents() {
	  return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  dest.writeString(jsonString); // the raw JSON message carries all fields
	}

	void readFromParcel(Parcel in) {
	  String tempString = in.readString();
	  jsonString = tempString;
	  parseJson(tempString);
	}

	public static final Parcelable.Creator<FileDownloadFailureNotification> CREATOR = new Parcelable.Creator<FileDownloadFailureNotification>() {

		@Override
		public FileDownloadFailureNotification createFromParcel(Parcel in) {
			return new FileDownloadFailureNotification(in);
		}

		@Override
		public FileDownloadFailureNotification[] newArray(int size) {
			return new FileDownloadFailureNotification[size];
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
	    JSONObject messageObject;
        if(jsonStr == null) return;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            messageObject = obj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject bodyObj = messageObject.getJSONObject("body");
            // serviceHandle and uri are required: a missing uri sends control to the outer catch,
            // so md5, failureReason and every later field are not read.
            this.serviceHandle = bodyObj.getInt("serviceHandle");
            try {
                this.serviceId = bodyObj.getString("serviceId");
            } catch (Exception e) {
                Log.d("AIDL", " serviceId String missing");
            }
            this.uri = bodyObj.getString("uri");
            try {
                // When md5 is absent the constructor default "" remains, unlike the other optional
                // strings, which stay null.
                this.md5 = bodyObj.getString("md5");
            } catch (Exception e) {
                Log.d("AIDL", " md5 missing = " + e.toString());
            }
            try { 
                this.failureReason = bodyObj.getString("failureReason");
            } catch (Exception e) {
                Log.d("AIDL", " failureReason missing = " + e.toString());
            }
            try {
                this.opaqueData = bodyObj.getString("opaqueData");
            } catch (Exception e) {
                Log.d("AIDL", " opaqueData missing = " + e.toString());
            }            
            try {
                this.tempFileRoot = bodyObj.getString("tempFileRoot");
            } catch (Exception e) {
                Log.d("AIDL", " tempFileRoot missing = " + e.toString());
            }
            // Parsing undecoded File Uri List.
            try {
                // Elements must be objects holding fileUri; the first bad element ends the loop
                // but keeps the URIs added before it.
                JSONArray uriArray = bodyObj.getJSONArray("undecodedFileUriList");
                if(uriArray !=null && uriArray.length() > 0 ) {
                	for(int i = 0 ; i < uriArray.length() ; i++) {
                		JSONObject objList = uriArray.getJSONObject(i) ;
                		if(objList != null) {
                			String fileUri = objList.getString("fileUri");
                			this.undecodedFileUriList.add(Uri.parse(fileUri));
                		}
                	}
                }
            } catch (Exception e) {
            	Log.d("AIDL", "Exception while Parsing undecodedFileUriList " + e.getMessage() );
            }
            try {
                this.sourceUri = bodyObj.getString("sourceUri");
            } catch (Exception e) {
                Log.d("AIDL", " sourceUri missing = " + e.toString());
            }
            try {
                this.subscriptionId = bodyObj.getInt("subscriptionId");
            } catch (Exception e) {
                Log.d("AIDL", " subscriptionId missing = " + e.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
	}
	
	public int getServiceHandle() {
		return serviceHandle;
	}
	
    public String getUri() {
        return uri;
    }	
    
    public String getAppInstanceId() {
            return appInstanceId;
        }

    public String getMd5() { return md5;}    
}
