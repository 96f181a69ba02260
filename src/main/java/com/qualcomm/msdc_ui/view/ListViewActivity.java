/*
 * Lists the streaming services known to the MSDC streaming model so the user can pick one, and
 * reacts to middleware and streaming events. getMSDCInstances must run before the list builders,
 * because they read the model it fetches. addListeners and removeListeners work as a pair,
 * registering and unregistering this activity with the command handler, the streaming dispatcher
 * and the app manager. Each list builder rebuilds the handle list in step with the rows it
 * returns, so getServiceListItem can turn a row position back into a service handle.
 * getDataFromModel caches the camped group's handles, and those handles decide whether each row is
 * flagged as belonging to the current group.
 */
package com.qualcomm.msdc_ui.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.base.ListViewActivityBase;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificListViewActivityHelper;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.streaminglistutility.ServiceListDataObject;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ListViewActivity extends ListViewActivityBase implements ICarrierSpecificListViewActivityHelper,IMSDCAppManagerEventListener,IMSDCStreamingControllerEventListener
{
    private IMSDCStreamingModel mStreamingServiceModel;
    /**
     * Service handles in the same order as the rows last built, recreated by each list builder.
     */
    private ArrayList<Integer> mStreamingServiceList; 
	/**
	 * Service ids gathered alongside the handles during the same builder pass.
	 */
	private ArrayList<String> mStreamingStringServiceList; 
	/**
	 * Handles of the camped group, set by getDataFromModel; it keeps its previous value when no
	 * group is camped.
	 */
	private ArrayList<Integer> mCurrentStreamingServiceList;    
    private IMSDCStreamingController mMSDCStreamingController = null;
    private StreamingEventListener mStreamingListener = CarrierSpecificUIHelperInstanceHolder.getNewStreamingDispatcher();

	public void getMSDCInstances(){
		MSDCUILog.i("getMSDCInstances");		
		mStreamingServiceModel = MSDCAppManager.getInstance().getStreamingModel();
		mMSDCStreamingController = MSDCAppManager.getInstance().getStreamingController();
	}

	public void addListeners(){
		MSDCUILog.i("addListeners");
		mCmdHandler.addCommandListener(this);
		mStreamingListener.setObserverAndActivity(this, this);
	   	MSDCAppManager.getInstance().addMSDCEventListener(this);
	}
	
	public void removeListeners(){
		mCmdHandler.removeCommandListener(this);
		mStreamingListener.removeObserver();
	   	MSDCAppManager.getInstance().removeMSDCEventListener(this);
	}

	/**
	 * Builds one row per service in the model's full map, in the map's key order, and appends each
	 * handle and id to the position lists as it goes. getDataFromModel runs before the loop so the
	 * current-group flag uses the camped group's current handles. An empty map returns an empty
	 * list and leaves both handle lists empty.
	 */
	public ArrayList createServiceList(){
		MSDCUILog.i("createServiceList");		
		mStreamingServiceList = new ArrayList<Integer>();
		mStreamingStringServiceList = new ArrayList<String>();
		ArrayList<ServiceListDataObject> mServiceListDataObjectArr = new ArrayList<ServiceListDataObject>();

        Map<Integer,StreamingService> _streamingServiceList = mStreamingServiceModel.getStreamingServiceList();
		getDataFromModel();
		
		if(!_streamingServiceList.isEmpty()){
			ArrayList<Integer> keyList = new ArrayList<Integer>(_streamingServiceList.keySet());
			for (Integer _serviceHandle : keyList) {
				String iconLocation = MSDCUIApplication.sStreamingIcons.get(_serviceHandle);
				ServiceInfo info = _streamingServiceList.get(_serviceHandle).getServiceInfo();
				boolean _currentGroupServiceFlag = isStreamingServiceBelongedToCurrentGroup(_serviceHandle, info);
				if(info.serviceNameList.size() > 0) {
					// The display name starts as the first entry and is replaced by the first
					// entry whose lang equals the primary locale's language. For example, with
					// names tagged "fr" and "en" on an English device, the "en" name is shown.
					Locale currentLocale =  getResources().getConfiguration().getLocales().get(0); 
					MSDCUILog.i("Local - "+currentLocale+" ,language - "+currentLocale.getLanguage()+", country - "+currentLocale.getCountry());
					String serviceName = info.serviceNameList.get(0).name;
					if(currentLocale != null) {
						for(ServiceInfo.ServiceName sn : info.serviceNameList) {
							if (sn.lang.equals(currentLocale.getLanguage())){
								serviceName = sn.name;
								break;
							}
						}
					}
					mServiceListDataObjectArr.add(new ServiceListDataObject(false, serviceName, (info.serviceId + ""), info.mpdUri.toString(), iconLocation,_currentGroupServiceFlag));
					MSDCUILog.i("info.serviceName: " + info.serviceNameList.get(0).name);
				}else{
					// With no names at all, the service id itself serves as the display name.
					mServiceListDataObjectArr.add(new ServiceListDataObject(false, info.serviceId, (info.serviceId + ""), info.mpdUri.toString(), iconLocation,_currentGroupServiceFlag));
				}
				mStreamingServiceList.add(_serviceHandle);
				mStreamingStringServiceList.add(info.serviceId);
            	MSDCUILog.i("info.serviceHandle: " + info.serviceHandle);
            	MSDCUILog.i("info.serviceId: " + info.serviceId);
            	MSDCUILog.i("info.mpdUri: " + info.mpdUri.toString());
            }
		}
		return mServiceListDataObjectArr;
	}

    /**
     * Builds rows for the named group's services, labelled "Service " plus the id, then appends
     * rows for services outside the group. That second pass runs only when both the group map and
     * the full map are non-empty, and it keeps only services whose serviceAvailability is 1, all
     * flagged as not in the current group. For example, full handles 1, 2, 3 and group handles 1,
     * 2 leave handle 3, which is listed only if its availability is 1.
     */
    public ArrayList<ServiceListDataObject>  createGroupWiseServiceList(String groupName){
		MSDCUILog.i("createGroupWiseServiceList"+groupName);
		mStreamingServiceList = new ArrayList<Integer>();
		mStreamingStringServiceList = new ArrayList<String>();
		ArrayList<ServiceListDataObject> mServiceListDataObjectArr = new ArrayList<ServiceListDataObject>();
		
        Map<Integer,StreamingService> _groupStreamingServiceList = mStreamingServiceModel.getStreamingServiceListByGroup(groupName);
		getDataFromModel();
		
		if(!_groupStreamingServiceList.isEmpty()){
			ArrayList<Integer> keyList = new ArrayList<Integer>(_groupStreamingServiceList.keySet());
			for (Integer _serviceHandle : keyList) {
				String iconLocation = MSDCUIApplication.sStreamingIcons.get(_serviceHandle);
				ServiceInfo info = _groupStreamingServiceList.get(_serviceHandle).getServiceInfo();
				boolean _currentGroupServiceFlag = isStreamingServiceBelongedToCurrentGroup(_serviceHandle, info);
				mServiceListDataObjectArr.add(new ServiceListDataObject(false, "Service " + info.serviceId, (info.serviceId + ""), info.mpdUri.toString(), iconLocation,_currentGroupServiceFlag));
				mStreamingServiceList.add(_serviceHandle);
				mStreamingStringServiceList.add(info.serviceId);
				MSDCUILog.i("info.serviceHandle: " + info.serviceHandle);
				MSDCUILog.i("info.serviceId: " + info.serviceId);
				MSDCUILog.i("info.mpdUri: " + info.mpdUri.toString());
			}
		}

        Map<Integer,StreamingService> _serviceContinuityServiceList = mStreamingServiceModel.getStreamingServiceList();
		boolean _currentGroupServiceFlag = false;
		if(!_groupStreamingServiceList.isEmpty() && !_serviceContinuityServiceList.isEmpty()){
			// Entries are removed by whole entry, so a handle is dropped only when both its key
			// and its StreamingService value equal the group map's entry.
			_serviceContinuityServiceList.entrySet().removeAll(_groupStreamingServiceList.entrySet());
			if(!_serviceContinuityServiceList.isEmpty()){
				ArrayList<Integer> keyList = new ArrayList<Integer>(_serviceContinuityServiceList.keySet());
				for (Integer _serviceHandle : keyList) {
					String iconLocation = MSDCUIApplication.sStreamingIcons.get(_serviceHandle);
					ServiceInfo info = _serviceContinuityServiceList.get(_serviceHandle).getServiceInfo();
					if(info.serviceAvailability == 1) {
						mServiceListDataObjectArr.add(new ServiceListDataObject(false, "Service " + info.serviceId, (info.serviceId + ""), info.mpdUri.toString(), iconLocation,_currentGroupServiceFlag));
						mStreamingServiceList.add(_serviceHandle);
						MSDCUILog.i("UC_Service info.serviceHandle: " + info.serviceHandle);
						MSDCUILog.i("UC_Service info.serviceId: " + info.serviceId);
						MSDCUILog.i("UC_Service info.mpdUri: " + info.mpdUri.toString());
					}
				}
			}else{
				MSDCUILog.i("serviceContinuityServiceMap is Empty");
			}
		}else{
			MSDCUILog.i("ServiceMap is Empty : "+_groupStreamingServiceList.isEmpty());
			MSDCUILog.i("ServiceContinuityServiceMap is Empty : "+_serviceContinuityServiceList.isEmpty());
		}
		return mServiceListDataObjectArr;
	}

	/**
	 * Appends the camped group's name first, then every other group name from the model, skipping
	 * any name that matches it when case is ignored. It then selects the position of the last
	 * entry matching lastSelectedGroupName, or 0 if none matches. For example, camped "A" with
	 * groups A, B, C and last selection "b" gives A, B, C with position 1 selected. Nothing is
	 * added when no group is camped or its name is null or empty, and the list is only appended to
	 * here.
	 */
	public void createGroupNameList(){	
		GroupItem _campedGroupItem = mStreamingServiceModel.getCampedGroup();
		MSDCUILog.i("_campedGroupItem : " + _campedGroupItem);
		if(_campedGroupItem != null){
			String currentGroupName = _campedGroupItem.getGroupName();
			MSDCUILog.i("currentGroupName : " + currentGroupName);
			if(currentGroupName != null && !currentGroupName.isEmpty()){
				mGroupNameList.add(currentGroupName);	
			 	ArrayList<GroupItem> _otherGroupList = (ArrayList<GroupItem>)mStreamingServiceModel.getStreamingGroupList();
				MSDCUILog.i("_otherGroupList : " + _otherGroupList);
				// adding other group from streamingModel to array list 
				for (GroupItem groupItem : _otherGroupList){ 
					MSDCUILog.i("other group list : group name = "+groupItem.getGroupName() + " currentGroupName = "+currentGroupName);
					if(!groupItem.getGroupName().equalsIgnoreCase(currentGroupName)){
						mGroupNameList.add(groupItem.getGroupName());
					}else{
						MSDCUILog.i("_campedGroupItem removed from other group list to avoid duplication in list.");
					}
				}
				MSDCUILog.i("mGroupNameList : " + mGroupNameList);
				MSDCUILog.i("mGroupNameList : " + mGroupNameList.size());
				int _selectedPosition=0;
				for(int i=0;i<mGroupNameList.size();i++){
					if(mGroupNameList.get(i).equalsIgnoreCase(lastSelectedGroupName)){
						_selectedPosition=i;
					}
				}
				listActionBar.setSelectedNavigationItem(_selectedPosition);
				for (int i = 0; i<mGroupNameList.size(); i++){
					MSDCUILog.i("mGroupNameList : i ="+ i + "item = "+mGroupNameList.get(i));
				}
			}else{
				MSDCUILog.i("createGroupNameList : currentGroupName is null");
			}
		}else{
			MSDCUILog.i("createGroupNameList : _campedGroupItem is null");
		}
	}

	/**
	 * Maps a row position to its service handle; the position must fall within the rows from the
	 * last builder call, or get throws IndexOutOfBoundsException.
	 */
	public int getServiceListItem(int mPosition){
		MSDCUILog.i("getServiceListItem");
		return mStreamingServiceList.get(mPosition);
	}
	
	/**
	 * Refreshes mCurrentStreamingServiceList from the camped group; with no camped group the
	 * earlier list stays in place.
	 */
	public void getDataFromModel(){
		GroupItem _currentGroupItem;
		if((_currentGroupItem = mStreamingServiceModel.getCampedGroup()) != null){
			MSDCUILog.i("currentGroupItem = "+_currentGroupItem.getGroupName());
			mCurrentStreamingServiceList = (ArrayList<Integer>) _currentGroupItem.getServiceHandleList();
			for (int i=0; i<mCurrentStreamingServiceList.size(); i++){
			    MSDCUILog.i("mCurrentStreamingServiceList : " + String.valueOf(mCurrentStreamingServiceList.get(i)));			
			}
		}else{
			MSDCUILog.i("getDataFromModel : _currentGroupItem is null");
		}
	}
	
	/**
	 * A service counts as available only when serviceAvailability is 0.
	 */
	private boolean isStreamingServiceAvailable(ServiceInfo info){
		boolean _isStreamingServiceAvailable = (info.serviceAvailability == 0)? true:false;
		MSDCUILog.i("isStreamingServiceAvailable : " + "serviceHandle = " + info.serviceHandle + " : " + _isStreamingServiceAvailable);
		return _isStreamingServiceAvailable;
	}
	
	/**
	 * When no camped group handles are known, this falls back to the availability flag. Otherwise
	 * membership depends only on whether the handle is in the camped group's list, whatever its
	 * availability.
	 */
	private boolean isStreamingServiceBelongedToCurrentGroup(Integer serviceHandle, ServiceInfo info){
		boolean _isStreamingServiceBelongedToCurrentGroup = false;
		if(mCurrentStreamingServiceList == null || mCurrentStreamingServiceList.isEmpty()){
			MSDCUILog.i("current group info is not available; serviceAvailability flag should be considered");
			_isStreamingServiceBelongedToCurrentGroup = isStreamingServiceAvailable(info);
		}else{
			_isStreamingServiceBelongedToCurrentGroup = mCurrentStreamingServiceList.contains(serviceHandle);
		}
		MSDCUILog.i("isStreamingServiceBelongedToCurrentGroup : " + "serviceHandle = " + serviceHandle + " : " + _isStreamingServiceBelongedToCurrentGroup);
	 	return _isStreamingServiceBelongedToCurrentGroup;
	}
	
	public void initializeMSDCConfirmation() {
		MSDCUILog.i("initializeMSDCConfirmation");
	}	
	
	/**
	 * Each message is prepended to errorMessagesList, so the newest comes first and messages are
	 * separated by newlines: after "A" then "B" it reads "B\nA". Only codes from 10000 to 15000
	 * inclusive open the dialog, and the dialog then shows all accumulated messages.
	 */
	public void msdcError(int errorCode, String errorMessage) {
		MSDCUILog.i("msdcError : errorCode = " + errorCode + " errorMessage = " + errorMessage);
		if(errorMessagesList == null) {
			errorMessagesList = new StringBuffer();
			errorMessagesList.insert(0, errorMessage);
		}
		else {
			errorMessagesList.insert(0, errorMessage + "\n");
		}
		
		if (errorCode >= 10000 && errorCode <= 15000){
			UiHelper.displayErrorDialog(errorMessagesList.toString(), this);
		}
			
	}

	/**
	 * Each warning is shown as an upgrade toast with the message appended, whatever its code.
	 */
	public void msdcWarning(int warningCode, String warningMessage) {
		MSDCUILog.i("msdcWarning: warningCode: " + warningCode + " warningMessage " + warningMessage);
		Toast.makeText(this, "Middleware Application is available for Upgrade at : " + warningMessage , Toast.LENGTH_LONG).show();
	}
	
	public void terminateMSDCConfirmation() {
		MSDCUILog.i("terminateMSDCConfirmation");
	}
	
	/**
	 * A state of 0 is logged as E911_OUT and any other value as E911_IN, but only a state of 1
	 * sets exitFromApp and finishes the activity.
	 */
	public void e911Indication(int state) {
		String stateStr = (state == 0) ? "E911_OUT" : "E911_IN";
		MSDCUILog.i("e911Indication : state = " + stateStr);
		Toast.makeText(this, "E911 Indication " + stateStr, Toast.LENGTH_SHORT).show();
		if(state == 1){//E911_IN
			MSDCUILog.i("E911 IN : Exiting from app");
			Toast.makeText(this, "Exiting from app", Toast.LENGTH_SHORT).show();
			MSDCUIApplication.exitFromApp = true;
			finish();
		}
	}
	
	public void msdcUnavailableNotification(int reason) {
		MSDCUILog.i("msdcUnavailableNotification, reason: " + reason);
		// Resets the shared MSDC_TYPE to 0; msdcAvailableNotification sets it back to the reported
		// type.
		MSDCUIApplication.MSDC_TYPE = 0;
		Toast.makeText(this, "msdcUnavailableNotification, reason: " + reason , Toast.LENGTH_LONG).show();
	}
	
	public void msdcAvailableNotification(int which, Object obj) {
		MSDCUILog.i("msdcAvailableNotification, which: " + which + 
				" Object: " + obj);
		MSDCUIApplication.MSDC_TYPE = which;
		Toast.makeText(this, "msdcAvailableNotification, which: " + which + " Object: " + obj , Toast.LENGTH_LONG).show();
	}

	public void streamingServiceInitializeConfirmation(){
		MSDCUILog.i("streamingServiceInitializeConfirmation");
	}	

	@Override
	public void streamingServiceListUpdate() {
		super.streamingServiceListUpdate();
	}	
	
	@Override
	public void streamingServiceStalled(int serviceHandle) {
		MSDCUILog.i("streamingServiceStalled : serviceHandle = " + serviceHandle);
	}
	
	@Override
	public void streamingServiceStarted(int serviceHandle) {
		MSDCUILog.i("streamingServiceStarted : serviceHandle = " + serviceHandle);
	}
	
	@Override
	public void streamingServiceStopped(int serviceHandle) {
		MSDCUILog.i("streamingServiceStopped : serviceHandle = " + serviceHandle);
	}
	
	@Override
	public void mpdUpdated(int serviceHandle) {
		MSDCUILog.i("mpdUpdated : serviceHandle = " + serviceHandle);
	}

	@Override
	public void streamingServiceError(int errorCode, String message, Integer serviceId) {
		MSDCUILog.i("streamingServiceWarning errorCode: " + errorCode  +" Error message "+ message + " Service Id :"+serviceId);
	}

	@Override
	public void streamingServiceWarning(int warningCode, String warningMsg, Integer serviceId) {
		MSDCUILog.i("streamingServiceWarning warningCode: " + warningCode  + " Warning message "+ warningMsg +" Service Id :"+serviceId);
	}

	@Override
	public void resetStreamingNotification() {
		super.resetStreamingNotification();
	}	
	public void onStreamMethodUpdated(int methodType) {
		MSDCUILog.i("onStreamMethodUpdated : " + methodType);
	}
	public void onBroadcastSignalStrengthUpdated(int signalStrength) {
	}	
	@Override
	public void gotoStreamingView() {
		MSDCUILog.i("gotoStreamingView");
		// Opens MainActivity through UiHelper.
		UiHelper.gotoStreamingView(this,MainActivity.class);
	}
	@Override
	public Intent getMultiServiceActivityIntent(Activity mActivity){
		Intent intent;
		intent = new Intent(mActivity, MultiServiceActivity.class);
		return intent;
	}
}
