/*
 * Connects the MSDC layer to the remote LTE file delivery service through one bound
 * FDServiceConnection, held by a single instance that is created on first use. startFDService
 * starts the Android service, or queues a request when no app context exists yet. bindFDService
 * creates the connection and binds it, and registerFdApp registers the app once the connection
 * exposes its service interface. Each request method then forwards its parcel to that interface
 * and returns -1 whenever no connection or interface is available. List results are also pushed to
 * the registered transport receiver under a message code. deregisterFDCallback and unBindFDService
 * drop the connection so that a later bindFDService can create a new one.
 */
package com.qualcomm.msdc.transport.local;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.DeleteAllCapturedFiles;
import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StopAllPendingCaptures;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.MSDCTransportUtils;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

public class MSDCConnectionFileDeliveryHelper {
    /**
     * Created by the first getInstance call and never reset by this class.
     */
    private static MSDCConnectionFileDeliveryHelper ourInstance = null;
    /**
     * Set from bindFDService until deregisterFDCallback or unBindFDService clears it. Every
     * request checks both this field and its service interface before making a remote call.
     */
    private FDServiceConnection rsFDConnection;
    /**
     * Kept here so that a receiver registered before binding is handed to the connection that
     * bindFDService creates later.
     */
    private IMSDCTransportReceiver mIMSDCTransportReceiver;

    public static MSDCConnectionFileDeliveryHelper getInstance() {

        if (ourInstance == null) {
            ourInstance = new MSDCConnectionFileDeliveryHelper();
        }
        return ourInstance;
    }

    private MSDCConnectionFileDeliveryHelper() {

    }

    /**
     * Stores the receiver and, if a connection already exists, passes it on at once; otherwise
     * bindFDService passes it on when it creates the connection.
     */
    public void registerFDReceiver(IMSDCTransportReceiver iMSDCTransportReceiver) {
        mIMSDCTransportReceiver = iMSDCTransportReceiver;
        if (rsFDConnection != null)
            rsFDConnection.registerFDReceiver(mIMSDCTransportReceiver);
    }

    public void startFDService() {

        // Before MSDC initialization the start is neither performed nor queued, so a caller must
        // retry after initialization.
        if(MSDCInternalApplication.isMSDCInitialized) {
            MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService");
            if(null != MSDCApplication.getAppContext()){
                // Starts the service by its AIDL class name through the app manager.
                MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(FDServiceConnection.getServiceAidlClassName(), "LTEFileDeliveryService", "FileDelivery service");
                MSDCLog.i("FileDelivery service is running ..");
                MSDCLog.i("MSDC API Release Version: MSDC_LA_5.4.04.01.0");
            }else{
                MSDCLog.i("initializeFileDeliveryService getAppContext() returned NULL ");
                // No context yet: queue the FD service start request for later
                MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
                req.setAction(22);
                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
            }
        }
    }

    /**
     * Only a call made while no connection exists creates one and binds it; a call while one
     * exists reports error 40000 and does not rebind. The callback and receiver are attached
     * before binding, so they are in place when the service connects.
     */
    public void bindFDService(IMSDCConnectionCallback iMSDCConnectionCallback) {

        if (rsFDConnection == null) {

            rsFDConnection = new FDServiceConnection();
            // The package restriction makes this an explicit intent, which Android requires for
            // bindService.
            Intent i = new Intent(FDServiceConnection.getServiceAidlClassName());
            i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
            MSDCLog.i("Binding to FileDeliveryService: intent = " + i.toString());
            rsFDConnection.registerMSDCConnectionCallback(iMSDCConnectionCallback);
            rsFDConnection.registerFDReceiver(mIMSDCTransportReceiver);

            // Up to three bind attempts, half a second apart
            for (int index = 0; index < 3; index++) {
                // BIND_ABOVE_CLIENT makes the service more important than this app. A true result
                // only means the bind is under way; the service interface arrives later through
                // the connection's callback.
                boolean bindResult = MSDCApplication.getAppContext().bindService(i, rsFDConnection,
                        Context.BIND_ABOVE_CLIENT);
                MSDCLog.i("Binding to FileDeliveryService result : " + bindResult);
                // The sleep also follows the last failure, so three failures block the caller for
                // 3 × 500 = 1500 ms. The connection field stays set after that, so the next
                // bindFDService reports 40000 instead of retrying.
                if (!bindResult) {
                    try {
                        MSDCLog.i("Binding to FileDeliveryService waiting attempt : " + (index + 1));
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else
                    break;
            }

        } else {
            MSDCTransportUtils.processFileDeliveryError(40000, "Unable to Initialize FileDelivery Service");
        }
    }

    /**
     * Deregisters the app using the connection's service callback, then unbinds and clears the
     * connection. It returns false, without unbinding, when the interface is unavailable or the
     * remote call throws.
     */
    public boolean deregisterFDCallback(DeregisterFdApp info) {

        if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
            try {
                rsFDConnection.getILTEFileDeliveryService().deregister(info, rsFDConnection.getILTEFileDeliveryServiceCallback());
                MSDCLog.i("deregisterFDCallback");
                if (rsFDConnection != null) {
                    MSDCApplication.getAppContext().unbindService(rsFDConnection);
                    rsFDConnection = null;
                }
                return true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterFDCallback");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns 0 on success, the last non-zero result from the service, or -1 if no remote call was
     * made. Example: the service returns 1 on the first attempt and 0 on the second; the loop
     * sleeps 100 ms once and returns 0. Five failures block for about 500 ms.
     */
    public int registerFdApp(RegisterFdApp rApp) {
        MSDCLog.d("registerFdApp");
        int success = -1;
        try {
            // Retry registration up to five times unless an E911 indication is active
            for (int i = 0; (success != 0) && (i < 5); i++) {
                // The E911 check runs before each attempt, so a non-zero state stops retrying and
                // returns -1 or the previous result.
                if (MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() != 0) break;
                MSDCLog.i(" Register retry  attempt : " + (i + 1));
                // If the interface hasn't arrived yet, the attempt still counts and is followed by
                // a sleep, which gives a newly bound service time to connect.
                if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                    success = rsFDConnection.getILTEFileDeliveryService().register(rApp, rsFDConnection.getILTEFileDeliveryServiceCallback());
                }
                if(success != 0){
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e) {
            MSDCLog.e("Exception in registerFdApp");
        }
        return success;
    }

    /**
     * Returns the service's result. -1 means there was no interface or the remote call failed; the
     * failure is only printed.
     */
    public int setServiceClassFilter(SetServiceClassFilter info) {
        MSDCLog.d("setServiceClassFilter FD");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().setServiceClassFilter(info);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        return success;
    }

    /**
     * Same forwarding rule as setServiceClassFilter: -1 when there is no interface or the remote
     * call throws.
     */
    public int setOptIn(SetOptIn info) {
        MSDCLog.d("SetOptIn FD");
        int success = -1;

        if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
            try {
                success = rsFDConnection.getILTEFileDeliveryService().setOptIn(info);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }
        return success;

    }

    /**
     * The services object is delivered to the transport receiver, and the return value only
     * signals whether one arrived (0) or not (-1).
     */
    public int getFileDeliveryServices(GetFileDeliveryServices info) {
        MSDCLog.d("getFileDeliveryServices");
        int success = -1;
        FdServices fdServices = null;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                fdServices = rsFDConnection.getILTEFileDeliveryService().getFileDeliveryServices(info);
            }
            // Message 17 is sent even when the result is null, so the receiver also sees the empty
            // case. With no connection this call throws, and the general catch below returns -1.
            rsFDConnection.sendToFDReceiver(17, fdServices);
            if (fdServices != null) success = 0;
        } catch (RemoteException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Both a missing interface and a RemoteException report error 40008 through
     * processFileDeliveryError, in addition to returning -1.
     */
    public int startCapture(StartCapture info) {
        MSDCLog.d("startCapture");
        int success = -1;

        if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
            try {
                success = rsFDConnection.getILTEFileDeliveryService().startCapture(info);
            } catch (RemoteException re) {
                MSDCLog.e("Unable to start FD service"+re.getStackTrace());
                MSDCTransportUtils.processFileDeliveryError(40008, "Unable to Start File Delivery Service");
            }

        }else{
            MSDCLog.e("Unable to start FD service rsFDConnection null");
            MSDCTransportUtils.processFileDeliveryError(40008, "Unable to Start File Delivery Service");
        }
        return success;
    }

    /**
     * Error 40009 is reported only for a remote failure; a missing interface just returns -1.
     */
    public int stopCapture(StopCapture info) {
        MSDCLog.d("stopCapture");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().stopCapture(info);
            }
        } catch (RemoteException re) {
            MSDCLog.e("Unable to stop FD service"+re.getStackTrace());
            MSDCTransportUtils.processFileDeliveryError(40009, "Unable to Stop File Delivery Service");
        }
        return success;
    }

    /**
     * Error 40002 is reported only for a remote failure; a missing interface just returns -1.
     */
    public int deleteFile(DeleteFile info) {
        MSDCLog.d("deleteFile");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().deleteFile(info);
            }
        } catch (RemoteException re) {
            MSDCLog.e("Unable to delete file by id and uri "+re.getStackTrace());
            MSDCTransportUtils.processFileDeliveryError(40002, "Unable to Delete File");
        }
        return success;
    }

    /**
     * The list is sent to the receiver as message 29 whether or not it is null, and 0 is returned
     * only for a non-null list. Without an interface nothing is sent and -1 is returned.
     */
    public int getCapturedFileList(GetCapturedFileList info) {
        MSDCLog.d("getCapturedFileList");
        int success = -1;
        FileList fileInfoList;

        if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
            try {
                fileInfoList = rsFDConnection.getILTEFileDeliveryService().getCapturedFileList(info);
                MSDCLog.d("getCapturedFileList fileInfoList ="+fileInfoList);
                if (fileInfoList != null) success = 0;
                MSDCLog.i("serviceUpdatesAvailable FD "+info.getAppInstanceId());

                rsFDConnection.sendToFDReceiver(29, fileInfoList);

            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Plain forwarding: returns the service's result, or -1 on a missing interface or a printed
     * RemoteException.
     */
    public int deleteAllCapturedFiles(DeleteAllCapturedFiles info) {
        MSDCLog.d("deleteAllCapturedFiles");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().deleteAllCapturedFiles(info);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        return success;
    }

    /**
     * The list goes to the receiver as message 33 before success is decided, so a null list is
     * delivered too, with a return of -1.
     */
    public int getRunningFdServices(GetRunningFdServices info) {
        MSDCLog.d("getRunningFdServices");
        int success = -1;
        RunningFdServiceList runningFdList;

        if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
            try {
                runningFdList = rsFDConnection.getILTEFileDeliveryService().getRunningFdServices(info);
                rsFDConnection.sendToFDReceiver(33, runningFdList);
                if (runningFdList != null) success = 0;
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Plain forwarding; returns -1 when no interface exists or the remote call throws.
     */
    public int stopAllPendingCaptures(StopAllPendingCaptures info) {
        MSDCLog.d("stopAllPendingCaptures");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().stopAllPendingCaptures(info);
            }
        } catch (RemoteException re) {
            re.printStackTrace();

        }
        return success;
    }

    /**
     * Plain forwarding; returns -1 when no interface exists or the remote call throws.
     */
    public int setStorageLocation(SetStorageLocation info) {
        MSDCLog.d("setStorageLocation");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().setStorageLocation(info);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        return success;
    }

    /**
     * Returns whatever int the service reports for the download state, or -1 when no call could be
     * made.
     */
    public int getFileDownloadState(GetFileDownloadState info) {
        MSDCLog.d("getFileDownloadState");
        int success = -1;
        try {
            if (rsFDConnection != null && rsFDConnection.getILTEFileDeliveryService() != null) {
                success = rsFDConnection.getILTEFileDeliveryService().getFileDownloadState(info);
            }
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        return success;
    }

    /**
     * Calls setDidUIDisconnect(true) on the connection before unbinding, then clears the field so
     * bindFDService can bind again. Unlike deregisterFDCallback, it makes no remote deregister
     * call and works even if the interface never arrived.
     */
    public void unBindFDService() {
        MSDCLog.i("UNBIND_FD_SERVICE:"+ (rsFDConnection!=null));
        if(rsFDConnection != null) {
            rsFDConnection.setDidUIDisconnect(true);
            MSDCApplication.getAppContext().unbindService(rsFDConnection);
            rsFDConnection = null;
        }
    }

}
