/*
 * Hosts three fragments (live, on-demand and group call) under an action-bar tab bar and keeps the
 * options menu and back key in step with whichever tab is shown. Selecting a tab swaps that tab's
 * fragment into R.id.container, sets exactly one of the UiHelper tab flags when the position
 * matches a known tab, and invalidates the menu. onPrepareOptionsMenu and onBackPressed then
 * branch on those static flags and, for on-demand, on the fragment's view mode. The menu, the
 * fragments and the flags are static, so other classes read and change the same state.
 * onCreateOptionsMenu must run before any method that touches mMenu.
 */
package com.qualcomm.msdc_ui.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiAlertDialog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.io.File;
import java.util.List;

/**
 * The activity passes itself as both arguments of UiHelper.addActionBar in onCreate, and as a
 * TabListener it receives the tab callbacks below.
 */
public class MainActivityBase extends Activity implements ActionBar.TabListener {

    /**
     * Null until onCreateOptionsMenu runs; every prepareMenu method and handleSelectAllSelection
     * dereference it, so they are only usable after the menu has been inflated.
     */
    public static Menu mMenu = null;

    /**
     * The three fragments stay null in this class because initiateFragments is empty;
     * initFragmentTransaction skips a tab whose fragment is null, while the menu and dialog
     * handlers call them directly.
     */
    public static LiveFragmentBase liveFragment = null;

    public static OnDemandFragmentBase onDemandFragment = null;

    public static GroupCallFragmentBase groupCallFragment = null;

    /**
     * Holds the position of the last selected tab, compared against UiHelper.LIVE_TAB,
     * ON_DEMAND_TAB and GROUP_CALL_TAB.
     */
    public int TAB_SELECTION = UiHelper.LIVE_TAB;

    protected Intent intent = null;

    /**
     * Non-null while a storage-location dialog is open; either button, or
     * removeSetStorageLocationDialog from onPause, sets it back to null.
     */
    private UiAlertDialog mSetStorageLocationDialog = null;

    private UiAlertDialog mSetAudioLang  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDCUILog.i("handleOnResumeEventhandleOnResumeEvent");
        setContentView(R.layout.activity_main);

        // Installs a default (empty) VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Fragments are created before the action bar is set up, so a subclass's fragments are in
        // place before any tab callback can use them.
        initiateFragments();
        // The tab flag is a static in UiHelper, so its value at creation comes from earlier
        // activity state, not from this instance.
        if (UiHelper.LIVE_TAB_SELECTED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        UiHelper.addActionBar(this, this);
    }

    /**
     * Empty hook; a subclass that overrides it is where the static fragment fields get filled.
     */
    public void initiateFragments() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        MSDCUILog.i("MainActivity : onRestoreInstanceState savedInstanceState = " + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        MSDCUILog.i("MainActivity : onSaveInstanceState savedInstanceState = " + savedInstanceState);
        // Adds a fixed key/value pair only when a bundle is supplied, so a non-null bundle always
        // carries at least one entry.
        if (savedInstanceState != null)
            savedInstanceState.putString("dummyKey", "dummyValue");
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        MSDCUILog.i("onTabReselected");
    }

    /**
     * After the fragment swap, invalidateOptionsMenu makes Android rebuild the menu so
     * onPrepareOptionsMenu sees the new tab flags.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        MSDCUILog.i("onTabSelected");
        initFragmentTransaction(tab);
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        MSDCUILog.i("onTabUnselected");
    }

    /**
     * Caches the menu in the static mMenu; invalidateOptionsMenu leads Android to call this again,
     * which re-inflates menu_main and refreshes mMenu before onPrepareOptionsMenu runs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*
         * Inflate the menu; this adds items to the action bar if it is present.
         */
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mMenu = menu;
        return true;
    }

    /**
     * Each prepare method only turns items visible and never hides any, so which items appear
     * depends on the freshly inflated menu plus the branch taken here. If no tab flag is set, the
     * menu is left as inflated.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MSDCUILog.i("onPrepareOptionsMenu");
        if (UiHelper.LIVE_TAB_SELECTED) {
            prepareMenuForLiveTab();
        }
        else if (UiHelper.ON_DEMAND_TAB_SELECTED) {
            // Only three view modes are handled; any other mode leaves the menu as inflated.
            if (OnDemandFragmentBase.getFDViewMode() == OnDemandFragmentBase.FD_VIEW_MODE.MODE_SERVICEVIEW) {
                prepareMenuForOnDemandServiceView();
            }
            else if (OnDemandFragmentBase.getFDViewMode() == OnDemandFragmentBase.FD_VIEW_MODE.MODE_FILELISTVIEW) {
                prepareMenuForOnDemandFileListView();
            }
            else if (OnDemandFragmentBase.getFDViewMode() == OnDemandFragmentBase.FD_VIEW_MODE.MODE_DELETE_FILES) {
                prepareMenuForOnDemandFileDeleteView();
            }
        }
        else if (UiHelper.GROUP_CALL_TAB_SELECTED) {
            prepareMenuForGroupCallTab();
        }

        return true;
    }

    /**
     * Returns false so the base class consumes no item; the protected dialog and select-all
     * handlers are for a subclass to call from its own item handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }


    /**
     * Dismisses and drops the dialog only when both the wrapper and its underlying dialog exist;
     * onPause calls this so a dialog open at pause time is closed and its reference cleared.
     */
    private void removeSetStorageLocationDialog() {
        if (mSetStorageLocationDialog != null
                && mSetStorageLocationDialog.getDialog() != null) {
            mSetStorageLocationDialog.getDialog().dismiss();
            mSetStorageLocationDialog = null;
        }
    }
    /**
     * Shows a dialog with a text field; OK passes the typed path to onDemandFragment only if the
     * path exists on the file system, and Cancel just clears the reference. Calling it twice
     * dismisses the first dialog before building a new one.
     */
    protected void displaySetStorageLocationDialog() {
        MSDCUILog.i("displaySetStorageLocationDialog");
        if (mSetStorageLocationDialog != null && mSetStorageLocationDialog.getDialog() != null) {
            mSetStorageLocationDialog.getDialog().dismiss();
        }

        mSetStorageLocationDialog = new UiAlertDialog(this);
        mSetStorageLocationDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MSDCUILog.i("displaySetStorageLocationDialog : onClick : Cancel");
                        mSetStorageLocationDialog = null;
                    }
                });

        mSetStorageLocationDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MSDCUILog.i("displaySetStorageLocationDialog : onClick : OK");
                        String userInputStorageLocation = mSetStorageLocationDialog.getEditText();
                        MSDCUILog.i("displaySetStorageLocationDialog : userInputStorageLocation = "
                                + userInputStorageLocation);
                        // The existence check decides the outcome: a directory that exists is
                        // passed on, while a path that does not exist, or a null onDemandFragment,
                        // only logs an error and keeps the previous storage location.
                        File storagePath = new File(userInputStorageLocation);
                        boolean exist = storagePath.exists();
                        if (onDemandFragment != null && exist) {
                            onDemandFragment.setStorageLocationForFileDownload(userInputStorageLocation);
                        } else {
                            MSDCUILog
                                    .e("displaySetStorageLocationDialog : onClick : OK: onDemandFragment is null or path doesn't exist");
                        }
                        // Clearing the field here keeps removeSetStorageLocationDialog from
                        // dismissing a dialog that has already closed.
                        mSetStorageLocationDialog = null;
                    }

                });

        mSetStorageLocationDialog.show();
    }

    /**
     * Toggles the item's checked state and passes the new state to
     * onDemandFragment.selectAllFiles. For example, clicking an unchecked item yields true,
     * selects every file and shows the checked icon; clicking again yields false and restores the
     * empty box.
     */
    protected void handleSelectAllItemClick(MenuItem item) {
        boolean _selectionFlag = !item.isChecked();
        item.setChecked(_selectionFlag);

        onDemandFragment.selectAllFiles(_selectionFlag);

        if (_selectionFlag) {
            item.setIcon(android.R.drawable.checkbox_on_background);
        } else {
            item.setIcon(android.R.drawable.checkbox_off_background);
        }
    }

    /**
     * Treats the last item in mMenu as the select-all item: with eight items it reads index 7. If
     * that item is checked, it unchecks it and shows the empty box. An unchecked item is left
     * unchanged, and selectAllFiles is never called from here.
     */
    public static void handleSelectAllSelection() {
        int _indexOfSettingsMenu = mMenu.size() - 1;
        MenuItem _mMenuItemSelectAll = mMenu.getItem(_indexOfSettingsMenu);
        boolean _selectionFlag = _mMenuItemSelectAll.isChecked();

        if (_selectionFlag) {
            _mMenuItemSelectAll.setChecked(!_selectionFlag);
            _mMenuItemSelectAll.setIcon(android.R.drawable.checkbox_off_background);
        }
    }

    @Override
    public void onUserLeaveHint() {
        MSDCUILog.i("onUserLeaveHint");
        super.onUserLeaveHint();
    }

    /**
     * Each path that calls super.onBackPressed first sets LauncherActivityBase.sExitApp and
     * MSDCUIApplication.exitFromApp, so the static exit flags are set before the activity
     * finishes. When no tab flag is set, back does nothing.
     */
    @Override
    public void onBackPressed() {
        MSDCUILog.i("onBackPressed");
        if (UiHelper.LIVE_TAB_SELECTED) {
            // On the live tab, super.onBackPressed runs only when sLoadServiceList is false. The
            // exit flags are set only when sLoadServiceList is false.
            if (!MSDCUIApplication.sLoadServiceList) {
                LauncherActivityBase.sExitApp = true;
                MSDCUIApplication.exitFromApp = true;
                super.onBackPressed();
            } else {
                gotoListView(false, false);
            }
        }
        else if (UiHelper.ON_DEMAND_TAB_SELECTED) {
            // On-demand file list and delete views step back inside the fragment; only the service
            // view, or any other mode, leaves the activity.
            if (OnDemandFragmentBase.mViewMode == OnDemandFragmentBase.FD_VIEW_MODE.MODE_FILELISTVIEW ||
                    OnDemandFragmentBase.mViewMode == OnDemandFragmentBase.FD_VIEW_MODE.MODE_DELETE_FILES) {
                onDemandFragment.gotoPreviousScreen();
            } else {
                LauncherActivityBase.sExitApp = true;
                MSDCUIApplication.exitFromApp = true;
                super.onBackPressed();
            }
        }
        else if (UiHelper.GROUP_CALL_TAB_SELECTED) {
            LauncherActivityBase.sExitApp = true;
            MSDCUIApplication.exitFromApp = true;
            super.onBackPressed();
        }
    }

    /**
     * Hook for subclasses. Here it does nothing, so back on the live tab with the service list
     * loaded has no effect in the base class.
     */
    public void gotoListView(boolean showMultiSelect, boolean returnToStreamingView) {

    }

    /**
     * Resets the group-update icon to the default multiband image and rebuilds the menu only when
     * the icon differs, avoiding a needless menu refresh. prepareMenuForLiveTab applies this icon
     * to item 2.
     */
    protected void clearGroupUpdateNotification() {
        MSDCUILog.i("clearGroupUpdateNotification");
        if (UiHelper.GROUP_UPDATE_IMAGE_RESOURCE != R.drawable.menu_icon_multiband) {
            UiHelper.GROUP_UPDATE_IMAGE_RESOURCE = R.drawable.menu_icon_multiband;
            invalidateOptionsMenu();
        }
    }

    /**
     * Clears all three flags first so that at most one is true afterward; a position matching none
     * of the constants leaves all three false. A fragment is swapped in only when it exists and is
     * not already added, so reselecting the current tab commits nothing. commitAllowingStateLoss
     * lets the swap go through even after state has been saved, at the cost that the change may
     * not survive a restore.
     */
    private void initFragmentTransaction(final ActionBar.Tab tab) {
        MSDCUILog.i("initFragmentTransaction " + tab.getPosition());
        // The tab position is used directly as the tab id, so the tab order must match the values
        // of the UiHelper tab constants.
        TAB_SELECTION = tab.getPosition();
        UiHelper.ON_DEMAND_TAB_SELECTED = false;
        UiHelper.LIVE_TAB_SELECTED = false;
        UiHelper.GROUP_CALL_TAB_SELECTED = false;
        MSDCUILog.i("onTabSelected : " + TAB_SELECTION);
        if (TAB_SELECTION == UiHelper.LIVE_TAB) { // Live button selection from action bar
            UiHelper.LIVE_TAB_SELECTED = true;
            if (liveFragment != null && !liveFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.container, liveFragment)
                        .commitAllowingStateLoss();
            }
        }
        else if (TAB_SELECTION == UiHelper.ON_DEMAND_TAB) {// OnDemandTab selection from
            // action bar
            UiHelper.ON_DEMAND_TAB_SELECTED = true;
            if (onDemandFragment != null && !onDemandFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.container, onDemandFragment)
                        .commitAllowingStateLoss();
            }
        }
        else if (TAB_SELECTION == UiHelper.GROUP_CALL_TAB) {// Group Call Tab slection
            // from Action bar
            UiHelper.GROUP_CALL_TAB_SELECTED = true;
            if (groupCallFragment != null && !groupCallFragment.isAdded()) {
                getFragmentManager().beginTransaction().replace(R.id.container, groupCallFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the six live-tab items and then sets icons by position 0, 1 and 2, so those positions
     * depend on the item order in menu_main. The icons come from UiHelper statics, so changing one
     * and calling invalidateOptionsMenu refreshes it.
     */
    protected void prepareMenuForLiveTab() {
        MSDCUILog.i("prepare menu for live activity. mMenu.size() : " + mMenu.size());
        mMenu.findItem(R.id.action_captions).setVisible(true);
        mMenu.findItem(R.id.action_multi_audio).setVisible(true);
        mMenu.findItem(R.id.action_multiview).setVisible(true);
        mMenu.findItem(R.id.action_signal_strength).setVisible(true);
        mMenu.findItem(R.id.action_channel_list).setVisible(true);
        mMenu.findItem(R.id.action_settings).setVisible(true);

        mMenu.getItem(0).setIcon(UiHelper.TRANSPORT_TYPE_IMAGE_RESOURCE);
        mMenu.getItem(1).setIcon(UiHelper.SIGNAL_STRENGTH_IMAGE_RESOURCE);
        mMenu.getItem(2).setIcon(UiHelper.GROUP_UPDATE_IMAGE_RESOURCE);
    }

    /**
     * The file list and delete views switch the action bar to standard mode, which removes the
     * tabs; this branch puts tab navigation back and hides the title and up arrow again.
     */
    protected void prepareMenuForOnDemandServiceView() {
        if (getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_STANDARD) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        mMenu.findItem(R.id.action_mcdata_refresh).setVisible(true);
        mMenu.findItem(R.id.action_settings).setVisible(true);
        mMenu.findItem(R.id.action_msdc_type).setVisible(true);

        mMenu.getItem(0).setIcon(UiHelper.TRANSPORT_TYPE_IMAGE_RESOURCE);
    }

    /**
     * Standard navigation removes the tab bar while the file list is shown; title and up arrow
     * take its place.
     */
    protected void prepareMenuForOnDemandFileListView() {
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mMenu.findItem(R.id.action_settings).setVisible(true);
        mMenu.findItem(R.id.action_delete).setVisible(true);
        mMenu.findItem(R.id.action_set_storage_location).setVisible(true);
    }

    /**
     * Same action-bar state as the file list view, but with delete and select-all items instead of
     * storage location.
     */
    protected void prepareMenuForOnDemandFileDeleteView() {
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        mMenu.findItem(R.id.action_delete).setVisible(true);
        mMenu.findItem(R.id.action_select_all).setVisible(true);
    }

    protected void prepareMenuForGroupCallTab() {
        mMenu.findItem(R.id.action_settings).setVisible(true);
    }

    /**
     * Builds a choice list with "OFF" at index 0 and each caption track shifted up by one. With
     * two tracks, selected track 1 and captions enabled, index 2 is checked; with captions
     * disabled the -1 becomes index 0, so OFF is checked. Picking index i above 0 sets track i-1
     * and enables captions.
     */
    protected void displayCaptionsMenu() {
        MSDCUILog.i("Display Captions Menu. ");
        final String[] captionsArr;
        int i = 1;
        int captionsCount = liveFragment.getCaptionTracksCount();

        if (captionsCount > 0) {

            // The array has room for exactly captionsCount tracks after OFF, so getCaptionTracks
            // must not return more entries than getCaptionTracksCount reports.
            captionsArr = new String[captionsCount + 1];
            captionsArr[0] = "OFF"; // No additional language required for
            // caption disable
            List<String> captionsList = liveFragment.getCaptionTracks();

            for (String s : captionsList) {
                MSDCUILog.i("Caption Language : " + s);
                captionsArr[i++] = s;
            }

            int currentlyRunningCaptionTrack = liveFragment.getSelectedCaptionTrack();
            if (!liveFragment.captionEnabled) {
                currentlyRunningCaptionTrack = -1;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose Caption Language")
                    .setSingleChoiceItems(captionsArr, currentlyRunningCaptionTrack + 1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (i == 0) {
                                        liveFragment.disableCaptions();
                                        dialogInterface.dismiss();
                                    }
                                    else {
                                        MSDCUILog.i("Changing the captions track to "
                                                + captionsArr[i]);
                                        liveFragment.setCaptionTrack(i - 1);
                                        liveFragment.enableCaptions();
                                        dialogInterface.dismiss();
                                    }
                                }
                            });


            AlertDialog mDialog = builder.create();
            // Turning off cancel-on-outside-touch means the dialog closes only when the user picks
            // an entry or presses back.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } else {
            Toast.makeText(this, "No Captions available. ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Offers a choice only when more than one audio track exists. Each label is the description
     * plus its index, for example "eng 0" and "spa 1", and picking index i passes i to
     * setStreamingAudioTrack. A count of 1 and a count of 0 or less each show their own toast
     * instead.
     */
    protected void displayChooseLangOption() {
        MSDCUILog.i("displayChooseLangOption");
        final String[] audioTrackArray;
        int audioTrackCount = liveFragment.getNumberOfAudioTracks();

        if (audioTrackCount > 1) {
            audioTrackArray = new String[audioTrackCount];

            List<String> audioTracks = liveFragment.getAudioTracks();
            // The list must be non-null and hold at least two entries, and the array is sized from
            // the count, so the list must not be longer than getNumberOfAudioTracks reports.
            if (audioTracks != null && audioTracks.size() > 1) {
                int i = 0;
                for (String atrack : audioTracks) {
                    MSDCUILog.i("Audio Track Desc " + atrack + " " + i);
                    audioTrackArray[i] = atrack + " " + i;
                    i++;
                }
                // Used directly as the checked index, so it must be a position in the list; a
                // value of -1 shows no entry checked.
                int currentlyRunningAudioTrack = liveFragment.getSelectedAudioTrack();

                MSDCUILog.i("Running audio track is " + currentlyRunningAudioTrack);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.lang_desc)
                        .setSingleChoiceItems(audioTrackArray, currentlyRunningAudioTrack,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MSDCUILog.i("Changing the audio track to " + i);
                                        liveFragment.setStreamingAudioTrack(i);
                                        dialogInterface.dismiss();
                                    }
                                });

                AlertDialog mDialog = builder.create();
                mDialog.show();
            } else {
                Toast.makeText(this, "Issue in getting audio tracks", Toast.LENGTH_SHORT).show();
            }
        } else if (audioTrackCount == 1) {
            Toast.makeText(this, "Multi audio not available", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "No audio available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        MSDCUILog.i("MainActivity : onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        MSDCUILog.i("MainActivity : onStop");
        
        super.onStop();
    }
    @Override
    public void onPause() {
        MSDCUILog.i("MainActivity : onPause");
        // Closes any open storage-location dialog before the activity pauses.
        removeSetStorageLocationDialog();
        super.onPause();
    }
    @Override
    public void onResume() {
        MSDCUILog.i("MainActivity : onResume");
        super.onResume();
    }
    @Override
    public void onDestroy() {
        MSDCUILog.i("MainActivity : onDestroy");
        super.onDestroy();

    }
}
