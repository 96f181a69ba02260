/*
 * Receives streaming-session events from the Android MBMS framework and turns them into messages
 * for the app. When the middleware becomes ready, it asks the session for the configured service
 * classes. The resulting list arrives in onStreamingServicesUpdated, which refills MBMSManager's
 * shared service-info map, converts each entry into a ServiceInfoExtended and posts the whole list
 * to the application message handler. Errors go through MBMSManager.processError under category 8.
 * All state lives in MBMSManager's static maps and handle table, not in this listener.
 */
package com.qualcomm.msdc.androidMbmsAPI;

import android.os.Handler;
import android.telephony.MbmsStreamingSession;
import android.telephony.mbms.MbmsStreamingSessionCallback;
import android.telephony.mbms.StreamingServiceInfo;

import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfoExtended;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AppMbmsStreamingManagerListener extends MbmsStreamingSessionCallback {

	@Override
	public void onError(int errorCode, String message) {
		MSDCLog.i("AppMbmsStreamingManagerListener  error received with errorCode: " +
				errorCode + " message: " + message);
		// The framework code passes through getLegacyErrorCode, which returns it unchanged. It is
		// posted as a ServiceErrorNotification only if a message handler exists.
		MBMSManager.getInstance().processError(8,
				MBMSManager.getInstance().getLegacyErrorCode(errorCode), message);
		return;
	}

	@Override
	public void onStreamingServicesUpdated(List<StreamingServiceInfo> services) {
		// Locking on the listener stops overlapping updates delivered to it from interleaving
		// their clear-and-refill of the shared static map.
		synchronized (this) {
			MSDCLog.i("AppMbmsStreamingManagerListener:  onStreamingServicesUpdated received. Size of the service list: " + services.size());
			// An empty list leaves the previous map and the app's service list as they were, and
			// nothing is posted.
			if(services.size() > 0) {
				MBMSManager.getInstance();
				// Clearing first means ids missing from the new list no longer resolve to a
				// StreamingServiceInfo.
				MBMSManager.serviceIdToStreamingServiceInfoMap.clear();
				ServiceInfoExtended serviceInfo = null;
				List<ServiceInfoExtended> serviceInfoList = new ArrayList<ServiceInfoExtended>();
				for (StreamingServiceInfo streamingServiceInfo : services) {
					MBMSManager.getInstance();
					MBMSManager.serviceIdToStreamingServiceInfoMap.put(streamingServiceInfo.getServiceId(), streamingServiceInfo);
					serviceInfo = new ServiceInfoExtended();
					serviceInfo.serviceInfo = new ServiceInfo();
					serviceInfo.serviceInfo.serviceId = streamingServiceInfo.getServiceId();
					// getServiceHandle gives an id a new handle the first time it is seen and the
					// same handle afterwards. If no handles exist yet, the first two ids get 1 and
					// 2.
					serviceInfo.serviceInfo.serviceHandle = MBMSManager.getInstance().getServiceHandle(streamingServiceInfo.getServiceId());
					serviceInfo.serviceInfo.serviceClass = streamingServiceInfo.getServiceClassName();
					// The URI field gets a NOT_STARTED marker followed by the id, e.g.
					// "NOT_STARTED svc1" for id svc1.
					serviceInfo.serviceInfo.mpdUri = "NOT_STARTED " + streamingServiceInfo.getServiceId();
					serviceInfo.serviceInfo.sessionStartTime = streamingServiceInfo.getSessionStartTime();
					serviceInfo.serviceInfo.sessionEndTime = streamingServiceInfo.getSessionEndTime();
					List<Locale> locales = streamingServiceInfo.getLocales();
					for (Locale locale : locales) {
						serviceInfo.serviceInfo.serviceLanguageList.add(locale.getLanguage());
						MSDCLog.i("AppMbmsStreamingManagerListener: Locale Language " + locale.getLanguage());
					}
					Set<Locale> contentLocales = streamingServiceInfo.getNamedContentLocales();
					for (Locale locale : contentLocales) {
						// ServiceName is an inner class, so it is built through the outer
						// ServiceInfo instance; one entry is added per locale that has a name.
						ServiceInfo.ServiceName serviceName = serviceInfo.serviceInfo.new ServiceName();
						serviceName.lang = locale.getLanguage();
						serviceName.name = streamingServiceInfo.getNameForLocale(locale).toString();
						serviceInfo.serviceInfo.serviceNameList.add(serviceName);
						MSDCLog.i("AppMbmsStreamingManagerListener: " + "language " + serviceName.lang + ", Service Name - " + serviceName.name);
					}
					// Every service is reported with availability 0 and type BC_ONLY, whatever the
					// framework sent.
					serviceInfo.serviceInfo.serviceAvailability = 0;
					serviceInfo.streamingServiceType = "BC_ONLY";
					serviceInfoList.add(serviceInfo);
				}

				StreamingServices streamingServices = new StreamingServices(serviceInfoList);
				Handler msgHandler = MSDCApplication.getMSDCMessageHandler();
				// Without a handler the built list is dropped, although the info map has already
				// been refilled above.
				if (msgHandler == null) {
					MSDCLog.e("_msgHandler is Null");
					return ;
				}
				msgHandler.sendMessage(msgHandler.obtainMessage(1027, streamingServices ));
			}
			return;
		}
	}

	@Override
	public void onMiddlewareReady() {
		MSDCLog.i("AppMbmsStreamingManagerListener  middlewareReady()");
		// getStreamingManager creates the session on first use; null means creation failed, and
		// then no request is made.
		MbmsStreamingSession mgr = MBMSManager.getInstance().getStreamingManager();
		if (mgr != null) {
			try {
				List<String> serviceClassNames = new ArrayList<String>();
				// Falls back to an empty class list when the init params or their class names are
				// missing.
				if (MSDCInternalApplication.streamingInitParams != null &&
						MSDCInternalApplication.streamingInitParams.serviceClassNames != null) {
					serviceClassNames = MSDCInternalApplication.streamingInitParams.serviceClassNames;
				}

				MSDCLog.i("Calling requestUpdateStreamingServices with " + serviceClassNames);
				mgr.requestUpdateStreamingServices(serviceClassNames);
			} catch (Exception e) {
				MSDCLog.i("MbmsException: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
