/*
 * Holds the UI state shared by the app's screens in static fields and offers helpers that act on
 * it. The navigation helpers set the three tab-selected flags before restarting an activity, and
 * addActionBar later reads those flags and the tab positions to build and select the action-bar
 * tabs. The display helpers store a drawable id in a static field and then call
 * invalidateOptionsMenu so the menu is rebuilt and can read it. Other helpers store toggle
 * settings in AppPreference, show one error and one warning dialog at a time, convert between
 * integer lists and strings, and load group-call services from an XML file into
 * MSDCUIApplication's lists and maps.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.GroupCallService;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UiHelper {

    /**
     * Which tab addActionBar marks as selected; the goto helpers set exactly one of the three to
     * true before starting the next activity.
     */
    public static boolean LIVE_TAB_SELECTED = false;
    public static boolean ON_DEMAND_TAB_SELECTED = false;
    public static boolean GROUP_CALL_TAB_SELECTED = false;

    public static boolean IS_SIGNAL_STRENGTH_ENABLED = false;
    /**
     * Drawable ids read after invalidateOptionsMenu; the display helpers overwrite them and start
     * from the disabled, none and multiband icons.
     */
    public static int SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_disabled;
    public static int TRANSPORT_TYPE_IMAGE_RESOURCE = R.drawable.menu_icon_none;
    public static int GROUP_UPDATE_IMAGE_RESOURCE = R.drawable.menu_icon_multiband;

    /**
     * Tab positions passed to ActionBar.addTab; addActionBar gives a negative value to a tab it
     * does not add, and in ALL_SERVICES mode it uses whatever values these fields already hold.
     */
    public static int LIVE_TAB = 0;
    public static int ON_DEMAND_TAB = 1;
    public static int GROUP_CALL_TAB = 2;

    /**
     * At most one dialog of each kind is tracked, so a new one first dismisses the one still
     * showing.
     */
    private static AlertDialog errorAlertDialog = null;
    private static AlertDialog warningAlertDialog = null;

    /**
     * Starts the given activity on top of a cleared task stack and finishes the current one
     *
     * @param ctx
     * @param cls
     */
    public static void startMSDCActivity(Activity ctx, Class<?> cls) {
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of cls in the
        // task, and finish() then removes the caller as well.
        Intent intent = new Intent(ctx, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
        ctx.finish();
    }

    /**
     * Switches to the streaming view if any streaming service is available
     */
    public static void gotoStreamingView(Activity activity, Class<?> cls) {
        MSDCUILog.i("UiHelper : gotoStreamingView");

        IMSDCStreamingModel mStreamingServiceModel = MSDCAppManager.getInstance().getStreamingModel();

        // The Live tab is marked selected only when the streaming model reports at least one
        // service; with an empty list the user sees a toast and stays on the current screen.
        if (mStreamingServiceModel.getStreamingServiceList().size() != 0) {
            LIVE_TAB_SELECTED = true;
            ON_DEMAND_TAB_SELECTED = false;
            GROUP_CALL_TAB_SELECTED = false;
            UiHelper.startMSDCActivity(activity, cls);
        } else {
            Toast.makeText(activity, "Streaming Service not available",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works like gotoStreamingView, but it checks the file delivery service list and selects the
     * On Demand tab.
     */
    public static void gotoFDView(Activity activity, Class<?> cls) {
        IMSDCFileDeliveryModel mFdServiceModel = MSDCAppManager.getInstance().getFileDeliveryModel();
        if (mFdServiceModel.getFileDeliveryServiceList().size() != 0) {
            LIVE_TAB_SELECTED = false;
            ON_DEMAND_TAB_SELECTED = true;
            GROUP_CALL_TAB_SELECTED = false;
            startMSDCActivity(activity, cls);
        } else {
            Toast.makeText(activity, "FD Service not available",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores whether toast messages are enabled
     */
    public static void saveToastSetting(boolean isChecked) {
        MSDCUILog.i("saveToastSetting : isChecked = " + isChecked);
        SharedPreferences.Editor editor = AppPreference.get().edit();
        editor.putBoolean(ViewConstants.TOAST_ENABLE, isChecked);
        // commit() writes synchronously, so getToastSetting returns the new value as soon as this
        // method returns.
        editor.commit();
    }

    public static boolean getToastSetting() {
        // Returns false when the setting has never been saved.
        return AppPreference.get().getBoolean(ViewConstants.TOAST_ENABLE, false);
    }

    public static void saveSignalStrengthSetting(boolean isChecked) {
        MSDCUILog.i("saveSignalStrengthSetting : isChecked = " + isChecked);
        SharedPreferences.Editor editor = AppPreference.get().edit();
        editor.putBoolean(ViewConstants.SIGNAL_STRENGTH_ENABLE, isChecked);
        editor.commit();
    }

    public static boolean getSignalStrengthSetting() {
        return AppPreference.get().getBoolean(ViewConstants.SIGNAL_STRENGTH_ENABLE, false);
    }

    public static Bitmap loadIcon(String path) {
        // Resolves to "<external storage>/msdcui/<path>"; BitmapFactory.decodeFile returns null
        // when the file is missing or cannot be decoded, so callers can receive null.
        String imagePath = Environment.getExternalStorageDirectory().toString() + "/msdcui/" + path;
        return BitmapFactory.decodeFile(imagePath);
    }

    public static void addActionBar(Activity mActivity, ActionBar.TabListener tabListener) {

        ActionBar actionBar = mActivity.getActionBar();
        // Tab navigation mode must be set before addTab, and the title is hidden so the tabs take
        // the header space.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        Drawable d = mActivity.getResources().getDrawable(R.drawable.header_bg_new);
        actionBar.setBackgroundDrawable(d);
        actionBar.setDisplayShowTitleEnabled(false);

        // A single-service mode puts its own tab at position 0 and gives the others negative
        // positions so they are not added. For example, FD_SERVICE yields LIVE_TAB -1,
        // ON_DEMAND_TAB 0 and GROUP_CALL_TAB -2.
        if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.STREAMING_SERVICE) {
            LIVE_TAB = 0;
            ON_DEMAND_TAB = -1;
            GROUP_CALL_TAB = -2;
            addLiveTab(mActivity, tabListener, actionBar, LIVE_TAB);

        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.FD_SERVICE) {
            LIVE_TAB = -1;
            ON_DEMAND_TAB = 0;
            GROUP_CALL_TAB = -2;
            addOnDemandTab(mActivity, tabListener, actionBar, ON_DEMAND_TAB);

        } else if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.ALL_SERVICES) {
            addLiveTab(mActivity, tabListener, actionBar, LIVE_TAB);
            addOnDemandTab(mActivity, tabListener, actionBar, ON_DEMAND_TAB);
        }

        // The group call tab is added only on Android 10 (API 29, Q) or newer. In ALL_SERVICES
        // mode it keeps the existing GROUP_CALL_TAB position, while GCSE_SERVICE moves it to
        // position 0.
        if ((MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE)
                || (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.ALL_SERVICES)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (MSDCUIApplication.serviceType == MSDCUIApplication.ServiceType.GCSE_SERVICE) {
                    LIVE_TAB = -1;
                    ON_DEMAND_TAB = -2;
                    GROUP_CALL_TAB = 0;
                }
                addGroupCallTab(mActivity, tabListener, actionBar, GROUP_CALL_TAB);
            }
        }
    }

    private static void addLiveTab(Activity mActivity, ActionBar.TabListener tabListener,
            ActionBar actionBar, int position) {
        ActionBar.Tab streamingTab = mActivity.getActionBar().newTab();
        streamingTab.setText(R.string.title_streaming);
        streamingTab.setIcon(R.drawable.icon_live_selected);
        streamingTab.setTabListener(tabListener);
        // The third argument selects this tab when LIVE_TAB_SELECTED is true, and the tab listener
        // receives the selection callback.
        actionBar.addTab(streamingTab, position, LIVE_TAB_SELECTED);
    }

    private static void addOnDemandTab(Activity mActivity, ActionBar.TabListener tabListener,
            ActionBar actionBar, int position) {
        ActionBar.Tab fdTab = mActivity.getActionBar().newTab();
        fdTab.setText(R.string.title_fd);
        fdTab.setIcon(R.drawable.icon_files_selected);
        fdTab.setTabListener(tabListener);
        actionBar.addTab(fdTab, position, ON_DEMAND_TAB_SELECTED);
    }

    private static void addGroupCallTab(Activity mActivity, ActionBar.TabListener tabListener,
            ActionBar actionBar, int position) {
        ActionBar.Tab gcTab = mActivity.getActionBar().newTab();
        gcTab.setText(R.string.title_groupcall);
        gcTab.setIcon(R.drawable.icon_gc_selected);
        gcTab.setTabListener(tabListener);
        actionBar.addTab(gcTab, position, GROUP_CALL_TAB_SELECTED);
    }

    public static void displaySignalStrength(Activity context, int signalStrengthScore) {
        MSDCUILog.i("displaySignalStrength : " + signalStrengthScore);

        // Scores 1 to 5 select the matching icon, and -1, 0 and any other value fall back to
        // signal_0. For example, a score of 7 shows the same icon as 0.
        switch (signalStrengthScore) {
            case -1: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_0;
                break;
            }
            case 0: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_0;
                break;
            }
            case 1: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_1;
                break;
            }
            case 2: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_2;
                break;
            }
            case 3: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_3;
                break;
            }
            case 4: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_4;
                break;
            }
            case 5: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_5;
                break;
            }
            default: {
                SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_0;
                break;
            }
        }

        // Rebuilding the options menu is what lets the new SIGNAL_STRENGTH_IMAGE_RESOURCE appear
        // in it.
        context.invalidateOptionsMenu();
        MSDCUILog.i("_signalStrengthImageResource updated");
    }

    public static void displayUnicastStreaming(Activity context) {
        // Reuses the signal-strength slot, so the unicast icon replaces the signal bars until
        // displaySignalStrength is called again.
        SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_unicast;
        context.invalidateOptionsMenu();
        MSDCUILog.i("onStreamMethodUpdated UNICAST image resource updated");
    }

    public static void displayMSDCType(Activity context, int _userMSDCTypeChoice) {
        MSDCUILog.i("displayMSDCType : " + _userMSDCTypeChoice);
        // A choice of 1 shows the local icon and 2 the remote icon; any other value shows none.
        switch (_userMSDCTypeChoice) {
            case 1: {
                TRANSPORT_TYPE_IMAGE_RESOURCE = R.drawable.menu_icon_local;
                break;
            }
            case 2: {
                TRANSPORT_TYPE_IMAGE_RESOURCE = R.drawable.menu_icon_remote;
                break;
            }
            default: {
                TRANSPORT_TYPE_IMAGE_RESOURCE = R.drawable.menu_icon_none;
                break;
            }
        }

        context.invalidateOptionsMenu();
        MSDCUILog.i("displayMSDCType updated");
    }

    public static void dismissErrorandWarningDialog() {
        MSDCUILog.i("dismissErrorandWarningDialog : ");
        // Only dialogs that are still showing are dismissed and cleared. A reference to a dialog
        // the user already closed with a button stays set.
        if (errorAlertDialog != null && errorAlertDialog.isShowing()) {
            MSDCUILog.i("dismissErrorandWarningDialog : errorAlertDialog ");
            errorAlertDialog.dismiss();
            errorAlertDialog = null;
        }

        if (warningAlertDialog != null && warningAlertDialog.isShowing()) {
            MSDCUILog.i("dismissErrorandWarningDialog : warningAlertDialog");
            warningAlertDialog.dismiss();
            warningAlertDialog = null;
        }
    }

    public static void displayErrorDialog(String errorMessage, final Activity activity) {
        MSDCUILog.i("displayErrorDialog : errorMessage = " + errorMessage);
        if (errorAlertDialog != null && errorAlertDialog.isShowing()) {
            MSDCUILog.i("displayErrorDialog : errorAlertDialog ");
            errorAlertDialog.dismiss();
            errorAlertDialog = null;
        }
        // The dialog is not cancelable, so the back key cannot close it; Exit finishes the calling
        // activity, and Continue only logs before the dialog closes.
        AlertDialog.Builder mBuilderError = new AlertDialog.Builder(activity);
        mBuilderError.setMessage(errorMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.exit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                MSDCUILog.i("displayErrorDialog : onClick of Exit button");
                                activity.finish();
                            }
                        })
                .setPositiveButton(R.string.dialog_continue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                MSDCUILog.i("displayErrorDialog : onClick of Continue button");
                            }
                        });
        errorAlertDialog = mBuilderError.create();
        errorAlertDialog.show();
    }

    public static void displayWarningDialog(String warningMessage, final Activity activity) {
        MSDCUILog.i("displayWarningDialog : warningMessage = " + warningMessage);
        if (warningAlertDialog != null && warningAlertDialog.isShowing()) {
            MSDCUILog.i("displayWarningDialog : warningAlertDialog");
            warningAlertDialog.dismiss();
            warningAlertDialog = null;
        }

        // Mirrors displayErrorDialog but has only an OK button, which closes the dialog without
        // touching the activity.
        AlertDialog.Builder mBuilderWarning = new AlertDialog.Builder(activity);
        mBuilderWarning.setMessage(warningMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                MSDCUILog.i("displayWarningDialog : onClick of Ok button");
                            }
                        });

        warningAlertDialog = mBuilderWarning.create();
        warningAlertDialog.show();
    }

    /**
     * Joins the list elements with the given literal, stripping brackets, dots and whitespace
     */
    public static String joinList(List list, String literal) {
        MSDCUILog.i("joinList");
        if (list != null && !list.isEmpty()) {
            // List.toString gives "[1, 2, 3]"; the commas are replaced with the literal, and then
            // brackets, dots, plus signs and whitespace are removed. For example, the literal ";"
            // turns it into "1;2;3". These characters are removed even when they come from the
            // literal or from the elements.
            return list.toString().replaceAll(",", literal).replaceAll("[\\[.\\].\\s+]", "");
        }
        // Returns null for both a null list and an empty list.
        return null;
    }

    public static List<Integer> formList(String stringList) {
        MSDCUILog.i("formList");
        if (stringList != null) {
            try {
                List<Integer> integerList = new ArrayList<>();
                // Expects plain comma-separated integers. For example, "1,2,3" gives [1, 2, 3],
                // but "1, 2" or an empty string makes parseInt throw, and the method then returns
                // null instead of a partial list.
                String[] strings = stringList.split(",");

                for (String s : strings) {
                    integerList.add(Integer.parseInt(s));
                }
                return integerList;
            } catch (Exception e) {
                MSDCUILog.i("Exception in formList " + e.getMessage());
            }
        }
        return null;
    }

    public static boolean isNewListValidToUpdate(List<Integer> oldList, List<Integer> newList) {
        MSDCUILog.i("isNewListValidToUpdate");
        // Returns true only when both lists have elements and compareTwoLists finds them
        // different.
        if (oldList == null || newList == null || oldList.isEmpty() || newList.isEmpty()) {
            MSDCUILog.i("List is Empty/Null");
            return false;
        } else {
            return !compareTwoLists(oldList, newList);
        }
    }

    public static boolean compareTwoLists(List<Integer> list1, List<Integer> list2) {
        MSDCUILog.i("compareTwoLists");
        try {
            // Prepare sets
            // HashSet has only values without duplicates, is unsorted
            Set<Integer> h1 = new HashSet(list1);
            // Comparing sets ignores order and repeats. For example, [1, 1, 2] equals [2, 1].
            Set<Integer> h2 = new HashSet(list2);
            // Make a comparison
            boolean isEqual = h1.equals(h2);
            return isEqual;
        } catch (Exception e) {
            MSDCUILog.i("Exception in Comparing the lists " + e.getStackTrace());
            // On failure (for example a null list) the lists count as equal, so
            // isNewListValidToUpdate reports that no update is needed.
            return true;
        }
    }

    public static void readConfigFile() {
        MSDCUILog.i("readConfigFile");
        // Both service lists are cleared first, so calling this again replaces the services
        // instead of appending duplicates.
        resetServices();
        try {
            String storageLocation = MSDCUIApplication.getAppContext()
                    .getExternalFilesDir(null).getPath();

            MSDCUILog.i("serviceConfig.xml found at " + storageLocation
                    + MSDCUIApplication.serviceListFile);
            // MSDCUIApplication.serviceListFile is appended directly to the external files
            // directory path, with no separator added here.
            File fXmlFile = new File(storageLocation + MSDCUIApplication.serviceListFile);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Do not resolve external entities
            dBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty input, so the parser never reads any
                    // file or URL named in a DOCTYPE.
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = dBuilder.parse(fXmlFile);

            // optional, but recommended
            doc.getDocumentElement().normalize();

            MSDCUILog.i("Root element :" + doc.getDocumentElement().getNodeName());

            NodeList tmgiList = doc.getElementsByTagName("tmgi");

            // Each <tmgi id> element becomes one GroupCallService. getElementsByTagName searches
            // all descendants, so saiId and freqNum elements at any depth add their id attributes
            // to saiList and freqList.
            for (int temp = 0; temp < tmgiList.getLength(); temp++) {
                Node nNode = tmgiList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    GroupCallService groupCallService = new GroupCallService();
                    Element eElement = (Element) nNode;
                    groupCallService.tmgi = Long.parseLong(eElement.getAttribute("id"));
                    NodeList saiIdList = (eElement.getElementsByTagName("saiId"));
                    for (int tempSai = 0; tempSai < saiIdList.getLength(); tempSai++) {
                        Node saiIdNode = saiIdList.item(tempSai);
                        Element saiIdElement = (Element) saiIdNode;
                        groupCallService.saiList.add(Integer
                                .parseInt(saiIdElement.getAttribute("id")));
                    }

                    NodeList freqNumList = (eElement.getElementsByTagName("freqNum"));
                    for (int tempFreq = 0; tempFreq < freqNumList.getLength(); tempFreq++) {
                        Node freqNumNode = freqNumList.item(tempFreq);
                        Element freqNumElement = (Element) freqNumNode;
                        groupCallService.freqList.add(Integer
                                .parseInt(freqNumElement.getAttribute("id")));
                    }

                    // Only the first multicastIP and multicastPort element is read. If either is
                    // missing, item(0) returns null and the exception ends the whole loop.
                    String multicastIP = eElement.getElementsByTagName("multicastIP").item(0)
                            .getTextContent();
                    String multicastPort = eElement.getElementsByTagName("multicastPort").item(0)
                            .getTextContent();
                    // The maps are keyed by tmgi, so a repeated tmgi id overwrites the earlier
                    // address and port, while the service list gains a second entry.
                    if (MSDCUIApplication.tmgiMulticastIPMap != null) {
                        MSDCUIApplication.tmgiMulticastIPMap.put(groupCallService.tmgi, multicastIP);
                    }
                    if (MSDCUIApplication.tmgiMulticastPortMap != null) {
                        MSDCUIApplication.tmgiMulticastPortMap.put(groupCallService.tmgi,
                                Integer.parseInt(multicastPort));
                    }
                    MSDCUIApplication.allGroupCallServices.add(groupCallService);
                    MSDCUILog.i("Gc Service " + temp + "1 : " + groupCallService.toString());
                }
            }
        } catch (Exception e) {
            // Any parse or number error stops processing at that element, and services added
            // before the failure stay in allGroupCallServices.
            MSDCUILog.i("Issue with Service Config File" + e.getStackTrace());
        }
    }

    public static void resetServices() {
        MSDCUILog.i("resetServices");

        // Empties both the available list and the full list of group call services.
        MSDCUIApplication.availableGroupCallServices.clear();
        MSDCUIApplication.allGroupCallServices.clear();
    }
}
