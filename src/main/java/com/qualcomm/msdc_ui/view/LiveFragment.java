/*
 * Runs the live streaming screen. It gets controllers and models from the MSDC app manager, builds
 * the carousel of streaming services, and answers streaming, network and app-manager callbacks by
 * starting, switching, stopping or pausing playback. getMSDCInstances must run first, because
 * almost every other method reads the controllers and models it stores. getDataFromModel rebuilds
 * mStreamingServiceList from the model's service map, and createStreamingListView then fills the
 * carousel from that list, reordered when configured. The selection is an index into that list
 * (MSDCUIApplication.sSelectedServiceIndex), while currentlyPlayingServiceHandle and
 * currentlyPlayingMPD keep the started service and its last good playback URL across list
 * rebuilds.
 */
package com.qualcomm.msdc_ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCNetworkControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceState;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.base.LauncherActivityBase;
import com.qualcomm.msdc_ui.base.LiveFragmentBase;
import com.qualcomm.msdc_ui.callstate.MSDCCallStateListener;
import com.qualcomm.msdc_ui.interfaces.ICarrierSpecificLiveFragmentHelper;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class LiveFragment extends LiveFragmentBase
        implements ICarrierSpecificLiveFragmentHelper, IMSDCStreamingControllerEventListener, IMSDCNetworkControllerEventListener, IMSDCAppManagerEventListener {
    private IMSDCFileDeliveryModel mFdServiceModel;
    private IMSDCStreamingModel mStreamingServiceModel;
    /**
     * Service handle to service, replaced on every getDataFromModel call; the carousel code looks
     * up each handle in mStreamingServiceList here, so the two must be rebuilt together.
     */
    private Map<Integer, StreamingService> mServiceMap;
    private IMSDCNetworkModel mNetworkServiceModel = null;
    private IMSDCStreamingController mIMSDCStreamingController;
    private IMSDCNetworkController mIMSDCNetworkController = null;
    /**
     * Service handles of the camped group, as reported by the model. It is set only when the
     * camped group has a non-empty name, so otherwise the value from an earlier refresh stays in
     * place.
     */
    private ArrayList<Integer> mCurrentStreamingServiceList = null;
    /**
     * Dispatcher that forwards streaming events to this fragment once addListeners has bound it to
     * the fragment and its activity; removeListeners detaches it.
     */
    private StreamingEventListener mStreamingListener = CarrierSpecificUIHelperInstanceHolder.getNewStreamingDispatcher();
    /**
     * Last signal level shown, or -1 before any reading; it comes either from the network model or
     * from broadcast signal updates while the stream method is 1.
     */
    public int signalStrengthScore = -1;
    /**
     * Last stream method reported by onStreamMethodUpdated; -1 until the first report, which keeps
     * onBroadcastSignalStrengthUpdated from changing the display.
     */
    public int streamingmethod = -1;
    /**
     * All error messages received so far, newest first, created lazily on the first error and
     * never cleared here.
     */
    private StringBuffer errorMessagesList = null;
    /**
     * Handle of the service that last started, or that sat at the selected index before a list
     * refresh; 0 means none has been recorded yet. getPlaybackUrl queries the model with this
     * handle.
     */
    int currentlyPlayingServiceHandle = 0;
    /**
     * Last playback URL stored when a service started, used as a fallback while the model reports
     * a URL containing NOT_STARTED; resetMPD empties it whenever a service starts, stops, stalls
     * or fails.
     */
    String currentlyPlayingMPD = new String();

    /**
     * Caches the command handler and the streaming controller, network controller and models from
     * the app manager singleton; call this before any method that uses them.
     */
    public void getMSDCInstances() {
        MSDCUILog.i("getMSDCInstances");
        this.mCmdHandler = MSDCCommandHandler.getInstance();
        mIMSDCStreamingController = MSDCAppManager.getInstance().getStreamingController();
        mIMSDCNetworkController = MSDCAppManager.getInstance().getNetworkController();
        this.mNetworkServiceModel = MSDCAppManager.getInstance().getNetworkModel();
        this.mStreamingServiceModel = MSDCAppManager.getInstance().getStreamingModel();
        this.mFdServiceModel = MSDCAppManager.getInstance().getFileDeliveryModel();
    }

    /**
     * Returns only the number of file delivery services the model reports, not the list itself.
     */
    public int getFileDeliveryServiceList() {
        MSDCUILog.i("getFileDeliveryServiceList");
        return this.mFdServiceModel.getFileDeliveryServiceList().size();
    }

    /**
     * Reads the signal level only when the signal display is enabled and the network side is
     * initialized, so the network model is not queried before it is ready.
     */
    public void updateSignalLevel() {
        if (UiHelper.IS_SIGNAL_STRENGTH_ENABLED && LauncherActivityBase.mNetworkInitialized) {
            this.signalStrengthScore = this.mNetworkServiceModel.getSignalLevel();
            UiHelper.displaySignalStrength(getActivity(), this.signalStrengthScore);
        }
    }

    public void stopStreamingService(int serviceId) {
        this.mIMSDCStreamingController.stopStreamingService(serviceId);
    }

    /**
     * Returns the base class list directly, not a copy, so callers see later reassignments only if
     * they call this again.
     */
    private ArrayList<Integer> getmStreamingServiceList() {
        return this.mStreamingServiceList;
    }

    /**
     * The index check only guards the call; the URL is always fetched for
     * currentlyPlayingServiceHandle, not for the handle at the selected index. When the check
     * fails, _playbackURL stays null, the contains call throws, and the catch logs it, so the
     * method returns null.
     */
    public String getPlaybackUrl() {
        MSDCUILog.i("getPlaybackUrl");
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        String _playbackURL = null;
        try {
            if (MSDCUIApplication.sSelectedServiceIndex >= 0 && mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
                _playbackURL = this.mStreamingServiceModel.getPlaybackUrl(this.currentlyPlayingServiceHandle);
            } else {
                MSDCUILog.i("getPlaybackURL : URL is not retrieved due to index mismatch.  MSDCUIApplication.sSelectedServiceIndex " + MSDCUIApplication.sSelectedServiceIndex);
            }
            // While the service has not really started, the model URL contains NOT_STARTED; if a
            // URL containing "mpd" was stored when the service last started, that stored one is
            // returned instead.
            if (_playbackURL.contains("NOT_STARTED")) {
                MSDCUILog.i("Actual getPlaybackUrl returned : " + _playbackURL);
                if (this.currentlyPlayingMPD.contains("mpd")) {
                    MSDCUILog.i("Modifying it to valid getPlaybackUrl : " + _playbackURL);
                    _playbackURL = this.currentlyPlayingMPD;
                }
            }
        } catch (Exception e) {
            MSDCUILog.i("Exception occured while getting playbackurl");
        }
        MSDCUILog.i("Returning getPlaybackUrl is : " + _playbackURL);
        return _playbackURL;
    }

    /**
     * Clears the stored MPD first so a URL from a previous service cannot be used as the fallback
     * for the new one.
     */
    public void startStreamingService(int serviceId) {
        MSDCUILog.i("startStreamingService " + serviceId);
        resetMPD();
        this.mIMSDCStreamingController.startStreamingService(serviceId);
    }

    /**
     * Stops the service at the selected index; does nothing, apart from logging, when the list is
     * null or empty, the index is negative, or the index is past the end.
     */
    public void stopStreamingService() {
        MSDCUILog.i("stopStreamingService");
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        if (mStreamingServiceList != null && mStreamingServiceList.size() > 0 && MSDCUIApplication.sSelectedServiceIndex >= 0) {
            if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
                this.mIMSDCStreamingController.stopStreamingService(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
            } else {
                MSDCUILog.i("stopStreamingService not called due to index mismatch");
            }
        } else {
            MSDCUILog.i("stopStreamingService not called due to index out of bound");
        }
    }

    /**
     * Refreshes mServiceMap and the camped group list, clears the carousel, and rebuilds
     * mStreamingServiceList from the map keys. Returns false, leaving an empty list, when the
     * model has no services; callers rebuild the carousel only on true.
     */
    public boolean getDataFromModel() {
        MSDCUILog.i("getDataFromModel");
        this.mServiceMap = this.mStreamingServiceModel.getStreamingServiceList();
        for (Map.Entry<Integer, StreamingService> entry : this.mServiceMap.entrySet()) {
            StreamingService service = entry.getValue();
            // The session start and end times are only logged; nothing else reads them here.
            if (!(service == null || service.getServiceInfo() == null)) {
                if (service.getServiceInfo().sessionStartTime != null) {
                    MSDCUILog.i("getDataFromModel  sessionStartTime :  " + service.getServiceInfo().sessionStartTime.toString());
                }
                if (service.getServiceInfo().sessionEndTime != null) {
                    MSDCUILog.i("getDataFromModel  sessionEndTime :  " + service.getServiceInfo().sessionEndTime.toString());
                }
            }
        }

        GroupItem _currentGroupItem = this.mStreamingServiceModel.getCampedGroup();
        MSDCUILog.i("currentGroupItem = " + _currentGroupItem);
        if (_currentGroupItem != null) {
            if (_currentGroupItem.getGroupName() == null || _currentGroupItem.getGroupName().isEmpty()) {
                MSDCUILog.i("currentGroupItem name is null");
            } else {
                MSDCUILog.i("currentGroupItem = " + _currentGroupItem.getGroupName());
                // The handle list from the group is cast to ArrayList, so the model must return
                // that list type here.
                this.mCurrentStreamingServiceList = (ArrayList) _currentGroupItem.getServiceHandleList();
            }
        } else {
            MSDCUILog.i("currentGroupItem is null");
        }
        // Clearing here, before the list is rebuilt, means the caller must add items again through
        // createStreamingListView, or the carousel stays empty.
        this.mCarasolView.clearItems();
        if (this.mServiceMap.isEmpty()) {
            this.mStreamingServiceList = new ArrayList<>();
            return false;
        }
        this.mStreamingServiceList = new ArrayList<>(this.mServiceMap.keySet());
        return true;
    }

    /**
     * Builds the display order from mOrderedStreamingServiceHandleList, whose keys are order
     * positions and whose values are service IDs. Services with a configured position come first,
     * sorted by that key; the rest follow in list order. Example: configured {1:"a", 2:"b"},
     * handles 7 (id "b"), 9 (id "c"), 8 (id "a") give ordered {1:8, 2:7} and unordered {1:9}, so
     * the list becomes [8, 7, 9].
     */
    public void setOrderedListInCarasolView() {
        MSDCUILog.i("setOrderedListInCarasolView");
        int _indexOfUnOrderedList = 1;
        Map<Integer, Integer> orderedServiceList = new TreeMap<>();
        Map<Integer, Integer> unOrderedServiceList = new TreeMap<>();
        for (Integer serviceHandleInList : getmStreamingServiceList()) {
            String _serviceId = this.mServiceMap.get(serviceHandleInList).getServiceInfo().serviceId;
            // The lookup is by value, so the map is scanned for the service ID; if two handles
            // share a configured position, the later one overwrites the earlier in the TreeMap.
            if (this.mOrderedStreamingServiceHandleList.containsValue(_serviceId)) {
                Integer _keyOrder = getKeyByValue(this.mOrderedStreamingServiceHandleList, _serviceId);
                MSDCUILog.i("setOrderedListInCarasolView orderedServiceList: _keyOrder = " + _keyOrder + " serviceHandleInList = " + serviceHandleInList);
                orderedServiceList.put(_keyOrder, serviceHandleInList);
            } else {
                MSDCUILog.i("setOrderedListInCarasolView unOrderedServiceList: _indexOfUnOrderedList = " + _indexOfUnOrderedList + " serviceHandleInList = " + serviceHandleInList);
                unOrderedServiceList.put(_indexOfUnOrderedList, serviceHandleInList);
                _indexOfUnOrderedList++;
            }
        }
        this.mStreamingServiceList = mergeOrderedUnOrderedLists(orderedServiceList, unOrderedServiceList);
        setCarouselViewData();
    }

    /**
     * Adds one carousel item per handle in the current list order, with label, icon and a flag
     * marking whether the service belongs to the current group; the carousel positions therefore
     * match the list indices used for selection.
     */
    public void setCarouselViewData() {
        MSDCUILog.i("setCarasolViewData");
        for (Integer _serviceHandle : getmStreamingServiceList()) {
            String label;
            ServiceInfo _serviceInfo = this.mServiceMap.get(_serviceHandle).getServiceInfo();
            // The first listed name is the default label; a later loop replaces it with the first
            // name whose language code equals the device's primary locale language.
            if (_serviceInfo.serviceNameList.size() > 0) {
                label = _serviceInfo.serviceNameList.get(0).name;
                // Prefer the name given in the current locale's language
                Locale currentLocale = getResources().getConfiguration().getLocales().get(0);
                if (currentLocale != null) {
                    Iterator<ServiceInfo.ServiceName> it = _serviceInfo.serviceNameList.iterator();
                    while (it.hasNext()) {
                        ServiceInfo.ServiceName sn = it.next();
                        if (sn.lang.equals(currentLocale.getLanguage())) {
                            label = sn.name;
                            break;
                        }
                    }
                }
            } else {
                // With no names, the label is the part of the service ID after the last colon, or
                // the whole ID if it has none; for example "urn:svc:news" gives "news".
                String serviceId = _serviceInfo.serviceId;
                int startIndex = 0;
                if (serviceId.lastIndexOf(":") > -1) {
                    startIndex = serviceId.lastIndexOf(":") + 1;
                }
                label = serviceId.substring(startIndex, serviceId.length());
            }

            boolean _currentBandFlag = isStreamingServiceBelongedToCurrentGroup(_serviceHandle, _serviceInfo);
            // The icon is looked up by the service handle's int value, not by the carousel
            // position.
            this.mCarasolView.addItem(label, MSDCUIApplication.sStreamingIcons.get(_serviceHandle.intValue()), _currentBandFlag);
        }
    }

    /**
     * Returns the list position of the first service in the current group, or 0 when none match.
     * It reads a fresh service map from the model rather than mServiceMap.
     */
    private int getIndexOfCurrentGroupStreamingService() {
        Map<Integer, StreamingService> serviceMap = this.mStreamingServiceModel.getStreamingServiceList();
        for (int i = 0; i < getmStreamingServiceList().size(); i++) {
            if (isStreamingServiceBelongedToCurrentGroup((Integer) getmStreamingServiceList().get(i), serviceMap.get(getmStreamingServiceList().get(i)).getServiceInfo())) {
                MSDCUILog.i("getIndexOfCurrentGroupStreamingService : " + i);
                return i;
            }
        }
        MSDCUILog.i("getIndexOfCurrentGroupStreamingService : 0");
        return 0;
    }

    /**
     * Uses membership in the camped group's handle list when that list is known; when it is null
     * or empty, falls back to the service's availability flag.
     */
    public boolean isStreamingServiceBelongedToCurrentGroup(Integer serviceHandle, ServiceInfo info) {
        boolean _isStreamingServiceBelongedToCurrentGroup = false;
        if (this.mCurrentStreamingServiceList == null || this.mCurrentStreamingServiceList.isEmpty()) {
            MSDCUILog.i("current group info is not available; serviceAvailability flag should be considered");
            _isStreamingServiceBelongedToCurrentGroup = isStreamingServiceAvailable(info);
        } else {
            _isStreamingServiceBelongedToCurrentGroup = this.mCurrentStreamingServiceList.contains(serviceHandle);
        }
        MSDCUILog.i("isStreamingServiceBelongedToCurrentGroup : serviceHandle = " + serviceHandle + " : " + _isStreamingServiceBelongedToCurrentGroup);
        return _isStreamingServiceBelongedToCurrentGroup;
    }

    private boolean isStreamingServiceAvailable(ServiceInfo info) {
        // Only an availability value of exactly 0 counts as available.
        boolean _isStreamingServiceAvailable = info.serviceAvailability == 0;
        MSDCUILog.i("isStreamingServiceAvailable : serviceHandle = " + info.serviceHandle + " : " + _isStreamingServiceAvailable);
        return _isStreamingServiceAvailable;
    }

    /**
     * Linear search that returns the first key whose value equals the given one, converted to
     * Integer through its string form, or null if no entry matches; the value argument must not be
     * null.
     */
    private <T, E> Integer getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return Integer.parseInt(entry.getKey().toString());
            }
        }
        return null;
    }

    /**
     * Returns the ordered values followed by the unordered values, each in ascending key order as
     * the TreeMaps give them. When both maps are empty the result is null, not an empty list.
     */
    private ArrayList<Integer> mergeOrderedUnOrderedLists(Map<Integer, Integer> orderedList, Map<Integer, Integer> unOrderedList) {
        MSDCUILog.i("mergeOrderedUnOrderedLists : orderedList = " + orderedList + " unOrderedList = " + unOrderedList);
        ArrayList<Integer> _streamingList = null;
        if (!(orderedList == null || orderedList.size() == 0 || orderedList.isEmpty())) {
            MSDCUILog.i("mergeOrderedUnOrderedLists : orderedList is available.");
            _streamingList = new ArrayList<>(orderedList.values());
        }
        if (!(unOrderedList == null || unOrderedList.size() == 0 || unOrderedList.isEmpty())) {
            if (_streamingList == null || _streamingList.size() == 0 || _streamingList.isEmpty()) {
                _streamingList = new ArrayList<>(unOrderedList.values());
            } else {
                _streamingList.addAll(unOrderedList.values());
            }
        }
        return _streamingList;
    }

    /**
     * The order matters: getDataFromModel rebuilds the list, createStreamingListView fills the
     * carousel from it, and only then can the index of the first current-group service be found
     * and selected. Nothing is built or selected when the model has no services.
     */
    public void prepareStreamingViewData() {
        MSDCUILog.i("prepareStreamingViewData");
        if (getDataFromModel()) {
            MSDCUILog.i("getDataFromModel is true");
            createStreamingListView();
            currentGroupServiceIndex = getIndexOfCurrentGroupStreamingService();
            setSelectedIndex(currentGroupServiceIndex);
            return;
        }
        MSDCUILog.i("getDataFromModel is false");
    }

    public void startMSDCActivity(Activity activity, String targetActivity) {
        if (targetActivity.equals("MainActivity")) {
            UiHelper.startMSDCActivity(activity, MainActivity.class);
        }
    }

    /**
     * Selects the last played service, or currentGroupServiceIndex when its handle is no longer
     * listed, then acts on that service's state: started or start-sent resumes the player; stopped
     * or stop-sent starts the service again; stalled shows the stalled dialog and tells the
     * player. Any other state does nothing.
     */
    public void resumePlayback() {
        MSDCUILog.i("resumePlayback");
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        int _lastPlayingServiceHandle = getLastPlayingServiceHandle();
        MSDCUILog.i("resumePlayback : _lastPlayingServiceHandle = " + _lastPlayingServiceHandle);
        int _indexOfServiceHandle = getIndexOfServiceHandle(_lastPlayingServiceHandle);
        MSDCUILog.i("resumePlayback : _indexOfServiceHandle = " + _indexOfServiceHandle);
        // getIndexOfServiceHandle already falls back to currentGroupServiceIndex, so this branch
        // is reached only when that index is itself -1.
        if (_indexOfServiceHandle == -1) {
            setSelectedIndex(currentGroupServiceIndex);
        } else {
            setSelectedIndex(_indexOfServiceHandle);
        }
        if (mStreamingServiceList != null && mStreamingServiceList.size() > 0) {
            if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
                StreamingServiceState _streamingServiceState = this.mStreamingServiceModel.getStreamingServiceState(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
                Iterator<Integer> it;
                Integer servicehandle;
                MSDCUILog.i("resumePlayback : MSDCUIApplication.sSelectedServiceIndex = " + MSDCUIApplication.sSelectedServiceIndex + " state = " + _streamingServiceState);
                if (_streamingServiceState == StreamingServiceState.STATE_STARTED || _streamingServiceState == StreamingServiceState.STATE_SENT_START_SERVICE) {
                    MSDCUILog.i("resumePlayback : STATE_STARTED/STATE_SENT_START_SERVICE");
                    this.mIMSDCMediaPlayer.startMediaPlayer();
                } else if (_streamingServiceState == StreamingServiceState.STATE_STOPPED || _streamingServiceState == StreamingServiceState.STATE_SENT_STOP_SERVICE) {
                    MSDCUILog.i("resumePlayback : STATE_STOPPED/STATE_SENT_STOP_SERVICE");
                    // Without startup streaming, only the selected service is started and the
                    // 20-second progress timer runs. With it, the selected service is started
                    // first, then every other listed handle, so all services run at once.
                    if (!MSDCUIApplication.startStreamingAtStartup) {
                        startStreamingService(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
                        displayStartServiceProgress();
                    } else if (MSDCUIApplication.startStreamingAtStartup) {
                        MSDCUILog.i("LiveFragmentBase onResume startStreamingAtStartup is true ");
                        if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
                            startStreamingService(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
                            MSDCUILog.i("startStreamingService called on last played service handle " + String.valueOf(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex)));
                        } else {
                            MSDCUILog.i("startStreamingService not called due to index mismatch");
                        }
                        it = mStreamingServiceList.iterator();
                        while (it.hasNext()) {
                            servicehandle = it.next();
                            // The comparison uses equals on Integer objects, so the selected
                            // handle is skipped by value.
                            if (!servicehandle.equals(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex))) {
                                MSDCUILog.i("LiveFragmentBase onResume calling StartStreaming on servicehandle id " + servicehandle);
                                startStreamingService(servicehandle.intValue());
                            } else {
                                MSDCUILog.i("last played service handle " + servicehandle + " is already in started state or not present in service list");
                            }
                        }
                    }
                } else if (_streamingServiceState == StreamingServiceState.STATE_STALLED) {
                    MSDCUILog.i("resumePlayback : STATE_STALLED");
                    // The stalled dialog is shown only while the app is in the foreground, but the
                    // player is told about the stall in both cases.
                    if (!isAppInBackground) {
                        displayStalledDialogConditionally(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
                    }
                    this.mIMSDCMediaPlayer.streamingServiceStalled();
                }
            } else {
                MSDCUILog.i("playback is not resumed due to index mismatch");
            }
        }
    }

    /**
     * Uses the configured order only when reordering is enabled and the ordered map has entries;
     * otherwise the model's list order is kept. The click listener and finalizeView come last so
     * the view is finished only after all items are added.
     */
    public void createStreamingListView() {
        MSDCUILog.i("createStreamingListView");
        if (MSDCUIApplication.reorderStreamingServices) {
            MSDCUILog.i("MSDCUIApplication.reorderStreamingServices : " + MSDCUIApplication.reorderStreamingServices);
            if (this.mOrderedStreamingServiceHandleList == null || this.mOrderedStreamingServiceHandleList.size() == 0 || this.mOrderedStreamingServiceHandleList.isEmpty()) {
                MSDCUILog.i("mOrderedStreamingServiceHandleList is null or empty");
                setCarouselViewData();
            } else {
                setOrderedListInCarasolView();
            }
        } else {
            MSDCUILog.i("MSDCUIApplication.reorderStreamingServices = " + MSDCUIApplication.reorderStreamingServices);
            setCarouselViewData();
        }
        this.mCarasolView.setCarasolViewClickListener(this);
        this.mCarasolView.finalizeView();
    }

    /**
     * The progress dialog and its timer start first, even when the index check later fails.
     * Without startup streaming, -1 for currentServiceIndex means nothing was playing, so the
     * selected service is simply started; otherwise the controller switches from the old handle to
     * the selected one.
     */
    public void switchStreamingService(int currentServiceIndex) {
        displayStartServiceProgress();
        MSDCUILog.i("switchStreamingService : currentServiceIndex = " + currentServiceIndex + " MSDCUIApplication.sSelectedServiceIndex = " + MSDCUIApplication.sSelectedServiceIndex);
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
            if (!MSDCUIApplication.startStreamingAtStartup) {
                if (currentServiceIndex != -1) {
                    resetMPD();
                    this.mIMSDCStreamingController.switchStreamingService(mStreamingServiceList.get(currentServiceIndex).intValue(), mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
                } else {
                    startStreamingService(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
                    MSDCUILog.i("start streaming service handle " + String.valueOf(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex)) + " at index = " + MSDCUIApplication.sSelectedServiceIndex);
                }
            } else if (this.mStreamingServiceModel.getStreamingServiceState(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue()) == StreamingServiceState.STATE_STARTED) {
                streamingServiceStarted(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
            } else {
                MSDCUILog.i("switchStreamingService :  Service is not started State : " + this.mStreamingServiceModel.getStreamingServiceState(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue()));
            }
        } else {
            MSDCUILog.i("switchStreamingService not called due to index mismatch");
        }
    }

    /**
     * Registers this fragment with the network controller, app manager, streaming dispatcher and
     * command handler, and listens for call state changes. removeListeners relies on
     * mTelephonyManager and mMSDCCallStateListener set here.
     */
    public void addListeners() {
        MSDCUILog.i("addListeners");
        this.mIMSDCNetworkController.addNetworkEventListener(this);
        MSDCAppManager.getInstance().addMSDCEventListener(this);
        this.mIMSDCNetworkController.addNetworkEventListener(this);
        this.mStreamingListener.setObserverAndActivity(this, getActivity());
        this.mCmdHandler.addCommandListener(this);
        this.mMSDCCallStateListener = new MSDCCallStateListener(this);
        this.mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        this.mTelephonyManager.listen(this.mMSDCCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // If exit has been requested, every registration made above is undone at once and the
        // activity is finished.
        if (LauncherActivityBase.sExitApp) {
            removeListeners();
            this.mTelephonyManager.listen(this.mMSDCCallStateListener, PhoneStateListener.LISTEN_NONE);
            getActivity().finish();
        }
    }

    /**
     * Must run after addListeners, since it uses the telephony manager and call state listener
     * created there.
     */
    public void removeListeners() {
        this.mStreamingListener.removeObserver();
        this.mIMSDCNetworkController.removeNetworkEventListener(this);
        MSDCAppManager.getInstance().removeMSDCEventListener(this);
        this.mIMSDCNetworkController.removeNetworkEventListener(this);
        this.mCmdHandler.removeCommandListener(this);
        this.mTelephonyManager.listen(this.mMSDCCallStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void registerCallback() {
    }

    /**
     * True when the handle is no longer in the current list, checked by value through
     * Integer.valueOf.
     */
    private boolean isPlayingServiceRemoved(int currentServiceHandle) {
        if (getmStreamingServiceList().indexOf(Integer.valueOf(currentServiceHandle)) == -1) {
            MSDCUILog.i("isPlayingServiceRemoved : currentServiceHandle = " + currentServiceHandle + " is removed from service list.");
            return true;
        }
        MSDCUILog.i("isPlayingServiceRemoved : currentServiceHandle = " + currentServiceHandle + " is present in service list.");
        return false;
    }

    /**
     * Shows the progress dialog and starts a fresh 20-second timer, cancelling any earlier one
     * first so only one timer is active. The per-second ticks are ignored; only the finish
     * matters.
     */
    public void displayStartServiceProgress() {
        MSDCUILog.i("displayStartServiceProgress");
        displayProgressDialog();
        removeTimerToStartService();
        this.mTimerToStartService = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // On timeout, a selected service that is not stalled while coverage reads 0 (the
                // value broadcastCoverageNotification treats as in coverage) is treated as failed
                // to start. The player is released, the service is stopped unless startup
                // streaming is on, and the not-started dialog is shown; otherwise the stalled
                // dialog is attempted.
                if (LiveFragment.this.mStreamingServiceModel.getStreamingServiceState((Integer) LiveFragment.this.getmStreamingServiceList().get(MSDCUIApplication.sSelectedServiceIndex)) != StreamingServiceState.STATE_STALLED && LiveFragment.this.mNetworkServiceModel.getBroadcastCoverage() == 0) {
                    LiveFragment.this.mIMSDCMediaPlayer.releaseMediaPlayer();
                    LiveFragment.this.setPauseButtonResource(false);
                    if (!MSDCUIApplication.startStreamingAtStartup) {
                        LiveFragment.this.stopStreamingService();
                    }
                    LiveFragment.this.removeStartServiceProgress();
                    LiveFragment.this.ShowServiceNotStartedDialog(false);
                } else {
                    MSDCUILog.i("streamingServiceStalled " + String.valueOf(LiveFragment.this.getmStreamingServiceList().get(MSDCUIApplication.sSelectedServiceIndex)));
                    LiveFragment.this.showServiceStalledDialog();
                }
            }
        };
        this.mTimerToStartService.start();
    }

    /**
     * Returns the handle's position in the current list, falling back to currentGroupServiceIndex
     * when the list is null or the handle is absent. Example: list [5, 9], handle 9 gives 1;
     * handle 4 gives currentGroupServiceIndex.
     */
    private int getIndexOfServiceHandle(int serviceHandle) {
        int index = currentGroupServiceIndex;
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        if (mStreamingServiceList != null) {
            MSDCUILog.i("No of Services " + mStreamingServiceList.size());
            // The int argument is boxed here, so indexOf matches by value, not by position.
            index = mStreamingServiceList.indexOf(serviceHandle);
            if (index == -1) {
                index = currentGroupServiceIndex;
            }
        }
        return index;
    }

    /**
     * Without startup streaming only one service runs, so any stall concerns the visible one. With
     * it, stalls of services that are not selected are only logged.
     */
    public void displayStalledDialogConditionally(int serviceHandle) {
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        if (!MSDCUIApplication.startStreamingAtStartup) {
            showServiceStalledDialog();
        } else if (mStreamingServiceList == null || mStreamingServiceList.size() <= 0 || serviceHandle != mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue()) {
            MSDCUILog.i("streamingServiceStalled received for UnSelected ServiceHandle " + serviceHandle);
        } else {
            showServiceStalledDialog();
        }
    }

    /**
     * Coverage 1 marks out of coverage and roaming state 2 marks out of network, the same values
     * the coverage and roaming callbacks use. In either case only a toast appears and
     * mServiceStalled is left unchanged; otherwise the dialog is shown and the flag stays true
     * until the user cancels it.
     */
    private void showServiceStalledDialog() {
        MSDCUILog.i("showServiceStalledDialog");
        int broadcastOOC = this.mNetworkServiceModel.getBroadcastCoverage();
        int broadcastOON = this.mNetworkServiceModel.getRoamingState();
        MSDCUILog.i("showServiceStalledDialog  broadcastOOC from MSDC API :" + broadcastOOC);
        MSDCUILog.i("showServiceStalledDialog  broadcastOON from MSDC API :" + broadcastOON);
        this.mBroadcastOOC = broadcastOOC == 1;
        this.mBroadcastOON = broadcastOON == 2;
        MSDCUILog.i("showServiceStalledDialog  mBroadcastOOC :" + this.mBroadcastOOC);
        MSDCUILog.i("showServiceStalledDialog  mBroadcastOON :" + this.mBroadcastOON);
        if (this.mBroadcastOOC || this.mBroadcastOON) {
            Toast.makeText(getActivity(), "Broadcast Out of Coverage/ out of Network", 1).show();
            MSDCUILog.i("BroadcastOOC/BroadcastOON ignoring stalled");
            return;
        }
        showDialog("Service is temporarily unavailable, Please wait", new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MSDCUILog.i("showServiceStalledDialog OnCancel");
                dialog.dismiss();
                LiveFragment.this.mServiceStalled = false;
            }
        });
        this.mServiceStalled = true;
    }

    /**
     * The parameters shadow the fields of the same names, so the dialogs follow the values passed
     * in. The media controller is shown again only when returning from the background.
     */
    public void handleOnResumeEvent(boolean mBroadcastOOC, boolean mBroadcastOON) {
        MSDCUILog.i("handleOnResumeEvent");
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        if (isAppInBackground) {
            showMediaController();
            setMediaControllerGoneTimer();
        }
        isAppInBackground = false;
        // When playback cannot resume or the player was reset, the coverage dialogs and, for a
        // stalled selected service, the stalled dialog are shown instead of restarting playback.
        if (!canPlaybackResume() || bMediaPlayerResetted) {
            MSDCUILog.i("handleOnResumeEvent : playback cannot resume");
            if (mBroadcastOOC) {
                showBroadcastCoverageDialog("Broadcast out of Coverage, Please wait");
            }
            if (mBroadcastOON) {
                showBroadcastCoverageDialog("Broadcast out of Network, Please wait");
            }
            if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex && this.mStreamingServiceModel.getStreamingServiceState(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue()) == StreamingServiceState.STATE_STALLED && !isAppInBackground) {
                displayStalledDialogConditionally(mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue());
            }
            return;
        }
        // mediaPlaybackPauseState is cleared only after the resume, so resumePlayback still runs
        // while the old pause state is set.
        resumePlayback();
        mediaPlaybackPauseState = null;
    }

    public void initializeMSDCConfirmation() {
        MSDCUILog.i("initializeMSDCConfirmation");
    }

    /**
     * Each message is put in front of the earlier ones; the first has no newline, later ones get
     * one after them. Example: "A" then "B" gives "B\nA". Only codes from 10000 to 15000 inclusive
     * open the dialog, which then shows every message gathered so far.
     */
    public void msdcError(int errorCode, String errorMessage) {
        MSDCUILog.i("msdcError : errorCode = " + errorCode + " errorMessage = " + errorMessage);
        if (this.errorMessagesList == null) {
            this.errorMessagesList = new StringBuffer();
            this.errorMessagesList.insert(0, errorMessage);
        } else {
            this.errorMessagesList.insert(0, errorMessage + "\n");
        }
        if (errorCode >= 10000 && errorCode <= 15000) {
            UiHelper.displayErrorDialog(this.errorMessagesList.toString(), getActivity());
        }
    }

    public void msdcWarning(int warningCode, String warningMessage) {
        MSDCUILog.i("msdcWarning: warningCode: " + warningCode + " warningMessage " + warningMessage);
        // Every warning, whatever its code, shows the same upgrade toast with the warning message
        // as the location.
        Toast.makeText(getActivity(), "Middleware Application is available for Upgrade at : " + warningMessage, 1).show();
    }

    public void terminateMSDCConfirmation() {
        MSDCUILog.i("terminateMSDCConfirmation");
    }

    /**
     * Any state other than 0 is labelled E911_IN, but only state 1 sets the exit flag and finishes
     * the activity; for example, state 2 shows the IN toast and keeps the app running.
     */
    public void e911Indication(int state) {
        String stateStr;
        if (state == 0) {
            stateStr = "E911_OUT";
        } else {
            stateStr = "E911_IN";
        }
        MSDCUILog.i("e911Indication : state = " + stateStr);
        Toast.makeText(getActivity(), "E911 Indication " + stateStr, 0).show();
        if (state == 1) {
            MSDCUILog.i("E911 IN : Exiting from app");
            Toast.makeText(getActivity(), "Exiting from app", 0).show();
            MSDCUIApplication.exitFromApp = true;
            getActivity().finish();
        }
    }

    /**
     * Releases the player and sets the global MSDC type to 0 so the status display shows that
     * type.
     */
    public void msdcUnavailableNotification(int reason) {
        MSDCUILog.i("msdcUnavailableNotification, reason: " + reason);
        Toast.makeText(getActivity(), "msdcUnavailableNotification, reason: " + reason, 1).show();
        this.mIMSDCMediaPlayer.releaseMediaPlayer();
        MSDCUIApplication.MSDC_TYPE = 0;
        UiHelper.displayMSDCType(getActivity(), 0);
    }

    /**
     * Stores the reported type in the global MSDC_TYPE and updates the status display to match.
     */
    public void msdcAvailableNotification(int which, Object obj) {
        MSDCUILog.i("msdcAvailableNotification, which: " + which + " Object: " + obj);
        Toast.makeText(getActivity(), "msdcAvailableNotification, which: " + which + " Object: " + obj, 1).show();
        MSDCUIApplication.MSDC_TYPE = which;
        UiHelper.displayMSDCType(getActivity(), which);
    }

    public void networkServiceInitializeConfirmation() {
        MSDCUILog.i("networkServiceInitializeConfirmation");
    }

    /**
     * State 1 marks out of coverage; state 0 clears the flag and removes the timers and dialogs;
     * other values are only logged.
     */
    public void broadcastCoverageNotification(int state) {
        MSDCUILog.i("broadcastCoverageNotification " + state);
        if (state == 1) {
            this.mBroadcastOOC = true;
        } else if (state == 0) {
            this.mBroadcastOOC = false;
            removeTimersAndDialogs(true);
        }
    }

    /**
     * Shows the reported level directly, whatever the current stream method is.
     */
    public void signalLevelNotification(int signalLevelNotification) {
        MSDCUILog.i("signalLevelNotification : " + signalLevelNotification);
        this.signalStrengthScore = signalLevelNotification;
        UiHelper.displaySignalStrength(getActivity(), this.signalStrengthScore);
    }

    public void networkServiceError(int errorCode, String errorMessage) {
        MSDCUILog.i("networkServiceError errorCode: " + errorCode + " Error message " + errorMessage);
        Toast.makeText(getActivity(), "Network service is not available.", 1).show();
    }

    /**
     * State 1 clears the out-of-network flag, removes timers and dialogs, and resumes playback if
     * allowed. State 2 sets the flag, shows the dialog only in the foreground, and pauses the
     * player. Other values are only logged.
     */
    public void roamingNotification(int state) {
        MSDCUILog.i("roamingNotification " + state);
        if (state == 1) {
            MSDCUILog.i("roamingNotification IN_NETWORK");
            this.mBroadcastOON = false;
            removeTimersAndDialogs(true);
            if (canPlaybackResume()) {
                resumePlayback();
                mediaPlaybackPauseState = null;
                return;
            }
            MSDCUILog.i("roamingNotification : playback cannot resume");
        } else if (state == 2) {
            MSDCUILog.i("roamingNotification OUT_OF_NETWORK");
            this.mBroadcastOON = true;
            if (!isAppInBackground) {
                showBroadcastCoverageDialog("Broadcast out of Network, Please wait");
            }
            this.mIMSDCMediaPlayer.pauseMediaPlayer();
        }
    }

    public void streamingServiceInitializeConfirmation() {
        MSDCUILog.i("streamingServiceInitializeConfirmation");
    }

    /**
     * The handle at the selected index is captured before getDataFromModel replaces the list,
     * because the new list may be ordered differently. The selection is then restored by handle,
     * not by index.
     */
    public void streamingServiceListUpdate() {
        MSDCUILog.i("streamingServiceListUpdate");
        removeServiceListEmptyDialog();
        removeTimerToStartService();
        removeStartServiceProgress();
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        displayGroupUpdateNotification();
        if (mStreamingServiceList != null && mStreamingServiceList.size() > 0) {
            if (MSDCUIApplication.sSelectedServiceIndex != -1) {
                if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
                    this.indexOfRemovedService = MSDCUIApplication.sSelectedServiceIndex;
                    this.currentlyPlayingServiceHandle = mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue();
                    MSDCUILog.i("streamingServiceListUpdate : currentlyPlayingServiceHandle = " + this.currentlyPlayingServiceHandle);
                } else {
                    MSDCUILog.i("streamingServiceListUpdate currentlyPlayingServiceHandle is not updated due to index mismatch");
                }
            } else {
                MSDCUILog.i("MSDCUIApplication.sSelectedServiceIndex=-1");
            }
        }
        MSDCUILog.i("mBroadcastOON: " + this.mBroadcastOON);
        MSDCUILog.i("mBroadcastOOC: " + this.mBroadcastOOC);
        MSDCUILog.i("mServiceStalled: " + this.mServiceStalled);
        if (getDataFromModel()) {
            createStreamingListView();
            // The player is restarted only when no stall is flagged, the player exists and is not
            // playing, a valid MPD URL is available, and the model reports the remembered service
            // as started.
            if (!this.mServiceStalled && this.mIMSDCMediaPlayer != null && !this.mIMSDCMediaPlayer.isMediaPlayerPlaying() && isCurrentlyPlayingMPDValid() && this.mStreamingServiceModel.getStreamingServiceState(this.currentlyPlayingServiceHandle) == StreamingServiceState.STATE_STARTED) {
                this.mIMSDCMediaPlayer.setPlaybackURL(getPlaybackUrl());
                MSDCUILog.i("Starting Media player");
                this.mIMSDCMediaPlayer.streamingServiceStarted(canPlaybackResume());
            }
            setSelectedIndex(getIndexOfServiceHandle(this.currentlyPlayingServiceHandle));
            MSDCUILog.i("currentlyPlayingServiceHandle = " + this.currentlyPlayingServiceHandle);
            this.indexOfRemovedService = -1;
            return;
        }
        // With an empty service list the player is released. The empty-list dialog appears only if
        // no handle was ever recorded, so a service that disappears after playing does not show
        // it.
        this.mediaPlaybackPauseState = null;
        this.mIMSDCMediaPlayer.releaseMediaPlayer();
        setPauseButtonResource(false);
        if (this.currentlyPlayingServiceHandle == 0) {
            MSDCUILog.i("setSelectedIndex in else");
            setSelectedIndex(0);
            ShowServiceListEmptyDialog();
        }
    }

    /**
     * True when the current playback URL or the stored MPD contains ".mpd"; a null URL always
     * gives false, even if an MPD is stored.
     */
    private boolean isCurrentlyPlayingMPDValid() {
        MSDCUILog.i("isCurrentlyPlayingMPDValid");
        String mpdUrl = getPlaybackUrl();
        if (mpdUrl == null) {
            MSDCUILog.i("isCurrentlyPlayingMPDValid : False as mpdUrl : null");
        } else if (mpdUrl.contains(".mpd")) {
            return true;
        } else {
            if (this.currentlyPlayingMPD.contains(".mpd")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Emptying the stored MPD disables the fallback in getPlaybackUrl and
     * isCurrentlyPlayingMPDValid until the next start stores a new one.
     */
    private void resetMPD() {
        MSDCUILog.i("resetMPD");
        this.currentlyPlayingMPD = "";
    }

    /**
     * The handle is stored before getPlaybackUrl is called, because that method queries the model
     * with currentlyPlayingServiceHandle; the returned URL becomes the new fallback, or an empty
     * string when it is null.
     */
    public void streamingServiceStarted(int serviceHandle) {
        MSDCUILog.i("streamingServiceStarted " + serviceHandle);
        removeTimersAndDialogs(true);
        if (MSDCUIApplication.turnOnQCTimedTextFeature) {
            this.mTimedTextSupport.setServiceHandleInStartedState(serviceHandle);
            this.mTimedTextSupport.createTimedTextDataFile();
        }
        this.currentlyPlayingServiceHandle = serviceHandle;
        String _playbackURL = getPlaybackUrl();
        this.currentlyPlayingMPD = _playbackURL != null ? _playbackURL : "";
        this.mIMSDCMediaPlayer.setPlaybackURL(_playbackURL);
        MSDCUILog.i("bMediaPlayerResetted set to false");
        bMediaPlayerResetted = false;
        this.mServiceStalled = false;
        // With startup streaming every service reports its start, so only the selected service
        // begins a new playback session; starts of other handles are only logged.
        if (MSDCUIApplication.startStreamingAtStartup) {
            if (this.mStreamingServiceList == null || this.mStreamingServiceList.size() <= 0 || serviceHandle != this.mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue()) {
                MSDCUILog.i("streamingServiceStarted received for UnSelected ServiceHandle " + serviceHandle);
            } else {
                this.mIMSDCMediaPlayer.startNewPlaybackSession();
            }
        } else {
            this.mIMSDCMediaPlayer.streamingServiceStarted(canPlaybackResume());
        }
    }

    public void streamingServiceStopped(int serviceHandle) {
        MSDCUILog.i("streamingServiceStopped " + serviceHandle);
        this.mIMSDCMediaPlayer.streamingServiceStopped();
        resetMPD();
    }

    /**
     * Clearing the MPD and setting the stalled flag keeps streamingServiceListUpdate from
     * restarting the player for this service until a new start arrives.
     */
    public void streamingServiceStalled(int serviceHandle) {
        MSDCUILog.i("streamingServiceStalled " + serviceHandle);
        if (!isAppInBackground) {
            displayStalledDialogConditionally(serviceHandle);
        }
        resetMPD();
        this.mServiceStalled = true;
        this.mIMSDCMediaPlayer.streamingServiceStalled();
    }

    /**
     * The audio toggle is unchecked before the player handles the updated manifest.
     */
    public void mpdUpdated(int serviceHandle) {
        MSDCUILog.i("mpdUpdated " + serviceHandle);
        this.mToggleAudioState.setChecked(false);
        this.mIMSDCMediaPlayer.mpdUpdated();
    }

    /**
     * Codes 30005, 30006 and 30008 release the player. Code 204 exits the app. Code 30010 also
     * marks the service stalled, clears the MPD and stops that service. Other codes are only
     * logged.
     */
    public void streamingServiceError(int errorCode, String message, Integer serviceHandle) {
        MSDCUILog.i("streamingServiceError errorCode: " + errorCode + " Error message " + message + " service Handle " + serviceHandle);
        if (errorCode == 30005 || errorCode == 30006 || errorCode == 30008) {
            Toast.makeText(getActivity(), "Streaming Service Error : errorCode: " + errorCode + " Error message " + message + " service Handle " + serviceHandle, 1).show();
            MSDCUILog.i("Mediaplayer Stopped due to error code " + errorCode);
            this.mIMSDCMediaPlayer.releaseMediaPlayer();
            setPauseButtonResource(false);
        } else if (errorCode == 204) {
            MSDCUILog.i("E911 IN : Exiting from app");
            Toast.makeText(getActivity(), "E911 STATUS IN : Exiting from app", 0).show();
            MSDCUIApplication.exitFromApp = true;
            getActivity().finish();
        } else if (errorCode == 30010) {
            Toast.makeText(getActivity(), "Streaming Service Error : errorCode: " + errorCode + " Error message " + message + " service Handle " + serviceHandle, 1).show();
            MSDCUILog.i("Mediaplayer Stopped due to error code " + errorCode);
            this.mIMSDCMediaPlayer.releaseMediaPlayer();
            this.mServiceStalled = true;
            resetMPD();
            setPauseButtonResource(false);
            // serviceHandle is unboxed here, so this path needs a non-null handle.
            stopStreamingService(serviceHandle.intValue());
        }
    }

    public void streamingServiceWarning(int warningCode, String warningMsg, Integer serviceId) {
        MSDCUILog.i("streamingServiceWarning warningCode: " + warningCode + " Warning message " + warningMsg + " Service Id :" + serviceId);
    }

    /**
     * Method 1 resets the signal display to 0 until broadcast strength updates arrive; method 2
     * shows the unicast indicator. Other values are only stored.
     */
    public void onStreamMethodUpdated(int methodType) {
        MSDCUILog.i("onStreamMethodUpdated : " + methodType);
        this.streamingmethod = methodType;
        if (methodType == 1) {
            UiHelper.displaySignalStrength(getActivity(), 0);
        } else if (methodType == 2) {
            UiHelper.displayUnicastStreaming(getActivity());
        }
    }

    /**
     * Broadcast strength is shown only while the stream method is 1, so updates received during
     * other methods are ignored.
     */
    public void onBroadcastSignalStrengthUpdated(int signalStrength) {
        MSDCUILog.i("signalStrength : " + signalStrength);
        if (this.streamingmethod == 1) {
            this.signalStrengthScore = signalStrength;
            UiHelper.displaySignalStrength(getActivity(), this.signalStrengthScore);
        }
    }

    /**
     * Like streamingServiceListUpdate, this captures the selected handle before rebuilding the
     * list, but it never restarts the player.
     */
    public void resetStreamingNotification() {
        MSDCUILog.i("resetStreamingNotification");
        removeServiceListEmptyDialog();
        removeTimerToStartService();
        removeStartServiceProgress();
        ArrayList<Integer> mStreamingServiceList = getmStreamingServiceList();
        displayGroupUpdateNotification();
        if (mStreamingServiceList != null && mStreamingServiceList.size() > 0) {
            if (MSDCUIApplication.sSelectedServiceIndex != -1) {
                if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {
                    this.currentlyPlayingServiceHandle = mStreamingServiceList.get(MSDCUIApplication.sSelectedServiceIndex).intValue();
                    MSDCUILog.i("streamingServiceListUpdate : currentlyPlayingServiceHandle = " + this.currentlyPlayingServiceHandle);
                } else {
                    MSDCUILog.i("resetStreamingNotification currentlyPlayingServiceHandle not updated due to index mismatch");
                }
            } else {
                MSDCUILog.i("MSDCUIApplication.sSelectedServiceIndex=-1");
            }
        }
        MSDCUILog.i("mBroadcastOON: " + this.mBroadcastOON);
        MSDCUILog.i("mBroadcastOOC: " + this.mBroadcastOOC);
        MSDCUILog.i("mServiceStalled: " + this.mServiceStalled);
        if (getDataFromModel()) {
            createStreamingListView();
            // The selection is kept when coverage, roaming or a stall explains the outage, or when
            // the playing service is still listed. Only a service truly missing from the new list
            // releases the player and shows the no-longer-available toast.
            if (this.mBroadcastOOC || this.mServiceStalled || this.mBroadcastOON || !isPlayingServiceRemoved(this.currentlyPlayingServiceHandle)) {
                setSelectedIndex(getIndexOfServiceHandle(this.currentlyPlayingServiceHandle));
                MSDCUILog.i("currentlyPlayingServiceHandle = " + this.currentlyPlayingServiceHandle);
                return;
            }
            this.mIMSDCMediaPlayer.releaseMediaPlayer();
            setPauseButtonResource(false);
            Toast.makeText(getActivity(), "Streaming Service is no longer available", 1).show();
            return;
        }
        // An empty list always resets the selection to 0, releases the player and shows the
        // empty-list dialog.
        setSelectedIndex(0);
        this.mIMSDCMediaPlayer.releaseMediaPlayer();
        setPauseButtonResource(false);
        ShowServiceListEmptyDialog();
    }

    /**
     * The return flag tells the list activity to come back to the streaming view, and multi-view
     * selection is turned off before it opens.
     */
    public void gotoStreamingServiceListView() {
        MSDCUILog.i("Intent gotoStreamingServiceListView");
        MSDCUIApplication.sReturnToStreamingView = true;
        LauncherActivity.mShowMutiViewSelect = false;
        UiHelper.startMSDCActivity(getActivity(), ListViewActivity.class);
    }
}
