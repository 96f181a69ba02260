/*
 * A process-wide singleton that owns the Android MBMS streaming, download and group-call sessions
 * and the bookkeeping their callbacks share. Each session is created on first request, with its
 * own four-thread executor and the subscription chosen by getSubscriptionId. Framework service ids
 * are mapped to small integer handles, which callbacks and the rest of the app convert back and
 * forth. Error helpers wrap codes into notifications posted on the application message handler.
 * Most maps are public static and are written directly by listener classes; getServiceHandle is
 * the only synchronized method here.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.MbmsDownloadSession;
import android.telephony.MbmsGroupCallSession;
import android.telephony.MbmsStreamingSession;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.mbms.DownloadProgressListener;
import android.telephony.mbms.DownloadRequest;
import android.telephony.mbms.DownloadStatusListener;
import android.telephony.mbms.FileServiceInfo;
import android.telephony.mbms.GroupCall;
import android.telephony.mbms.GroupCallCallback;
import android.telephony.mbms.StreamingService;
import android.telephony.mbms.StreamingServiceCallback;
import android.telephony.mbms.StreamingServiceInfo;

import com.qualcomm.ltebc.aidl.GroupCallNotification;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class MBMSManager {
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static MBMSManager mbmsManager = null;

	/**
	 * Stays null if creation throws, so the next getStreamingManager call tries again.
	 */
	private static MbmsStreamingSession mStreamingManager = null;
	private static AppMbmsStreamingManagerListener mStreamingManagerListener =
			new AppMbmsStreamingManagerListener();

	public static Map<String, StreamingServiceInfo> serviceIdToStreamingServiceInfoMap =
			new HashMap<String,StreamingServiceInfo>();
	public static Map<String, StreamingServiceCallback> serviceIdToStreamingListenerMap =
			new HashMap<String,StreamingServiceCallback>();
	public static Map<String, StreamingService> serviceIdToStreamingServiceMap =
			new HashMap<String,StreamingService>();

	/**
	 * Each session type gets its own pool of four threads, passed to the framework as the executor
	 * for that session's callbacks.
	 */
	private static Executor streamingExecutor = new ScheduledThreadPoolExecutor(4);
	private static Executor downloadExecutor = new ScheduledThreadPoolExecutor(4);
	private static Executor groupCallExecutor = new ScheduledThreadPoolExecutor(4);

	/**
	 * Next handle to hand out. It starts at 1 and only grows, and resetDB does not rewind it, so
	 * handles issued before a reset are not reused.
	 */
	private static int currentServiceHandleIndex = 1;

	private static MbmsDownloadSession mMbmsDownloadManager = null;
	private static AppMbmsDownloadManagerListener mDownloadManagerListener = new AppMbmsDownloadManagerListener();
	public static Map<String, FileServiceInfo> serviceIdToDownloadServiceInfoMap =
			new HashMap<String, FileServiceInfo>();
	public static Map<String, DownloadStatusListener> serviceIdToDownloadStatusListenerMap =
			new HashMap<String, DownloadStatusListener>();
	public static Map<String, DownloadProgressListener> serviceIdToDownloadProgressListenerMap =
			new HashMap<String, DownloadProgressListener>();
	public static Map<String, DownloadRequest> serviceIdToDownloadServiceMap =
			new HashMap<String, DownloadRequest>();


	private static MbmsGroupCallSession mbmsGroupCallManager = null;
	/**
	 * Stays null until getInstance runs on API level 29 or higher.
	 */
	private static AppMbmsGroupCallManagerListener mGroupCallManagerListener = null;
	/**
	 * Instance map from service id to handle; the reverse lookup scans it.
	 */
	private Map<String, Integer> serviceIdToHandleMap = new HashMap<String, Integer>();

	/**
	 * Group calls and their callbacks, keyed by tmgi.
	 */
	private Map<Long, GroupCall> groupCallTmgiMap = new HashMap<Long, GroupCall>();
	private Map<Long, GroupCallCallback> groupCallListenerMap = new HashMap<Long, GroupCallCallback>();

	final private int PRIMARY_SUBSCRIPTION = 0;
	final private int SECONDARY_SUBSCRIPTION = 1;
	/**
	 * Fixed id passed to session creation when the secondary subscription is selected and a SIM is
	 * present.
	 */
	final private int SECONDARY_SUBSCRIPTION_ID = 500; //nDDS handling

	private MBMSManager() {
	}

	public static MBMSManager getInstance() {
		MSDCLog.i("MBMSManager getInstance ");
		if (mbmsManager == null) {
			mbmsManager = new MBMSManager();
		}

		// On API level 29 or higher, each call replaces the group-call listener with a new
		// instance; a group-call session created afterwards uses the latest one.
		if (Build.VERSION.SDK_INT >= 29) {
			mGroupCallManagerListener = new AppMbmsGroupCallManagerListener();
		}

		return mbmsManager;
	}

	public MbmsStreamingSession getStreamingManager() {
		MSDCLog.i("MBMSManager getStreamingManager");
		if (mStreamingManager == null) {
			try {
				// The subscription is chosen only at creation, so an existing session keeps it
				// even if init params change later.
				mStreamingManager = MbmsStreamingSession.create(
						MSDCApplication.getAppContext(),
						streamingExecutor,
						getSubscriptionId(),
						mStreamingManagerListener);
			} catch (IllegalStateException e) {
				MSDCLog.i("MbmsException: " + e.getMessage());
			}
		}
		return mStreamingManager;
	}

	public MbmsDownloadSession getDownloadManager() {

		MSDCLog.i("MBMSManager getDownloadManager");
		if (mMbmsDownloadManager == null) {
			try {
				mMbmsDownloadManager =
						MbmsDownloadSession.create(MSDCApplication.getAppContext(),
								downloadExecutor,
								getSubscriptionId(),
								mDownloadManagerListener);

			} catch (IllegalStateException e) {
				MSDCLog.i("MbmsException: " + e.getMessage());
			}
		}

		return mMbmsDownloadManager;
	}

	public MbmsGroupCallSession getGroupCallManager() {

		MSDCLog.i("MBMSManager getGroupCallManager");
		if (mbmsGroupCallManager == null) {
			try {
				// Group-call create takes the subscription id before the executor, unlike the
				// other two sessions. Below API level 29 the listener passed here is null.
				mbmsGroupCallManager =
						MbmsGroupCallSession.create(MSDCApplication.getAppContext(),
								getSubscriptionId(),
								groupCallExecutor,
								mGroupCallManagerListener);
			} catch (IllegalStateException e) {
				MSDCLog.i("MbmsException: " + e.getMessage());
			}
		}

		return mbmsGroupCallManager;
	}

	/**
	 * Synchronized because listeners call it from executor threads. Example: with no handles yet,
	 * ids A then B get 1 then 2, and asking for A again returns 1.
	 */
	public synchronized int getServiceHandle(String serviceId) {
		Integer serviceHandle = serviceIdToHandleMap.get(serviceId);
		if (serviceHandle == null) {
			serviceHandle = currentServiceHandleIndex++;
			MSDCLog.i("MBMSManager Service Id: " +
					serviceId + " is assigned internal Service Handle: " + serviceHandle);
			serviceIdToHandleMap.put(serviceId, serviceHandle);
		}

		return serviceHandle;
	}

	/**
	 * Linear scan of the handle map. Returns null if no id holds this handle, for example after
	 * resetDB.
	 */
	public String getServiceIdFromHandle(int serviceHandle) {
		for (String serviceId : serviceIdToHandleMap.keySet()) {
			// The stored Integer is unboxed, so the comparison is by value.
			if(serviceHandle == serviceIdToHandleMap.get(serviceId)) {
				return serviceId;
			}
		}

		return null;
	}


	/**
	 * When no message handler exists the error is dropped; otherwise errorCategory becomes the
	 * message's what code.
	 */
	public void processError(int errorCategory, int errorId, String errorMessage) {
		if(MSDCApplication.getMSDCMessageHandler() != null) {
			ServiceErrorNotification error = new ServiceErrorNotification();
			error.setErrorId(errorId);
			error.setErrorMsg(errorMessage);

			MSDCApplication.getMSDCMessageHandler().sendMessage(
					MSDCApplication.getMSDCMessageHandler().obtainMessage(errorCategory, error));
		}
	}

	/**
	 * Same pattern as processError, but the notification also carries the group call's tmgi.
	 */
	public void processGroupCallError(int errorCategory, int errorId, String errorMessage, long tmgi) {
		if(MSDCApplication.getMSDCMessageHandler() != null) {
			GroupCallNotification groupCallNotification = new GroupCallNotification();
			groupCallNotification.setTmgi(tmgi);
			groupCallNotification.setErrorId(errorId);
			groupCallNotification.setErrorMsg(errorMessage);

			MSDCApplication.getMSDCMessageHandler().sendMessage(
					MSDCApplication.getMSDCMessageHandler().obtainMessage(errorCategory, groupCallNotification));
		}
	}

	/**
	 * Returns the framework code unchanged.
	 */
	public int getLegacyErrorCode(int mbmsAPIErrorCode) {
		return mbmsAPIErrorCode;
	}

	/**
	 * Only reasons 2 and 3 map to an id; any other reason yields 0.
	 */
	public int getStreamingStalledErrorId(int mbmsApiReasonCode) {
		switch(mbmsApiReasonCode) {
		case 2:
			return 1008;
		case 3:
			return 1003;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Only reason 3 maps to an id, 1003; every other reason, including 2, yields 0.
	 */
	public int getGroupCallStalledErrorId(int mbmsApiReasonCode) {
		switch(mbmsApiReasonCode) {
		case 3:
			return 1003;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Removes the listener and service entries for one handle but keeps its handle mapping and
	 * service info. An unknown handle gives a null id, and the removals then find nothing.
	 */
	public void resetDBforService(int serviceHandle) {
		String serviceId = getServiceIdFromHandle(serviceHandle);
		serviceIdToStreamingListenerMap.remove(serviceId);
		serviceIdToStreamingServiceMap.remove(serviceId);
	}

	/**
	 * Clears the streaming maps and the handle map, but neither the download and group-call maps
	 * nor the handle counter.
	 */
	public void resetDB() {
		serviceIdToStreamingServiceInfoMap.clear();
		serviceIdToStreamingListenerMap.clear();
		serviceIdToStreamingServiceMap.clear();
		serviceIdToHandleMap.clear();
	}

	/**
	 * Resolves handle to id to service; each failed step is logged and returns null.
	 */
	public StreamingService findStreamingService(int serviceHandle) {
		String serviceId = getServiceIdFromHandle(serviceHandle);
		if (serviceId == null) {
			MSDCLog.i("getStreamingService: Failed to find streaming service Id for service handle " + serviceHandle);
			return null;
		}

		StreamingService streamingService = serviceIdToStreamingServiceMap.get(serviceId);
		if(streamingService == null) {
			MSDCLog.i("getStreamingService: Failed to find streaming service for service Id " + serviceId);
			return null;
		}

		return streamingService;
	}

	public void addGroupCallToMap(Long tmgi, GroupCall groupCall) {
		groupCallTmgiMap.put(tmgi, groupCall);
	}

	public void addGroupCallListenerToMap(Long tmgi, GroupCallCallback groupCallCallback) {
		groupCallListenerMap.put(tmgi, groupCallCallback);
	}

	public void removeGroupCallFromMap(Long tmgi) {
		groupCallTmgiMap.remove(tmgi);
	}

	public void removeGroupCallListenerFromMap(Long tmgi) {
		groupCallListenerMap.remove(tmgi);
	}

	/**
	 * The long argument is boxed to Long for the lookup, so it matches keys added by
	 * addGroupCallToMap.
	 */
	public GroupCall getGroupCallForTmgi(long tmgi) {
		return groupCallTmgiMap.get(tmgi);
	}

	/**
	 * Picks the secondary id only when init params ask for subscription 1 and at least one active
	 * subscription is visible; otherwise it uses the default data subscription.
	 */
	private int getSubscriptionId () {
		boolean isnDDSSub = false;
		int subToStart;

		if (MSDCInternalApplication.mSDCAppManagerInitParams != null) {
			isnDDSSub = (MSDCInternalApplication.mSDCAppManagerInitParams.subscriptionId == SECONDARY_SUBSCRIPTION) ? true:false;
		}

		if ((true == isnDDSSub) && (true == isSimPresentOnDevice())) {
			MSDCLog.d("getSubscriptionId: subscribe to nDDS sub");
			subToStart = SECONDARY_SUBSCRIPTION_ID;
		}
		else {
			MSDCLog.d("getSubscriptionId: subscribe to DDS sub");
			subToStart = getDefaultDataSubscriptionId();
		}

		MSDCLog.i("getSubscriptionId: subId - " + subToStart);
		return subToStart;
	}

	/**
	 * Returns -1 when the subscription service is unavailable or the lookup throws.
	 */
	private int getDefaultDataSubscriptionId () {
		int ddsSubId = -1;
		try {
			SubscriptionManager subscriptionManager;
			subscriptionManager = (SubscriptionManager)
					MSDCApplication.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			if (subscriptionManager != null) {
				ddsSubId = SubscriptionManager.getDefaultDataSubscriptionId();
			}
		}
		catch (Exception e) {
			MSDCLog.e("API "+Build.VERSION.SDK_INT+" Exception in getting getDefaultDataSubscriptionId "+e.getMessage());
			e.printStackTrace();
		}
		MSDCLog.i("API "+Build.VERSION.SDK_INT+" getDefaultDataSubscriptionId ddsSubId "+ddsSubId);

		return ddsSubId;
	}

	private boolean isSimPresentOnDevice(){
		Context context = MSDCApplication.getAppContext();
		SubscriptionManager subscriptionManager =
				(SubscriptionManager)context.getSystemService(Context.
						TELEPHONY_SUBSCRIPTION_SERVICE);

		// The permission result is only logged; reading the list below goes ahead either way.
		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			MSDCLog.i("isSimPresentOnDevice : READ_PHONE_STATE permission is granted");
		}

		List<SubscriptionInfo> subscriptionInfoList = null;
		try {
			subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
		} catch (SecurityException e) {
			MSDCLog.e("isSimPresentOnDevice : " + e.getMessage());
		}

		// the list may be null when no subscription is active or it cannot be read
		int simCount = (subscriptionInfoList != null) ? subscriptionInfoList.size() : 0;
		MSDCLog.i("isSimPresentOnDevice : sim count  = " + simCount);

		return (simCount > 0)? true: false;
	}
}
