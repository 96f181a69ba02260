/*
 * Parses a JSON service announcement into a list of ServiceInfo entries and an optional GroupInfo,
 * and crosses parcels as the raw JSON string, which is parsed again on the receiving side.
 * parseJson empties the list, then reads message.appInstanceId and body.serviceInfoList. Each
 * entry requires serviceClass, serviceId, serviceHandle, serviceAvailability and the serviceName
 * array. Languages, session start and end times, file URIs and service area ids are optional: each
 * sits in its own try block, so a gap there is only logged. If body has groupInfo, its current
 * group and group list are read next, and there every key is required.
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

public class FdServices implements Parcelable {

	/**
	 * Emptied at the start of every parseJson, including a list handed to the list constructor, so
	 * it holds only the entries of the last parsed string.
	 */
	private List<ServiceInfo> serviceinfoList = new ArrayList<ServiceInfo>();
    /**
     * Null until a parsed body contains groupInfo, which replaces it with a new GroupInfo.
     */
    private GroupInfo groupInfo = null;
	/**
	 * Set only by parseJson, from message.appInstanceId.
	 */
	private String appInstanceId;
	private String jsonString;

    public FdServices() {
	}

	public static final Parcelable.Creator<FdServices> CREATOR = new Parcelable.Creator<FdServices>() {
		public FdServices createFromParcel(Parcel in) {
			return new FdServices(in);
		}

		public FdServices[] newArray(int size) {
			return new FdServices[size];
		}
	};
	/**
	 * Keeps the caller's list by reference and leaves jsonString null, so a parcel written from
	 * this instance carries null and is read back with an empty list.
	 */
	public FdServices(List<ServiceInfo> fileInfoList){
		serviceinfoList = fileInfoList;
	}
	FdServices(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jsonString);
	}

	void readFromParcel(Parcel in) {
		String tempString = in.readString();
		jsonString = tempString;
		parseJson(tempString);
	}

	public void setJsonString(String msgJsonStr) {
		jsonString = msgJsonStr;
		parseJson(jsonString);
	}

	private void parseJson(String jsonStr) {
        // Cleared before the null check, so a null string leaves an empty list.
        serviceinfoList.clear();
		if (jsonStr == null)
			return;

		try {

			ServiceInfo tempServiceInfo;
            GroupItem groupItem;
			JSONObject jObject = new JSONObject(jsonStr);
			JSONObject messageObject = jObject
					.getJSONObject("message");
			appInstanceId = messageObject.getString("appInstanceId");
			JSONObject bodyObject = messageObject.getJSONObject("body");

            JSONArray serviceInfoListObj = bodyObject.getJSONArray("serviceInfoList");

            for (int i = 0; i < serviceInfoListObj.length(); i++) {

                tempServiceInfo = new ServiceInfo();
                JSONObject serviceInfoJsonData = serviceInfoListObj.getJSONObject(i);

                // serviceClass, serviceId, serviceHandle and serviceAvailability are required: a
                // missing one throws JSONException to the outer handler, and this entry and all
                // later ones are not added.
                tempServiceInfo.serviceClass = serviceInfoJsonData.getString("serviceClass");

                // serviceLanguageList is optional
                try {
                    // Catching Exception covers both a missing array and an element without lang;
                    // languages added before the failure are kept.
                    JSONArray serviceLanguageListObj = serviceInfoJsonData.getJSONArray("serviceLanguageList");
                    for (int j = 0; j < serviceLanguageListObj.length(); j++) {
                        JSONObject serviceLanguageJsonData = serviceLanguageListObj.getJSONObject(j);
                        tempServiceInfo.serviceLanguageList.add(serviceLanguageJsonData.getString("lang"));
                    }
                }catch (Exception e){
                    Log.d("AIDL", " serviceLanguageList/lang missing = " + e.toString());
                }

                tempServiceInfo.serviceId = serviceInfoJsonData.getString("serviceId");
                tempServiceInfo.serviceHandle = serviceInfoJsonData.getInt("serviceHandle");
                tempServiceInfo.serviceAvailability = serviceInfoJsonData.getInt("serviceAvailability");

                    /*
                     1. This block will parse the sessionStartTime key from JSON
                     2. This key is optional.
                     3. Persist the value as NULL if Key is missing or if the Value is zero
                     */
                    try {
                        // optLong yields 0 for a missing or non-numeric key, so absence and an
                        // explicit 0 both give null. The value is in seconds and Date takes
                        // milliseconds: 90 becomes new Date(90000), 90 s after the epoch.
                        long temp = serviceInfoJsonData.optLong("sessionStartTime");
                        if(temp!=0) {
                            tempServiceInfo.sessionStartTime = new Date(temp * 1000);
                            Log.d("AIDL", "FdService sessionStartTime  from MSP in Date Format :" + tempServiceInfo.sessionStartTime.toString());
                        } else
                            tempServiceInfo.sessionStartTime = null;

                        Log.d("AIDL", "FdService sessionStartTime  from MSP : " + temp);

                    }catch (Exception e){
                        tempServiceInfo.sessionStartTime = null;
                        Log.d("AIDL", "FdService sessionStartTime set to NULL ");
                    }

                    /*
                     1. This block will parse the sessionEndTime key from JSON
                     2. This key is optional.
                     3. Persist the value as NULL if Key is missing or if the Value is zero
                     */
                    try {
                        // Same rules as sessionStartTime: 0 or missing gives null, otherwise
                        // seconds are multiplied by 1000.
                        long temp = serviceInfoJsonData.optLong("sessionEndTime");
                        if(temp!=0) {
                            tempServiceInfo.sessionEndTime = new Date(temp * 1000);
                            Log.d("AIDL", "FdService sessionEndTime  from MSP in Date Format :" + tempServiceInfo.sessionEndTime.toString());
                        } else
                            tempServiceInfo.sessionEndTime = null;

                        Log.d("AIDL", "FdService sessionEndTime from MSP :" + temp);
                    }catch (Exception e){
                        tempServiceInfo.sessionEndTime = null;
                        Log.d("AIDL", "FdService sessionEndTime set to NULL ");
                    }

                // Required: a missing serviceName array throws, which drops this entry and all
                // later ones.
                JSONArray serviceNameListObj = serviceInfoJsonData.getJSONArray("serviceName");

                for (int j = 0; j < serviceNameListObj.length(); j++) {

                    // ServiceName is an inner class, so it is created through the ServiceInfo it
                    // belongs to.
                    ServiceInfo.ServiceName tempServiceName = tempServiceInfo.new ServiceName();
                    JSONObject serviceNameJsonData = serviceNameListObj.getJSONObject(j);

                    // optString gives an empty string for a missing lang or name, so a name entry
                    // is added even when both are absent.
                    tempServiceName.lang = serviceNameJsonData.optString("lang");
                    tempServiceName.name = serviceNameJsonData.optString("name");

                    tempServiceInfo.serviceNameList.add(tempServiceName);

                }

                    /*
                     1. This block will parse the fileUri sub-element of FileUriList
                     2. This key is optional.
                     3. Fallback gracefully if the Key is missing
                     */
                try {

                    // A missing fileUriList, or an element without fileUri, is only logged; URIs
                    // added before the failure are kept.
                    JSONArray fileUriListObj = serviceInfoJsonData.getJSONArray("fileUriList");

                    if (fileUriListObj != null) {

                        for (int index = 0; index < fileUriListObj.length(); index++) {

                            JSONObject fileUriListObjData = fileUriListObj.getJSONObject(index);

                            if (fileUriListObjData != null) {
                                String fileUri = fileUriListObjData.getString("fileUri");
                                tempServiceInfo.fileUriList.add(fileUri);
                            }

                        }
                    }
                }catch(Exception e){
                    Log.d("AIDL","Exception while Parsing fileUriList "+e.getMessage());
                }


                try {
                    JSONArray serviceAnnouncementServiceAreaIdListObj = serviceInfoJsonData.getJSONArray("serviceAnnouncementServiceAreaIdList");
                    for (int itr = 0; itr < serviceAnnouncementServiceAreaIdListObj.length(); itr++) {
                        // org.json holds whole numbers within int range as Integer. Any other
                        // value, such as a string or a fraction, throws ClassCastException here;
                        // it is caught below, and ids added earlier are kept.
                        Integer serviceAreaIdValue = (Integer) serviceAnnouncementServiceAreaIdListObj.get(itr);
                        tempServiceInfo.serviceAnnouncementServiceAreaIdList.add(serviceAreaIdValue);
                    }

                }catch(Exception e){
                    Log.d("AIDL","serviceAnnouncementServiceAreaIdList is not available "+e.toString());
                }
                // The entry is added only after all its required keys were read.
                serviceinfoList.add(tempServiceInfo);
            }

            /* Start of parsing GroupInfo */
            if( bodyObject.has("groupInfo")  ) {
                groupInfo = new GroupInfo();
                JSONObject groupInfoObj = bodyObject.getJSONObject("groupInfo");
                JSONObject currentGroupObj = groupInfoObj.getJSONObject("currentGroup");
                groupInfo.getCurrentGroup().setGroupName(currentGroupObj.getString("groupName"));
                JSONArray currentGroupSvcAreaIdListObj = currentGroupObj.getJSONArray("serviceAreaIdList");
                for (int i = 0; i < currentGroupSvcAreaIdListObj.length(); i++) {
                    // These casts have no local handler, and ClassCastException is not a
                    // JSONException. A non-Integer value here therefore propagates out of
                    // parseJson to the caller of setJsonString or readFromParcel.
                    Integer serviceAreaIdValue = (Integer)currentGroupSvcAreaIdListObj.get(i);
                    groupInfo.getCurrentGroup().getServiceAreaIdList().add(serviceAreaIdValue);
                }
                JSONArray currentGroupSvcHandleIdListObj = currentGroupObj.getJSONArray("serviceHandleList");
                for (int i = 0; i < currentGroupSvcHandleIdListObj.length(); i++) {
                    Integer serviceAreaIdValue = (Integer)currentGroupSvcHandleIdListObj.get(i);
                    groupInfo.getCurrentGroup().getServiceHandleList().add(serviceAreaIdValue);
                }
                JSONArray groupListObj = groupInfoObj.getJSONArray("groupList");
                for(int i=0; i<groupListObj.length(); i++)
                {
                    JSONObject groupItemData = groupListObj.getJSONObject(i);
                    // Each group item needs the same keys as the current group: groupName,
                    // serviceAreaIdList and serviceHandleList.
                    groupItem = new GroupItem();
                    groupItem.setGroupName(groupItemData.getString("groupName"));
                    JSONArray serviceAreaIdListObj = groupItemData.getJSONArray("serviceAreaIdList");
                    for (int j = 0; j < serviceAreaIdListObj.length(); j++) {
                        Integer serviceAreaIdValue = (Integer)serviceAreaIdListObj.get(j);
                        groupItem.getServiceAreaIdList().add(serviceAreaIdValue);
                    }
                    JSONArray serviceHandleListObj = groupItemData.getJSONArray("serviceHandleList");
                    for (int j = 0; j < serviceHandleListObj.length(); j++) {
                        Integer serviceAreaIdValue = (Integer)serviceHandleListObj.get(j);
                        groupItem.getServiceHandleList().add(serviceAreaIdValue);
                    }
                    groupInfo.getGroupItemList().add(groupItem);
                }
                // Logging only; groupInfo is not changed from here on.
                Log.i("AIDL", " currentGroup " + groupInfo.getCurrentGroup().getGroupName());
                Log.i("AIDL", "groupList :");
                for (int i = 0; i < groupInfo.getGroupItemList().size(); i++) {
                    GroupItem one = (GroupItem) groupInfo.getGroupItemList().get(i);
                    Log.i("AIDL", " Group Item : " + i);
                    Log.i("AIDL", "group Name : " + one.getGroupName());
                    for (int j = 0; j < one.getServiceAreaIdList().size(); j++) {
                        Log.i("AIDL", " serviceAreaIdList : " + String.valueOf(one.getServiceAreaIdList().get(j)));
                    }
                    for (int j = 0; j < one.getServiceHandleList().size(); j++) {
                        Log.i("AIDL", " serviceHandleList : " + String.valueOf(one.getServiceHandleList().get(j)));
                    }
                }
            } else {
                Log.i("AIDL", "GroupInfo tag is not available in JSON ");
            }
            /* End of parsing GroupInfo */
        } catch (JSONException e) {
			// Only printed; entries and group data parsed before the failure remain.
			e.printStackTrace();
		}

	}

	public GroupInfo getGroupInfo() {
		// Null when no parsed body had groupInfo.
		return groupInfo;
	}

	public List<ServiceInfo> getServiceinfoList() {
		// Returns the live list, which the next parseJson clears.
		return serviceinfoList;
	}

	public String getAppInstanceId() {
		return appInstanceId;
	}


}
