package com.qualcomm.msdc_ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.MSDCBroadcastReceiver;
import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCCommandListener;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.listadapters.FDServiceListAdapter;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;
import com.qualcomm.msdc_ui.view.MainActivity;
import com.qualcomm.msdc_ui.view.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base fragment for the on-demand (file delivery) tab. Most hooks here are empty or return a fixed
 * value, and subclasses are expected to override them; the lifecycle, dialog, timer and
 * notification flow is shared.
 */
public class OnDemandFragmentBase extends Fragment implements
		View.OnClickListener, MSDCCommandListener,
		AdapterView.OnItemClickListener, FDServiceListAdapter.FDServiceItemOnOffListner {

	public static enum FD_VIEW_MODE {
		MODE_SERVICEVIEW, MODE_FILELISTVIEW, MODE_DELETE_FILES, MODE_DOWNLOAD_FILES
	};

	/**
	 * Inverse of mHandleServiceIdList; both maps must be kept in step for every service.
	 */
	protected Map<String, Integer> mServiceIdHandleList = new HashMap<String, Integer>(); /* Service id as key and handle as value */
	/**
	 * Preference keys are built from the service id looked up here. An unmapped handle yields the
	 * text "null" in the key, so every unmapped handle shares one preference entry.
	 */
	protected Map<Integer, String> mHandleServiceIdList = new HashMap<Integer, String>(); /* Handle as key and Service id as value */
	protected Map<String, String> mPendingDownloadServiceList = new HashMap<String, String>();

	/**
	 * Filled only by subclasses; nothing in this class reads or writes it.
	 */
	protected Map<Integer, List<String>> mFDServiceURIList = new HashMap<Integer, List<String>>(); /* Service handle as key and Uris list as value */
	/**
	 * Keyed by service handle. Loaded from preferences and updated when the dialog or toggle
	 * changes, so it mirrors the stored "FD_PROGRESS_ENABLE_" flags.
	 */
	protected Map<Integer, Boolean> mFDHandleProgressEnableList = new HashMap<Integer, Boolean>();
	protected Map<Integer, Boolean> mFDHandleStateEnableList = new HashMap<Integer, Boolean>();
	protected ListView mFDFileListView;
	protected ProgressBar mProgress;
	public ArrayList<Integer> mCurrentFDServiceList;
	protected Button mDeleteFilesButton;
	protected Button mCancelButton;
	/**
	 * Static, so the view mode is shared by every instance of this fragment and is read through
	 * getFDViewMode() from outside.
	 */
	public static FD_VIEW_MODE mViewMode;

	protected ListView mFdServiceListView;
	protected IMSDCFileDeliveryController mMSDCFdController;
	private PendingIntent mContentIntent = null;
	private Notification mNotification = null;
	protected NotificationManager mNotificationManager = null;

	/*
	 * Please keep the mFDViewHandler created in the UI thread since this handler gets posted into
	 * the UI thread to execute a task
	 */
	private Handler mFDViewHandler;
	/*
	 * Command handler used for communicating with the MSDC library.
	 */
	protected MSDCCommandHandler mCmdHandler;
	protected Activity mActivity = null;
	protected Context context = null;
	protected String[] mFDServiceStringHandlelist;
	protected Integer[] mFDServiceHandlelist;
	protected int mCurrentFDServiceHandleInFileListView;
	protected Timer fdStateTimer;
	private Dialog mReportFDProgressDialog = null;
	/**
	 * Boolean flag for reporting file download progress
	 */
	private boolean mReportFDProgressFlag = false;
	protected boolean mPendingDownloadForStopCapture = false;
	protected ArrayList<String> mListPendingDownloadForStopCapture = new ArrayList<String>();

	/*
	 * Dialog options
	 */
	private final int FD_DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * These values are positions in the itemList built in displayFDProgressDialog, in the same
	 * order; reordering either breaks the switch there.
	 */
	private final int FD_DIALOG_DOWNLOAD_STATUS = 1;
	private final int FD_DIALOG_RESET_DOWNLOAD_KNOWLEDGE = 2;

	public View fdFragmentView = null;

	public boolean isAppInBackground = false;
	
	/**
	 * -1 until a subclass computes a score in updateSignalStrengthScore().
	 */
	public int signalStrengthScore = -1;

	private StringBuffer errorMessagesList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSDCUILog.i("onCreate");
		context = getActivity();
		// Created here so it binds to the thread running onCreate, the UI thread; runnables posted
		// to it then touch views safely.
		mFDViewHandler = new Handler();

		mCmdHandler = MSDCCommandHandler.getInstance();
		mActivity = getActivity();
		// Must assign mMSDCFdController before the next call uses it. The base version assigns
		// nothing, so a subclass has to override it.
		getMSDCInstances();

		/* load the list of pending downloads when ui thread executes this method */
		MSDCUILog.i("Calling listPendingDownloads");
		mMSDCFdController.listPendingDownloads();
		
		addListeners();
		updateSignalStrengthScore();
		UiHelper.displayMSDCType(getActivity(), MSDCUIApplication.MSDC_TYPE);
	}
	
	public void updateSignalStrengthScore(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MSDCUILog.i("FDFragment onCreateView");
		// Passing null as the root means the layout is not attached to the container here; the
		// fragment framework adds the returned view.
		fdFragmentView = inflater.inflate(R.layout.fragment_on_demand,
				null);
		// Must run after inflation because it looks up views in fdFragmentView.
		initFDServiceListLayout();
		return fdFragmentView;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		MSDCUILog.i("OnDemandFragment : onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
	}
	
	// Shows the file delivery service list and loads its data.
	protected void initFDServiceListLayout() {
		MSDCUILog.i("initFDServiceListLayout : ");
		// Set before invalidateOptionsMenu so the rebuilt menu sees service view mode.
		mViewMode = FD_VIEW_MODE.MODE_SERVICEVIEW;
		getActivity().invalidateOptionsMenu();

		// Switches back from the file list layout only if it is showing; otherwise the
		// visibilities are left alone.
		if (fdFragmentView.findViewById(R.id.fdFileListLayout)
				.getVisibility() == View.VISIBLE) {
			fdFragmentView.findViewById(R.id.fdFileListLayout)
					.setVisibility(View.GONE);
			fdFragmentView.findViewById(R.id.fdservicelist)
					.setVisibility(View.VISIBLE);

		}

		mFdServiceListView = (ListView) fdFragmentView
				.findViewById(R.id.fdservicelist);

		loadFDServiceListData();

	}

	private void loadFDServiceListData() {
		MSDCUILog.i("loadFDServiceListData");
		// The base getDataFromModel returns false, so nothing is loaded unless a subclass supplies
		// the data.
		if (getDataFromModel()) {
			loadFDSharedPreferenceData();
			loadAllFDService();
			createFDServiceList();
		}
	}

	/**
	 * Loads the FD state and progress flags of each service from the shared preference
	 */
	private void loadFDSharedPreferenceData() {
		/* Retrieve the states from the shared preference and set it */
		if(mFDServiceHandlelist != null)
		{
			for (int i = 0; i < mFDServiceHandlelist.length; i++) {
				// An absent key reads as false, so a service never configured starts with both
				// state and progress reporting off.
				boolean fdStateEnable = AppPreference.get().getBoolean(
						"FD_STATE_ENABLE_" + mHandleServiceIdList.get(mFDServiceHandlelist[i]),
						false);
				boolean fdProgressEnable = AppPreference.get().getBoolean(
						"FD_PROGRESS_ENABLE_" + mHandleServiceIdList.get(mFDServiceHandlelist[i]),
						false);

				MSDCUILog
						.i("OnDemandFragment : loadFDStateFromSharedPreference : FD Handle - "
								+ mFDServiceHandlelist[i]
								+ ", State Enable -" + fdStateEnable
								+ ", Progress Enable"
								+ fdProgressEnable);

				// Entries are overwritten per handle; handles no longer in the list keep their old
				// entries.
				mFDHandleProgressEnableList.put(mFDServiceHandlelist[i],
						fdProgressEnable);
				mFDHandleStateEnableList.put(mFDServiceHandlelist[i],
						fdStateEnable);
			}
		}else{
			MSDCUILog.e("mFDServiceHandlelist is null");
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MSDCUILog.i("OnDemandFragment onResume");
		isAppInBackground = false;
		// Resets the count shown by showNotification, so the first notification after returning to
		// the app reads as a single file again.
		MSDCBroadcastReceiver.mFileAvailableCount = 0;
		// Another screen asked the app to exit; finishing here stops this activity from staying
		// open underneath.
		if (LauncherActivityBase.sExitApp) {
			getActivity().finish();
		}

		// The state timer runs only while the file list is visible and resumed; onPause stops it
		// under the same condition.
		if (mViewMode == FD_VIEW_MODE.MODE_FILELISTVIEW)
			startFDStateTimer();
	}

	@Override
	public void onPause() {
		MSDCUILog.i("OnDemandFragment onPause");
		if (mViewMode == FD_VIEW_MODE.MODE_FILELISTVIEW)
			stopFDStateTimer();

		isAppInBackground = true;

		super.onPause();
	}

	@Override
	public void onDestroy() {
		MSDCUILog.i("OnDemandFragment onDestroy");
		// Stopped regardless of view mode, so no timer thread outlives the fragment.
		stopFDStateTimer();
		removeListeners();
		
		UiHelper.dismissErrorandWarningDialog();
		
		if(errorMessagesList != null){
			errorMessagesList.delete(0, errorMessagesList.length());
			errorMessagesList = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void onStop() {
		MSDCUILog.i("OnDemandFragment onStop");
		super.onStop();
	}

	// Redisplays the file delivery service list and refreshes its data.
	private void displayFDServiceList() {
		MSDCUILog.i("displayFDServiceList");
		initFDServiceListLayout();
		notifyServiceListDataChanged();
	}

	/**
	 * Click listener. Used for delete screen operations
	 */
	public void onClick(View v) {
		MSDCUILog.i("onClick");
		// A selected button is ignored, so a click only acts when the button is not in the
		// selected state.
		if (v.equals(mDeleteFilesButton)) {
			if (!v.isSelected()) {
				MSDCUILog.i("mDeleteFilesButton clicked");
				// Order matters: files are deleted first, then the delete view is left, then the
				// file list is rebuilt so it no longer shows them.
				deleteAdapterFiles();
				removeDeleteView();
				createFDFileListFromServiceHandle();
			}
		} else if (v.equals(mCancelButton)) {
			if (!v.isSelected()) {
				removeDeleteView();
			}
		}
	}

	/**
	 * go to previous screen
	 */
	public void gotoPreviousScreen() {
		MSDCUILog.i("gotoPreviousScreen");
		if (mViewMode == FD_VIEW_MODE.MODE_FILELISTVIEW) {
			// The timer is stopped before leaving the file list, because onPause will not stop it
			// once the mode is no longer file list view.
			stopFDStateTimer();
			displayFDServiceList();
		} else if (mViewMode == FD_VIEW_MODE.MODE_DELETE_FILES) {
			removeDeleteView();
		}
	}

	/**
	 * return index for the particular service handle in mFDServiceHandlelist
	 */
	public int getIndex(int serviceHandle) {
		// Returns -1 both when the handle is absent and when the list is null.
		if(mFDServiceHandlelist != null)
		{
			for (int i = 0; i < mFDServiceHandlelist.length; i++) {
				if (serviceHandle == mFDServiceHandlelist[i]) {
					return i;
				}
			}
		}else{
			MSDCUILog.e("mFDServiceHandlelist is null");
		}
		return -1;
	}

	/**
	 * Refreshes the service list on the UI thread
	 */
	public void fileDeliveryServiceListUpdate() {
		// May be called from a non-UI callback, so the update is posted to the UI-thread handler.
		mFDViewHandler.post(new Runnable() {
			@Override
			public void run() {
				handleFDServiceupdate();
			}
		});
	}

	private void handleFDServiceupdate() {
		MSDCUILog.i("fileDeliveryServiceListUpdate");
		// In service view the whole list is rebuilt. In the other modes only data and flags are
		// refreshed, and the view falls back to the service list if its service disappeared.
		if (mViewMode == FD_VIEW_MODE.MODE_SERVICEVIEW) {
			displayFDServiceList();
		} else {
			if (getDataFromModel()) {
				loadFDSharedPreferenceData();
				if (isCurrentFDServiceHandleInFileListViewRemoved()) {
					stopFDStateTimer();
					displayFDServiceList();
				}
			}
		}
	}

	/**
	 * Checks whether the service shown in the file list view is no longer in
	 * the service list
	 */
	private boolean isCurrentFDServiceHandleInFileListViewRemoved() {
		MSDCUILog.i("isCurrentFDServiceHandleInFileListViewRemoved");
		// A null service list counts as "removed", which sends the UI back to the service list.
		if(mFDServiceHandlelist != null)
		{
			for (int i = 0; i < mFDServiceHandlelist.length; i++) {
				MSDCUILog.i("mCurrentFDServiceHandleInFileListView = "
						+ mCurrentFDServiceHandleInFileListView
						+ " mFDServiceHandlelist[i] = " + mFDServiceHandlelist[i]);
				if (mCurrentFDServiceHandleInFileListView == mFDServiceHandlelist[i]) {
					MSDCUILog.i("isCurrentFDServiceHandleInFileListViewRemoved : currentServiceHandle = "
							+ mCurrentFDServiceHandleInFileListView
							+ " is present in service list.");
					return false;
				}
			}
			MSDCUILog.i("isCurrentFDServiceHandleInFileListViewRemoved : currentServiceHandle = "
					+ mCurrentFDServiceHandleInFileListView
					+ " is removed from service list.");
		}else{
			MSDCUILog.e("mFDServiceHandlelist is null");
		}
		return true;
	}

	/**
	 * Called on swipe right
	 */
	public void swipeRight() {
		/* Don't do anything here */
	}

	/**
	 * Called on swipe left
	 */
	public void swipeLeft() {
		/* Don't do anything here */
	}

	/**
	 * go to streaming view
	 */
	public void gotoStreamingView() {
		// The base getStreamingServiceListSize returns -1, which passes this check; only an exact
		// 0 shows the toast.
		if (getStreamingServiceListSize() != 0) {
			// These are separate ifs, not else-if: if a back press changes mViewMode, the next
			// check can also run in the same call.
			if (mViewMode == FD_VIEW_MODE.MODE_DELETE_FILES) {
				getActivity().onBackPressed();
				getActivity().onPrepareOptionsMenu(MainActivityBase.mMenu);
			}
			if (mViewMode == FD_VIEW_MODE.MODE_FILELISTVIEW) {
				getActivity().onBackPressed();
				getActivity().onPrepareOptionsMenu(MainActivityBase.mMenu);
			}
			if (mViewMode == FD_VIEW_MODE.MODE_SERVICEVIEW) {
				UiHelper.LIVE_TAB_SELECTED = true;
				UiHelper.ON_DEMAND_TAB_SELECTED = false;
				getActivity().getActionBar().setSelectedNavigationItem(
						UiHelper.LIVE_TAB);
			}
		} else {
			Toast.makeText(getActivity(),
					"Streaming Service not available",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * go to FD Service screen
	 */
	public void gotoFDView() {
		/* Don't do anything here */
	}

	/**
	 * on item click
	 */
	public void onItemClick(AdapterView<?> mListAdapterView, View mView,
			int mPosition, long mId) {
		MSDCUILog.i("FDTabView : onItemClick: " + mPosition);
		initFDFileListView(mPosition);
	}

	/**
	 * Shows the file list of the service at the given position
	 * 
	 * @param position
	 */
	public void initFDFileListView(int position) {
		/* Don't do anything here */
	}

	/**
	 * This method is invoked with content url string. webkit class "MimeTypeMap"
	 * is used to get extension for this url and with the extension we can get
	 * content type.
	 */
	static public String getMimeType(String url) {
		String type = null;
		// When the URL has no known type, type stays null and null is returned.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);

		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}

		MSDCUILog.i("getMimeType : " + type);
		return type;
	}

	// creating the layout for deleting items from file list.
	/**
	 * Init instance of delete view when Delete menu button is clicked from one
	 * of the configured File delivery services
	 */
	public void initDeleteView() {
		MSDCUILog.i("initDeleteView");
		// Stopped before entering delete mode; that mode is not file list view, so onPause would
		// not stop the timer there.
		stopFDStateTimer();
		// The base isFDListItemsValid returns false, so without an override delete mode is never
		// entered.
		if (isFDListItemsValid()) {
			mViewMode = FD_VIEW_MODE.MODE_DELETE_FILES;
			getActivity().invalidateOptionsMenu();

			getView().findViewById(R.id.linearlayout_delete).setVisibility(
					View.VISIBLE);

			/* Clear the selection of all files in the list view */
			selectAllFiles(false);

			/* Remove all non-available files */
			removeNonAvailableFilesFromListItems();

			notifyDataSetChanged();

			mDeleteFilesButton = (Button) getView().findViewById(
					R.id.button_delete);
			mDeleteFilesButton.setVisibility(View.VISIBLE);
			mDeleteFilesButton.setOnClickListener(this);
			mCancelButton = (Button) getView().findViewById(
					R.id.button_Cancel);
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setOnClickListener(this);

		} else {
			MSDCUILog.i("No Items to delete");
		}
	}

	/**
	 * Init instance of Download View when download all button is clicked from
	 * one of the configured File delivery services
	 */
	public void initDownloadView() {
		/* Don't do anything here */
	}

	/**
	 * Remove the non available files from the list items
	 */
	protected void removeNonAvailableFilesFromListItems() {
		/* Don't do anything here */
	}

	/**
	 * Dismiss the FD progress dialog
	 */
	private void dismissFDProgressDialog() {
		if (mReportFDProgressDialog != null) {
			mReportFDProgressDialog.dismiss();
			mReportFDProgressDialog = null;
		}
	}

	/**
	 * Display the FD progress dialog
	 * 
	 * @param on
	 */
	private void displayFDProgressDialog(final int position, boolean on) {
		MSDCUILog.i("displayFDProgressDialog");

		// Closes any earlier dialog first, so at most one dialog is tracked in
		// mReportFDProgressDialog.
		dismissFDProgressDialog();

		String[] itemList = { getString(R.string.fd_dialog_download_progress),
				getString(R.string.fd_dialog_download_status),
				getString(R.string.fd_dialog_reset_download_knowledge) };

		// Holds the positions of the checked items in click order; these positions match the
		// FD_DIALOG_* constants.
		final ArrayList<Integer> selectedItems = new ArrayList<Integer>();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.fd_dialog);

		/* Setting listener for check box items */
		DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int selectedItemId,
					boolean isItemSelected) {
				if (isItemSelected == true) {
					/* Add the selected item index to the array list */
					selectedItems.add(selectedItemId);
				} else if (selectedItems.contains(selectedItemId)) {
					/*
					 * Remove the unselected item if it's present in the list
					 */
					selectedItems.remove(Integer.valueOf(selectedItemId));
				}
			}
		};

		/* Setting listener for positive button */
		DialogInterface.OnClickListener okButtonOnClickListner = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				MSDCUILog.i("FD Dialog options selected - "
						+ String.valueOf(selectedItems));
				// The progress field is cleared before the loop, so a choice from an earlier
				// dialog does not carry over into this capture.
				boolean mReportFDStateFlag = false;
				/* Clear the flag before setting it */
				mReportFDProgressFlag = false;
				for (int i = 0; i < selectedItems.size(); i++) {
					switch (selectedItems.get(i)) {
					case FD_DIALOG_DOWNLOAD_PROGRESS:
						/* Enable download progress */
						mReportFDProgressFlag = true;
						// commit writes synchronously, so the flag is stored before capture
						// starts. Only true is written here; unchecked items leave any stored
						// value alone.
						SharedPreferences.Editor editor = AppPreference.get()
								.edit();
						editor.putBoolean("FD_PROGRESS_ENABLE_"
								+ mHandleServiceIdList
										.get(mFDServiceHandlelist[position]),
								true);
						editor.commit();
						mFDHandleProgressEnableList.put(
								mFDServiceHandlelist[position], true);
						break;

					case FD_DIALOG_DOWNLOAD_STATUS:
						/* Enable download state reporting */
						mReportFDStateFlag = true;
						editor = AppPreference.get().edit();
						editor.putBoolean(
								"FD_STATE_ENABLE_"
										+ mHandleServiceIdList
												.get(mFDServiceHandlelist[position]),
								true);
						editor.commit();
						mFDHandleStateEnableList.put(
								mFDServiceHandlelist[position], true);
						break;

					// Runs inside the loop, before startFileCapture is called below.
					case FD_DIALOG_RESET_DOWNLOAD_KNOWLEDGE:
						/* Call reset download knowledge */
						resetDownloadKnowledge(position);
						break;

					default:
						break;
					}
				}

				/* Call the download here */
				MSDCUILog.i("Pre start File Capture");
				MSDCUILog.i("mReportFDProgressFlag::"
						+ mReportFDProgressFlag + " ,mReportFDStateFlag"
						+ mReportFDStateFlag);
				dismissFDProgressDialog();
				// Capture starts even when nothing was checked; both flags are then false.
				startFileCapture(position, mReportFDProgressFlag,
						mReportFDStateFlag);
				MSDCUILog.i("Post start File Capture");
			}
		};

		builder.setMultiChoiceItems(itemList, null, multiChoiceClickListener)
				.setPositiveButton("Ok", okButtonOnClickListner)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MSDCUILog.i("FD Dialog Cancelled");
								mReportFDProgressFlag = false;
								dismissFDProgressDialog();
								// Cancel turns the service's toggle back off, since no capture was
								// started.
								changeFDState(false, position);
							}
						});

		mReportFDProgressDialog = builder.create();
		// Not cancelable, so the dialog closes only through Ok or Cancel and one of the two
		// handlers always runs.
		mReportFDProgressDialog.setCancelable(false);
		mReportFDProgressDialog.show();
	}

	/*
	 * Called from event listener(on/off) (For Progress View)
	 */
	@Override
	public void OnFDOnOff(int position, boolean on) {
		MSDCUILog.i("onItemClick: " + position);
		if (on) {
			// Turning on only opens the dialog; capture starts when Ok is pressed.
			displayFDProgressDialog(position, on);
		} else {
			/* Call stop file capture */
			stopFileCapture(position);

			/* Clear the preference for the respective service. */
			SharedPreferences.Editor editor = AppPreference.get().edit();

			MSDCUILog.i("OnFDOnOff SharedPreference - "
					+ "FD_PROGRESS_ENABLE_"
					+ mHandleServiceIdList
							.get(mFDServiceHandlelist[position])
					+ "\t" + false);

			MSDCUILog.i("OnFDOnOff SharedPreference - "
					+ "FD_STATE_ENABLE_"
					+ mHandleServiceIdList
							.get(mFDServiceHandlelist[position])
					+ "\t" + false);

			// Turning off clears both stored flags and then the in-memory copies, so a reload
			// through loadFDSharedPreferenceData sees the same values.
			editor.putBoolean("FD_PROGRESS_ENABLE_"
					+ mHandleServiceIdList.get(mFDServiceHandlelist[position]),
					false);
			editor.putBoolean("FD_STATE_ENABLE_"
					+ mHandleServiceIdList.get(mFDServiceHandlelist[position]),
					false);
			editor.commit();
			mFDHandleStateEnableList.put(mFDServiceHandlelist[position], false);
			mFDHandleProgressEnableList.put(mFDServiceHandlelist[position],
					false);
		}
	}

	/**
	 * change FD state on or off depending on the "on" boolean parameter passed from
	 * click event listener
	 * 
	 * @param on
	 * @param position
	 */
	protected void changeFDState(boolean on, int position) {
		/* Don't do anything here */
	}

	/**
	 * Select or deselect all the files in the list view
	 * 
	 */
	public void selectAllFiles(boolean selectionFlag) {
		/* Don't do anything here */
	}

	/**
	 * Start the file capture for selected file delivery service.
	 * 
	 * @param position
	 * @param reportFDProgress
	 */
	public void startFileCapture(int position, boolean reportFDProgress,
			boolean reportDownloadStates) {
		/* Don't do anything here */
	}

	/**
	 * Stop the file capture for selected file delivery services.
	 * 
	 * @param position
	 */
	public void stopFileCapture(int position) {
		/* Don't do anything here */
	}

	@Override
	public void gotoFDService(int serviceHandle, int turnOn) {

	}

	public void fileDeliveryServiceInitializeConfirmation() {
		MSDCUILog.i("fileDeliveryServiceInitializeConfirmation");
	}

	public void fileDeliveryServiceWarning(int warningCode, String message,
			Integer serviceHandle) {
		MSDCUILog.i("warningCode: " + warningCode + " message "
				+ message + " service Handle " + serviceHandle);
	}

	/**
	 * Static, so it reports the mode last set by any instance.
	 */
	public static FD_VIEW_MODE getFDViewMode() {
		return mViewMode;
	}

	/**
	 * return file download list size for particular service based on the position
	 * value
	 * 
	 * @param position
	 * @return file download list size
	 */
	public int getAvailableFileListSize(int position) {
		return -1;
	}

	/**
	 * Method to check if service handle belong to current group
	 * 
	 * @param serviceHandleInList
	 * @return true/false
	 */
	public boolean isFDServiceBelongedToCurrentGroup(Integer serviceHandleInList) {
		MSDCUILog
				.i("isFDServiceBelongedToCurrentGroup : serviceHandleInList = "
						+ serviceHandleInList);
		boolean _currentBandFlag = false;
		if (mCurrentFDServiceList != null && !mCurrentFDServiceList.isEmpty()) {
			for (Integer currentServiceHandleList : mCurrentFDServiceList) {
				MSDCUILog.i("serviceHandleInList = " + serviceHandleInList
						+ "currentServiceHandleList"
						+ currentServiceHandleList);
				// serviceHandleInList must be non-null; equals compares the Integer values.
				if (serviceHandleInList.equals(currentServiceHandleList)) {
					_currentBandFlag = true;
					MSDCUILog
							.i("isFDServiceBelongedToCurrentGroup : _currentBandFlag = "
									+ _currentBandFlag);
					return _currentBandFlag;
				}
			}
		}
		return _currentBandFlag;
	}

	public void resetFileDeliveryNotification() {
		MSDCUILog.i("OnDemandFragment resetFileDeliveryNotification");
		// Posted so the list refresh and the dialog run on the UI thread.
		mFDViewHandler.post(new Runnable() {
			@Override
			public void run() {
				handleFDServiceupdate();
				String errorMessage = "The state of services cannot be recovered."
						+ " Please restart the services";
				displayResetNotificationDialog(errorMessage);
			}
		});

	}

	/**
	 * Reset File Download Knowledge
	 * 
	 * @param position
	 * @return presently it returns 0.
	 */
	public int resetDownloadKnowledge(int position) {
		return 0;
	}

	/**
	 * Displays notification On reset state of the file Delivery Services
	 * 
	 * @param errorMessage
	 */
	private void displayResetNotificationDialog(String errorMessage) {
		MSDCUILog
				.i("displayResetNotificationDialog : errorMessage = "
						+ errorMessage);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(errorMessage)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MSDCUILog
										.i("displayResetNotificationDialog : onClick of Ok button");
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void startSpecificStreamingService(int serviceHandle) {

		/* Don't do anything here */
		MSDCUILog.v("startSpecificStreamingService : serviceHandle = "
				+ serviceHandle);

	}
	
	@Override
	public void toggleScreen() {
		
		/* Don't do anything here */
		MSDCUILog.v("toggleScreen");

	}

	/**
	 * return streaming service list size
	 */
	public int getStreamingServiceListSize() {
		return -1;
	}

	/**
	 * set file download path by user and update path in preference list and set path to
	 * model
	 * 
	 * @param path
	 */
	public void setStorageLocationForFileDownload(String path) {
		/* Don't do anything here */
	}

	/**
	 * get file download path by user(from application side)
	 */
	public String getFDLocationFromFDFileListItems(int mPosition) {
		return null;
	}

	/**
	 * start stop icon
	 */
	@Override
	public void startStopIcon(int position) {
		/* Don't do anything here */
	}

	/**
	 * notify file download list data changed
	 */
	public void notifyDataSetChanged() {
		/* Don't do anything here */
	}

	/**
	 * notify file download service list data changed
	 */
	public void notifyServiceListDataChanged() {
		/* Don't do anything here */
	}

	/**
	 * Show a notification for the available files
	 * 
	 */
	public void showNotification() {
		MSDCUILog.i("showNotification");
		// Incremented before the text is built. For example, the second call since the last resume
		// shows "2 " followed by the plural text.
		MSDCBroadcastReceiver.mFileAvailableCount++;
		mNotification = new Notification(R.drawable.notification_icon,
				context.getString(R.string.notification_ticker_text),
				System.currentTimeMillis());

		UiHelper.LIVE_TAB_SELECTED = false;
		UiHelper.ON_DEMAND_TAB_SELECTED = true;

		// Request code 0 plus the same intent give the same PendingIntent each time. SINGLE_TOP
		// reuses the activity if it is already on top. FLAG_IMMUTABLE is required for apps
		// targeting Android 12 and later.
		mContentIntent = PendingIntent.getActivity(context, 0, new Intent(
				getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_IMMUTABLE);

		String _contentText; 
		if (MSDCBroadcastReceiver.mFileAvailableCount == 1)
		{
			_contentText = context.getString(R.string.content_text_one);
		}
		else
		{
			_contentText = context.getString(R.string.content_text_multiple);
		}
		
        Notification.Builder builder=new Notification.Builder(context);
        
        mNotification=builder.setContentIntent(mContentIntent)
                             .setAutoCancel(true)
                             .setContentTitle(context.getString(R.string.content_title))
                             .setSmallIcon(R.drawable.notification_icon)
                             .setContentText(MSDCBroadcastReceiver.mFileAvailableCount + " " + _contentText)
                             .build();
        
        // This assignment replaces the whole flags field with auto-cancel alone.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// The fixed id makes each new notification replace the previous one rather than stacking.
		mNotificationManager.notify(111111, mNotification);
	}

	/**
	 * Reports the FD download failure event to application
	 * 
	 * @param serviceHandle
	 * @param uri
	 */
	public void fileDownloadFailure(int serviceHandle, String uri) {
		MSDCUILog.i("fileDownloadFailure : " + serviceHandle + ":" + uri);
		Toast.makeText(
				getActivity(),
				"fileDownloadFailure : service handle = " + serviceHandle
						+ " uri = " + uri, Toast.LENGTH_LONG).show();
	}
	
	/* Methods from MSDCCommandListener interface - START */
	
	@Override
	public void doesQCMediaPlayerExist() {

		/* Don't do anything here */
		MSDCUILog.i("Intent doesQCMediaPlayerExist");

	}
	
	@Override
	public void explicitPause() {

		/* Don't do anything here */
		MSDCUILog.i("Intent explicitPause");

	}
	
	@Override
	public void explicitPlay() {

		/* Don't do anything here */
		MSDCUILog.i("Intent explicitPlay");

	}
	
	@Override
	public void goToLivePlaybackPosition() {

		/* Don't do anything here */
		MSDCUILog.i("Intent goToLivePlaybackPosition");

	}
	
	@Override
	public void seekTo(int progress) {

		/* Don't do anything here */
		MSDCUILog.i("Intent seekTo : progress = " + progress);

	}
	
	@Override
	public void enableRSSI() {

		MSDCUILog.i("Intent enableRSSI");
		// Enabling again only logs; the current setting is saved in both cases.
		if (!UiHelper.IS_SIGNAL_STRENGTH_ENABLED) {
			SettingsActivity.enableSignalStrengthMonitoring();
			UiHelper.IS_SIGNAL_STRENGTH_ENABLED = true;
			MSDCUILog.i("signal strength enabled");
		}
		else{
			MSDCUILog.i("Intent ignored : RSSI is already enabled");
		}
			
		UiHelper.saveSignalStrengthSetting(UiHelper.IS_SIGNAL_STRENGTH_ENABLED);

	}
	
	@Override
	public void disableRSSI() {

		MSDCUILog.i("Intent disableRSSI");
		if (!UiHelper.IS_SIGNAL_STRENGTH_ENABLED) {
			MSDCUILog.i("Intent ignored : RSSI is already disabled");
		} 
		else{
			SettingsActivity.disableSignalStrengthMonitoring();
			// The menu is invalidated after the icon resource changes, so the disabled icon
			// appears.
			UiHelper.SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_disabled;
			UiHelper.IS_SIGNAL_STRENGTH_ENABLED = false;
			getActivity().invalidateOptionsMenu();
			MSDCUILog.i("signal strength disabled");
		}
		
		UiHelper.saveSignalStrengthSetting(UiHelper.IS_SIGNAL_STRENGTH_ENABLED);

	}
	
	@Override
	public void exitFromApplication() {

		MSDCUILog.i("Intent exitFromApplication");
		Toast.makeText(getActivity(), "exit from Application", Toast.LENGTH_SHORT).show();
		MSDCUIApplication.exitFromApp = true;
		getActivity().finish();

	}
	
	@Override
	public void gotoStreamingView(int serviceHandle) {

		MSDCUILog.i("Intent gotoStreamingView : serviceHandle = " + serviceHandle);
		SharedPreferences.Editor editor = AppPreference.get().edit();
		// Stored before switching tabs, so the streaming view can find which service to play.
		editor.putInt("LAST_PLAYING_SERVICE_HANDLE", serviceHandle);
		editor.commit();
		gotoStreamingView();

	}
	
	@Override
	public void gotoStreamingServiceListView() {
		
		/* Don't do anything here */
		MSDCUILog.i("Intent gotoStreamingServiceListView");
	}
	
	/* Methods from MSDCCommandListener interface - END */

	@Override
	public void deleteFiles(Integer serviceHandle, String selectedFileUris) {
		/* Don't do anything here */
	}

	@Override
	public void setFDStorageLocation(String storageLocation) {		
		MSDCUILog.i("Intent setFDStorageLocation : storageLocation = " + storageLocation);
		setStorageLocationForFileDownload(storageLocation);
	}
	
	public void addServiceAnnouncement(){
		MSDCUILog.i("Intent addServiceAnnouncement");
		addGroupCommunicationServiceAnnouncement();
	}
	public void addGroupCommunicationServiceAnnouncement() {
		/* Don't do anything here */
	}
	
	@Override
	public void gotoFDService(String serviceId, int turnOn) {		
		/* Don't do anything here */
	}
	
	@Override
	public void startSpecificStreamingService(String serviceClassUri) {		
		/* Don't do anything here */
	}
	
	@Override
	public void gotoMultiView(String[] serviceClassUri) {		
		/* Don't do anything here */
	}


	@Override
	public void downloadFilesUsingHTTPGET(String sdp, String selectedFileHTTPUris){
		/* Don't do anything here */
	}
	
	@Override
	public void downloadFilesUsingHTTPGETRange(String sdp, String selectedFileHTTPUris){
		/* Don't do anything here */
	}
	
	@Override
	public void deleteFilesUsingHTTP(String sdp, String selectedFileHTTPUris){
		/* Don't do anything here */
	}
	
	@Override
	public void openFileUsingHTTP(String sdp, String selectedFileHTTPUris){
		/* Don't do anything here */
	}
	
	public void getMSDCInstances() {
		/* Don't do anything here */
	}
	
	public void addListeners() {
		/* Don't do anything here */
	}
	
	public void removeListeners() {
		/* Don't do anything here */
	}
	
	public void registerCallback(){
		/* Don't do anything here */
	}

	@Override
	public void gotoStreamingView(String sdp) {
		/* Don't do anything here */
	}
	
	@Override
	public void registerServiceClassList(String serviceClassUriList) {
		/* Don't do anything here */
	}
	
	@Override
	public void deregisterServiceClassList(String serviceClassUriList) {
		/* Don't do anything here */
	}

	@Override
	public void updateGroupCallService(long tmgi, List<Integer> saiList,
			List<Integer> freqList) {
		/* Don't do anything here */
	}

	@Override
	public void gotoGroupCallView() {
		MSDCUILog.i("gotoGroupCallView()");
		// The group call tab is selected only when at least one group call service exists.
		if (MSDCUIApplication.availableGroupCallServices.size() > 0) {
			UiHelper.LIVE_TAB_SELECTED = false;
			UiHelper.ON_DEMAND_TAB_SELECTED = false;
			UiHelper.GROUP_CALL_TAB_SELECTED = true;
			getActivity().getActionBar().setSelectedNavigationItem(
					UiHelper.GROUP_CALL_TAB);
		} else {
			Toast.makeText(getActivity(), "GC Services not available",
					Toast.LENGTH_LONG).show();
		}
	}

	public void fileDownloadProgress(int serviceHandle, String fileUri,
			Long receivedBytes, Long receivedBytesTarget, Long decodedBytes,
			Long decodedBytesTarget, int receptionType) {
		MSDCUILog.i("fileDownloadProgress serviceHandle = " + serviceHandle
				+ " fileURI = " + fileUri
				+ " receivedBytes = " + receivedBytes
				+ " receivedBytesTarget = " + receivedBytesTarget
				+ " decodedBytes = " + decodedBytes
				+ " decodedBytesTarget = " + decodedBytesTarget
				+ " receptionType = " + receptionType);
	}

	public void fileDownloadProgressSuspended(int serviceHandle, String uri) {
		MSDCUILog.i("fileDownloadProgressSuspended serviceHandle = "
				+ serviceHandle + ", uri = " + uri);
	}
	
	protected void startFDStateTimer() {
		
		MSDCUILog.i("startFDStateTimer");
		// Any running timer is stopped first, so at most one polling timer exists.
		stopFDStateTimer();

		fdStateTimer = new Timer();
		TimerTask task = new TimerTask() {
			// Runs on the Timer's own thread, not the UI thread. It reads
			// mCurrentFDServiceHandleInFileListView at every tick and skips the tick when that
			// handle is absent from the model's service map.
			public void run() {
				MSDCUILog.i("startFDStateTimer -- TimerTask");
				Map<Integer, FDService> fdServiceMap = MSDCFileDeliveryModelImpl
						.getInstance().getFileDeliveryServiceList();
				FDService fd = fdServiceMap
						.get(mCurrentFDServiceHandleInFileListView);
				if (fd == null)
					return;
				ServiceInfo fdServiceInfo = fd.getServiceInfo();
				List<FDFile> fileList = fd.getFiles();

				/* Go through all file uri and check if we have received objects */
				for (String fileUri : fdServiceInfo.fileUriList) {
					boolean fileAvailable = false;
					/* Check if we have received the file in available file list */
					for (FDFile file : fileList) {
						if (fileUri.equals(file.getFileInfo().uri)) {
							fileAvailable = true;
							break;
						}
					}

					if (!fileAvailable) {
						/*
						 * We haven't received the object. Request download state
						 * for the object.
						 */
						MSDCAppManager
								.getInstance()
								.getFileDeliveryController()
								.requestDownloadState(
										mCurrentFDServiceHandleInFileListView,
										fileUri);
					}
				}
			}
		};
		/* Schedule this activity for 10 Seconds */
		fdStateTimer.schedule(task, 0, 10 * 1000);
	}

	protected void stopFDStateTimer() {

		MSDCUILog.i("stopFDStateTimer");
		if (fdStateTimer != null) {
			// cancel drops future runs; a run already in progress is allowed to finish.
			fdStateTimer.cancel();
			fdStateTimer = null;
		}
	}
	
	public boolean getDataFromModel() {
		/* Don't do anything here */
		return false;
	}
	
	/**
	 * load the FD service list from model
	 */
	public void loadAllFDService() {
		/* Don't do anything here */
	}
	
	/**
	 * create FD service list view
	 */
	public void createFDServiceList() {
		/* Don't do anything here */
	}
	
	/**
	 * create FD file list view
	 */
	public void createFDFileList(int position) {
		/* Don't do anything here */
	}
	
	/**
	 * create FD file list view
	 */
	public void createFDFileListFromServiceHandle() {
		/* Don't do anything here */
	}
	
	/**
	 * remove file delete view
	 */
	public void removeDeleteView() {
		/* Don't do anything here */
	}
	
	/**
	 * delete files from adapter
	 */
	public void deleteAdapterFiles() {
		/* Don't do anything here */
	}
	
	/**
	 * is FD List Items valid
	 */
	public boolean isFDListItemsValid() {
		/* Don't do anything here */
		return false;
	}
	
	/**
	 * delete all file in UI
	 */
	protected void deleteAllFiles(int srvHandle) {
		// Removes only the downloaded files on disk; the model's available file list is not
		// changed here.
		List<FDFile>  fileList; 
		fileList = MSDCFileDeliveryModelImpl.getInstance().getAvailableFileList(srvHandle);
		FDFile file;
		
		for(Iterator<FDFile> filenameIterator = fileList.iterator(); filenameIterator.hasNext();){
			file = filenameIterator.next();
			MSDCUILog.i("deleteAllFiles: fileList size = "+fileList.size());
			String location = file.getFileInfo().downloadedLocation;
			try {
				MSDCUILog.i("deleteAllFiles: Delete file " + location + " from UI");
				File _file = new File(location);

				// delete returns false when the file cannot be removed or is already gone; this is
				// only logged.
				if (_file.delete()) {
					MSDCUILog.i("deleteAllFiles: Delete file " + location
							+ " from UI : deleted");
				} else {
					MSDCUILog.e("deleteAllFiles: Delete file " + location
									+ " from UI : not deleted");
				}
			} catch (Exception e) {
				MSDCUILog.e("deleteAllFiles Exception = " + e.toString());
				e.printStackTrace();
			}
		}
	}
}
