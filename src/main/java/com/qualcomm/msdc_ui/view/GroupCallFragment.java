/*
 * Shows the group call services held in MSDCUIApplication.availableGroupCallServices as a list
 * whose rows start, stop or edit each service, and reacts to middleware and group call events.
 * onCreate registers the fragment as a listener with the app manager, the group call controller
 * and the command handler. onResume fills the adapter from the model's per-TMGI state, and each
 * started, stopped or stalled callback rebuilds the rows. Editing a started service reads
 * comma-separated SAI and frequency lists from a dialog, sends them to the controller, rewrites
 * the matching tmgi element of the service list XML file, then patches the shared service list.
 * onDestroy unregisters the listeners and stops every service still started or stalled.
 */
package com.qualcomm.msdc_ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCGroupCallController;
import com.qualcomm.msdc.controller.IMSDCGroupCallControllerEventListener;
import com.qualcomm.msdc.model.IMSDCGroupCallModel;
import com.qualcomm.msdc.object.GroupCallService;
import com.qualcomm.msdc.object.GroupCallServiceState;
import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.GroupCallFragmentBase;
import com.qualcomm.msdc_ui.gclistutility.DynamicViewListAdapter;
import com.qualcomm.msdc_ui.gclistutility.ServiceListDataObject;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Listens to four sources: app manager events, group call controller events, and the adapter's
 * start/stop and update icon taps. The icon callbacks pass a row position that is used directly as
 * an index into availableGroupCallServices, so the rows must be built in that list's order, as
 * createServiceList and updateDataInListView do.
 */
public class GroupCallFragment extends GroupCallFragmentBase implements IMSDCAppManagerEventListener, IMSDCGroupCallControllerEventListener, DynamicViewListAdapter.StartStopIconListener, DynamicViewListAdapter.UpdateIconListener {
    private String TAG = "GroupCallFragment";
    private View groupCallFragmentView = null;
    private IMSDCGroupCallController mIMSDCGroupCallController = null;
    private IMSDCGroupCallModel mIMSDCGroupCallModel = null;
    private MSDCCommandHandler mCmdHandler = null;
    /**
     * Collects every error message passed to msdcError, newest first. It is created on the first
     * error and emptied and dropped in onDestroy.
     */
    private StringBuffer errorMessagesList = null;
    /**
     * Holds the fields of the most recently inflated update dialog. updateGCServiceOnClick
     * replaces them for each dialog, and getNewSaiList and getNewFreqList read them when Save is
     * pressed.
     */
    private EditText mEditSaiListValues = null;
    private EditText mEditFreqListValues = null;
    private ListView mListView = null;
    private DynamicViewListAdapter mListAdapter = null;
    /**
     * Holds the rows last built by createServiceList or updateDataInListView. Row i stands for
     * entry i of availableGroupCallServices.
     */
    private ArrayList<ServiceListDataObject> mServiceListDataObjectArr = null;
    
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        MSDCUILog.i("onCreate");
        super.onCreate(savedInstanceState);
        mCmdHandler = MSDCCommandHandler.getInstance();
        // The fragment is passed twice because it serves as both the start/stop icon listener and
        // the update icon listener.
        mListAdapter = new DynamicViewListAdapter(getActivity(),this, this);
        // getMSDCInstances has to run before addListeners, because addListeners calls into
        // mIMSDCGroupCallController.
        getMSDCInstances();
        addListeners();
        UiHelper.displayMSDCType(getActivity(),MSDCUIApplication.MSDC_TYPE);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        MSDCUILog.i("onCreateView");
        // The view is inflated without a parent. mListView is looked up from it right away, since
        // onResume needs the list view before it can set the adapter.
        groupCallFragmentView = inflater.inflate(R.layout.fragment_groupcall, null);
        initGroupCallServiceListLayout();
        return groupCallFragmentView;
    }


    @Override
    public void onStart() {
        MSDCUILog.v("onstart");
        super.onStart();
    }
    
    @Override
    public void onResume() {
        MSDCUILog.i("onResume");
        super.onResume();
     // Code required  to exit from app
        if (!LauncherActivity.sExitApp && !MSDCUIApplication.exitFromApp){
            // The rows are rebuilt on every resume, so any state change made while the fragment
            // was paused is shown.
            loadDataInListView();
            mListView.setAdapter(mListAdapter);
        }
        else{
            MSDCUILog.i("exitFromApp : finishing activity");
            // If either exit flag is set, the hosting activity finishes instead of showing the
            // list.
            getActivity().finish();
        }
    }


    @Override
    public void onPause() {
        MSDCUILog.i("onPause");
        super.onPause();
    }

    /**
    * get and iniitalize instance of MSDCAppManager/GroupCallController/GroupCallModel
    */
    public void getMSDCInstances() {
        // Both objects come from the MSDCAppManager singleton. The controller receives start, stop
        // and update commands, and the model is queried for the state of each TMGI.
        mIMSDCGroupCallController = MSDCAppManager.getInstance().getGroupCallController();
        mIMSDCGroupCallModel = MSDCAppManager.getInstance().getGroupCallModel();
    }
    

    /**
     * Initialize ListView to display GroupCall Services.
     */
    private void initGroupCallServiceListLayout() {
        mListView = (ListView) groupCallFragmentView.findViewById(R.id.gcservicelist);
    }
    
    /**
     * Sets the data and notify dynamic list adapter
     */

    private void loadDataInListView() {
        MSDCUILog.i("loadDataInListView");
     // Passing the data to our Adapter, so that it can load as soon as the App Starts.
        mListAdapter.setData(createServiceList());
        // After the rows are handed over, onResume attaches mListAdapter to mListView right after
        // this call returns.
        mListAdapter.notifyDataSetChanged();
        mListView.invalidate();
    }
    
    /**
     * Builds one row per entry of availableGroupCallServices, in list order, labelled "GCS
     * <tmgi>". STATE_STARTED and STATE_STALLED are shown as running, as in
     * updateDataInListView.
     */
    private ArrayList<ServiceListDataObject> createServiceList() {
        MSDCUILog.i("createServiceList");
        // A new list is made on every call, so earlier rows are replaced rather than added to.
        mServiceListDataObjectArr = new ArrayList<ServiceListDataObject>();
        
        List<GroupCallService> groupCallServices = MSDCUIApplication.availableGroupCallServices;
        if(!groupCallServices.isEmpty()){
            for(GroupCallService groupCallService: groupCallServices) {
                //Iterating over group call services and updating
                GroupCallServiceState state = mIMSDCGroupCallModel.getGroupCallServiceState(groupCallService.tmgi);
                // Any state other than these two, including null, gives a row marked false.
                // Example: services whose states are STARTED, null and STALLED give rows marked
                // true, false and true.
                if((state == GroupCallServiceState.STATE_STARTED)||(state == GroupCallServiceState.STATE_STALLED)) {
                    mServiceListDataObjectArr.add(new ServiceListDataObject("GCS "+groupCallService.tmgi, true));
                }
                else {
                    mServiceListDataObjectArr.add(new ServiceListDataObject("GCS "+groupCallService.tmgi, false));
                }
                MSDCUILog.i("GCS : " + groupCallService.tmgi);
            }
        }
        else{
            MSDCUILog.i("GroupCall services list is empty ");
        }
        return mServiceListDataObjectArr;
    }
   
   
    
    @Override
    public void onStop() {
        MSDCUILog.v("onstop");
        super.onStop();
    }

    
    @Override
    public void onDestroy() {
        MSDCUILog.v("onDestroy");
        
        // The listeners are removed before the stops below, so this fragment is no longer
        // registered when the resulting callbacks arrive.
        MSDCAppManager.getInstance().removeMSDCEventListener(this);
        mIMSDCGroupCallController.removeGroupCallEventListener(this);
        mCmdHandler.removeCommandListener(this);
        List<GroupCallService> groupCallServices = MSDCUIApplication.availableGroupCallServices;
        for(GroupCallService groupCallService: groupCallServices) {
            //Iterating over group call services and updating
            GroupCallServiceState state = mIMSDCGroupCallModel.getGroupCallServiceState(groupCallService.tmgi);
            // Only services the model reports as started or stalled get a stop request.
            if((state == GroupCallServiceState.STATE_STARTED)||(state == GroupCallServiceState.STATE_STALLED)) {
               stopGroupCallService(groupCallService);
            }
        }
        if(errorMessagesList!=null)
        {
            // The buffer is emptied before the reference is dropped, so a later msdcError starts a
            // new buffer.
            errorMessagesList.delete(0,errorMessagesList.length());
            errorMessagesList = null;
        }
        super.onDestroy();
        
    }

    private void addListeners() {
        MSDCUILog.i("addListeners");
        MSDCAppManager.getInstance().addMSDCEventListener(this);
        mIMSDCGroupCallController.addGroupCallEventListener(this);
        // If sExitApp is already set, only the app-manager listener registered above is removed
        // here. The controller and command listeners are removed in onDestroy.
        mCmdHandler.addCommandListener(this);
      //Code required  to exit from app 
        if(LauncherActivity.sExitApp)
        {
            MSDCAppManager.getInstance().removeMSDCEventListener(this);
            getActivity().finish();
        }
    }
    
    @Override
    public void exitFromApplication() {
        exitApp();
    }

  //Code required  to exit from app 
    public void exitApp() {
        MSDCUILog.i("exitApp");
        Toast.makeText(getActivity(), "Exit from Application", Toast.LENGTH_SHORT).show();
        // With this flag set, any later onResume of this fragment finishes the activity instead of
        // loading the list.
        MSDCUIApplication.exitFromApp = true;
        getActivity().finish();
    }
    
    /**
     * A new list that is null, or that UiHelper.isNewListValidToUpdate rejects against the current
     * list, is swapped for the current list, so the controller always gets both lists. Example: if
     * the SAI list is rejected and the frequency list accepted, the old SAIs go out with the new
     * frequencies, and only freqNum entries are rewritten in the file. If neither list is
     * accepted, nothing is sent.
     */
    private void validateAndUpdateGroupCallService( GroupCallService groupCallService,List<Integer> newSaiList,List<Integer> newFreqList){
        MSDCUILog.i( "validateAndUpdateGroupCallService");
        long tmgi = groupCallService.tmgi;
        boolean mIsSaiListValidToUpdate = false;
        boolean mIsFreqListValidToUpdate = false;
        // Check if new values are valid to update or not
        if ((newSaiList == null) || (!UiHelper.isNewListValidToUpdate(groupCallService.saiList, newSaiList))) {
            newSaiList = groupCallService.saiList;
        } else {
            mIsSaiListValidToUpdate = true;
        }
        if ((newFreqList == null) || (!UiHelper.isNewListValidToUpdate(groupCallService.freqList, newFreqList))) {
            newFreqList = groupCallService.freqList;
        } else {
            mIsFreqListValidToUpdate = true;
        }
        if (!mIsSaiListValidToUpdate && !mIsFreqListValidToUpdate) {
            Toast.makeText(getActivity(), "List can't be updated", Toast.LENGTH_SHORT).show();
        }
        else {                
            // The controller is called before the file write. If the write fails, the update has
            // still been requested, but availableGroupCallServices is left unchanged.
            mIMSDCGroupCallController.updateGroupCallService(tmgi, newSaiList,newFreqList);
            boolean isUpdateSuccess = writeToServiceConfigFile(tmgi, newSaiList, mIsSaiListValidToUpdate, newFreqList, mIsFreqListValidToUpdate);
        
            if(isUpdateSuccess)
            {
                //refresh list page
                updateListsInAvailableGroupCallServices(tmgi, newSaiList, newFreqList);
                Toast.makeText(getActivity(), "List updated", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getActivity(), "Update list failed", Toast.LENGTH_SHORT).show();
        }
    }
    

    /**
     * Assigns the given list references to every entry with a matching tmgi; the lists are stored
     * as they are, not copied.
     */
    private void updateListsInAvailableGroupCallServices(long tmgi, List<Integer> newSaiList, List<Integer> newFreqList) {
        MSDCUILog.i( "updateListsInAvailableGroupCallServices " + "tmgi " + tmgi);
        List<GroupCallService> groupCallServices = MSDCUIApplication.availableGroupCallServices;
        for(GroupCallService groupCallService: groupCallServices) {
            if(groupCallService.tmgi == tmgi) {
                groupCallService.saiList = newSaiList;
                groupCallService.freqList = newFreqList;
            }
        }
    }
    
    /**
     * Parses serviceListFile in the app's external files directory and looks for the first tmgi
     * element whose id attribute equals tmgi. It replaces that element's saiId and/or freqNum
     * descendants as flagged, writes the whole document back to the same file and returns true. It
     * returns false when no element matches or when any exception is thrown. A non-numeric id
     * attribute throws NumberFormatException, which ends the search with false.
     */
    private boolean writeToServiceConfigFile( Long tmgi,List<Integer> saiList, boolean isSaiListNeedToUpdate,List<Integer> freqList,  boolean isFreqListNeedToUpdate)
    {
        MSDCUILog.i(  "writeToServiceConfigFile");
        Document doc = null;
        Element eElement = null;
        
        try {
            // serviceListFile is appended to the directory path by plain string concatenation, so
            // it has to carry its own leading separator.
            String storageLocation = MSDCUIApplication.getAppContext().getExternalFilesDir(null).getPath();
            File fXmlFile = new File(storageLocation + MSDCUIApplication.serviceListFile);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not expand entity references from the externally stored file
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(fXmlFile);
            doc.getDocumentElement().normalize();

            NodeList tmgiList = doc.getElementsByTagName("tmgi");
            for (int temp = 0; temp < tmgiList.getLength(); temp++) {
            
                Node nNode = tmgiList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    eElement = (Element) nNode;
                    // Both values are boxed Longs, and equals compares them by value, not by
                    // reference.
                    Long tmgiNodeValue = Long.parseLong(eElement.getAttribute("id"));
                    if(tmgiNodeValue.equals(tmgi)) {
                        if (isSaiListNeedToUpdate) {

                            // getElementsByTagName searches all descendants of this tmgi element,
                            // not only its direct children.
                            NodeList saiIdNodes = eElement.getElementsByTagName("saiId");

                            Node saiIdsParent = null;
                            // The loop runs backwards because the NodeList is live: each removal
                            // shrinks it, and a forward index would skip entries. The first node
                            // visited, which is the last in document order, supplies the parent
                            // that new entries are appended to.
                            for (int i = saiIdNodes.getLength() - 1; i >= 0; i--) {
                                Element saiIdNode = (Element) saiIdNodes.item(i);

                                // Store cell id parent reference
                                if (saiIdsParent == null) {
                                    saiIdsParent = saiIdNode.getParentNode();
                                }

                                // Remove the current child
                                saiIdNode.getParentNode().removeChild(saiIdNode);
                            }
                            //Saved the parent reference to add the cells again
                            for(int i = 0; i < saiList.size(); i++){
                                // New entries follow saiList order. Example: [101, 102] appends
                                // saiId id="101" and then id="102" after any other children of
                                // that parent.
                                Element saiIdNode = doc.createElement("saiId");
                                saiIdNode.setAttribute("id", saiList.get(i).toString());
                                saiIdsParent.appendChild(saiIdNode);
                            }

                        }
                        if(isFreqListNeedToUpdate) {

                            NodeList freqListNodes = eElement.getElementsByTagName("freqNum");

                            Node freqNumsParent = null;
                            // Removes freqNum entries backwards over the live list, for the same
                            // reason as the saiId loop.
                            for (int i = freqListNodes.getLength() - 1; i >= 0; i--) {
                                Element freqNode = (Element) freqListNodes.item(i);

                                // Store cell id parent reference
                                if (freqNumsParent == null) {
                                    freqNumsParent = freqNode.getParentNode();
                                }

                                //Remove the current child
                                freqNode.getParentNode().removeChild(freqNode);
                            }
                            //Saved the parent reference to add the cells again
                            for(int i = 0; i < freqList.size(); i++){
                                Element freqIdNode = doc.createElement("freqNum");
                                freqIdNode.setAttribute("id", freqList.get(i).toString());
                                freqNumsParent.appendChild(freqIdNode);
                            }
                        }   
                        
                        // write the content into xml file
                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        // A transformer made with no stylesheet copies the DOM as it is into
                        // fXmlFile, overwriting the previous contents.
                        Transformer transformer = transformerFactory.newTransformer();
                        DOMSource source = new DOMSource(doc);
                        StreamResult result = new StreamResult(fXmlFile);
                        transformer.transform(source, result);

                        // Returns after the first matching tmgi, so later elements with the same
                        // id are left as they are.
                        return true;
                    }
                }
            }
        } catch (FileNotFoundException fnfe) {
            // Every failure is logged and falls through to return false. The final Exception catch
            // also covers parser, transformer and number-format errors.
            MSDCUILog.i( "FileNotFoundException " + fnfe.getMessage());
        } catch (IOException ioe) {
            MSDCUILog.i( "IOException " + ioe.getMessage());
        } catch (Exception e) {
            MSDCUILog.i( "Exception " + e.getMessage());
        }
        return false;
    }
    
    private void updateGCServiceOnClick(final GroupCallService groupCallService)
    {
        MSDCUILog.i("updateGCServiceOnClick " + groupCallService.tmgi);
        // A new dialog view is inflated on each call, and its two fields are kept in members so
        // the Save handler can read their text.
        View updateDailog = View.inflate(getActivity(), R.layout.dialog_edittext, null);
        mEditSaiListValues = (EditText) updateDailog.findViewById(R.id.editSaiListValues);
        mEditFreqListValues = (EditText) updateDailog.findViewById(R.id.editFreqListValues);
        mEditSaiListValues.setText(UiHelper.joinList(groupCallService.saiList, ","));
        mEditFreqListValues.setText(UiHelper.joinList(groupCallService.freqList, ","));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.update_sailist_freqlist);
        // setCancelable(false) blocks dismissal by back or outside touch, so only Save or Cancel
        // closes the dialog.
        builder.setView(updateDailog).setCancelable(false)
        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MSDCUILog.i("updateGCServiceOnClick : onClick : Save");
                // The text is stripped of whitespace and then converted by UiHelper.formList. A
                // null result is treated by validateAndUpdateGroupCallService as keeping the
                // current list.
                List<Integer> newSaiList = UiHelper.formList(getNewSaiList());
                List<Integer> newFreqList = UiHelper.formList(getNewFreqList());
                validateAndUpdateGroupCallService(groupCallService,newSaiList,newFreqList);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MSDCUILog.i("updateGCServiceOnClick : onClick : Cancel");
                dialog.cancel();
            }
        }).show();
    }

    
    public String getNewSaiList() {
        String saiList = null;
        // Returns null if no dialog has created the field yet.
        if ((mEditSaiListValues != null) && (mEditSaiListValues.getText() != null)) {
            saiList = mEditSaiListValues.getText().toString();
            MSDCUILog.i( "getNewSaiList : saiList " + saiList);
        }
        // Remove ' ','\n','\r' and '\t' form Strings
        if (saiList != null) {
            // \s already covers the other listed characters. Example: " 1, 2\n,3 " becomes
            // "1,2,3".
            saiList = saiList.replaceAll("[\\s\n\r\t]", "");
            MSDCUILog.i( "getNewSaiList : after removing new line charactertext = " + saiList);
        }
        return saiList;
    }
    
    public String getNewFreqList() {
        String freqList = null;
        if ((mEditFreqListValues != null) && (mEditFreqListValues.getText() != null)) {
            freqList = mEditFreqListValues.getText().toString();
            MSDCUILog.i( "getNewFreqList : freqList " + freqList);
        }
        // Remove ' ','\n','\r' and '\t' from Strings
        if (freqList != null) {
            // Same stripping as getNewSaiList. Example: "10 ,\t20" becomes "10,20".
            freqList = freqList.replaceAll("[\\s\n\r\t]", "");
            MSDCUILog.i( "getNewFreqList : after removing new line charactertext = " + freqList);
        }
        return freqList;
    }

    @Override
    public void initializeMSDCConfirmation() {
        MSDCUILog.i("initializeMSDCConfirmation");
    }


    @Override
    public void msdcError(final int errorCode, final String errorMessage) {
        MSDCUILog.i("msdcError : errorCode = " + errorCode + " errorMessage = " + errorMessage);
        // Messages are added at the front, so the buffer reads newest first. Each later message
        // carries a trailing newline to separate it from the older text. Example: errors A then B
        // give "B\nA".
        if(errorMessagesList == null) {
            errorMessagesList = new StringBuffer();
            errorMessagesList.insert(0, errorMessage);
        }
        else {
            errorMessagesList.insert(0, errorMessage+"\n");
        }
        //Display error dialog if the error code lies in the user warnings
        if (errorCode >= 10000 && errorCode <= 15000) {
            // Both bounds are inclusive, so codes 10000 and 15000 show the dialog with every
            // message collected so far. Other codes are only collected.
            UiHelper.displayErrorDialog(errorMessagesList.toString(), getActivity());
        }
    }


    @Override
    public void msdcWarning(final int warningCode, final String warningMessage) {
        MSDCUILog.i("msdcWarning: warningCode: " + warningCode + " warningMessage " + warningMessage);
        // Whatever the warning code, the warning text is shown as the upgrade location.
        Toast.makeText(getActivity(), "Middleware Application is available for Upgrade at : " + warningMessage,
        Toast.LENGTH_LONG).show();

    }


    @Override
    public void terminateMSDCConfirmation() {
        MSDCUILog.i("terminateMSDCConfirmation");
    }

    @Override
    public void e911Indication(int state) {
        String stateStr;
        // Only 0 is logged as E911_OUT and every other value as E911_IN, but only exactly 1
        // finishes the activity.
        if (state == 0) {
            stateStr = "E911_OUT";
        }
        else {
            stateStr = "E911_IN";
        }
        MSDCUILog.i("e911Indication : state = " + stateStr);
        Toast.makeText(getActivity(), "E911 Indication " + stateStr, Toast.LENGTH_SHORT).show();
        if(state == 1) {
         //Exit from the Application  Post E911_IN state
            MSDCUILog.i("E911 IN : Exiting from app");
            Toast.makeText(getActivity(), "Exiting from app", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
    
    @Override
    public void gotoGroupCallView() {
    }


    @Override
    public void msdcUnavailableNotification(int reason) {
        MSDCUILog.i("msdcUnavailableNotification, reason: "+ reason);
        // MSDC_TYPE is reset to 0 here and set to the reported value in msdcAvailableNotification.
        MSDCUIApplication.MSDC_TYPE = 0;
        Toast.makeText(getActivity(), "msdcUnavailableNotification, reason: "+ reason, Toast.LENGTH_LONG).show();
    }


    @Override
    public void msdcAvailableNotification(int which, Object obj) {
        MSDCUILog.i("msdcAvailableNotification, which: "+ which + " Object: " +obj);
        MSDCUIApplication.MSDC_TYPE = which;
        Toast.makeText(getActivity(), "msdcAvailableNotification, which: "+ which + " Object: " +obj, Toast.LENGTH_LONG).show();
    }

    public void startGroupCallService(GroupCallService groupCallService) {
        MSDCUILog.i("startGroupCallService " + groupCallService.tmgi);
        // Starts the service with the lists held in availableGroupCallServices, which reflect the
        // last successful update.
        mIMSDCGroupCallController.startGroupCallService(groupCallService.tmgi, groupCallService.saiList, groupCallService.freqList);
    }
    
    public void stopGroupCallService(GroupCallService groupCallService) {
        MSDCUILog.i("stopGroupCallService " + groupCallService.tmgi);
        // A stop needs only the tmgi; the SAI and frequency lists are not sent.
        mIMSDCGroupCallController.stopGroupCallService(groupCallService.tmgi);
    }
    
    public void gotoListView(){
        MSDCUILog.i( "Intent Update Specific Group Call Service");
    }

    @Override
    public void updateGroupCallService(long tmgi, List<Integer> newSaiList, List<Integer> newFreqList) {
        MSDCUILog.i( "Intent Update Specific Group Call Service");
        GroupCallService groupCallService = null;
        for(GroupCallService gc: MSDCUIApplication.availableGroupCallServices) {
            if(gc.tmgi == tmgi) {
                groupCallService =gc;
                break;
            }
        }
        if(groupCallService !=null) {
            validateAndUpdateGroupCallService(groupCallService, newSaiList, newFreqList);
        }
    }

    
    @Override
    public void groupCallServiceInitializeConfirmation() {
    }

    /**
     * Builds the rows the same way as createServiceList, then attaches the adapter to the list
     * again. The started, stopped and stalled callbacks call this, so each state change redraws
     * every row.
     */
    private void updateDataInListView() {
        MSDCUILog.i("updateDataInListView");
        mServiceListDataObjectArr = new ArrayList<ServiceListDataObject>();
        List<GroupCallService> groupCallServices = MSDCUIApplication.availableGroupCallServices;
        if(!groupCallServices.isEmpty()){
            for(GroupCallService groupCallService: groupCallServices) {
                //Iterating over group call services and updating
                GroupCallServiceState state = mIMSDCGroupCallModel.getGroupCallServiceState(groupCallService.tmgi);
                if((state == GroupCallServiceState.STATE_STARTED)||(state == GroupCallServiceState.STATE_STALLED)) {
                    mServiceListDataObjectArr.add(new ServiceListDataObject("GCS "+groupCallService.tmgi, true));
                }
                else {
                    mServiceListDataObjectArr.add(new ServiceListDataObject("GCS "+groupCallService.tmgi, false));
                }
             }
        }
        else{
            MSDCUILog.i( "GroupCall services list is empty ");
        }
        mListAdapter.setData(mServiceListDataObjectArr);
        mListAdapter.notifyDataSetChanged();
        mListView.invalidate();
        mListView.setAdapter(mListAdapter);
    }
    
    @Override
    public void groupCallServiceStarted(long tmgi) {
        MSDCUILog.i("groupCallServiceStarted " + tmgi);
        //UI Refresh
        updateDataInListView();
        Toast.makeText(getActivity(), "GroupCall Service "+tmgi + " started", Toast.LENGTH_LONG).show();
    }

    @Override
    public void groupCallServiceStopped(long tmgi) {
        MSDCUILog.i("groupCallServiceStopped " + tmgi);
        updateDataInListView();
        Toast.makeText(getActivity(), "GroupCall Service "+tmgi + " stopped", Toast.LENGTH_LONG).show();
    }

    @Override
    public void groupCallServiceStalled(long tmgi, int errorCode, String errorMessage) {
        MSDCUILog.i( "groupCallServiceStalled " + "Tmgi " + tmgi + "Error Code "+ errorCode + "Error Message "+ errorMessage);
        updateDataInListView();
        Toast.makeText(getActivity(), "GroupCall Service "+tmgi + " stalled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void groupCallServiceError(long tmgi, int errorCode, String errorMessage) {
        // Errors are only logged; the rows are not rebuilt, so a row keeps its last shown state.
        MSDCUILog.i( "groupCallServiceError " + "Tmgi " + tmgi + "Error Code "+ errorCode + "Error Message "+ errorMessage);
    }

    @Override
    public void groupCallServiceInterfaceIndication(String interfaceName, int index) {
        MSDCUILog.i("groupCallServiceInterfaceIndication " + "Interface Name "+ interfaceName + "index " + index);
    }

    @Override
    public void saiListUpdate(List<Integer> currentSais, List<List<Integer>> availableSais) {
        MSDCUILog.i("saiListUpdate");
    }
    
    @Override
    public void startStopIcon(int position) {
        MSDCUILog.i("StartStopIcon "+ position);
        GroupCallService groupCallService = getGroupCallService(position);
        if(groupCallService!=null)
        {
            GroupCallServiceState groupCallServiceState = mIMSDCGroupCallModel.getGroupCallServiceState(groupCallService.tmgi);
            if(groupCallServiceState == null ) {
                startGroupCallService(groupCallService);
            }
            else if((groupCallServiceState == GroupCallServiceState.STATE_STARTED)
            || (groupCallServiceState == GroupCallServiceState.STATE_STALLED)) {
                stopGroupCallService(groupCallService);
            }
            else {
             MSDCUILog.i("StartStopIcon - unexpected state: "+ groupCallServiceState);
            }
        }
    }

    @Override
    public void updateIcon(int position) {
        MSDCUILog.i( "updateIcon "+ position);
        GroupCallService groupCallService = getGroupCallService(position);
        if(groupCallService!=null) {
            GroupCallServiceState groupCallServiceState = mIMSDCGroupCallModel.getGroupCallServiceState(groupCallService.tmgi);
            // Editing is allowed only in STATE_STARTED. A stalled service gets the toast even
            // though its row is shown as running.
            if(groupCallServiceState == GroupCallServiceState.STATE_STARTED) {
                updateGCServiceOnClick(groupCallService);
            }
            else {
                Toast.makeText(getActivity(), "Update allowed only after service is started", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * position is the adapter row index, which matches the order of availableGroupCallServices
     * because the rows are built from that list. An out-of-range position ends in one of the
     * catches and returns null, which both icon handlers ignore.
     */
    private GroupCallService getGroupCallService(int position) {
        GroupCallService groupCallService = null;
        try {
            groupCallService = MSDCUIApplication.availableGroupCallServices.get(position);
        }
        catch(ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return groupCallService;
    }

        
}
