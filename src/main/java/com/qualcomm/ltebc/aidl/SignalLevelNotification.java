/*
 * Receives a signal-level report as JSON and exposes its app instance id, signal level, excess SNR
 * and service handle. writeToParcel passes the original string on unchanged.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalLevelNotification implements Parcelable {
	private String jsonString;
	private String appInstanceId;    
	/**
	 * These defaults remain for any value the JSON does not supply: 0.0 for excessSNR, -1 for
	 * signalLevel and 0 for serviceHandle.
	 */
	private double excessSNR = 0.0;
	private int signalLevel = -1;
	private int serviceHandle = 0;
	
	  public static final Creator<SignalLevelNotification> CREATOR = new Creator<SignalLevelNotification>() {
		  public SignalLevelNotification createFromParcel(Parcel in) {
			  return new SignalLevelNotification(in);
		  }
	
		  public SignalLevelNotification[] newArray(int size) {
		      return new SignalLevelNotification[size];
		  }
	  };
  
      public int getServiceHandle(){ return serviceHandle; };
	  
	  /**
	   * The no-argument form leaves jsonString null, so writeToParcel writes a null string and the
	   * reader then skips parsing.
	   */
	  public SignalLevelNotification() {}  
      SignalLevelNotification(Parcel in) {
	    readFromParcel(in);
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
	  
	  public void setJsonString(String msgJsonStr) {
		jsonString = msgJsonStr;
		parseJson(jsonString);
	  }

      /**
       * Keys are read in order, and a failed required read aborts the rest: without signalLevel,
       * neither excessSNR nor serviceHandle is read. Only serviceHandle is optional; its own catch
       * keeps the current value when it is missing. Unlike its siblings, this class reads the app
       * instance id straight from message.appInstanceId.
       */
      private void parseJson(String jsonStr) {
        if (jsonStr == null) return;
        try {
    	  JSONObject jObject = new JSONObject(jsonStr);
      	  JSONObject messageObject = jObject.getJSONObject("message");
      	  appInstanceId = messageObject.getString("appInstanceId");
          JSONObject bodyObject = messageObject.getJSONObject("body");
          signalLevel = bodyObject.getInt("signalLevel");
          excessSNR = bodyObject.getDouble("excessSNR");
          try{
            serviceHandle = bodyObject.getInt("serviceHandle");
          }
          catch(Exception e){
            Log.d("AIDL", " serviceHandle missing = " +e.toString());
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      public String getAppInstanceId() { return  appInstanceId;}	  
      public double getExcessSNR() { return excessSNR; }
      public int getSignalLevel() { return signalLevel; }
}
