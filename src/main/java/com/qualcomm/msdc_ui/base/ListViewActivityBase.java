/*
 * Implements the service-list screen as an Activity whose data comes from overridable hooks; in
 * this class they return null, 0 or nothing. onCreate() builds the views and installs an
 * action-bar dropdown of group names. onResume() calls loadDataInListView(), which rebuilds the
 * group list and fills the shared static adapter for the remembered group. In normal mode, tapping
 * a row stores its service handle and opens streaming. In multi-view mode
 * (LauncherActivityBase.mShowMutiViewSelect), rows are checked instead, and the display button
 * launches a multi-service activity with the checked handles. The checked count lives statically
 * in ServiceListView and is reset each time the checks are cleared.
 */
package com.qualcomm.msdc_ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCCommandListener;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.streaminglistutility.DynamicViewListAdapter;
import com.qualcomm.msdc_ui.streaminglistutility.ServiceListDataObject;
import com.qualcomm.msdc_ui.streaminglistutility.ServiceListView;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ListViewActivityBase extends Activity implements ActionBar.OnNavigationListener,
                                                     View.OnClickListener,
                                                     ServiceListView.ServiceItemCheckListner,
                                                     MSDCCommandListener {
  /**
   * Refers to this activity; onClick() uses it as the Context for the launch intent and the toast.
   */
  private Activity mActivity = this;
  public MSDCCommandHandler mCmdHandler;
  private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
  /**
   * Static handle returned by getInstance(). This class never assigns it itself, so it stays null
   * until something calls setInstance().
   */
  public static ListViewActivityBase listViewActivityBase = null;
  /**
   * Created in onCreate() with no Looper argument, so it is bound to the thread that ran
   * onCreate(), and the Runnables posted to it run on that thread.
   */
  private Handler mListViewHandler;
  /**
   * Static, so it is shared by every instance and replaced on each onCreate(). getListAdapter()
   * therefore returns the adapter of the most recently created activity.
   */
  public static DynamicViewListAdapter mListAdapter;
  public ListView mListView;
  private Button mButtonDisplay;
  private Button mButtonClear;
  private TextView mChannelsSelected;
  private ArrayAdapter<String> mGroupArrayAdapter = null;
  /**
   * Rebuilt from scratch on every loadDataInListView(); it backs the action-bar dropdown through
   * mGroupArrayAdapter.
   */
  public ArrayList<String> mGroupNameList = null;
  /**
   * The group whose services are shown. loadDataInListView() uses it to keep the same group across
   * reloads, and it may hold the "all services" label.
   */
  public String lastSelectedGroupName = null;

  public static ListViewActivityBase getInstance () {
    return listViewActivityBase;
  }

  public static void setInstance (ListViewActivityBase lvActivity) {
    listViewActivityBase = lvActivity;
  }

  public ActionBar listActionBar = null;
  /**
   * Only cleared and released in onDestroy() within this class.
   */
  public StringBuffer errorMessagesList = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    MSDCUILog.i ("onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel_list);
    mCmdHandler = MSDCCommandHandler.getInstance ();
    mListViewHandler = new Handler ();

    // The subclass hook runs before the views are looked up, so an override sees mListView still
    // null.
    getMSDCInstances ();
    mListView = (ListView)findViewById (R.id.service_listview);
    // A fresh adapter replaces the static one, which starts empty until onResume() loads data.
    mListAdapter = new DynamicViewListAdapter(this, this);
    MSDCUILog.i("setDynamicViewListAdapter"+mListAdapter.getCount());

    mChannelsSelected = (TextView)findViewById (R.id.channels_selected);
    mButtonDisplay = (Button)findViewById (R.id.button_display);
    mButtonDisplay.setOnClickListener (this);
    mButtonClear = (Button)findViewById (R.id.button_clear);
    mButtonClear.setOnClickListener (this);
    listActionBar = getActionBar ();
    // List navigation makes the action bar show a dropdown fed by mGroupArrayAdapter. A choice
    // there arrives in onNavigationItemSelected().
    listActionBar.setNavigationMode (ActionBar.NAVIGATION_MODE_LIST);
    listActionBar.setDisplayShowTitleEnabled (true);
    // The Up arrow appears only when returning to the streaming view is enabled.
    // onOptionsItemSelected() handles that press.
    if (MSDCUIApplication.sReturnToStreamingView)
      listActionBar.setDisplayHomeAsUpEnabled(true);
    else
      listActionBar.setDisplayHomeAsUpEnabled(false);
    Drawable _drawable = getResources ().getDrawable (R.drawable.header_bg_new);
    listActionBar.setBackgroundDrawable (_drawable);
    if (LauncherActivityBase.mShowMutiViewSelect)
      listActionBar.setTitle (R.string.multi_view);
    else
      listActionBar.setTitle (R.string.action_channel_list);

    // Starts with no items and is filled by setGroupNameListData() during onResume(). The action
    // bar's themed context makes the dropdown text match the action bar.
    mGroupArrayAdapter = new ArrayAdapter<String> (getThemedContextCompat (),
                                   android.R.layout.simple_list_item_1,
                                   android.R.id.text1);

    listActionBar.setListNavigationCallbacks (mGroupArrayAdapter, this);
    // This subclass hook runs last, after every view and adapter above exists.
    addListeners ();
  }

  public void getMSDCInstances () {
  }

  public void addListeners () {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Serialize the current dropdown position.
    outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getActionBar().getSelectedNavigationIndex());
  }

  /**
   * Needs an action bar; getActionBar() is dereferenced directly.
   */
  private Context getThemedContextCompat() {
    return getActionBar().getThemedContext();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstance) {
    super.onRestoreInstanceState(savedInstance);
    // Restore the previously serialized dropdown position.
    if (savedInstance.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
      getActionBar().setSelectedNavigationItem(
          savedInstance.getInt(STATE_SELECTED_NAVIGATION_ITEM));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
   // Only the home/Up item is consumed, returning true so the framework stops there. Every other
   // item goes to super.
   switch (item.getItemId ()) {
    case android.R.id.home: {
      gotoStreamingView ();
      return true;
    }
   }
   return super.onOptionsItemSelected (item); 
  }

  /**
   * Outside multi-view, createGroupNameListInBase() puts the "all services" entry first, so
   * position 0 loads every service and any other position names a group. For example, with [All,
   * News, Sports], position 2 gives "Sports". In multi-view that entry is absent, so every
   * position is a group, and any rows checked in the previous group are cleared first. The method
   * always returns true to mark the event as handled.
   */
  public boolean onNavigationItemSelected(int position, long id) {
    String _groupName;
    MSDCUILog.i ("onNavigationItemSelected : position = " + position + " id = " + id);
    if (!LauncherActivityBase.mShowMutiViewSelect) {
      if (0 == position) {
        MSDCUILog.i ("onNavigationItemSelected : position = " + position + " id = " + id);
        _groupName = getString(R.string.all_services);
        setServiceListData ();
      } else {
        _groupName = mGroupArrayAdapter.getItem (position);
        setGroupWiseServiceListData (_groupName);
      }
    } else {
      clearMultiViewSelection ();
      _groupName = mGroupArrayAdapter.getItem (position);
      setGroupWiseServiceListData (_groupName);
    }
    // Remembered so the next loadDataInListView() can show the same group again.
    lastSelectedGroupName = _groupName;
    mListAdapter.notifyDataSetChanged();
    mListView.invalidate ();
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    MSDCUILog.i ("onResume");

    // If either exit flag is set, the activity finishes instead of loading data.
    if (!LauncherActivityBase.sExitApp && !MSDCUIApplication.exitFromApp) {
        if (LauncherActivityBase.mShowMutiViewSelect) {
          // Multi-view only: the list gets top padding, the selection bar and the bottom buttons
          // become visible, and the label and static checked count start again from none.
          mListView.setPadding (0, 35, 0, 0);
          findViewById (R.id.relativelayout_selectchannel).setVisibility (View.VISIBLE);
          findViewById (R.id.linearlayout_list_bottom).setVisibility (View.VISIBLE);
          MSDCUILog.i ("mButtonClear = " + mButtonClear.getVisibility ());
          mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no);
          ServiceListView.resetsItemCheckedCount ();
        }
      // Data is loaded before the adapter is attached, so the list first draws with the chosen
      // group.
      loadDataInListView();
      MSDCUILog.i("Debugger-1"+mListAdapter.getCount());
      mListView.setAdapter (mListAdapter);
      MSDCUILog.i("Debugger-2");
      // Row taps open a service only outside multi-view. In multi-view this listener does nothing.
      mListView.setOnItemClickListener (
              new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> mListAdapterView,
                                        View mView,
                                        int mPosition,
                                        long mId) {
                  MSDCUILog.i("onItemClick");
                  if (!LauncherActivityBase.mShowMutiViewSelect) {
                    handleServiceListItemClick (mPosition, mListAdapter);
                  }
                }
              });
      MSDCUILog.i("Debugger-3");
    } else {
      MSDCUILog.i("exitFromApp : finishing activity");
      finish ();
    }
  }

  /**
   * commit() writes synchronously, so the handle is stored before gotoStreamingView() runs. The
   * mListAdapter parameter hides the static field of the same name.
   */
  private void handleServiceListItemClick (int mPosition, DynamicViewListAdapter mListAdapter) {
    MSDCUILog.i("handleServiceListItemClick");
    SharedPreferences.Editor editor = AppPreference.get ().edit ();
    editor.putInt ("LAST_PLAYING_SERVICE_HANDLE", getServiceListItem (mPosition));
    editor.commit ();
    gotoStreamingView ();
  }

  /**
   * Maps a list position to a service handle; the base returns 0 for every position.
   */
  public int getServiceListItem (int mPosition) {
    return 0;
  }

  public void gotoStreamingView () {
    MSDCUILog.i ("gotoStreamingView");
  }

  @Override
  protected void onPause() {
        MSDCUILog.i ("onPause");
        // Any error or warning dialog is dismissed whenever the screen leaves the foreground.
        UiHelper.dismissErrorandWarningDialog();
        super.onPause();
  }

  @Override
  public void onBackPressed() {
    // super finishes this activity; the streaming view is then opened only when returning to it is
    // enabled.
    super.onBackPressed ();
    if (MSDCUIApplication.sReturnToStreamingView)
      gotoStreamingView ();
  }

  @Override
  public void onDestroy() {
    MSDCUILog.i ("onDestroy");
    removeListeners ();
    if (errorMessagesList != null) {
        errorMessagesList.delete(0, errorMessagesList.length());
        errorMessagesList = null;
    }
    super.onDestroy ();
  }

  public void removeListeners () {
  }

  /**
   * Hands the hook's list to the adapter; in the base that list is null.
   */
  private void setServiceListData () {
    MSDCUILog.i ("setServiceListData");
    mListAdapter.setData(createServiceList ());
  }

  public ArrayList createServiceList () {
    return null;
  }

  /**
   * The display button acts only when the button is not selected and the checked count is within
   * isSelectionInRange(). The clear button unchecks every row.
   */
  public void onClick (View v) {
    MSDCUILog.i ("onClick");

    if (v.equals (mButtonDisplay)) {
      if (!v.isSelected ()) {
        if (isSelectionInRange ()) {
          // The array is sized by the static checked count, so that count must equal the number of
          // checked rows. The loop fills it in list order: rows 0 and 2 checked with count 2 give
          // [handle(0), handle(2)].
          int mMultiServiceIdList[] = new int[ServiceListView.getsItemCheckedCount()];
          Intent intent = getMultiServiceActivityIntent (mActivity);
          // CLEAR_TOP removes any activities above an existing instance of the target. This
          // activity then finishes, so it is not left behind.
          intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
          int temp = 0;
          for (int i = 0; i < mListAdapter.getCount(); i++) {
            MSDCUILog.i ("SERVICE_LIST : i=" + i + " " +
                mListAdapter.getData().get(i).ismCheckBoxChecked());
            if (((ServiceListDataObject)mListAdapter.getData().get(i)).ismCheckBoxChecked()) {
              MSDCUILog.i ("SERVICE_LIST : i=" + i + " " + getServiceListItem (i));
              mMultiServiceIdList[temp++] = getServiceListItem (i);
            }
          }
          intent.putExtra("SERVICE_LIST", mMultiServiceIdList);
          startActivity(intent);
          finish ();
        } else {
          Toast.makeText (mActivity, "Please select channels in the range 2->4", Toast.LENGTH_SHORT).show();
        }
      }
    } else if (v.equals (mButtonClear)) {
      if (!v.isSelected ()) {
        for (int i = 0; i < mListAdapter.getCount(); i++) {
          MSDCUILog.i ("SERVICE_LIST : i=" + i + " " +
                         mListAdapter.getData ().get (i).ismCheckBoxChecked ());
          // notifyDataSetChanged() runs once per unchecked row so the list redraws. The label and
          // static count are then reset to none.
          if (mListAdapter.getData ().get (i).ismCheckBoxChecked ()) {
            mListAdapter.getData ().get (i).setmCheckBoxChecked (false);
            mListAdapter.notifyDataSetChanged();
          }
        }
        mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no);
        ServiceListView.resetsItemCheckedCount ();
      }
    }
  }

  /**
   * Returns the intent for the multi-service activity; the base returns null.
   */
  public Intent getMultiServiceActivityIntent (Activity mActivity) {
    return null;
  }

  private void handleStreamingServiceListUpdate () {
    MSDCUILog.i ("handleStreamingServiceListUpdate");
    loadDataInListView ();
  }

  /**
   * Chooses the label from the static checked count: for example, 3 selects channel_select_no_3.
   * Counts above 4 match no branch and leave the label unchanged.
   */
  public void OnCheckBoxClicked () {
    MSDCUILog.i ("OnCheckBoxClicked");

    for (int i = 0; i < mListAdapter.getCount (); i++) {
      MSDCUILog.i ("i = " + i + " value = " + mListAdapter.getData ().get (i).ismCheckBoxChecked ());
    }

    int cnt = ServiceListView.getsItemCheckedCount ();
    if (cnt == 0) {
      mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no);
    } else if (cnt == 1){
      mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no_1);
    } else if (cnt == 2){
      mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no_2);
    } else if (cnt == 3){
      mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no_3);
    } else if (cnt == 4){
      mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no_4);
    }
  }

  public static DynamicViewListAdapter getListAdapter () {
    return mListAdapter;
  }

  /**
   * Builds a new list each time. Outside multi-view, "all services" is added first so it sits at
   * position 0, which matches onNavigationItemSelected(). The subclass hook then appends its group
   * names.
   */
  private void createGroupNameListInBase () {
    mGroupNameList = new ArrayList<String> ();
    if (!LauncherActivityBase.mShowMutiViewSelect)
      mGroupNameList.add (getString (R.string.all_services));
    createGroupNameList ();
  }

  public void createGroupNameList () {
  }

  /**
   * Replaces the dropdown contents with the list just built.
   */
  private void setGroupNameListData () {
    mGroupArrayAdapter.clear();
    mGroupArrayAdapter.addAll(mGroupNameList);
  }

  /**
   * Returns the services of one group; the base returns null.
   */
  public ArrayList<ServiceListDataObject> createGroupWiseServiceList (String mGroupName) {
    MSDCUILog.i ("createGroupWiseServiceList Base");
    return null;
  }

  private void setGroupWiseServiceListData (String mGroupName) {
    MSDCUILog.i ("setGroupWiseServiceListData");
    mListAdapter.setData(createGroupWiseServiceList (mGroupName));
  }

  /**
   * Does the same reset as the clear button; it is used when the multi-view group changes.
   */
  private void clearMultiViewSelection () {
    for (int i = 0; i < mListAdapter.getCount(); i++) {
      MSDCUILog.i ("SERVICE_LIST : i=" + i + " " +
                     mListAdapter.getData ().get (i).ismCheckBoxChecked ());
      if (mListAdapter.getData ().get (i).ismCheckBoxChecked ()) {
        mListAdapter.getData ().get (i).setmCheckBoxChecked (false);
        mListAdapter.notifyDataSetChanged();
      }
    }
    mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no);
    ServiceListView.resetsItemCheckedCount ();
  }

  /**
   * Accepts 1 to 4 checked rows inclusive: 0 gives false, 3 gives true, 5 gives false.
   */
  private boolean isSelectionInRange () {
    int selectedItemsCount = ServiceListView.getsItemCheckedCount ();
    int minAllowedItems = 1;
    if ((selectedItemsCount >= minAllowedItems) && (selectedItemsCount <=4)) {
      return true;
    }
    return false;
  }

  /**
   * Outside multi-view, a null or "all services" (case-insensitive) last group shows every
   * service. A group still in the list is shown again. Any other group falls back to all services
   * and is recorded as such: last "Sports" with groups [All, News] gives All. In multi-view, the
   * last group is kept if still listed; otherwise the first group is used, or the full list when
   * there are no groups. Only the list data is set here; the dropdown's selected position is not.
   */
  private void loadDataInListView () {
    MSDCUILog.i ("loadDataInListView");
    createGroupNameListInBase ();
    setGroupNameListData ();
    if (!LauncherActivityBase.mShowMutiViewSelect) {
      if (lastSelectedGroupName != null) {
        if (lastSelectedGroupName.equalsIgnoreCase (getString (R.string.all_services))) {
          setServiceListData ();
        } else if (mGroupNameList.contains (lastSelectedGroupName)) {
          setGroupWiseServiceListData (lastSelectedGroupName);
        } else {
          lastSelectedGroupName = getString (R.string.all_services);
          setServiceListData ();
        }
      } else {
        setServiceListData ();
      }
    } else {
      if (mGroupNameList.contains (lastSelectedGroupName)) {
        setGroupWiseServiceListData (lastSelectedGroupName);
      } else if (mGroupNameList.size () != 0){
        lastSelectedGroupName = mGroupNameList.get (0);
        setGroupWiseServiceListData (lastSelectedGroupName);
      } else {
        setServiceListData ();
      }
    }
    mListAdapter.notifyDataSetChanged();
    mListView.invalidate ();
  }

  public void resetStreamingNotification() {
    MSDCUILog.i ("ListViewActivityBase resetStreamingNotification");
    // The reload is posted to mListViewHandler, so it runs on that handler's thread after the
    // current message completes, not inside the caller.
    mListViewHandler.post(new Runnable() {
      @Override
      public void run() {
          handleStreamingServiceListUpdate ();
        }
      });
  }
  public void streamingServiceListUpdate() {
    MSDCUILog.i ("streamingServiceListUpdate");
    // The label and checked count are reset on the caller's thread right away, before the posted
    // reload. Because this touches a view, the method belongs on the UI thread.
    mChannelsSelected.setText (com.qualcomm.msdc_ui.R.string.channel_select_no);
    ServiceListView.resetsItemCheckedCount ();
    mListViewHandler.post(new Runnable() {
      @Override
      public void run() {
          handleStreamingServiceListUpdate ();
        }
      });
  }

  /**
   * This and the following callbacks up to setFDStorageLocation() only log, except
   * exitFromApplication() and gotoStreamingView(int).
   */
  public void swipeLeft () {
    MSDCUILog.i ("Intent swipeLeft");
  }

  public void swipeRight () {
    MSDCUILog.i ("Intent swipeRight");
  }

  public void gotoFDView () {
    MSDCUILog.i ("Intent gotoFDView");
  }

  public void gotoFDService (int serviceHandle, int turnOn) {
    MSDCUILog.i ("Intent gotoFDService");
  }

  public void startSpecificStreamingService (int serviceHandle) {
    MSDCUILog.i ("Intent startSpecificStreamingService");
  }

  public void toggleScreen () {
    MSDCUILog.i ("Intent toggleScreen");
  }

  public void doesQCMediaPlayerExist () {
    MSDCUILog.i ("Intent doesQCMediaPlayerExist");
  }

  public void explicitPause () {
    MSDCUILog.i ("Intent explicitPause");
  }

  public void explicitPlay () {
    MSDCUILog.i ("Intent explicitPlay");
  }

  public void goToLivePlaybackPosition () {
    MSDCUILog.i ("Intent goToLivePlaybackPosition");
  }

  public void seekTo (int progress) {
    MSDCUILog.i ("Intent seekTo");
  }

  public void enableRSSI() {
    MSDCUILog.i ("Intent enableRSSI");
  }

  public void disableRSSI () {
    MSDCUILog.i ("Intent disableRSSI");
  }

  public void exitFromApplication () {
    MSDCUILog.i ("Intent exitFromApplication");
    Toast.makeText (this, "exit from Application", Toast.LENGTH_SHORT).show ();
    // The static exit flag makes onResume() of any instance finish instead of loading.
    MSDCUIApplication.exitFromApp = true;
    finish ();
  }
  /**
   * Stores the handle under the same preference key as a row tap, then calls the no-argument hook
   * that opens streaming.
   */
  public void gotoStreamingView (int serviceHandle) { 
    MSDCUILog.i ("Intent gotoStreamingView : serviceHandle = " + serviceHandle);
    SharedPreferences.Editor editor = AppPreference.get ().edit ();
    editor.putInt ("LAST_PLAYING_SERVICE_HANDLE", serviceHandle);
    editor.commit ();
    gotoStreamingView (); 
  }

  public void gotoStreamingServiceListView () {
    MSDCUILog.i ("Intent gotoStreamingServiceListView");
  }

  public void deleteFiles (Integer fileDownloaderHandle, String deleteFileUris) {
    MSDCUILog.i ("Intent deleteFiles");
  }
  
  public void setFDStorageLocation(String storageDirectory) {
    MSDCUILog.i ("Intent setFDStorageLocation");

  }

  /**
   * The remaining callbacks are empty; a subclass overrides the ones it supports.
   */
  public void addServiceAnnouncement () {}

  public void gotoFDService (String saiHashString, int tmgi){}

  public void startSpecificStreamingService (String serviceHashString) {}

  public void gotoMultiView (String[] multiViewSai) {}

  public void downloadFilesUsingHTTPGET(String saiHexString, String selectedFileHTTPUris) {}

  public void downloadFilesUsingHTTPGETRange(String saiHexString, String selectedFileHTTPUris) {}

  public void deleteFilesUsingHTTP(String saiHexString, String selectedFileHTTPUris) {}

  public void openFileUsingHTTP(String saiHexString, String selectedFileHTTPUris) {}

  public void gotoStreamingView(String saiHexString) {}
  public void registerServiceClassList(String serviceClassList) {}
  public void deregisterServiceClassList(String serviceClassList) {}
  public void startStopIcon(int mServiceId) {}
  public void updateGroupCallService (long tmgi, List<Integer> saiList, List<Integer> freqList) {}

  public void gotoGroupCallView () {}
}
