/*
 * Drives Android MBMS streaming on behalf of the MSDC layer, using the session held by
 * MBMSManager. registerStreamingApp must run first to fetch that session. getStreamingServices
 * then asks the session to refresh services for the configured service classes.
 * startStreamingService maps an incoming service handle to a service ID, and that ID to cached
 * StreamingServiceInfo, before it starts streaming. Listeners and StreamingService objects live in
 * MBMSManager maps keyed by service ID, which stopStreamingService reaches through the handle.
 * Several operations only log and return 0.
 */
package com.qualcomm.msdc.transport.local;

import android.telephony.MbmsStreamingSession;
import android.telephony.mbms.StreamingService;
import android.telephony.mbms.StreamingServiceCallback;
import android.telephony.mbms.StreamingServiceInfo;

import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.androidMbmsAPI.AppStreamingServiceCallback;
import com.qualcomm.msdc.androidMbmsAPI.MBMSManager;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCStreamingTransportSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class MSDCStreamingTransportSender implements IMSDCStreamingTransportSender {

    /**
     * Set by registerStreamingApp; deregisterStreamingApp closes the session without clearing the
     * field.
     */
    private MbmsStreamingSession mStreamingManager = null;
    /**
     * A static pool of four threads shared by all instances; every stream started here delivers
     * its callbacks on it.
     */
    private static Executor streamingExecutor =
            new ScheduledThreadPoolExecutor(4);

    public int registerStreamingApp(RegisterStreamingApp appInfo) {
        MSDCLog.i("Calling registerStreamingApp getStreamingManager");
        mStreamingManager = MBMSManager.getInstance().getStreamingManager();
        return 0;
    }

    /**
     * Returns 0 even when close throws, because the exception is only logged.
     */
    public int deregisterStreamingApp(DeregisterStreamingApp appInfo) {
        MSDCLog.i("Calling deregisterStreamingApp");
        if (mStreamingManager != null) {
            MSDCLog.i("Calling MbmsStreamingManager close");
            try {
                mStreamingManager.close();
            } catch(Exception ex) {
                MSDCLog.i("MbmsException: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public int setServiceClassFilter(SetServiceClassFilter serviceClassInfo) {
        MSDCLog.i("setServiceClassFilter not implemented");
        return 0;
    }

    public int getStreamingServices(GetStreamingServices info) {
        MSDCLog.i("Calling getStreamingServices");
        if (mStreamingManager != null) {
            try {
                // Starts as an empty list, so requestUpdateStreamingServices still gets a non-null
                // list when no init params or class names are configured.
                List<String> serviceClassNames = new ArrayList<String>();
                if ((MSDCInternalApplication.streamingInitParams != null) &&
                        (MSDCInternalApplication.streamingInitParams.serviceClassNames != null)) {
                    serviceClassNames = MSDCInternalApplication.streamingInitParams.serviceClassNames;
                }
                MSDCLog.i("Calling requestUpdateStreamingServices with " + serviceClassNames);
                // This only requests a refresh; the updated service list arrives later through the
                // session's callback, not through this method's result.
                mStreamingManager.requestUpdateStreamingServices(serviceClassNames);
            } catch(Exception ex) {
                MSDCLog.i("MbmsException: " + ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            MSDCLog.i("registerStreamingApp not done");
        }
        // Returns 0 in every branch, including when no session is registered or the request
        // throws.
        return 0;
    }


    /**
     * Returns 0 only when a StreamingService was obtained. For example, a handle with no known
     * service ID fails at the first lookup and returns -1.
     */
    public int startStreamingService(StartStreamingService serviceInfo) {
        MSDCLog.i("Calling startStreamingService");
        if (serviceInfo != null) {
            StreamingService streamingService = null;
            // A two-step lookup: handle to service ID, then ID to the StreamingServiceInfo cached
            // in MBMSManager. A miss at either step ends at -1.
            String serviceId = MBMSManager.getInstance().getServiceIdFromHandle(serviceInfo.getServiceHandle());
            if (serviceId != null ) {
                StreamingServiceInfo serviceInformation = MBMSManager.getInstance().serviceIdToStreamingServiceInfoMap.get(serviceId);
                if (serviceInformation != null) {
                    StreamingServiceCallback streamingListener = new AppStreamingServiceCallback(serviceId);
                    // The listener is stored under the service ID before starting, and is taken
                    // out again below if no StreamingService comes back.
                    MBMSManager.getInstance().serviceIdToStreamingListenerMap.put(serviceId, streamingListener);
                    try {
                        streamingService = mStreamingManager.startStreaming(
                                                serviceInformation, streamingExecutor, streamingListener);
                    } catch(Exception ex) {
                        MSDCLog.i("MbmsException: " + ex.getMessage());
                        ex.printStackTrace();
                    }
                    if (streamingService != null) {
                        MBMSManager.getInstance().serviceIdToStreamingServiceMap.put(serviceId, streamingService);
                        return 0;
                    } else {
                        MSDCLog.i("startStreamingService: Failed received NULL StreamingService");
                        // The two-argument remove deletes the entry only if it still maps to this
                        // listener, so a listener stored later for the same ID is kept.
                        MBMSManager.getInstance().serviceIdToStreamingListenerMap.remove(serviceId, streamingListener);
                    }
                } else {
                    MSDCLog.i("startStreamingService: Failed to find streaming service info for service handle " + serviceInfo.getServiceHandle());
                }
            } else {
                MSDCLog.i("startStreamingService: Failed to find streaming service Id for service handle " + serviceInfo.getServiceHandle());
            }
        } else {
            MSDCLog.i("startStreamingService: Failed to find streaming service info");
        }
        return -1;
    }

    /**
     * Resolves the handle through MBMSManager.findStreamingService. It returns 0 once a service is
     * found, even if close throws, and -1 when the request or the service is missing.
     */
    public int stopStreamingService(StopStreamingService serviceInfo) {
        MSDCLog.i("Calling stopStreamingService");
        if (serviceInfo != null) {
            StreamingService streamingService =
                    MBMSManager.getInstance().findStreamingService(serviceInfo.getServiceHandle());
            if (streamingService != null) {
                try {
                    streamingService.close();
                } catch(Exception ex) {
                    MSDCLog.i("MbmsException: " + ex.getMessage());
                    ex.printStackTrace();
                }
                return 0;
            } else {
                MSDCLog.i("stopStreamingService: Failed to find streaming service for serviceHandle " + serviceInfo.getServiceHandle());
            }
        } else {
            MSDCLog.i("stopStreamingService: Failed to find streaming service info");
        }
        return -1;
    }

    /**
     * Logs and returns 0 without using the request, as setServiceClassFilter does.
     */
    public int setOptIn(SetOptIn info) {
        MSDCLog.i("setOptIn not implemented");
        return 0;
    }
}
