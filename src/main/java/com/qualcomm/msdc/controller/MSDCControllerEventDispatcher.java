/*
 * Relays events from the MSDC controllers to app-side listeners, keeping one copy-on-write list
 * for each event family: app manager, streaming, file delivery, network and group call. Each
 * callback walks the matching list and invokes the same method on every listener in registration
 * order. Error and warning callbacks first translate the incoming code through a per-family id
 * table, which falls back to the code itself. They then look up text for the translated id and use
 * the caller's message when no text is stored, so listeners receive the translated id. The tables
 * are filled in the constructor, and the 10022 permission text can later be rewritten by
 * isMSDCWarningMsg.
 */
package com.qualcomm.msdc.controller;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.mbms.DownloadRequest;
import android.text.TextUtils;

import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements all five controller listener interfaces, so one instance can take in every event
 * family it relays and fan it out to the matching list below.
 */
public class MSDCControllerEventDispatcher implements IMSDCFileDeliveryControllerEventListener, IMSDCStreamingControllerEventListener, IMSDCAppManagerEventListener, IMSDCNetworkControllerEventListener, IMSDCGroupCallControllerEventListener {

    /**
     * General MSDC code translation: the id map turns a raw code into the id reported to
     * listeners, and the message map gives the text for that id. A code with no id entry, such as
     * 10004, passes through unchanged and still picks up its text.
     */
    private Map<Integer,Integer> errorIdMap = new HashMap<Integer, Integer>();
    protected Map<Integer,String> errorMsgMap = new HashMap<Integer, String>();


    /**
     * Warning counterpart of the general pair, read by msdcWarning and isMSDCWarningMsg; raw 70001
     * becomes 15001.
     */
    private Map<Integer,Integer> warningIdMap = new HashMap<Integer, Integer>();
    protected Map<Integer,String> warningMsgMap = new HashMap<Integer, String>();

    /**
     * File-delivery error pair. Tables are per family, so one raw code can translate differently:
     * 1007 becomes 40005 here but 30008 in the streaming table.
     */
    private Map<Integer,Integer> fdErrorIdMap = new HashMap<Integer, Integer>();
    private Map<Integer,String> fdErrorMsgMap = new HashMap<Integer, String>();

    /**
     * File-delivery warning pair: raw 1003 becomes 45002 and 1004 becomes 45003. Id 45004 has
     * text, but no raw code maps to it, so it is found only when 45004 itself arrives.
     */
    private Map<Integer,Integer> fdWarningIdMap = new HashMap<Integer, Integer>();
    private Map<Integer,String> fdWarningMsgMap = new HashMap<Integer, String>();

    /**
     * Streaming error pair: raw codes 1003, 1005, 1007 and 1008 become 30005, 30006, 30008 and
     * 30010.
     */
    private Map<Integer,Integer> streamingErrorIdMap = new HashMap<Integer, Integer>();
    private Map<Integer,String> streamErrorMsgMap = new HashMap<Integer, String>();

    private Map<Integer,Integer> streamingWarningIdMap = new HashMap<Integer, Integer>();
    private Map<Integer,String> streamWarningMsgMap = new HashMap<Integer, String>();


    private Map<Integer,Integer> groupCallErrodIdMap = new HashMap<>();
    private Map<Integer,String> groupCallMsgMap = new HashMap<>();


    // - Listeners
    private List<IMSDCAppManagerEventListener> _appManagerlisteners =  new CopyOnWriteArrayList<IMSDCAppManagerEventListener>();
    /**
     * Copy-on-write lists give each dispatch loop a snapshot, so a listener may add or remove
     * itself inside a callback without a ConcurrentModificationException. The app-manager list
     * above is one as well.
     */
    private List<IMSDCStreamingControllerEventListener> _streamingListeners = new CopyOnWriteArrayList<IMSDCStreamingControllerEventListener>();
    private List<IMSDCFileDeliveryControllerEventListener> _fdListeners = new CopyOnWriteArrayList<IMSDCFileDeliveryControllerEventListener>();
    private List<IMSDCNetworkControllerEventListener> _networklisteners =  new CopyOnWriteArrayList<IMSDCNetworkControllerEventListener>();
    private List<IMSDCGroupCallControllerEventListener>_gcListeners = new CopyOnWriteArrayList<>();
    /**
     * Fills the code and text tables so translation works from the first event; the generic 10022
     * text set here stays until isMSDCWarningMsg(10022) replaces it.
     */
    public MSDCControllerEventDispatcher() {
        buildErrorMap();
        buildWarningMap();
    }

    /**
     * Synchronized on this dispatcher, which is the same monitor most dispatch methods hold, so a
     * registration from another thread waits for an ongoing synchronized dispatch. The list
     * accepts duplicates: adding one listener twice makes it receive every app-manager event
     * twice.
     */
    public synchronized void addMSDCEventListener(IMSDCAppManagerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher addMSDCEventListener"));
        _appManagerlisteners.add(listener);
    }

    /**
     * CopyOnWriteArrayList.remove drops only the first equal entry, so a listener added twice
     * stays registered once. Removing a listener that was never added changes nothing.
     */
    public synchronized void removeMSDCEventListener(IMSDCAppManagerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher removeMSDCEventListener"));
        _appManagerlisteners.remove(listener);
    }

    public synchronized void addFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher addFileDeliveryEventListener"));
        _fdListeners.add(listener);
    }

    public synchronized void removeFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher IMSDCFileDeliveryControllerEventListener"));
        _fdListeners.remove(listener);
    }

    public synchronized void addStreamingEventListener(IMSDCStreamingControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener"));
        _streamingListeners.add(listener);
    }

    public synchronized void removeStreamingEventListener(IMSDCStreamingControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener"));
        _streamingListeners.remove(listener);
    }

    public synchronized void addNetworkEventListener(IMSDCNetworkControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener"));
        _networklisteners.add(listener);
    }

    public synchronized void removeNetworkEventListener(IMSDCNetworkControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher IMSDCNetworkControllerEventListener"));
        _networklisteners.remove(listener);
    }

    /**
     * Same add/remove scheme as the other families, applied to the group-call list.
     */
    public synchronized void addGroupCallEventListener(IMSDCGroupCallControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher addFileDeliveryEventListener"));
        _gcListeners.add(listener);
    }

    public synchronized void removeGroupCallEventListener(IMSDCGroupCallControllerEventListener listener)
    {
        MSDCLog.i(("MSDCControllerEventDispatcher IMSDCFileDeliveryControllerEventListener"));
        _gcListeners.remove(listener);
    }

    /**
     * Pure fan-out in registration order. If a listener throws, the exception leaves this method
     * and the listeners after it are skipped; only the two download-progress dispatchers further
     * down catch per listener.
     */
    @Override
    public synchronized void streamingServiceInitializeConfirmation() {
        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceInitializeConfirmation");
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceInitializeConfirmation();
        };
    }

    @Override
    public synchronized void fileDeliveryServiceInitializeConfirmation() {
        MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceInitializeConfirmation");

        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).fileDeliveryServiceInitializeConfirmation();
        }

    }

    @Override
    public synchronized void streamingServiceListUpdate() {

        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceListUpdate");
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceListUpdate();
        }
    }

    @Override
    public synchronized void streamingServiceStarted(int serviceId) {

        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceStarted");
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceStarted(serviceId);
        }
    }

    @Override
    public synchronized void streamingServiceStopped(int serviceId) {
        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceStopped");
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceStopped(serviceId);
        }

    }

    @Override
    public synchronized void streamingServiceStalled(int serviceId) {
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceStalled(serviceId);
        }
    }

    /**
     * Only serviceId is forwarded; every streaming listener gets the same value.
     */
    @Override
    public synchronized void mpdUpdated(int serviceId) {
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            MSDCLog.i("mpdUpdated being sent to a listener: " + _streamingListenersiter.getClass().getCanonicalName());
            (_streamingListenersiter.next()).mpdUpdated(serviceId);
        }
    }

    /**
     * Translation runs in two steps: raw code to API id through fdErrorIdMap, then id to text
     * through fdErrorMsgMap. For example, code 1002 becomes 40004 with the 'already used by
     * another App' text. Code 40000 has no id entry, stays 40000 and gets its init-failure text.
     * An unknown code such as 1234 stays 1234 and carries errorMessage instead.
     */
    @Override
    public synchronized void fileDeliveryServiceError(int errorCode, String errorMessage, Integer serviceId ) {
        MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceError : errorCode = " + errorCode + " errorMessage = " + errorMessage + " serviceId = " + serviceId);
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        // Get Error message
        String msg = getErrorMsg(getErrorId(errorCode, fdErrorIdMap), fdErrorMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceError  error msg " + msg);
        // Stored text wins over the caller's message; errorMessage is used only when nothing is
        // stored for the translated id.
        if ( msg == null) {
            msg = errorMessage;
        }
        // Listeners receive the translated id, not the raw code, paired with the chosen text. The
        // id is recomputed per listener with the same result, because the tables do not change
        // here.
        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).fileDeliveryServiceError(getErrorId(errorCode,fdErrorIdMap),msg, serviceId);
        }
    }

    /**
     * Same two-step scheme with the file-delivery warning tables: 1003 reaches listeners as 45002
     * with the frequency-conflict text, and an untranslated, textless code keeps the caller's
     * message.
     */
    @Override
    public synchronized void fileDeliveryServiceWarning(int warningCode, String message, Integer serviceId) {
        MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceWarning");
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();
        String msg = getErrorMsg(getErrorId(warningCode, fdWarningIdMap), fdWarningMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceWarning  error msg " + msg);
        if ( msg == null) {
            msg = message;
        }
        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).fileDeliveryServiceWarning(getErrorId(warningCode, fdWarningIdMap),msg, serviceId);
        }
    }

    /**
     * For example, raw 1005 becomes 30006 with 'Concurrent Streaming Service Limit reached'. Ids
     * 30000, 30001 and 30007 have text but no raw code maps to them, so they must arrive already
     * as those ids.
     */
    @Override
    public synchronized void streamingServiceError(int errorCode, String errorMessage, Integer serviceId) {
        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceError : " + errorCode +": service Id"  + serviceId);
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        String msg = getErrorMsg(getErrorId(errorCode, streamingErrorIdMap), streamErrorMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceError : " + getErrorId(errorCode, streamingErrorIdMap) +":" + msg);
        if (msg == null) {
            msg = errorMessage;
        }

        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceError(getErrorId(errorCode, streamingErrorIdMap),msg, serviceId);
        }

    }

    /**
     * Same scheme with the streaming warning tables. When no text is found for the translated id,
     * warningMsg is passed on unchanged.
     */
    @Override
    public synchronized void streamingServiceWarning(int warningCode, String warningMsg, Integer serviceId) {
        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceWarning : " + warningCode +": service Id"  + serviceId);

        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        String msg = getErrorMsg(getErrorId(warningCode, streamingWarningIdMap), streamWarningMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher streamingServiceWarning : " + getErrorId(warningCode, streamingWarningIdMap) +":" + msg);
        if (msg == null) {
            msg = warningMsg;
        }

        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).streamingServiceWarning(getErrorId(warningCode, streamingWarningIdMap),msg, serviceId);
        }
    }

    /**
     * Unlike its neighbours this is not synchronized, so it does not wait on the dispatcher's
     * monitor and can run while another thread is inside a synchronized dispatch. The
     * copy-on-write iterator still walks a fixed snapshot.
     */
    @Override
    public void resetStreamingNotification() {
        Iterator<IMSDCStreamingControllerEventListener> _streamingListenersiter = _streamingListeners.iterator();
        while(_streamingListenersiter.hasNext()){
            (_streamingListenersiter.next()).resetStreamingNotification();
        }
    }

    @Override
    public synchronized void onStreamMethodUpdated(int methodType) {
        Iterator<IMSDCStreamingControllerEventListener> i = _streamingListeners.iterator();
        while(i.hasNext()) {
            i.next().onStreamMethodUpdated(methodType);
        }
    }

    @Override
    public synchronized void onBroadcastSignalStrengthUpdated(int signalStrength) {
        Iterator<IMSDCStreamingControllerEventListener> i5 = _streamingListeners.iterator();
        while (i5.hasNext()) {
            i5.next().onBroadcastSignalStrengthUpdated(signalStrength);
        }
    }

    /**
     * Handle, URI and state are forwarded unchanged to every file-delivery listener.
     */
    @Override
    public synchronized void onStatusUpdated(int serviceHandle, String fileUri, int state) {
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();
        while (_fdListenersIter.hasNext()) {
            (_fdListenersIter.next()).onStatusUpdated(serviceHandle, fileUri, state);
        }
    }

    @Override
    public synchronized void fileDeliveryServiceListUpdate() {
        MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceListUpdate");
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).fileDeliveryServiceListUpdate();
        }
    }

    /**
     * The same list reference is handed to every listener in turn, so a change one listener makes
     * to it is seen by the listeners after it.
     */
    @Override
    public synchronized void listPendingDownloadsResponse(List<DownloadRequest> list) {
        MSDCLog.d("MSDCControllerEventDispatcher listPendingDownloadsResponse");
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).listPendingDownloadsResponse(list);
        }
    }

    @Override
    public synchronized void fileListAvailable(int serviceHandle) {
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).fileListAvailable(serviceHandle);
        }
    }

    /**
     * Every listener receives the same FDFile instance.
     */
    @Override
    public synchronized void fileAvailable(int serviceId, FDFile file) {
        MSDCLog.d("MSDCControllerEventDispatcher fileAvailable");
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).fileAvailable(serviceId, file);
        }
    }

    /**
     * Not synchronized, like resetStreamingNotification.
     */
    @Override
    public void resetFileDeliveryNotification() {
        Iterator<IMSDCFileDeliveryControllerEventListener> _fdListenersIter = _fdListeners.iterator();

        while(_fdListenersIter.hasNext()){
            (_fdListenersIter.next()).resetFileDeliveryNotification();
        }
    }

    @Override
    public synchronized void initializeMSDCConfirmation() {
        MSDCLog.d(" MSDCControllerEventDispatcher initializeMSDCConfirmation w SUCCESS ");
        Iterator<IMSDCAppManagerEventListener> i2 = _appManagerlisteners.iterator();
        while(i2.hasNext()) {
            i2.next().initializeMSDCConfirmation();
        }

    }

    @Override
    public synchronized void terminateMSDCConfirmation() {
        MSDCLog.d("MSDCControllerEventDispatcher terminateMSDCConfirmation");
        Iterator<IMSDCAppManagerEventListener> i3 = _appManagerlisteners.iterator();
        while(i3.hasNext()) {
            i3.next().terminateMSDCConfirmation();
        }
    }

    /**
     * Uses the general tables; for example, 10005 keeps its id and gets 'Provisioning File
     * Incompatible'. For 10022 the text is whatever updatePermissionErrorMsg last stored, or the
     * generic permissions text if it has not run. 70001 also has text in errorMsgMap, so as an
     * error it reads 'Warning Network Change Detected'.
     */
    @Override
    public synchronized void msdcError(int errorCode, String message) {
        MSDCLog.i("MSDCControllerEventDispatcher msdcError : errorCode = " + errorCode + " message = " + message);
        Iterator<IMSDCAppManagerEventListener> i4 = _appManagerlisteners.iterator();
        String msg = getErrorMsg(getErrorId(errorCode,errorIdMap), errorMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher msdcError msg " + msg );
        if( msg == null) {
            msg = message;
        }
        // Both log lines run once per listener, so three listeners give six entries.
        while(i4.hasNext()) {
            MSDCLog.d("msdcError errorCode = " + errorCode);
            MSDCLog.d("msdcError msg = " + msg);
            i4.next().msdcError(getErrorId(errorCode,errorIdMap), msg);
        }
    }

    /**
     * For example, 70001 becomes 15001 with 'Warning Network Change Detected'. 15003 has no id
     * entry, stays 15003 and gets the version-incompatibility text. Not synchronized.
     */
    @Override
    public void msdcWarning (int warningCode, String message) {
        Iterator<IMSDCAppManagerEventListener> i6 = _appManagerlisteners.iterator();
        String msg = getErrorMsg(getErrorId(warningCode,warningIdMap), warningMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher msdcWarning   msg " + msg);
        if( msg == null) {
             msg = message;
        }
        while(i6.hasNext()) {
            MSDCLog.d("msdcWarning warningCode = " + warningCode);
            MSDCLog.d("msdcWarning msg = " + msg);
            i6.next().msdcWarning(getErrorId(warningCode,warningIdMap), msg);
        }

    }

    @Override
    public synchronized void networkServiceInitializeConfirmation() {
        Iterator<IMSDCNetworkControllerEventListener> i7 = _networklisteners.iterator();
        while(i7.hasNext()) {
            i7.next().networkServiceInitializeConfirmation();
        }
    }

    @Override
    public synchronized void signalLevelNotification(int signalLevel) {
        Iterator<IMSDCNetworkControllerEventListener> i7 = _networklisteners.iterator();
        while(i7.hasNext()) {
            i7.next().signalLevelNotification(signalLevel);
        }
    }

    /**
     * Only the code is translated, through the general id table. No text lookup is done, so
     * message always reaches network listeners exactly as received.
     */
    @Override
    public synchronized void networkServiceError(int errorCode, String message) {
        MSDCLog.i("MSDCControllerEventDispatcher networkServiceError : errorCode = " + errorCode + " message = " + message);
        Iterator<IMSDCNetworkControllerEventListener> i8 = _networklisteners.iterator();
        while(i8.hasNext()) {
            i8.next().networkServiceError(getErrorId(errorCode, errorIdMap), message);
        }
    }

    @Override
    public synchronized void broadcastCoverageNotification(int state) {
        Iterator<IMSDCNetworkControllerEventListener> i8 = _networklisteners.iterator();
        while(i8.hasNext()) {
            i8.next().broadcastCoverageNotification(state);
        }
    }

    @Override
    public synchronized void roamingNotification(int state) {
        Iterator<IMSDCNetworkControllerEventListener> i9 = _networklisteners.iterator();
        while(i9.hasNext()) {
            i9.next().roamingNotification(state);
        }
    }

    /**
     * reason is forwarded unchanged; this method is not synchronized.
     */
    @Override
    public void msdcUnavailableNotification(int reason) {
        Iterator<IMSDCAppManagerEventListener> i10 = _appManagerlisteners.iterator();
        while(i10.hasNext()) {
            i10.next().msdcUnavailableNotification(reason);
        }
    }

    /**
     * which and obj are forwarded untouched; the dispatcher never inspects obj.
     */
    @Override
    public void msdcAvailableNotification(int which, Object obj) {
        Iterator<IMSDCAppManagerEventListener> i10 = _appManagerlisteners.iterator();
        while(i10.hasNext()) {
            i10.next().msdcAvailableNotification(which,obj);
        }
    }

    /**
     * Message tables are keyed by the id listeners see, and id tables map raw codes in the 1000s
     * to those ids. The families use separate bands: 10000s for general, 30000s for streaming and
     * 40000s for file delivery.
     */
    private void buildErrorMap(){

        // ROOT CONTROLLER
            errorMsgMap.put(10001," ROOT service is not available ");
            errorMsgMap.put(10000,"Unable to Initialize Root Service");
            errorMsgMap.put(15003," Server Version Incompatibility : Few Features are not supported ");

        // MSDC ERRORS
            errorMsgMap.put(10003," MSDC Unknown Error .."); // Unknown error
            errorMsgMap.put(10004,"Unable to locate Provisioning File");
            errorMsgMap.put(10005,"Provisioning File Incompatible");
            errorMsgMap.put(10006,"Unable to parse Provisioing File");
            errorMsgMap.put(10007,"Unable to allocate memory");
            errorMsgMap.put(10008,"Unable to Bind Port");
            errorMsgMap.put(10009,"Time Sync Error");
            errorMsgMap.put(10010,"Modem Version Incompatible ");
            errorMsgMap.put(10011,"Bootstrap Connection Failed");
            errorMsgMap.put(10012,"Unable to parse BootStrap");
            errorMsgMap.put(70001,"Warning Network Change Detected");
            errorMsgMap.put(10016,"Not Connected to Home Carrier LTE");
            errorMsgMap.put(10017,"Bootstrap Server discovery Failed");
            errorMsgMap.put(10018,"Failed to read Simcard");
            errorMsgMap.put(10019,"Unable to enable Modem");
            // Generic text, replaced with an app-specific one whenever isMSDCWarningMsg(10022)
            // runs.
            errorMsgMap.put(10022,"App Permissions were not granted.");
            errorMsgMap.put(10023, "EMBMS Service is not available on the device.");
        // STREAMING
            streamErrorMsgMap.put(30001,"Streaming service is not available.");
            streamErrorMsgMap.put(30000,"Unable to Initialize Streaming Service");
            streamErrorMsgMap.put(30007,"Streaming Service Class Registration Failed");
            // Raw 1003 becomes 30005, so streaming listeners see the streaming-band id and its
            // frequency-conflict text.
            streamingErrorIdMap.put(1003,30005);
            streamErrorMsgMap.put(30005,"Streaming Service Frequency Conflict Error ");
            streamingErrorIdMap.put(1008,30010);
            streamErrorMsgMap.put(30010,"Streaming Service End of Session ");
            streamingErrorIdMap.put(1005,30006);
            streamErrorMsgMap.put(30006, "Concurrent Streaming Service Limit reached");
            streamingErrorIdMap.put(1007,30008);
            streamErrorMsgMap.put(30008, "Streaming Service is Invalid ");

        // File Delivery
            fdErrorMsgMap.put(40000,"Unable to Initialize FileDelivery Service ");
            fdErrorMsgMap.put(40007,"File Delivery Service Class Registration Failed");
            fdErrorIdMap.put(1007,40005);
            fdErrorMsgMap.put(40005, "File Delivery Service is Invalid ");
            fdErrorIdMap.put(1002,40004);
            fdErrorMsgMap.put(40004, "Requested file delivery service is already used by another App. Please try after some time.");
            // Group-call pair: unlike the other families, the text here is keyed by the raw code
            // 4045, not by its mapped id 3.
            groupCallErrodIdMap.put(4045,3);
            groupCallMsgMap.put(4045,"Group call service frequency conflict error ");
    }

    /**
     * Reads the display label of the package named by MSDCInternalApplication.LTEBC_PACKAGE_NAME
     * through the PackageManager and builds the 10022 text from it. If the package is not found,
     * or anything else throws, appName stays null and the fixed fallback text is stored. The entry
     * is overwritten on each call, so the label is read afresh every time.
     */
    private void updatePermissionErrorMsg() {
        MSDCLog.d("updatePermissionErrorMsg");
        String appName;
        try {
            ApplicationInfo ai = MSDCApplication.getAppContext().getPackageManager().getApplicationInfo(MSDCInternalApplication.LTEBC_PACKAGE_NAME, 0);
            appName = MSDCApplication.getAppContext().getPackageManager().getApplicationLabel(ai).toString();
            MSDCLog.d("updatePermissionErrorMsg appName = " + appName);
        } catch (PackageManager.NameNotFoundException e) {
            MSDCLog.d("updatePermissionErrorMsg Name not found exception");
            appName = null;
        } catch (Exception e) {
            MSDCLog.d("updatePermissionErrorMsg exception, " + e.toString());
            appName = null;
            e.printStackTrace();
        }
        MSDCLog.d("updatePermissionErrorMsg appName = " + appName);
        // TextUtils.isEmpty also returns true for null, so this one test covers an empty label as
        // well as a failed lookup.
        if(appName != null && ! TextUtils.isEmpty(appName)) {
            errorMsgMap.put(10022,appName + ": Required permissions were not granted");
        }
        else {
            errorMsgMap.put(10022,"LTE Broadcast Manager: Required permissions were not granted");
        }

    }

    /**
     * Warning ids use the bands that the is...WarningMsg checks test: 15001–19999 for general and
     * 45001–50000 for file delivery.
     */
    private void buildWarningMap() {

    // ROOT CONTROLLER WARNING
        warningMsgMap.put(15003," Server Version Incompatibility : Few Features are not supported ");
        // Raw 70001 becomes 15001, which falls inside the general warning band.
        warningIdMap.put(70001, 15001);
        warningMsgMap.put(15001,"Warning Network Change Detected");

    // File Delivery Warning
        fdWarningIdMap.put(1003,45002);
        fdWarningMsgMap.put(45002,"FD Service Frequency Conflict Warning ");
        fdWarningIdMap.put(1004,45003);
        fdWarningMsgMap.put(45003,"File Delivery Service Temporarily Unavailable ");
        fdWarningMsgMap.put(45004,"File Delivery Storage Location copy failed");
    }

    /**
     * Translates through warningIdMap, then tests 15001..19999 inclusive. For example, 70001
     * becomes 15001 and gives true, and 15003 has no entry and gives true. 10022 gives false, but
     * it first refreshes the permission text so that a following msdcError(10022) carries the app
     * label. This is the only path in this class that changes errorMsgMap after construction.
     */
    public boolean isMSDCWarningMsg(int errorId) {
        MSDCLog.d("isMSDCWarningMsg errorId = " + errorId);
        if(errorId == 10022) {
            updatePermissionErrorMsg();
        }

        int _errorId = getErrorId(errorId, warningIdMap);
        if ( _errorId >= 15001 && _errorId <= 19999) {
            MSDCLog.d("isMSDCWarningMsg is true");
            return true;
        }
        return false;
    }

    /**
     * Inclusive band 45001..50000 after translation: 1004 becomes 45003 and gives true, 45004
     * untranslated gives true, and 1002 stays 1002 because it is not in the warning table, so it
     * gives false.
     */
    public boolean isFDWarningMsg(int errorId) {
        MSDCLog.d("isFDWarningMsg errorId = " + errorId);
        int _errorId = getErrorId(errorId, fdWarningIdMap);
        if ( _errorId >= 45001 && _errorId <=50000) {
            MSDCLog.d("isFDWarningMsg is true");
            return true;
        }
        return false;
    }

    /**
     * Inclusive band 35001..39999 after translation through the streaming warning table. A code
     * without an entry is tested as is, so 35002 gives true. 1003 gives false, because its 30005
     * mapping lives in the error table, which this check does not consult.
     */
    public boolean isStreamingWarningMsg(int errorId) {
        MSDCLog.d("isStreamingWarningMsg errorId = " + errorId);
        int _errorId = getErrorId(errorId, streamingWarningIdMap);
        if ( _errorId >= 35001 && _errorId <=39999) {
            MSDCLog.d("isStreamingWarningMsg is true");
            return true;
        }
        return false;
    }

    /**
     * Returns the mapped id when the table has an entry for the code, otherwise the code itself,
     * so unmapped codes pass straight through. It logs on every call, and the dispatchers call it
     * once for the text lookup and again per listener.
     */
    private int getErrorId(int msdcInternalErrorCode, Map<Integer,Integer> errorIdMap) {
        Integer MSDCAPIErrorCode = errorIdMap.get(msdcInternalErrorCode);
        if (MSDCAPIErrorCode == null) {
            MSDCAPIErrorCode = msdcInternalErrorCode;
        }
        MSDCLog.d("getErrorId  MSDCAPIErrorCode" + MSDCAPIErrorCode );
        return  MSDCAPIErrorCode;
    }

    /**
     * Returns null when no text is stored for the id, which callers take as a cue to use the
     * caller's message. The parameter shadows the errorMsgMap field, so the table that is passed
     * in is searched, not the general one.
     */
    private String getErrorMsg(int msdcErrorId, Map<Integer,String> errorMsgMap ){

        return errorMsgMap.get(msdcErrorId);
    }

    @Override
    public synchronized void fileDownloadFailure(int serviceHandle, String uri) {
        Iterator<IMSDCFileDeliveryControllerEventListener> i8 = _fdListeners.iterator();
        while(i8.hasNext()) {
            i8.next().fileDownloadFailure(serviceHandle, uri);
        }
    }

    /**
     * Delivered to app-manager listeners, with state unchanged.
     */
    @Override
    public synchronized void e911Indication(int state) {
        MSDCLog.d("MSDCControllerEventDispatcher e911Indication");
        Iterator<IMSDCAppManagerEventListener> i4 = _appManagerlisteners.iterator();
        while(i4.hasNext()) {
            i4.next().e911Indication(state);
        }
    }

    /**
     * Not synchronized; all four values go to each file-delivery listener as received.
     */
    @Override
    public void insufficientStorage(int serviceHandle, String uri, String mountPoint,Long totalStorageNeeded) {
        Iterator<IMSDCFileDeliveryControllerEventListener> i8 = _fdListeners.iterator();
        while(i8.hasNext()) {
            i8.next().insufficientStorage(serviceHandle, uri,mountPoint,totalStorageNeeded);
        }
    }

    @Override
    public void inaccessibleLocation(String msg, String mountPoint) {
        Iterator<IMSDCFileDeliveryControllerEventListener> i8 = _fdListeners.iterator();
        while(i8.hasNext()) {
            i8.next().inaccessibleLocation(msg, mountPoint);
        }
    }

    @Override
    public void activeFileDownloadStateInfoListUpdate() {
        Iterator<IMSDCFileDeliveryControllerEventListener> i8 = _fdListeners.iterator();
        while(i8.hasNext()) {
            i8.next().activeFileDownloadStateInfoListUpdate();
        }
    }

    /**
     * Each listener call has its own try, so a listener that throws is logged with printStackTrace
     * and the remaining listeners still get the progress update.
     */
    @Override
    public synchronized void fileDownloadProgress(int serviceHandle, String fileUri, Long receivedBytes, Long receivedBytesTarget, Long decodedBytes, Long decodedBytesTarget,int receptionType) {


        Iterator<IMSDCFileDeliveryControllerEventListener> i5 = _fdListeners.iterator();
        while (i5.hasNext()) {
            try {
                i5.next().fileDownloadProgress(serviceHandle, fileUri, receivedBytes, receivedBytesTarget, decodedBytes, decodedBytesTarget,receptionType);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same per-listener guard as fileDownloadProgress, but without synchronization.
     */
    @Override
    public void fileDownloadProgressSuspended(int serviceHandle, String uri) {
        Iterator<IMSDCFileDeliveryControllerEventListener> i5 = _fdListeners.iterator();
        while (i5.hasNext()) {
            try {
                i5.next().fileDownloadProgressSuspended(serviceHandle, uri);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public synchronized void groupCallServiceInitializeConfirmation() {
        MSDCLog.d("MSDCControllerEventDispatcher groupCallServiceInitializeConfirmation");
        Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).groupCallServiceInitializeConfirmation();
        }
    }

    /**
     * Both SAI lists are shared by reference with every group-call listener.
     */
    @Override
    public void saiListUpdate(List<Integer> currentSais, List<List<Integer>> availableSais) {
        MSDCLog.d("MSDCControllerEventDispatcher saiListUpdate");
        Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).saiListUpdate(currentSais, availableSais);
        }
    }

    @Override
    public void groupCallServiceStarted(long tmgi) {
        MSDCLog.d("MSDCControllerEventDispatcher groupCallServiceStarted");
         Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).groupCallServiceStarted(tmgi);
        }
    }

    @Override
    public void groupCallServiceStopped(long tmgi) {
        MSDCLog.d("MSDCControllerEventDispatcher groupCallServiceStopped");
        Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).groupCallServiceStopped(tmgi);
        }
    }

    /**
     * tmgi, code and message are forwarded untranslated.
     */
    @Override
    public void groupCallServiceStalled(long tmgi, int errorCode, String errorMessage) {
        MSDCLog.d("MSDCControllerEventDispatcher groupCallServiceStalled");
        Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).groupCallServiceStalled(tmgi, errorCode, errorMessage);
        }
    }

    /**
     * Code and message reach group-call listeners exactly as received; no table lookup happens on
     * this path.
     */
    @Override
    public void groupCallServiceError(long tmgi, int errorCode, String message) {
        MSDCLog.d("MSDCControllerEventDispatcher groupCallServiceStalled");
        Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).groupCallServiceError(tmgi, errorCode, message);
        }
    }

    /**
     * The indication string and index are forwarded unchanged to every group-call listener.
     */
    @Override
    public void groupCallServiceInterfaceIndication(String interfaceIndication, int index) {
        MSDCLog.d("MSDCControllerEventDispatcher groupCallServiceInterfaceIndication");
        Iterator<IMSDCGroupCallControllerEventListener> _gcListenersIter = _gcListeners.iterator();
        while(_gcListenersIter.hasNext()){
            (_gcListenersIter.next()).groupCallServiceInterfaceIndication(interfaceIndication, index);
        }
    }
}
