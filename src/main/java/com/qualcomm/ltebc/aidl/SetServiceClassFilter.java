/*
 * Carries a list of service class names across a Binder boundary as a single JSON string. The
 * sending side builds it from an app instance id and a class list, and the constructor renders the
 * JSON at once; writeToParcel later sends that string unchanged. The receiving side, through
 * CREATOR or setJsonString, stores the string and parses the id and the classes back out of
 * message.body, dropping repeated class names.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetServiceClassFilter implements Parcelable {
	private String jsonString;
	private String appInstanceId;
	private static final String TYPE = "setServiceClassFilter";
	private List<String> serviceClassList;
	
    public static final Creator<SetServiceClassFilter> CREATOR = new Creator<SetServiceClassFilter>() {
        public SetServiceClassFilter createFromParcel(Parcel in) {
            return new SetServiceClassFilter(in);
        }

        public SetServiceClassFilter[] newArray(int size) {
            return new SetServiceClassFilter[size];
        }
    };

    public SetServiceClassFilter(Parcel in) {
        readFromParcel(in);
    }

    public SetServiceClassFilter(String appId, List<String> classList) {
    	appInstanceId = appId;
    	serviceClassList = classList;
    	// Must run after both fields are assigned, since toJsonString reads them. The cached
    	// string is what writeToParcel sends, so changes made to the passed list after
    	// construction do not reach the parcel.
    	jsonString = toJsonString();
    }

    
    public String toJsonString() {
            JSONObject jsonHeaderObj  = JsonUtils.CreateHeader(TYPE);
            JSONObject jsonBodyObj = CreateBody();
            JSONObject jsonObj =  JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);
            Log.i("AIDL", "SetServiceClassFilter toJsonString " + jsonObj.toString());
            return jsonObj.toString();
    }
    /**
     * Wraps each class name in its own object under serviceClassList, keeping order and
     * duplicates, so ["a","a","b"] gives three entries. If a put fails, the exception is only
     * printed and the body is returned as built so far.
     */
    private JSONObject CreateBody() {
            JSONObject jsonBodyObj = new JSONObject();
            JSONArray jsonServiceClassList = new JSONArray();
    		try {
    			for(String str : serviceClassList) {
                    JSONObject jsonClassObj = new JSONObject();
                    jsonClassObj.put("serviceClass", str);
    				jsonServiceClassList.put(jsonClassObj);
    				Log.i("AIDL", "SetServiceClassFilter CreateBody added:" + jsonClassObj.toString());
    			}
    			jsonBodyObj.put("serviceClassList", jsonServiceClassList);
    		} catch(JSONException e) {
    			e.printStackTrace();
    		}

            return jsonBodyObj;
    }
    
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
        jsonString = in.readString();
        parseJson(jsonString);
    }

    /**
     * Replaces the stored string and parses it again, so the getters follow the new JSON, and this
     * string is also what writeToParcel will send.
     */
    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    /**
     * The list is replaced with an empty one before parsing, so a missing or malformed body leaves
     * it empty rather than holding old values. The ["a","a","b"] body above comes back as
     * ["a","b"] because of the contains check. A null string changes nothing.
     */
    private void parseJson(String jsonStr) {
            if(jsonStr == null) {
                    return;
            }
            Log.i("AIDL", "SetServiceClassFilter parseJson " + jsonStr.toString());
    		appInstanceId = JsonUtils.GetAppInstanceId(jsonStr);
    		serviceClassList = new ArrayList<String>();
    		try {
    			JSONObject jsonObj = new JSONObject(jsonStr);
    			JSONObject  msgObj = jsonObj.getJSONObject("message");
    			JSONObject bodyObj = msgObj.getJSONObject("body");
    			
    			JSONArray serviceListObj = bodyObj.getJSONArray("serviceClassList");
                Log.i("AIDL", "SetServiceClassFilter parsing serviceListObj" + serviceListObj.toString());
                String strServiceClass;
    			for(int i = 0; i < serviceListObj.length(); i++) {
                        strServiceClass = serviceListObj.getJSONObject(i).getString("serviceClass");
                        if(serviceClassList.contains(strServiceClass) == false) {
                                Log.i("AIDL", "SetServiceClassFilter parseJson add" + strServiceClass);
                                serviceClassList.add(strServiceClass);
                        }
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
   }
    public List<String> getServiceClassList() { return serviceClassList; }
    public String getJsonString() { return jsonString; }
    public String getAppInstanceId() { return  appInstanceId;}
}
