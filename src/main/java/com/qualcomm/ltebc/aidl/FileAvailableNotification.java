/*
 * Carries a notification that a downloaded file is available. The whole message is kept as one
 * JSON string, and its message.body fields are unpacked into this object and a shared FileInfo.
 * The object is filled either through setJsonString or from a Parcel. In both cases parseJson does
 * the unpacking, and only the raw string is written back to a Parcel, so the receiving side
 * re-parses it. Body keys fall into two groups: required ones read directly, and optional ones
 * each wrapped in their own try so that a missing one is only logged.
 */
package com.qualcomm.ltebc.aidl;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileAvailableNotification implements Parcelable {
	
	private int serviceHandle = 0; 
	private String serviceId;
	/**
	 * Created once and only appended to by parseJson, never cleared, so parsing a second message
	 * adds its URIs after those of the first.
	 */
	private ArrayList<Uri> undecodedFileUriList = new ArrayList<Uri>();
	private String sourceUri;
	private int subscriptionId;
	private String opaqueData;
	private String tempFileRoot;
	/**
	 * Created once and updated in place by each parse, so the reference returned by getFileInfo
	 * reflects whatever the latest parse managed to set.
	 */
	private FileInfo fileInfo = new FileInfo();
	/**
	 * The only state that crosses a Parcel; every other field is rebuilt from it on the receiving
	 * side.
	 */
	private String jsonString;
	private String appInstanceId;
	
	public FileAvailableNotification() {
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

	FileAvailableNotification(Parcel in) { // parses the parcelled JSON string into fields
	  readFromParcel(in);
	}

	/**
	 * On this path appInstanceId comes only from parseJson, since JsonUtils is not consulted.
	 */
	void readFromParcel(Parcel in) {
	  String tempString = in.readString();
	  jsonString = tempString;
	  parseJson(tempString);
	}

	public static final Parcelable.Creator<FileAvailableNotification> CREATOR = new Parcelable.Creator<FileAvailableNotification>() {

		@Override
		public FileAvailableNotification createFromParcel(Parcel in) {
			return new FileAvailableNotification(in);
		}

		@Override
		public FileAvailableNotification[] newArray(int size) {
			return new FileAvailableNotification[size];
		}
		
	};

	
	public void setJsonString(String msgJsonStr)
	{
		jsonString = msgJsonStr;
		// The JsonUtils value acts as a fallback: parseJson overwrites it once
		// message.appInstanceId is read, and it survives if parsing fails before that point.
		appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
		parseJson(jsonString);
	}
	
    private void parseJson(String jsonStr)
    {
        JSONObject messageObject;
        // A null string leaves every field as it was.
        if(jsonStr == null) return;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            messageObject = obj.getJSONObject("message");
            appInstanceId = messageObject.getString("appInstanceId");
            JSONObject bodyObj = messageObject.getJSONObject("body");
            // Keys read outside an inner try are required: if one is absent, the JSONException
            // jumps to the outer catch and the remaining keys are skipped. Fields assigned earlier
            // keep their new values and later ones keep their old values.
            this.serviceHandle = bodyObj.getInt("serviceHandle");
            try {
                this.serviceId = bodyObj.getString("serviceId");
            } catch (Exception e) {
                Log.d("AIDL", " serviceId String missing");
            }
            // uri, downloadLocation and contentType are required; serviceId before them and
            // everything after is optional.
            fileInfo.uri = bodyObj.getString("uri");
            fileInfo.downloadedLocation = bodyObj.getString("downloadLocation");
            try {
                fileInfo.downloadHttpUrl = bodyObj.getString("downloadHttpUrl");
            } catch (Exception e) {
                Log.d("AIDL", " downloadHttpUrl missing = " + e.toString());
            }
            fileInfo.contentType = bodyObj.getString("contentType");
            try {
                fileInfo.mode = bodyObj.getString("mode");
            } catch (Exception e) {
                Log.d("AIDL", " mode missing = " + e.toString());
            }
            try {
                fileInfo.fileSize = bodyObj.getLong("fileSize");
            } catch (Exception e) {
                Log.d("AIDL", " fileSize missing = " + e.toString());
            }
            try {
                fileInfo.md5 = bodyObj.getString("md5");
            } catch (Exception e) {
                Log.d("AIDL", " md5 missing = " + e.toString());
            }
            try {
                JSONObject cacheControlObj = bodyObj.getJSONObject("cacheControl");
                // Flags arrive as ints and any non-zero value counts as true, e.g. maxStale 5
                // gives true and 0 gives false.
                Boolean flag = (cacheControlObj.getInt("maxStale") == 0) ? false : true;
                fileInfo.cacheControlMaxStale = flag;
                flag = (cacheControlObj.getInt("noCache") == 0) ? false : true;
                fileInfo.cacheControlNoCache = flag;
                
                // An expiry time is read only when both flags are false; if either is set,
                // cacheControlExpires is left unchanged.
                if( !fileInfo.cacheControlMaxStale && !fileInfo.cacheControlNoCache)
                {
                	long expiryTimeNTP = cacheControlObj.getLong("expires");
                	fileInfo.cacheControlExpires = convertNTPToTime(expiryTimeNTP);
                }
            } catch (Exception e) {
                Log.d("AIDL", " cacheControlObject missing = " + e.toString());
            }

            // Reset first so that a missing key or a pre-1970 value leaves null rather than a time
            // from an earlier parse.
            fileInfo.fileDeleteTime = null;
            try {
                
                long fileDeleteTimeNTP = bodyObj.getLong("fileDeleteTime");
                fileInfo.fileDeleteTime = convertNTPToTime(fileDeleteTimeNTP);
            } catch (JSONException e) {
                Log.d("AIDL", " fileDeleteTime missing = " + e.toString());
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
                // Each element must be an object holding fileUri; an element without it throws,
                // which ends the loop but keeps the URIs already added.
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

    public FileInfo getFileInfo() {
        return fileInfo;
    }	
    
    public String getAppInstanceId() {
            return appInstanceId;
        }

	/**
	 * Converts seconds since 1900 into an android Time by moving to the 1970 base and then to
	 * milliseconds, e.g. 2208988801 becomes 1 s, which is 1000 ms.
	 */
	static Time convertNTPToTime(long ntpTime) {
		/* NTP seconds count from Jan 1, 1900.
		Subtract the offset to Jan 1, 1970 to get Unix time.
		*/
		Log.d("AIDL", "convertNTPToTime: " + ntpTime );
	    ntpTime -= 2208988800L; //seconds between 1900 and 1970
	    ntpTime *= 1000L;
	    Log.d("AIDL", "milliseconds: " + ntpTime );
	    // Any input earlier than the 1970 offset returns null, e.g. 0 becomes -2208988800000 ms
	    // and so null; exactly 2208988800 gives 0 ms and is kept.
	    if(ntpTime < 0)
	    {
	    	return null;
	    }
	    Time timeDate = new Time();
	    timeDate.set(ntpTime);
	    Log.d("AIDL", "Time string : " + timeDate.toString());
	    return timeDate;
	}

}
