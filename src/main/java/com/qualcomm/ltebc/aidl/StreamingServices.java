/*
 * Parses a JSON list of streaming services, plus optional group information, received across a
 * Binder boundary. Both setJsonString and the parcel constructor store the raw string and rebuild
 * serviceinfoList and groupInfo from message.body, and writeToParcel sends that stored string
 * unchanged. Each list entry pairs a ServiceInfo with that entry's streaming type inside a
 * ServiceInfoExtended. A list passed to the constructor is kept by reference; writeToParcel sends
 * only jsonString, which is set only by setJsonString or the parcel.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamingServices implements Parcelable {

    private String jsonString;
    private String appInstanceId;    

    /**
     * The same list object is kept across parses, and parseJson clears it in place, so a list
     * handed to the constructor is emptied by a later setJsonString.
     */
    private List<ServiceInfoExtended> serviceinfoList = new ArrayList<ServiceInfoExtended>();
    /**
     * Null until JSON with a groupInfo key is parsed, and replaced only when that key is present.
     */
    private GroupInfo groupInfo =null;

    public static final Creator<StreamingServices> CREATOR = new Creator<StreamingServices>() {
        public StreamingServices createFromParcel(Parcel in) {
                return new StreamingServices(in);
        }

        public StreamingServices[] newArray(int size) {
                return new StreamingServices[size];
        }
    };

    public StreamingServices() {}

    
    StreamingServices(Parcel in) {
        readFromParcel(in);
    }

    public StreamingServices(List<ServiceInfoExtended> list) {
        serviceinfoList = list;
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
        String tempString = in.readString();
        setJsonString(tempString);
    }

    public void setJsonString(String msgJsonStr) {
        jsonString = msgJsonStr;
        parseJson(jsonString);
    }

    /**
     * The list is cleared before the null check, so a null string leaves an empty service list
     * while groupInfo and appInstanceId keep their previous values. A JSONException from any
     * required key stops the whole parse: entries already added stay in the list and group info is
     * not read.
     */
    private void parseJson(String jsonStr) {
    serviceinfoList.clear();
    if(jsonStr == null) {
      return;
    }
    try {
      JSONObject jObject = new JSONObject(jsonStr);
      JSONObject messageObject = jObject.getJSONObject("message");
      appInstanceId = messageObject.getString("appInstanceId");
      JSONObject bodyObject = messageObject.getJSONObject("body");

      JSONArray serviceInfoListObj = bodyObject.getJSONArray("serviceInfoList");
      for(int i = 0; i < serviceInfoListObj.length(); i++) {
        ServiceInfo tempServiceInfo = new ServiceInfo();
	ServiceInfoExtended tempServiceInfoExtended = new ServiceInfoExtended();
        JSONObject serviceInfoJsonData = serviceInfoListObj.getJSONObject(i);
	// Each entry requires serviceClass, serviceId, serviceHandle, serviceAvailability and the
	// serviceName array. The other keys are optional and have their own fallbacks.
	tempServiceInfo.serviceClass = serviceInfoJsonData.getString("serviceClass");
        try{
          // This tag may be missing, so it is wrapped in try/catch
          JSONArray serviceLanguageListObj = serviceInfoJsonData.getJSONArray("serviceLanguageList");
          // A missing serviceLanguageList or an entry without lang is only logged, and languages
          // read before the failure stay in the list.
          for(int j = 0; j < serviceLanguageListObj.length(); j++) {
          	JSONObject serviceLanguageJsonData = serviceLanguageListObj.getJSONObject(j);
          	tempServiceInfo.serviceLanguageList.add(serviceLanguageJsonData.getString("lang"));
          }
        }
        catch(Exception e){
          Log.d("AIDL", " serviceLanguageList/lang missing = " +e.toString());
        }
        tempServiceInfo.serviceId = serviceInfoJsonData.getString("serviceId");
        tempServiceInfo.serviceHandle = serviceInfoJsonData.getInt("serviceHandle");
        tempServiceInfo.serviceAvailability = serviceInfoJsonData.getInt("serviceAvailability");
        // optString yields the empty string when mpdUri or streamingType is absent.
        tempServiceInfo.mpdUri = serviceInfoJsonData.optString("mpdUri");
        tempServiceInfoExtended.streamingServiceType = serviceInfoJsonData.optString("streamingType");
    	Log.d("AIDL", "streamingType : " +tempServiceInfoExtended.streamingServiceType);
        try{
          // Times arrive in whole seconds and Date takes milliseconds, so 1700 becomes
          // Date(1700000). A missing key and a value of 0 both give null, since optLong defaults
          // to 0.
          long sessnStartTime = serviceInfoJsonData.optLong("sessionStartTime");
          if(sessnStartTime!=0){
            tempServiceInfo.sessionStartTime=new Date(sessnStartTime * 1000L);
    		    Log.d("AIDL", "sessionStartTime  from MSP in Date Format :"+tempServiceInfo.sessionStartTime.toString());
          }
          else{
            tempServiceInfo.sessionStartTime=null;
          }
    	  Log.d("AIDL", "sessionStartTime  from MSP : " +sessnStartTime);
        }
        catch(Exception e){
          tempServiceInfo.sessionStartTime=null;
    		  Log.d("AIDL", "sessionStartTime set to NULL ");
        }

        try{
          long sessnEndTime = serviceInfoJsonData.optLong("sessionEndTime");
          if(sessnEndTime!=0){
            tempServiceInfo.sessionEndTime=new Date(sessnEndTime * 1000L);
            Log.d("AIDL", "sessionEndTime  from MSP in Date Format :"+tempServiceInfo.sessionEndTime.toString());
          }
          else{
              tempServiceInfo.sessionEndTime=null;
          }
    	  Log.d("AIDL", "sessionEndTime from MSP :" +sessnEndTime);
        }
        catch(Exception e){
          tempServiceInfo.sessionEndTime=null;
    		  Log.d("AIDL", "sessionEndTime set to NULL ");
        }
	
        JSONArray serviceNameListObj = serviceInfoJsonData.getJSONArray("serviceName");
        for(int j = 0; j < serviceNameListObj.length(); j++) {
          // ServiceName is an inner class, so each one is created through the ServiceInfo that
          // owns it.
          ServiceInfo.ServiceName tempServiceName = tempServiceInfo.new ServiceName();
          JSONObject serviceNameJsonData = serviceNameListObj.getJSONObject(j);
          tempServiceName.lang = serviceNameJsonData.optString("lang");
          tempServiceName.name = serviceNameJsonData.optString("name");
          tempServiceInfo.serviceNameList.add(tempServiceName);
        }

        try{
          // This tag may be missing, so it is wrapped in try/catch
          JSONArray serviceAnnouncementServiceAreaIdListObj = serviceInfoJsonData.getJSONArray("serviceAnnouncementServiceAreaIdList");
          Integer serviceAreaIdValue;
          for(int itr =0;itr<serviceAnnouncementServiceAreaIdListObj.length();itr++){
            // Each element is cast to Integer. An element that is not one ends the loop through
            // the catch below, keeping the ids already added and skipping the rest.
            serviceAreaIdValue = (Integer)serviceAnnouncementServiceAreaIdListObj.get(itr);
            tempServiceInfo.serviceAnnouncementServiceAreaIdList.add( serviceAreaIdValue );
          }
        }
        catch(Exception e){
          Log.d("AIDL", "serviceAnnouncementServiceAreaIdList is not available "+e.toString());
        }

	tempServiceInfoExtended.serviceInfo = tempServiceInfo;
        serviceinfoList.add(tempServiceInfoExtended);
      }

      //  handling of groupinfo
      if(bodyObject.has("groupInfo")){
        // groupInfo is assigned before its contents are parsed. If a later required key
        // (groupName, serviceAreaIdList, serviceHandleList or groupList) is missing, the field
        // therefore holds a partly filled object.
        groupInfo =new GroupInfo();
        JSONObject groupInfoObj = bodyObject.getJSONObject("groupInfo");

        JSONObject currentGroupObj =  groupInfoObj.getJSONObject("currentGroup");
        groupInfo.currentGroup.setGroupName(currentGroupObj.getString("groupName"));
        JSONArray currentGroupSvcAreaIdListObj = currentGroupObj.getJSONArray("serviceAreaIdList");
        for(int i = 0; i < currentGroupSvcAreaIdListObj.length(); i++) {
          Integer serviceAreaIdValue = (Integer)currentGroupSvcAreaIdListObj.get(i);
          groupInfo.currentGroup.getServiceAreaIdList().add( serviceAreaIdValue );
        }
        JSONArray currentGroupSvcHandleIdListObj = currentGroupObj.getJSONArray("serviceHandleList");
        for(int i = 0; i < currentGroupSvcHandleIdListObj.length(); i++) {
          Integer serviceAreaIdValue = (Integer)currentGroupSvcHandleIdListObj.get(i);
          groupInfo.currentGroup.getServiceHandleList().add( serviceAreaIdValue );
        }

        JSONArray groupListObj = groupInfoObj.getJSONArray("groupList");
        // Each groupList entry needs the same three keys as currentGroup and is appended to
        // groupItemList in JSON order.
        for(int index = 0; index < groupListObj.length(); index++) {
          JSONObject groupItemData = groupListObj.getJSONObject(index);
          GroupItem groupItem = new GroupItem();
          groupItem.setGroupName(groupItemData.getString("groupName"));

          JSONArray serviceAreaIdListObj = groupItemData.getJSONArray("serviceAreaIdList");
          for(int i = 0; i < serviceAreaIdListObj.length(); i++) {
            Integer serviceAreaIdValue = (Integer)serviceAreaIdListObj.get(i);
            groupItem.getServiceAreaIdList().add( serviceAreaIdValue );
          }

          JSONArray serviceHandleListObj = groupItemData.getJSONArray("serviceHandleList");
          for(int i = 0; i < serviceHandleListObj.length(); i++) {
            Integer serviceAreaIdValue = (Integer)serviceHandleListObj.get(i);
            groupItem.getServiceHandleList().add( serviceAreaIdValue );
          }
          groupInfo.groupItemList.add( groupItem );
        }
  
        // Logging only; it walks the parsed groups without changing them.
        Log.i("AIDL", " currentGroup "+groupInfo.getCurrentGroup().getGroupName());
        Log.i("AIDL", "groupList :");
        for(int i =0;i<groupInfo.getGroupItemList().size();i++){
          GroupItem one = (GroupItem) groupInfo.getGroupItemList().get( i );
          Log.i("AIDL", " Group Item : "+i);
          Log.i("AIDL", "group Name : "+one.getGroupName());
  
          for(int j =0;j< one.getServiceAreaIdList().size();j++){
            Log.i("AIDL", " serviceAreaIdList : "+one.getServiceAreaIdList().get(j));
          }
  
          for(int k =0;k<one.getServiceHandleList().size();k++){
            Log.i("AIDL", " serviceHandleList : "+ one.getServiceHandleList().get(k));
          }
        }
      }
      else {
        Log.i("AIDL", "GroupInfo tag is not available in JSON ");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  /**
   * Returns the object built by the last parse whose JSON had a groupInfo key, or null if none
   * did.
   */
  public GroupInfo getGroupInfo(){return groupInfo;}	  
  public List<ServiceInfoExtended> getServiceinfoList() { return serviceinfoList; }

  public String getAppInstanceId() { return  appInstanceId;}
}
