/*
 * Turns the app-facing file delivery API into MSDCRequest objects. Each method takes a request
 * from the carrier-specific app manager helper, sets an action code and the call's arguments, and
 * adds it to the app manager's request queue. Most service-scoped calls first check that the file
 * delivery model holds a state for the service id; if it does not, they report an error through
 * the event dispatcher instead of queuing. The delete calls also remove matching entries from the
 * model at once, before the queued request runs. Initialization keeps its parameters in static
 * fields of MSDCInternalApplication, and getInstance hands out one lazily created instance.
 */
package com.qualcomm.msdc.controller;

import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FileCaptureParams;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;

import java.util.ArrayList;
import java.util.List;

/**
 * MSDCFileDeliveryController implements IMSDCFileDeliveryController, turning each
 * public API call into an MSDC request on the request queue.
 */
public class MSDCFileDeliveryController implements IMSDCFileDeliveryController {

    /**
     * Event dispatcher read from the app manager at construction; validation errors and listener
     * registration both go through it.
     */
    private MSDCControllerEventDispatcher sMsdcEventSender = null;

    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return sMsdcEventSender;
    }

    /**
     * Filled lazily by getInstance; because the constructor is public, other instances can still
     * be created without being stored here.
     */
    private static MSDCFileDeliveryController fileDeliveryController = null;
    /**
     * Model whose per-service state gates most service-scoped calls; while it is null, those calls
     * report an error instead of queuing.
     */
    private MSDCFileDeliveryModelImpl _fdServiceModelImpl;
    /**
     * Suffix added to the app's files directory when initialization gets no storage location.
     */
    public static final String DEFAULT_FD_LOCATION_INTERNAL = "/downloadedFiles";

    public MSDCFileDeliveryController() {
        sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
         _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the
     * dispatcher and model are captured only once.
     */
    public static MSDCFileDeliveryController getInstance() {
        MSDCLog.i("MSDCFileDeliveryController getInstance");

        if (fileDeliveryController == null) {
            fileDeliveryController = new MSDCFileDeliveryController();
        }
        return fileDeliveryController;
    }


    /*
    Description:
    Initialize FileDelivery Service.

    Algo:
    a) Sets flag to create new appInstanceId from cancelCaptureHistory
    b) Stores the given fileDeliveryInitParams, falling back to the internal
       downloadedFiles directory when no storage location is set
    c) Create MSDC Request with corresponding action. Add to Request Queue

     */

    @Override
    public void initializeFileDeliveryService( FileDeliveryInitParams params) {
            MSDCLog.i("initializeFileDeliveryService");
            // With null params, the stored init params and the create-new-app-instance flag stay
            // as they were, and the storage check below runs against the previously stored params.
            if(params!=null) MSDCInternalApplication.setsCreateNewAppInstanceId(params.cancelCaptureHistory);
            if(params!=null) MSDCInternalApplication.fileDeliveryInitParams = params;
            // A null or empty location falls back to the files directory plus
            // DEFAULT_FD_LOCATION_INTERNAL, so a files directory of X/files gives
            // X/files/downloadedFiles; the fallback is written back into the stored params.
            if(MSDCInternalApplication.fileDeliveryInitParams.storageLocation==null || MSDCInternalApplication.fileDeliveryInitParams.storageLocation.isEmpty())
                MSDCInternalApplication.fileDeliveryInitParams.storageLocation = MSDCApplication.getAppContext().getFilesDir().getAbsolutePath() + DEFAULT_FD_LOCATION_INTERNAL;
            // Unlike the service-scoped calls, initialization queues its request without
            // consulting the model.
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1036);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    /*
    Description:
    Terminate FileDelivery Service.

    Algo:
    a) Set the termination TTL when a non-negative regTimeToLive is given, otherwise clear it
    b) Create MSDC Request with corresponding action. Add to Request Queue

     */

    @Override
    public void terminateFileDeliveryService( FileDeliveryTerminateParams params) {

            MSDCLog.i("terminateFileDeliveryService");

            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1012);
            // With null params the TTL is never set; otherwise a null or negative regTimeToLive
            // clears it, and any value of 0 or more is passed through, so 0 counts as a valid TTL.
            if(params!=null) {
                if(params.regTimeToLive!=null && params.regTimeToLive >=0)
                    req.setTerminateTTL(params.regTimeToLive);
                else
                    req.setTerminateTTL(null);
            }
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

    }

    /**
     * Service-wide start: the request carries only the service id. A service with no model state
     * gets error 40008, and nothing is queued.
     */
    @Override
    public void startFileCapture(int serviceId) {

        MSDCLog.i("startFDServiceById " + serviceId);
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null) {
            sMsdcEventSender.fileDeliveryServiceError(40008, "Unable to Start File Delivery Service", serviceId);
        } else {
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1007);
            req.setServiceId(serviceId);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Uses the same state check and error code as startFileCapture; the URI is passed through
     * without a null check.
     */
    @Override
    public void resetDownloadKnowledge(int handle, String fileUri) {

            MSDCLog.i("resetDownloadKnowledge serviceId : " + handle);
            if ((_fdServiceModelImpl == null) || (_fdServiceModelImpl.getFileDeliveryServiceState(handle) == null)) {
                sMsdcEventSender.fileDeliveryServiceError(40008, "Unable to set resetDownloadKnowledge ", handle);
            } else {

                MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
                req.setAction(1042);
                req.setServiceId(handle);
                req.setFileUri(fileUri);

                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
            }

    }

    /**
     * After the service-state check, the URI and both reporting flags go into the request
     * unchanged; an unknown service yields error 40008.
     */
    @Override
    public void setFileDownloadProgressState(int serviceId, String fileUri, boolean reportDownloadProgress, boolean reportDownloadStates) {

            MSDCLog.i("setFileDownloadProgressState serviceId : " + serviceId);
            if ((_fdServiceModelImpl == null) || (_fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null)) {
                sMsdcEventSender.fileDeliveryServiceError(40008, "Unable to set File Delivery progress or states", serviceId);
            } else {
                MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
                req.setAction(1040);
                req.setServiceId(serviceId);
                req.setFileUri(fileUri);
                req.setReportDownloadProgress(reportDownloadProgress);
                req.setReportDownloadStates(reportDownloadStates);

                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
            }

    }

    /**
     * Unlike the other service-scoped calls, a missing model or unknown service is ignored
     * silently: no error event is sent and nothing is queued.
     */
    @Override
    public void requestDownloadState(int handle, String fileUri) {

            MSDCLog.i("requestDownloadState serviceId : " + handle+", fileUri"+fileUri);
            if (_fdServiceModelImpl != null && _fdServiceModelImpl.getFileDeliveryServiceState(handle) != null) {
                MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
                req.setAction(1044);
                req.setServiceId(handle);
                req.setFileUri(fileUri);
                MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
            }
    }

    /**
     * Not tied to a service, so it queues unconditionally.
     */
    @Override
    public void listPendingDownloads() {

            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1041);

            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);

    }
    /**
     * Per-file start: a null fileUri is rejected with the same 40008 error as an unknown service,
     * and the request reuses the service-wide start action with the URI added.
     */
    @Override
    public void startFileCapture(int handle, String fileUri) {

        MSDCLog.i("startFDServiceById and URI " + handle + " , " + fileUri);
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(handle) == null || fileUri == null) {
            sMsdcEventSender.fileDeliveryServiceError(40008, "Unable to Start File Delivery Service", handle);
        } else {
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1007);
            req.setServiceId(handle);
            req.setFileUri(fileUri);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Uses the same action as the other starts and also carries reportDownloadProgress;
     * params.fileURI is not null-checked here, so a null URI is queued as is.
     */
    @Override
    public void startFileCapture(FileCaptureParams params) {

        MSDCLog.i("startFDServiceById and URI " + params.serviceId + " , " + params.fileURI + ", reportDownloadProgress = " + params.reportDownloadProgress);
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(params.serviceId ) == null) {
            sMsdcEventSender.fileDeliveryServiceError(40008, "Unable to Start File Delivery Service", params.serviceId);
        } else {
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1007);
            req.setServiceId(params.serviceId );
            req.setFileUri(params.fileURI);
            req.setReportDownloadProgress(params.reportDownloadProgress);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Stop counterpart of the service-wide start; failures report 40009 rather than 40008.
     */
    @Override
    public void stopFileCapture(int serviceId) {

        MSDCLog.i("stopFDServiceById " + serviceId);
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null) {
            sMsdcEventSender.fileDeliveryServiceError(40009, "Unable to Stop File Delivery Service", serviceId);
        } else {
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1008);
            req.setServiceId(serviceId);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Per-file stop; a null fileURI is rejected with 40009 in the same way as an unknown service.
     */
    @Override
    public void stopFileCapture(int serviceId, String fileURI) {

        MSDCLog.i("stopFDServiceById and URI " + serviceId + " , " + fileURI);
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null || fileURI == null) {
            sMsdcEventSender.fileDeliveryServiceError(40009, "Unable to Stop File Delivery Service", serviceId);
        } else {
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1008);
            req.setServiceId(serviceId);
            req.setFileUri(fileURI);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }



    /**
     * Removes the file from the model right away and then queues the delete; failures report
     * 40002. If no model entry has the URI, the request is still queued.
     */
    @Override
    public void deleteFile(int serviceId, final String fileURI) {
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null || fileURI == null) {
            sMsdcEventSender.fileDeliveryServiceError(40002, "Unable to Delete File", serviceId);
        } else {
            // Drop the first model entry matching the URI before queuing the delete request
            if (null != _fdServiceModelImpl) {
                List<FDFile> fdFiles = _fdServiceModelImpl.getAvailableFileList(serviceId);
                for (FDFile f : fdFiles) {
                    // A compareTo result of 0 means the two strings are equal; the break stops at
                    // the first match, so a second entry with the same URI stays in the model.
                    if(f.getFileInfo().uri.compareTo(fileURI) == 0) {
                        _fdServiceModelImpl.removeFileForFileDeliveryService(serviceId, f);
                        break;
                    }
                }
            }else{
                MSDCLog.e("FD model is null. ");
            }

            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1009);
            req.setServiceId(serviceId);
            req.setFileUri(fileURI);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    public void deleteFile(int serviceId, final String fileURI, boolean removefromFileSystem) {
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null || fileURI == null) {
            sMsdcEventSender.fileDeliveryServiceError(40002, "Unable to Delete File", serviceId);
        } else {
            // Drop the first model entry matching the URI before queuing the delete request
            if (null != _fdServiceModelImpl) {
                List<FDFile> fdFiles = _fdServiceModelImpl.getAvailableFileList(serviceId);
                for (FDFile f : fdFiles) {
                    if(f.getFileInfo().uri.compareTo(fileURI) == 0) {
                        _fdServiceModelImpl.removeFileForFileDeliveryService(serviceId, f);
                        break;
                    }
                }
            }else{
                MSDCLog.e("FD model is null. ");
            }

            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1009);
            req.setServiceId(serviceId);
            req.setFileUri(fileURI);
            req.setRemoveFromFileSystem(removefromFileSystem);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Empties the model's file list for the service and queues one request that carries every
     * removed file; failures report 40003. An empty list still queues a request with an empty
     * delete list.
     */
    @Override
    public void deleteAllCapturedFiles(int serviceId) {

        MSDCLog.i("deleteAllCapturedFiles for handle " + serviceId);
        if (_fdServiceModelImpl == null || _fdServiceModelImpl.getFileDeliveryServiceState(serviceId) == null) {
            sMsdcEventSender.fileDeliveryServiceError(40003, "Unable to Delete All Files", serviceId);
        } else {
            // Copy the list so the model can be modified while iterating
            List<FDFile> fdFiles = new ArrayList<>(_fdServiceModelImpl.getAvailableFileList(serviceId));
            if (null != _fdServiceModelImpl) {
                for (FDFile f : fdFiles) {
                    _fdServiceModelImpl.removeFileForFileDeliveryService(serviceId, f);
                }
            }else{
                MSDCLog.e("FD model is null. ");
            }
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(1010);
            req.setServiceId(serviceId);
            // The request gets its own copy, so later changes to fdFiles cannot alter what was
            // queued.
            req.setDeleteFileList(new ArrayList<>(fdFiles));
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Queues the path without checking it and without touching the storageLocation held in the
     * stored init params.
     */
    @Override
    public void setStorageLocation(String path) {
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(1029);
        req.setStorageLocationPath(path);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }

    /**
     * The log line reads the listener's class, so a null listener throws before registration is
     * delegated.
     */
    @Override
    public void addFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener) {
        MSDCLog.i("MSDCFileDeliveryController addFileDeliveryEventListener: " + listener.getClass().getCanonicalName());
        sMsdcEventSender.addFileDeliveryEventListener(listener);
    }

    @Override
    public void removeFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener) {
        MSDCLog.i("MSDCFileDeliveryController removeFileDeliveryEventListener: " + listener.getClass().getCanonicalName());
        sMsdcEventSender.removeFileDeliveryEventListener(listener);
    }

    /**
     * Queues the announcement file path with no validation and no state check.
     */
    @Override
    public void addServiceAnnouncement(String announcementFilePath) {
        MSDCLog.i("addServiceAnnouncement");
        MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        req.setAction(52);
        req.setServiceAnnouncementFilePath(announcementFilePath);
        MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
    }



}
