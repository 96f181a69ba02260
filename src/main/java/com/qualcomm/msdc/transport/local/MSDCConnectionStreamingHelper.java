/*
 * Keeps one process-wide link to LTEBroadcastService for the streaming module and forwards each
 * streaming request over it. Callers start the service, then call bindStreamingConnection, which
 * creates the StreamingServiceConnection, attaches the connection callback and the receiver stored
 * earlier by registerStreamingReceiver, and asks Android to bind. The request methods reach the
 * service only while that connection reports a non-null ILTEStreamingService. Most of them return
 * the service's int result, or -1 when there is no live service or the remote call throws.
 * Deregistering or unbinding releases the binding and clears the connection so that a later bind
 * can create a fresh one.
 */
package com.qualcomm.msdc.transport.local;

import android.content.Intent;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.MSDCTransportUtils;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

import java.util.Arrays;

/**
 * This class is used to initialize and provide service for Streaming module which
 * leverages LTEBroadcastService.
 */
public class MSDCConnectionStreamingHelper {

    /**
     * Single shared instance, created on the first getInstance call and never reset in this class,
     * so the connection and receiver fields below are shared by every caller.
     */
    private static MSDCConnectionStreamingHelper ourInstance = null;

    /**
     * Kept here so the receiver can be attached both to a connection that already exists and to
     * one created later in bindStreamingConnection.
     */
    private IMSDCTransportReceiver mIMSDCTransportReceiver;

    /**
     * StreamingServiceConnection reference which is used as binder to LTEBroadcastService.
     */
    private StreamingServiceConnection rsStreamingConnection;

    /**
     * Fetches the instance of MSDCConnectionStreamingHelper Class.
     */
    public static MSDCConnectionStreamingHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new MSDCConnectionStreamingHelper();
        }
        return ourInstance;
    }

    /**
     * MSDCConnectionStreamingHelper Constructor.
     */
    private MSDCConnectionStreamingHelper() {
    }

    /**
     * This function registers the streaming specific receiver to StreamingServiceConnection
     * which will  publish streaming service related info back to local controller.
     *
     * @param receiver
     */
    public void registerStreamingReceiver(IMSDCTransportReceiver receiver) {
        // The receiver is stored even when no connection exists yet, so a receiver registered
        // before binding is still attached once bindStreamingConnection creates the connection.
        mIMSDCTransportReceiver = receiver;
        if (rsStreamingConnection != null) {
            rsStreamingConnection.registerStreamingReceiver(mIMSDCTransportReceiver);
        }
    }


    /**
     * If MSDC is initialized, starts LTEBroadcastService and, when no application
     * context is available, queues a request to bind with the streaming service.
     */
    public void startStreamingConnection() {

        // Nothing happens until MSDC is marked initialized; after that, the service start is
        // requested on every call, whether or not the service is already running.
        if (MSDCInternalApplication.isMSDCInitialized) {
            MSDCLog.i("Broadcast service may not be running, starting LTEBroadcastService");

            MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(StreamingServiceConnection.getServiceAidlClassName(),
                    "LTEBroadcastService",
                    "Broadcast service");


            // bindStreamingConnection needs the application context to call bindService, so
            // without a context this queues an MSDCRequest with action 8 on the app manager's
            // request queue instead of binding. With a context it only logs, and binding is left
            // to the caller.
            if (MSDCApplication.getAppContext() != null) {
                MSDCLog.i("MSDC API Release Version: MSDC_LA_5.4.04.01.0");
            } else {
                MSDCLog.i("initializeStreamingService getAppContext() returned NULL ");

                MSDCRequest lMSDCRequest =
                        CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();

                lMSDCRequest.setAction(8);

                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(lMSDCRequest);
            }

        }
    }

    /**
     * Binds a new StreamingServiceConnection to LTEBroadcastService, retrying up to
     * three times, after registering the connection callback and streaming receiver on it.
     * Reports an error if a connection already exists.
     *
     * @param IMSDCConnectionCallback
     */
    public void bindStreamingConnection(IMSDCConnectionCallback IMSDCConnectionCallback) {
        // Only one connection may be held at a time; a second bind while one exists posts error
        // 30000 through processError and leaves the existing connection untouched.
        if (rsStreamingConnection == null) {
            rsStreamingConnection = new StreamingServiceConnection();
            // The intent action is the service's AIDL class name, and setting the package limits
            // the match to a service in the LTEBC package.
            final Intent i = new Intent(StreamingServiceConnection.getServiceAidlClassName());
            i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);

            MSDCLog.i("Binding to BroadcastService: intent = " + i.toString());

            // register MSDC connection callback
            rsStreamingConnection.registerMSDCConnectionCallback(IMSDCConnectionCallback);

            // register Streaming Transport receiver
            rsStreamingConnection.registerStreamingReceiver(mIMSDCTransportReceiver);

            // Up to three bindService attempts 500 ms apart, returning on the first true result.
            // If all three fail, rsStreamingConnection stays set, so later bind calls take the
            // error branch until unBindStreamingService clears it.
            for (int i2 = 0; i2 < 3; i2++) {
                boolean lbindStatus  = MSDCApplication.getAppContext().bindService(i,
                        rsStreamingConnection, 8);
                MSDCLog.i("Binding to BroadcastService result : " + lbindStatus);
                if (lbindStatus) {
                    return;
                } else {
                    try {
                        MSDCLog.i("Binding to BroadcastService waiting attempt : " + (i2 + 1));
                        // An interrupt is only logged, and the loop goes on to the next attempt.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            processError(8, 30000, "Unable to Initialize Streaming Service");
        }
    }

    /**
     * Sends an error notification with error code and error string to the MSDC message handler.
     */
    private void processError(int streamingMessageType, int errCode, String errString) {
        ServiceErrorNotification serviceErrorNotification;
        // The notification is posted to the handler with the message type as its what and the
        // notification as its obj; with no handler registered, the error is dropped without a
        // trace.
        if (MSDCApplication.getMSDCMessageHandler() != null) {
            serviceErrorNotification = new ServiceErrorNotification();
            serviceErrorNotification.setErrorId(errCode);
            serviceErrorNotification.setErrorMsg(errString);
            MSDCApplication.getMSDCMessageHandler().sendMessage(
                    MSDCApplication.getMSDCMessageHandler().obtainMessage(streamingMessageType,
                    serviceErrorNotification));
        }
    }

    /**
     * Registers stream app with LTEBroadcastService, retrying while no emergency indication is active.
     *
     * @param rApp
     * @return int
     */
    public int registerStreamingApp(RegisterStreamingApp rApp) {
        // Success starts at -1 so the loop runs at least once while the E911 indication state is
        // 0. It stops on the first 0 result, after five attempts, or as soon as that state becomes
        // nonzero. Example: the service is not yet connected on attempts 1 and 2, so each leaves
        // -1 and sleeps 100 ms; attempt 3 returns 0, the loop exits, and 0 is returned.
        int Success = -1;
        int retry;
        try {
            retry = 0;
            while ((Success != 0) && (retry < 5)
                    && (MSDCAppManagerImpl.getAppManagerImpInstance()
                    .getE911IndicationState() == 0)) {
                MSDCLog.i(" Register retry  attempt : " + (retry + 1));

                // An attempt made while the connection or service interface is still missing
                // counts toward the five and waits 100 ms, giving the binding up to about half a
                // second to complete.
                if ((rsStreamingConnection != null) &&
                 (rsStreamingConnection.getILTEStreamingService() != null)) {
                    Success = rsStreamingConnection.getILTEStreamingService().register(rApp,
                    rsStreamingConnection.getILTEStreamingServiceCallback());
                }

                if (Success != 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                retry++;
            }
        } catch (RemoteException e) {
            MSDCLog.e("onServiceCrashed");
        }
        return Success;
    }

    /**
     * Sets list of streaming services to LTEBroadcastService for which streaming status
     * and notifications are required. Deregisters the app if this fails.
     */
    public int setServiceClassFilter(SetServiceClassFilter rfilter) {
        int Success = -1;
        try {
            if ((rsStreamingConnection != null) &&
                    (rsStreamingConnection.getILTEStreamingService() != null)) {
                if (MSDCInternalApplication.streamingInitParams != null
                        && MSDCInternalApplication.streamingInitParams.serviceClassNames != null) {
                    MSDCLog.i("MSDCController initializeStreamingService: " + "" +
                            Arrays.toString(MSDCInternalApplication.streamingInitParams
                                    .serviceClassNames.toArray()));
                    // The filter sent is built from the stored streaming app instance id and the
                    // service class names in the init params.
                    Success = rsStreamingConnection.getILTEStreamingService()
                         .setServiceClassFilter(new SetServiceClassFilter(MSDCInternalApplication.sStreamingAppInstanceId,
                           MSDCInternalApplication.streamingInitParams.serviceClassNames));
                    // Any nonzero result deregisters the app, which also unbinds and clears the
                    // connection, then reports error 30007 and returns -1. Later requests return
                    // -1 until a new bind.
                    if (Success != 0) {
                        DeregisterStreamingApp mdeRegister =
                          new DeregisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId);
                        deregisterStreamingCallback(mdeRegister);
                        MSDCTransportUtils.processStreamingError(
                                30007,
                                "Streaming Service Class Registration Failed");
                        MSDCLog.i("Streaming Service Class Registration Failed");
                        return -1;
                    }
                } else {
                    // When the init params or their class name list are missing, nothing is sent
                    // and -1 is returned.
                    MSDCLog.i(" MSDCInternalApplication.streamingInitParams is NULL ");
                }
            }
        } catch (RemoteException e) {
            MSDCLog.e("Exception in setServiceClassFilter");
            deregisterStreamingCallback(
                    new DeregisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId));
            MSDCTransportUtils.processStreamingError(
                    30007,
                    "Streaming Service Class Registration Failed");
        }
        // A RemoteException from the filter call also ends here with -1, after deregistering and
        // reporting the error.
        return Success;
    }

    /**
     * Sets user opt-in status for Streaming service.
     */
    public int setOptIn(SetOptIn optIn) {
        int Success = -1;
        try {
            if ((rsStreamingConnection != null) &&
                    (rsStreamingConnection.getILTEStreamingService() != null) &&
                    (MSDCInternalApplication.mSDCAppManagerInitParams != null)) {
                // The stored opt-in value is only checked for null; the value actually sent to the
                // service is the optIn argument.
                Boolean optInVal = MSDCInternalApplication.mSDCAppManagerInitParams
                        .receptionReportingOptIn;
                if (optInVal != null) {
                    MSDCLog.i("MSDCController initializeStreamingService: " + "setOptIn "
                            + optInVal);
                    Success = rsStreamingConnection.getILTEStreamingService().setOptIn(optIn);
                } else {
                    MSDCLog.i(" MSDCInternalApplication.mSDCAppManagerInitParams is NULL ");
                }
            }
        } catch (RemoteException e) {
            MSDCLog.e("Exception in setOptIn");
        }
        return Success;
    }

    /**
     * Fetches streaming services and sends the response to the streaming receiver.
     */
    public int getStreamingServices(GetStreamingServices streamingService) {
        int Success = -1;
        try {
            if ((rsStreamingConnection != null) &&
                    (rsStreamingConnection.getILTEStreamingService() != null)) {
                StreamingServices strServices = rsStreamingConnection.getILTEStreamingService()
                        .getStreamingServices(streamingService);
                // The result is forwarded to the streaming receiver with message 18 even when it
                // is null. Only the null check decides the return value: 0 for a non-null result,
                // otherwise -1. A RemoteException is swallowed and also gives -1.
                rsStreamingConnection.sendToStreamingReceiver(
                        18, strServices);
                if (strServices != null) {
                    Success = 0;
                }
            }
        } catch (RemoteException e) {
        }
        return Success;
    }

    /**
     * Start Streaming service of particular service Id and service class.
     */
    public int startStreamingService(StartStreamingService serviceInfo) {
        int Success = -1;
        try {
            if ((rsStreamingConnection != null) &&
                    (rsStreamingConnection.getILTEStreamingService() != null)) {
                // The service's result code is returned unchanged; on a RemoteException, error
                // 30002 is posted through processError and -1 is returned.
                Success = rsStreamingConnection.getILTEStreamingService()
                .startStreamingService(serviceInfo);
            }
        } catch (RemoteException re) {
            MSDCLog.e("Unable to start Streaming service" + re.getStackTrace());
            processError(8, 30002, "Unable to Start Streaming Service");
        }
        return Success;
    }

    /**
     * Stop Streaming service of particular service Id and service class.
     */
    public int stopStreamingService(StopStreamingService serviceInfo) {
        int Success = -1;

        try {
            if ((rsStreamingConnection != null) &&
                    (rsStreamingConnection.getILTEStreamingService() != null)) {
                // Mirrors startStreamingService: the service's code is returned unchanged, and a
                // RemoteException posts error 30003 and returns -1.
                Success = rsStreamingConnection.getILTEStreamingService().
                   stopStreamingService(serviceInfo);
            }
        } catch (RemoteException re) {
            MSDCLog.e("Unable to stop Streaming service" + re.getStackTrace());
            processError(8, 30003, "Unable to Stop Streaming Service");
        }
        return Success;
    }

    /**
     * Deregisters streaming callback and unbinds the StreamingServiceConnection
     * interface that is currently active.
     */
    public boolean deregisterStreamingCallback(
            DeregisterStreamingApp deregAppParam) {
        // A live service interface is required; if a connection exists but the service is not
        // connected, this returns false without unbinding, so the connection stays held.
        if ((rsStreamingConnection != null) &&
                (rsStreamingConnection.getILTEStreamingService() != null)) {
            try {
                rsStreamingConnection.getILTEStreamingService().deregister(
                        deregAppParam,
                        rsStreamingConnection
                                .getILTEStreamingServiceCallback());
                MSDCLog.i("deregisterCallback");

                if (rsStreamingConnection != null) {
                    // After a successful deregister, the connection is unbound and cleared so that
                    // bindStreamingConnection can create a new one.
                    MSDCApplication.getAppContext()
                            .unbindService(rsStreamingConnection);
                    rsStreamingConnection = null;
                }
                return true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterCallback");
                // Even when the remote deregister fails, the binding is released and the
                // connection cleared, but false is returned.
                MSDCApplication.getAppContext().unbindService(rsStreamingConnection);
                rsStreamingConnection = null;
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Marks the connection as disconnected by the UI and unbinds from LTEBroadcastService.
     */
    public void unBindStreamingService() {

        MSDCLog.i("UNBIND_STREAMING_SERVICE:" + (rsStreamingConnection != null));

        // With no connection held, this does nothing. Otherwise the connection is flagged as
        // disconnected by the UI before it is unbound, and the reference is cleared so that a
        // later bind starts fresh.
        if (rsStreamingConnection != null) {

           rsStreamingConnection.setDidUIDisconnect(true);

            MSDCApplication.getAppContext().unbindService(rsStreamingConnection);
            rsStreamingConnection = null;
        }
    }

}
