/*
 * Routes each message on this Android Handler by its msg.what code: the branch casts msg.obj to a
 * notification type, updates the streaming, file-delivery, group-call or network model singletons,
 * and forwards an event through sMsdcEventSender. Streaming state is read and written under the
 * static msdcStateLock, so a start, stop, stall or MPD update is reported only from the states it
 * may follow. Service-list messages rebuild the models and, after a disconnect, queue requests to
 * restart services that were running before it. A file-available message is first checked by MD5
 * against the file-delivery model and then handed to an AsyncTask that downloads the file over
 * HTTP or moves it under the storage location. When that task finishes it adds the files to the
 * model and posts message 47, whose branch reports them to the application.
 */
package com.qualcomm.msdc.comm;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.mbms.DownloadRequest;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.E911Notification;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileDownloadFailureNotification;
import com.qualcomm.ltebc.aidl.FileDownloadProgress;
import com.qualcomm.ltebc.aidl.FileDownloadProgressInfo;
import com.qualcomm.ltebc.aidl.FileDownloadProgressSuspended;
import com.qualcomm.ltebc.aidl.FileDownloadUtils;
import com.qualcomm.ltebc.aidl.GroupCallNotification;
import com.qualcomm.ltebc.aidl.GroupInfo;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.InsufficientStorage;
import com.qualcomm.ltebc.aidl.RoamingNotification;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.ltebc.aidl.ServiceInfoExtended;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.aidl.FDFile;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.filedownload.HTTPFileDownload;
import com.qualcomm.msdc.filedownload.HTTPFileDownloadCallbackImpl;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCGroupCallModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.ActiveFileDownloadInfo;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.GroupCallServiceState;
import com.qualcomm.msdc.object.SaiList;
import com.qualcomm.msdc.object.StreamingService;
import com.qualcomm.msdc.object.StreamingServiceExtended;
import com.qualcomm.msdc.object.StreamingServiceState;
import com.qualcomm.msdc.transport.MSDCTransportNotification;
import com.qualcomm.msdc.transport.MSDCTransportNotification.TRANSPORT_TYPE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.PatternSyntaxException;

/**
 * Singleton handler created through getInstance. The implicit super() call is Handler's
 * no-argument constructor, which binds to the looper of the thread that first calls getInstance,
 * so every handleMessage call runs on that thread.
 */
public class MSDCMessageHandler extends Handler{
	/**
	 * Created on the first getInstance call and returned unchanged after that.
	 */
	private static MSDCMessageHandler sHandler = null;

	/**
	 * Held by the started, stalled, stopped and MPD branches and by handleAllStalled while they
	 * read and change a streaming service's state. It is public and static, so other classes can
	 * synchronize on the same object.
	 */
	public static Object msdcStateLock = new Object();

	/**
	 * Fetched once, when the handler is constructed. Every notification to the application goes
	 * through it.
	 */
	public MSDCControllerEventDispatcher sMsdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender();
	/**
	 * Number of streaming services that validateStreamingStateStartService queued for restart.
	 * SERVICE_STARTED_MSG decrements it when one of those handles starts, and it is reset to 0
	 * before each restart pass.
	 */
	private int streamingServicesStartedByAPI =0;
	/**
	 * Handles queued for restart by the last restart pass. It is kept alongside
	 * streamingServicesStartedByAPI so that a started message consumes the entry for its own
	 * handle.
	 */
	private List<Integer> restartedStreamingServiceHandleList = new ArrayList<Integer>();

	/**
	 * Last transport type received in TRANSPORT_NOTIFICATION_MSG, NO_MSDC until then. The copy
	 * task and maskFileInfoFieldsWhenAppCopiesFiles read it to choose between an HTTP download and
	 * a local move.
	 */
	private TRANSPORT_TYPE _currentMSDCType = TRANSPORT_TYPE.NO_MSDC;

	private MSDCStreamingModelImpl streamingServiceModel;
	private MSDCFileDeliveryModelImpl fdServiceModel;
	private MSDCGroupCallModelImpl groupCallModel;

	/**
	 * Caches the three model singletons. Each getInstance result is cast to its concrete Impl
	 * class, so a different implementation would throw ClassCastException here.
	 */
	protected MSDCMessageHandler() {
		streamingServiceModel = (MSDCStreamingModelImpl) MSDCStreamingModelImpl.getInstance();
		fdServiceModel = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl.getInstance();
		groupCallModel = (MSDCGroupCallModelImpl) MSDCGroupCallModelImpl.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static Handler getInstance() {
		if(sHandler == null) {
			sHandler = new MSDCMessageHandler();
		}
		return sHandler;
	}

	/**
	 * Shared across the streaming branches. Each of them overwrites it with the handle of the
	 * message it is processing, so it holds the handle of the last streaming message handled.
	 */
	private Integer serviceId;

	/**
	 * Every case casts msg.obj to the type its sender put there. Branches without a null check
	 * throw if obj is missing, and codes that have no case fall through to Handler's default
	 * handling.
	 */
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1023: // TERMINATE_MSDC_MSG
			MSDCInternalApplication.makeToast("TERMINATE_MSDC_MSG");
			// Only the confirmation is sent. No model is cleared in this branch.
			sMsdcEventSender.terminateMSDCConfirmation();
			break;

		case 2010: // TRANSPORT_NOTIFICATION_MSG
			handleTransportNotification(msg);
			break;

		case 2011: // ALL_SERVICES_STALLED
			handleAllStalled();
			break;

		case 31: // NW_ERROR_MSG
		{
			MSDCInternalApplication.makeToast("NW_ERROR_MSG");
			// The obj must be a non-null ServiceErrorNotification; its id and message are logged
			// and forwarded unchanged.
			ServiceErrorNotification networkServiceError = (ServiceErrorNotification)msg.obj;
			MSDCLog.i("  NW_ERROR_MSG  : "+networkServiceError.getErrorId() +" : "+networkServiceError.getErrorMsg());
			sMsdcEventSender.networkServiceError(networkServiceError.getErrorId(),networkServiceError.getErrorMsg());
			break;
		}

		case 1020: // ERROR_MSDC_MSG
		{
			MSDCInternalApplication.makeToast("ERROR_MSDC_MSG");
			ServiceErrorNotification msdcError = (ServiceErrorNotification)msg.obj;
			MSDCLog.i("  ERROR_MSDC_MSG  : "+msdcError.getErrorId() +" : "+msdcError.getErrorMsg());
			sMsdcEventSender.msdcError(msdcError.getErrorId(),msdcError.getErrorMsg());
			break;
		}


		case 1024: // WARNING_MSDC_MSG

		{
			MSDCInternalApplication.makeToast("WARNING_MSDC_MSG");
			ServiceErrorNotification msdcWarning = (ServiceErrorNotification)msg.obj;
			MSDCLog.i("  WARNING_MSDC_MSG  : "+msdcWarning.getErrorId() +" : "+msdcWarning.getErrorMsg());
			sMsdcEventSender.msdcWarning(msdcWarning.getErrorId(),msdcWarning.getErrorMsg());
			break;
		}

		case 100: // STREAMING_SERVICE_CONNECTED

		{
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_CONNECTED");

			// The flag makes sure the initialize confirmation reaches the application only once,
			// even when the service reconnects. The service list is still requested on every
			// connect, so the model is refreshed after a reconnect as well.
			if(!MSDCInternalApplication.isStreamingInitialized) {
				MSDCInternalApplication.isStreamingInitialized = true;
				sMsdcEventSender.streamingServiceInitializeConfirmation();
			} else {
				MSDCLog.d("STREAMING_SERVICE_CONNECTED: Did not send duplicate initalize confirmation to application.");
			}

			// sendRequest logs action 1025 as GET_STREAMING_SERVICES and queues it on the app
			// manager's request queue.
			sendRequest(1025);
			break;
		}

		case 200: // FD_SERVICE_CONNECTED
		{
			MSDCInternalApplication.makeToast("FD_SERVICE_CONNECTED");

			// Same once-only confirmation as the streaming branch, guarded by its own flag.
			if(!MSDCInternalApplication.isFDInitialized) {
				MSDCInternalApplication.isFDInitialized = true;
				sMsdcEventSender.fileDeliveryServiceInitializeConfirmation();
			} else {
				MSDCLog.d("FD_SERVICE_CONNECTED : Did not send duplicate initalize confirmation to application.");
			}

			// Any action other than 1025 is logged by sendRequest as GET_FD_SERVICES, and this is
			// the file-delivery list request.
			sendRequest(1026);
			break;
		}

		case 26: // NETWORK_SIGNAL_LEVEL_NOTIFICATION
		{
			SignalLevelNotification signalLevel = (SignalLevelNotification) msg.obj;
			MSDCInternalApplication.makeToast("NETWORK_SIGNAL_LEVEL_NOTIFICATION ");
			// The signal level and excess SNR are stored in the network model before the event is
			// sent, so a listener that queries the model sees the new values. Only the signal
			// level is forwarded.
			MSDCNetworkModelImpl.getInstance().setSignalLevel(signalLevel.getSignalLevel());
			MSDCNetworkModelImpl.getInstance().setExcessSNR(signalLevel.getExcessSNR());
			sMsdcEventSender.signalLevelNotification(signalLevel.getSignalLevel());
			break;
		}

		case 300: // NETWORK_SERVICE_CONNECTED
		{
			MSDCInternalApplication.makeToast("NETWORK_SERVICE_CONNECTED");

			// Unlike the streaming and file-delivery connects, no service list is requested after
			// the network service connects.
			if(!MSDCInternalApplication.isNetworkInitialized) {
				MSDCInternalApplication.isNetworkInitialized = true;
				sMsdcEventSender.networkServiceInitializeConfirmation();
			} else {
				MSDCLog.d("NETWORK_SERVICE_CONNECTED : Did not send duplicate initalize confirmation to application.");
			}
			break;
		}

		case 1028: // FD_SERVICES
			MSDCLog.d("FD_SERVICES");
			FdServices fdServices= (FdServices) msg.obj;
			// updateFDModel reads from services without a null check, so this message must carry a
			// non-null FdServices.
			updateFDModel(fdServices);
			break;

		case 1027: // STREAMING_SERVICES
			MSDCLog.d("STREAMING_SERVICES");
			StreamingServices streamingServices = (StreamingServices) msg.obj;
			// updateStreamingModel accepts null and then returns false without touching the
			// service list.
			updateStreamingModel(streamingServices);
			break;

		case 1: // SERVICE_STARTED_MSG
		{
			MSDCLog.i("  SERVICE_STARTED_MSG waiting for Lock ");
			// The lock keeps the state check and the update to STATE_STARTED together as one step
			// with respect to other holders of msdcStateLock.
			synchronized (msdcStateLock) {
				MSDCLog.i("  SERVICE_STARTED_MSG Acquired Lock ");
				serviceId = (Integer) msg.obj;
				MSDCInternalApplication.makeToast("SERVICE_STARTED_MSG: serviceId "+serviceId);
				MSDCLog.i("  service Started Msg   : "+streamingServiceModel.validateServiceId(serviceId));
				// validateServiceId is evaluated first, so the state lookups after it run only for
				// a handle the model knows. A start is accepted from SENT_START_SERVICE, STALLED
				// or STOPPED. A service that is already STARTED and receives a second start
				// message is logged and ignored.
				if (streamingServiceModel.validateServiceId(serviceId) &&
						(streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_SENT_START_SERVICE) ||
						streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED) ||
						streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STOPPED)))
				{
					streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STARTED);
					MSDCLog.d("serviceStarted Msg : streamingServicesStartedByAPI count :" +streamingServicesStartedByAPI);
					// This consumes one restart record when the started handle is one that
					// validateStreamingStateStartService queued.
					if(streamingServicesStartedByAPI > 0 && restartedStreamingServiceHandleList != null && restartedStreamingServiceHandleList.contains(serviceId))
					{
						MSDCLog.d("serviceStarted Msg :  Not sending Service Started to UI because streaming service is started by MSDC API  :  " +streamingServicesStartedByAPI);
						// serviceId is an Integer here, so List.remove(Object) is selected and the
						// handle value is removed, not the element at that index.
						restartedStreamingServiceHandleList.remove(serviceId);
						streamingServicesStartedByAPI--;
					}
					sMsdcEventSender.streamingServiceStarted(serviceId);
				}
				else {
					MSDCLog.i("Not sending to UI due to invalid state: " +streamingServiceModel.getStreamingServiceState(serviceId));
				}
			}//end of synchronized

			break;
		}

		case 3: // SERVICE_STALLED_MSG
		{
			synchronized (msdcStateLock) {
				ServiceStalledNotification notification = (ServiceStalledNotification) msg.obj;
				// The handle arrives inside the notification, together with an optional error id
				// and message.
				serviceId = notification.getServiceHandle();
				int errorId = notification.getErrorId();
				String errorMessage = notification.getErrorMsg();
				MSDCInternalApplication.makeToast("SERVICE_STALLED_MSG: serviceId "+serviceId);
				// Error detail is logged only when the id is positive and a message is present.
				// The same test chooses the event further down.
				if(errorId >0 && errorMessage !=null)
				{
					MSDCLog.i("SERVICE_STALLED_MSG : errorId "+errorId +":"+errorMessage);
					MSDCInternalApplication.makeToast("SERVICE_STALLED_MSG: errorId "+errorId +":"+errorMessage);
				}


				String streamingServiceTypeLocal = streamingServiceModel.getStreamingServiceTypeByServiceId(serviceId);
				StreamingServiceState streamingServiceStateLocal = streamingServiceModel.getStreamingServiceState(serviceId);

				MSDCLog.i("SERVICE_STALLED_MSG received for a Streaming Service of Type "+streamingServiceTypeLocal+"in state"+streamingServiceStateLocal);

				// contentEquals is called on the type string, so the model must return a non-null
				// type for this handle. BC_UC_CONTINUITY and MOOD services are handled by the
				// helper, which turns the stall into a start.
				if(streamingServiceTypeLocal.contentEquals("BC_UC_CONTINUITY") || streamingServiceTypeLocal.contentEquals("MOOD")){
					MSDCLog.i("handleServiceStalledMsg for the services BC_UC_CONTINUITY or MOOD");
					handleServiceStalledMsgForBC_UC_StreamingType(serviceId,errorId,errorMessage);
				}
				else if(streamingServiceTypeLocal.contentEquals("BC_ONLY")){
					MSDCLog.i("handleServiceStalledMsg for the services BC_ONLY");

					// A BC_ONLY service is marked STALLED only from SENT_START_SERVICE or STARTED,
					// so a stall of a service that is stopped or already stalled is not reported
					// again.
					if(streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_SENT_START_SERVICE)|| streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STARTED)){

						streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STALLED);
						if(errorId >0 && errorMessage !=null){
							// These two ids are reported as a streaming error rather than a stall,
							// although the state was already set to STALLED above. For example,
							// errorId 1003 with any message gives streamingServiceError, while
							// errorId 5 with a message, or errorId 0, gives
							// streamingServiceStalled.
							if(errorId == 1003 || errorId == 1008){
								MSDCLog.i("SERVICE_STALLED_MSG sending streamingServiceError: errorId "+errorId +":"+errorMessage);
								sMsdcEventSender.streamingServiceError(errorId, errorMessage,serviceId);
							}else{
								MSDCLog.i("calling streamingServiceStalled serviceId :" +serviceId);
								sMsdcEventSender.streamingServiceStalled(serviceId);
							}

						} else{
							MSDCLog.i("calling streamingServiceStalled serviceId :" +serviceId);
							sMsdcEventSender.streamingServiceStalled(serviceId);
						}
					}else{
						MSDCLog.i("Not sending to UI due to invalid state: " +streamingServiceModel.getStreamingServiceState(serviceId));
					}
				} else {
					MSDCLog.i("Streaming Service Type is incorrect : " +streamingServiceTypeLocal);
				}
			}//end of synchronized
			break;
		}

		case 2: // SERVICE_STOPPED_MSG
		{
			MSDCLog.i("  SERVICE_STOPPED_MSG waiting for Lock ");
			synchronized (msdcStateLock) {
				MSDCLog.i("  SERVICE_STOPPED_MSG Acquired Lock ");
				// The started and stopped messages carry the bare handle as an Integer.
				serviceId = (Integer) msg.obj;
				MSDCInternalApplication.makeToast("SERVICE_STOPPED_MSG: serviceId "+serviceId);
				// A handle that is missing from the model ends the case here. The break leaves the
				// switch, and the monitor is released on the way out of the synchronized block.
				if (null == streamingServiceModel.getStreamingServiceList().get(serviceId)) {
					/*Check if the serviceid is available in the streaming model */
					break;
				}

				/*Update notification to aplication only if the state is STATE_SENT_STOP_SERVICE or STATE_STALLED */
				if(streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_SENT_STOP_SERVICE)|| streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED)){
					streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STOPPED);
					sMsdcEventSender.streamingServiceStopped(serviceId);
				} else {
					MSDCLog.i("Not sending to UI due to invalid state: " +streamingServiceModel.getStreamingServiceState(serviceId));
				}
			}//end of synchronized
			break;
		}

		case 4: // MPD_UPDATED_MSG
		{
			synchronized (msdcStateLock) {
				serviceId = (Integer) msg.obj;
				MSDCInternalApplication.makeToast("MPD_UPDATED_MSG: serviceId "+serviceId);
				// An MPD update is forwarded only for services that are STARTED or STALLED. In any
				// other state it is logged and dropped.
				if(streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STARTED)
						||streamingServiceModel.getStreamingServiceState(serviceId).equals(StreamingServiceState.STATE_STALLED)){
					sMsdcEventSender.mpdUpdated(serviceId);
				} else {
					MSDCLog.i("Not sending to UI due to invalid state: " +streamingServiceModel.getStreamingServiceState(serviceId));
				}

			}//end of synchronized
			break;
		}

		case 6: // STREAMING_SERVICE_UPDATES_AVAILABLE_MSG
			MSDCInternalApplication.makeToast("STREAMING_SERVICE_UPDATES_AVAILABLE_MSG");
			// An updates-available notice triggers a fresh streaming list request instead of being
			// forwarded directly.
			sendRequest(1025);
			break;

		case 8: // STREAMING_ERROR_MSG
		{
			ServiceErrorNotification error =(ServiceErrorNotification) msg.obj;
			MSDCInternalApplication.makeToast("STREAMING_ERROR_MSG: serviceId "+error.getServiceHandle() + " errorId: "
					+error.getErrorId() +" errorMessage : "+error.getErrorMsg());

			// Streaming errors are forwarded without touching the model state.
			sMsdcEventSender.streamingServiceError(error.getErrorId(), error.getErrorMsg(),error.getServiceHandle());
			break;
		}

		case 7: // STREAMING_MODEL_UPDATED_MSG
			// The cast requires msg.obj to be a StringBuilder. It is used only for the toast text,
			// and the event sent carries no data.
			MSDCInternalApplication.makeToast("STREAMING_MODEL_UPDATED_MSG: "+(StringBuilder) msg.obj);
			sMsdcEventSender.streamingServiceListUpdate();
			break;

		case 23: // FD_SERVICE_UPDATES_AVAILALE_MSG
			MSDCInternalApplication.makeToast("FD_SERVICE_UPDATES_AVAILALE_MSG");
			// Same re-request pattern as STREAMING_SERVICE_UPDATES_AVAILABLE_MSG, for
			// file-delivery services.
			sendRequest(1026);
			break;

		case 24: // FD_MODEL_UPDATED
			MSDCInternalApplication.makeToast("FD_MODEL_UPDATED: "+(StringBuilder) msg.obj);
			sMsdcEventSender.fileDeliveryServiceListUpdate();
			break;

		case 33: // TX_RUNNING_FD_SERVICES
			// The running file-delivery list is only stored in the results cache singleton. This
			// branch sends no event.
			MSDCServicesResultsCache.getInstance().setRunningFdServicesResult((com.qualcomm.ltebc.aidl.RunningFdServiceList) msg.obj);
			break;

		case 51: // PENDING_FILE_DOWNLOAD_MSG
		{
			MSDCInternalApplication.makeToast("PENDING_FILE_DOWNLOAD_MSG");
			// Unchecked cast. The sender must put a List of DownloadRequest in obj.
			List<DownloadRequest> downloadList = (List<DownloadRequest>)msg.obj;
			sMsdcEventSender.listPendingDownloadsResponse(downloadList);
			break;
		}

		case 21: // FILE_AVAILABLE_MSG
		{
			MSDCInternalApplication.makeToast("FILE_AVAILABLE_MSG");
			// This obj is the aidl FDFile type imported at the top of the file.
			FDFile _fdFile = (FDFile) msg.obj;

			/* check whether md5 match then send delete file right away,
			 * if not then submit the copy request to external thread
			 */

			boolean _hasMd5Match = performMd5CheckOnFileAvailable(_fdFile);
			// A file that matches the model by handle, URI and MD5 has already had a delete
			// requested in performMd5CheckOnFileAvailable and is not copied again. Any other file
			// is wrapped in a one-entry map so it takes the same copy path as a file list.
			if (_hasMd5Match == false) {
				Map<Integer, List<FDFile>> _fdFilelistMap = createMapListFromSingleFDFileObject(_fdFile);
	            // THREAD_POOL_EXECUTOR lets several copy tasks run in parallel instead of queuing
	            // behind one another on AsyncTask's serial executor.
	            new HandleCopyOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _fdFilelistMap);
			} else {
				MSDCLog.d("FILE_AVAILABLE_MSG: fileisAvailable in the model or fdfile is null");

			}

			break;
		}

		case 44: // FILE_AVAILABLE_HTTP_GET_COMPLETED_MSG
		{
			MSDCLog.d("FILE_AVAILABLE_HTTP_GET_COMPLETED_MSG");
			FDFile _fdFile = (FDFile) msg.obj;
			// An HTTP download that has completed needs no copy. It is added to the model right
			// away and announced as a single file.
			Map<Integer, List<FDFile>> _fdFilelistMapHttp = createMapListFromSingleFDFileObject(_fdFile);
			fdServiceModel.addFileForFileDeliveryService(_fdFilelistMapHttp);
			sMsdcEventSender.fileAvailable(((com.qualcomm.msdc.object.FDFile) msg.obj).getServiceHandle(),((com.qualcomm.msdc.object.FDFile) msg.obj));
			break;
		}
		case 47: // FILE_AVAILABLE_COPY_COMPLETED_MSG
		{
			MSDCInternalApplication.makeToast("FILE_AVAILABLE_COPY_COMPLETED_MSG");
			Map<Integer, List<com.qualcomm.msdc.object.FDFile>> _processedFDFileMap = (Map<Integer, List<com.qualcomm.msdc.object.FDFile>>) msg.obj;
			// The results map comes from HandleCopyOperation.onPostExecute. A single service with
			// a single file gives fileAvailable; in every other case each key gives
			// fileListAvailable. For example, {7:[a]} gives fileAvailable(7, a), {7:[a,b]} gives
			// fileListAvailable(7), {7:[a],9:[c]} gives fileListAvailable(7) and
			// fileListAvailable(9), and an empty map sends nothing.
			for (Entry<Integer, List<com.qualcomm.msdc.object.FDFile>> entry : _processedFDFileMap.entrySet()) {
				if ( (_processedFDFileMap.size() == 1) && (entry.getValue().size() == 1) ) {
					/* single file scenario */
					sMsdcEventSender.fileAvailable(entry.getKey(), entry.getValue().get(0));
					break;
				} else {
					/* fdfilelist scenario */
					sMsdcEventSender.fileListAvailable(entry.getKey());
				}
			}

			break;
		}

		case 48: // FILE_LIST_AVAILABLE_MSG
		{
			MSDCInternalApplication.makeToast("FILE_LIST_AVAILABLE_MSG");
			Map<Integer, List<FDFile>> _capturedFileListMap = (Map<Integer, List<FDFile>>)msg.obj;
            // A file list goes straight to the copy task. Unlike the single-file path, there is no
            // MD5 check against the model first.
            new HandleCopyOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _capturedFileListMap);
			break;
		}

		case 50:
		case 303:
			/* carrier specific messages */
			CarrierSpecificMSDCClassHolder.getMessageHandler().handleMessage(msg);
			break;

		case 34: // FD_WARNING_MSG
		{
			ServiceErrorNotification fdWarning = (ServiceErrorNotification)msg.obj;
			MSDCInternalApplication.makeToast("FD_WARNING_MSG: serviceId "+fdWarning.getServiceHandle() + " errorId: " +fdWarning.getErrorId());
			MSDCFileDeliveryModelImpl fdServiceModelImplObj = (MSDCFileDeliveryModelImpl)MSDCFileDeliveryModelImpl.getInstance();
			// For error id 1002 the service is marked STOPPED in the model before the warning is
			// forwarded. Every other id leaves the state unchanged.
			if(fdWarning.getErrorId() == 1002){
				fdServiceModelImplObj.updateServiceState(fdWarning.getServiceHandle(), FDServiceState.STATE_STOPPED);
			}
			sMsdcEventSender.fileDeliveryServiceWarning(fdWarning.getErrorId(), fdWarning.getErrorMsg(),fdWarning.getServiceHandle());
			break;
		}

		case 35: // STREAMING_WARNING_MSG
		{
			ServiceErrorNotification streamingWarning = (ServiceErrorNotification)msg.obj;
			MSDCInternalApplication.makeToast("STREAMING_WARNING_MSG: serviceId "+streamingWarning.getServiceHandle() + " errorId: "
					+streamingWarning.getErrorId() +" errorMessage : "+streamingWarning.getErrorMsg());

			sMsdcEventSender.streamingServiceWarning(streamingWarning.getErrorId(), streamingWarning.getErrorMsg(),streamingWarning.getServiceHandle());
			break;
		}

		case 22: // FD_ERROR_MSG
		{
			ServiceErrorNotification fdError = (ServiceErrorNotification)msg.obj;
			// Ids 401 and 404 skip the toast and the state change, but the error event below is
			// still sent for every id.
			if(fdError.getErrorId() != 401 && fdError.getErrorId() != 404){
				MSDCInternalApplication.makeToast("FD_ERROR_MSG: serviceId "+fdError.getServiceHandle() + " errorId: "+fdError.getErrorId());
				MSDCFileDeliveryModelImpl fdServiceModelImpl = (MSDCFileDeliveryModelImpl)MSDCFileDeliveryModelImpl.getInstance();
				if(fdError.getErrorId() == 1002){
					fdServiceModelImpl.updateServiceState(fdError.getServiceHandle(), FDServiceState.STATE_STOPPED);
				}
			}
			sMsdcEventSender.fileDeliveryServiceError(fdError.getErrorId(), fdError.getErrorMsg(),fdError.getServiceHandle());
			break;
		}

		//service availability notifications
		case 10:
		// Both codes carry a BroadcastCoverageNotification. A state of 0 is shown as IN and any
		// other value as OUT, while the raw state is stored in the network model and forwarded
		// unchanged.
		case 25:{
			BroadcastCoverageNotification bcn = (BroadcastCoverageNotification)msg.obj;
			String bcStr = (bcn.getState() == 0)?"IN":"OUT";
			MSDCInternalApplication.makeToast("BROADCAST_COVERAGE_NOTIFICATION_MSG :"+bcStr);
			MSDCNetworkModelImpl.getInstance().setBroastCastState(bcn.getState());
			sMsdcEventSender.broadcastCoverageNotification(bcn.getState());
			break;
		}

		case 43:{ // NETWORK_ROAMING_NOTIFICATION
			MSDCLog.d("NETWORK_ROAMING_NOTIFICATION ");
			RoamingNotification roamingNotification = (RoamingNotification)msg.obj;
			if(roamingNotification != null){
				// Only state 1 is shown as IN_NETWORK. The raw state is stored and forwarded as it
				// arrives.
				String rnStr = (roamingNotification.getState() == 1)?"IN_NETWORK":"OUT_OF_NETWORK";
				MSDCInternalApplication.makeToast("NETWORK_ROAMING_NOTIFICATION :"+rnStr);
				MSDCNetworkModelImpl.getInstance().setRoamingState(roamingNotification.getState());
				sMsdcEventSender.roamingNotification(roamingNotification.getState());
			}else{
				MSDCLog.d("roamingNotification is NULL");
			}
			break;
		}
		//end service availability notifications

		//FD Download related Notifications
		case 28:{ // FILE_DOWNLOAD_FAILURE_MSG
			MSDCLog.d("FILE_DOWNLOAD_FAILURE_MSG ");
			FileDownloadFailureNotification fileDownloadFailure = (FileDownloadFailureNotification)msg.obj;
			if(fileDownloadFailure != null){
				MSDCInternalApplication.makeToast("fileDownloadFailure : "+fileDownloadFailure.getServiceHandle());

				// A failure is reported only when the model does not already hold a file with the
				// same handle, URI and MD5. An empty MD5 never matches, so such failures are
				// always reported.
				if (!doesFDModelContainsFile(fileDownloadFailure.getServiceHandle(), fileDownloadFailure.getUri(), fileDownloadFailure.getMd5())) {
					sMsdcEventSender.fileDownloadFailure(fileDownloadFailure.getServiceHandle(),fileDownloadFailure.getUri());
				} else {
					MSDCLog.d("MD5 Match Ingonring this FILE_DOWNLOAD_FAILURE_MSG");
					break;
				}

			}else{
				MSDCLog.d("fileDownloadFailure is NULL ");
			}
			break;
		}
		case 27:{ // FD_PROGRESS_UPDATED
			MSDCLog.d("FD_PROGRESS_UPDATED");
			ActiveFileDownloadInfo activeFileDownloadProgressInfo = (ActiveFileDownloadInfo) msg.obj;
			// ActiveFileDownloadInfo has only received counts, so the received pair is passed
			// again in the decoded positions and the reception type is 0, following the argument
			// order used by the FD_PROGRESS_MSG branch.
			sMsdcEventSender.fileDownloadProgress(activeFileDownloadProgressInfo.serviceHandle,
					activeFileDownloadProgressInfo.uri,
					(long) activeFileDownloadProgressInfo.receivedBytes,
					(long) activeFileDownloadProgressInfo.receivedBytesTarget,
					(long) activeFileDownloadProgressInfo.receivedBytes,
					(long) activeFileDownloadProgressInfo.receivedBytesTarget,
					0);
			break;
		}
		case 29:{ // FD_STATE_UPDATED
			MSDCLog.d("FD_STATE_UPDATED");
			ActiveFileDownloadInfo activeFileDownloadStateInfo = (ActiveFileDownloadInfo) msg.obj;
			// The state value is forwarded as received, with no model update.
			sMsdcEventSender.onStatusUpdated(activeFileDownloadStateInfo.serviceHandle,
					activeFileDownloadStateInfo.uri,
					activeFileDownloadStateInfo.state);
			break;
		}

		case 1038: { // FD_PROGRESS_MSG
			MSDCLog.d("FD_PROGRESS_MSG");
			FileDownloadProgress fdPrgsInfo = (FileDownloadProgress) msg.obj;
			if (fdPrgsInfo != null) {
				FileDownloadProgressInfo fdPrgsParaminfo  = fdPrgsInfo.getFileDownloadProgressInfo();
				if (fdPrgsParaminfo != null) {
					// Progress for a file the model already holds, matched by handle, URI and MD5,
					// is dropped. A null progress info inside a non-null message is dropped
					// silently.
					if (doesFDModelContainsFile(fdPrgsParaminfo.serviceHandle, fdPrgsParaminfo.fileUri, fdPrgsParaminfo.md5)) {
						break;
					}
				sMsdcEventSender.fileDownloadProgress(fdPrgsParaminfo.serviceHandle, fdPrgsParaminfo.fileUri,
						fdPrgsParaminfo.receivedBytes, fdPrgsParaminfo.receivedBytesTarget, fdPrgsParaminfo.decodedBytes,
						fdPrgsParaminfo.decodedBytesTarget, fdPrgsParaminfo.receptionType);
				}
			}else {
				MSDCLog.d("FileDownloadProgress is NULL");
			}
			break;
		}

		case 1039:{ // FD_PROGRESS_SUSPENDED_MSG
			MSDCLog.d("FD_PROGRESS_SUSPENDED_MSG");
			FileDownloadProgressSuspended fdPrgsSuspdInfo = (FileDownloadProgressSuspended) msg.obj;
			if (fdPrgsSuspdInfo != null) {
				// Suspension notices use the same duplicate check as progress messages.
				if (doesFDModelContainsFile(fdPrgsSuspdInfo.getServiceHandle(), fdPrgsSuspdInfo.getFileUri(), fdPrgsSuspdInfo.getMd5())) {
					break;
				}
				sMsdcEventSender.fileDownloadProgressSuspended(fdPrgsSuspdInfo.getServiceHandle(),
						fdPrgsSuspdInfo.getFileUri());
			} else {
				MSDCLog.d("FileDownloadProgressSuspended is NULL");
			}
			break;
		}

		case 45:{ // INSUFFICIENT_STORAGE_MSG
			MSDCLog.d("INSUFFICIENT_STORAGE_MSG ");
			InsufficientStorage info = (InsufficientStorage)msg.obj;
			if(info != null){
				MSDCInternalApplication.makeToast("INSUFFICIENT_STORAGE_MSG :"+info.getServiceHandle());
				// Forwarded with the handle, URI, mount point and total storage needed. The model
				// is not touched.
				sMsdcEventSender.insufficientStorage(info.getServiceHandle(),info.getUri(),info.getMountPoint(),info.getTotalStorageNeeded());
			}else{
				MSDCLog.d("InsufficientStorage is NULL");
			}
			break;
		}
		case 46:{ // INACCESSIBLE_LOCATION_MSG
			MSDCLog.d("INACCESSIBLE_LOCATION_MSG ");
			InaccessibleLocation locationinfo = (InaccessibleLocation)msg.obj;
			if(locationinfo != null){
				// Only the message and mount point are forwarded. The notification carries no
				// handle here.
				sMsdcEventSender.inaccessibleLocation(locationinfo.getMessage(),locationinfo.getMountPoint());
			}else{
				MSDCLog.d("InaccessibleLocation is NULL");
			}
			break;
		}

		case 55:{ // E911_MSG
			MSDCLog.d("E911_MSG ");
			E911Notification e911Notification = (E911Notification)msg.obj;
			if(e911Notification != null){
				String stateStr = (e911Notification.getState() == 0)?"E911_OUT":"E911_IN";
				MSDCInternalApplication.makeToast("E911_MSG : " + stateStr);
				// Only a change of state is forwarded. The stored state is copied into the
				// previous state before it is overwritten, so the previous state is always the
				// last distinct one. For example, with stored 0 and notified 1, previous becomes
				// 0, current becomes 1 and e911Indication(1) is sent. A second notice of 1 sends
				// nothing and leaves previous at 0.
				if (MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() != e911Notification.getState()) {
					// Set previous E911 status to current E911 status
					MSDCAppManagerImpl.getAppManagerImpInstance().setPrevE911IndicationState(
						MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState());
					// Set E911 status to the notified state
					MSDCAppManagerImpl.getAppManagerImpInstance().setE911IndicationState(e911Notification.getState());
					// Send e911 indication
					sMsdcEventSender.e911Indication(e911Notification.getState());
				} else {
					MSDCLog.d("E911_MSG : It is already in "+stateStr+". Not sending duplicate notification.");
				}
				MSDCLog.d("E911_MSG   : CurrentE911IndicationState() "+ MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState());
				MSDCLog.d("E911_MSG   : PrevE911IndicationState() "+ MSDCAppManagerImpl.getAppManagerImpInstance().getPrevE911IndicationState());
			}else{
				MSDCLog.d("e911Indication is NULL");
			}
			break;
		}
		// END group of notifications

	case 4000: // GROUP_CALL_SERVICE_CONNECTED
		MSDCInternalApplication.makeToast("GROUP_CALL_SERVICE_CONNECTED");
		// Unlike the streaming, file-delivery and network connects, no initialization flag is
		// checked, so the confirmation is sent on every connect.
		sMsdcEventSender.groupCallServiceInitializeConfirmation();
		break;

	case 4032:{ // GROUP_CALL_SAI_LIST_UPDATE
		MSDCInternalApplication.makeToast("GROUP_CALL_SAI_LIST_UPDATE");
		SaiList saiList = (SaiList)msg.obj;
		if (saiList != null) {
			sMsdcEventSender.saiListUpdate(saiList.getCurrentSais(), saiList.getAvailableSais());
		}
		break;
	}

	case 4034:{ // GROUP_CALL_SERVICE_INTERFACE_INDICATION
		MSDCInternalApplication.makeToast("GROUP_CALL_SERVICE_INTERFACE_INDICATION");
		GroupCallNotification serviceInterfaceNotification = (GroupCallNotification)msg.obj;
		if(serviceInterfaceNotification != null){
			sMsdcEventSender.groupCallServiceInterfaceIndication(serviceInterfaceNotification.getInterfaceName(),serviceInterfaceNotification.getInterfaceIndex());
		}
		break;
	}


	case 4036:{ // GROUP_CALL_SERVICE_STARTED
		MSDCInternalApplication.makeToast("GROUP_CALL_SERVICE_STARTED");
		// The cast and unboxing run before the try, so only exceptions from the model update or
		// the sender are caught and logged.
		long tmgi = (Long) msg.obj;
		try {
			MSDCLog.i("GROUP_CALL_SERVICE_STARTED for tmgi "+tmgi);
			groupCallModel.updateGroupCallState(tmgi, GroupCallServiceState.STATE_STARTED );
			sMsdcEventSender.groupCallServiceStarted(tmgi);
		} catch (Exception e) {
			MSDCLog.i("Exception in GROUP_CALL_SERVICE_STARTED ");
			e.printStackTrace();
		}
		break;
	}

	case 4038:{ // GROUP_CALL_SERVICE_STOPPED
		MSDCInternalApplication.makeToast("GROUP_CALL_SERVICE_STOPPED");
		long tmgi = (Long) msg.obj;
		try {
			// A stopped group call is removed from the model rather than moved to a stopped state.
			groupCallModel.deleteGroupCallServiceFromModel(tmgi);
			sMsdcEventSender.groupCallServiceStopped(tmgi);
		} catch (Exception e) {
			MSDCLog.i("Exception in GROUP_CALL_SERVICE_STOPPED ");
			e.printStackTrace();
		}
		break;
	}

	case 4040:{ // GROUP_CALL_SERVICE_STALLED
		MSDCInternalApplication.makeToast("GROUP_CALL_SERVICE_STALLED");
		GroupCallNotification serviceStalledNotification = (GroupCallNotification) msg.obj;
		if (serviceStalledNotification != null) {
			try {
				long tmgi = serviceStalledNotification.getTmgi();
				// The state is set to STALLED before the event is sent, so a listener that queries
				// the model sees the stall.
				groupCallModel.updateGroupCallState(tmgi,GroupCallServiceState.STATE_STALLED);
				sMsdcEventSender.groupCallServiceStalled(tmgi,serviceStalledNotification.getErrorId(),serviceStalledNotification.getErrorMsg());
			} catch (Exception e) {
				MSDCLog.i("Exception in GROUP_CALL_SERVICE_STALLED ");
				e.printStackTrace();
			}
		}
		break;
	}

	case 4046:{ // GROUP_CALL_SERVICE_ERROR
		MSDCInternalApplication.makeToast("GROUP_CALL_SERVICE_ERROR");
		try {
			GroupCallNotification groupCallNotification =(GroupCallNotification) msg.obj;
			if(groupCallNotification != null){

				// When errorId is 3, getErrorMsg() must be non-null; a null message throws here
				// and lands in the catch below, so the error event is then not sent.
				if(groupCallNotification.getErrorId() == 3 && groupCallNotification.getErrorMsg().equals("Received death notification")){
					MSDCLog.d("GROUP_CALL_SERVICE_ERROR - Received death notification");
					List<Long>  groupCallTMGIList = groupCallModel.getRunningGroupCallTMGIList();
					// Each running TMGI gets its own GROUP_CALL_SERVICE_STOPPED message. The stops
					// are posted and processed as later messages rather than inline, and the error
					// event below is sent first.
					for(Long tmgi_ : groupCallTMGIList){
						MSDCApplication.getMSDCMessageHandler().sendMessage(
								MSDCApplication.getMSDCMessageHandler().obtainMessage(4038,tmgi_));
					}
				}else{
					MSDCLog.d("GROUP_CALL_SERVICE_ERROR  Other error");
				}

				long tmgi = groupCallNotification.getTmgi();
				sMsdcEventSender.groupCallServiceError(tmgi, groupCallNotification.getErrorId(), groupCallNotification.getErrorMsg());
			}
		} catch (Exception e) {
			MSDCLog.i("Exception in GROUP_CALL_SERVICE_ERROR ");
			e.printStackTrace();
		}
		break;
	}

	case 58:{ // STREAMING_METHOD_UPDATE_NOTIFICATION
		MSDCLog.d("STREAMING_METHOD_UPDATE_NOTIFICATION");
		// The Integer is unboxed, so obj must be a non-null Integer.
		sMsdcEventSender.onStreamMethodUpdated((Integer)msg.obj);
		break;
	}

	case 57:{ // BROADCAST_SIGNAL_STRENGTH_NOTIFICATION
		MSDCLog.d("BROADCAST_SIGNAL_STRENGTH_NOTIFICATION");
		// Same unboxing rule as the stream method update.
		sMsdcEventSender.onBroadcastSignalStrengthUpdated((Integer)msg.obj);
		break;
	}

	case 1031: // ACTIVE_FD_STATE
		MSDCLog.d("ACTIVE_FD_STATE");
		ActiveFileDownloadStateInfoList activeFileDownloadStateInfoList = (ActiveFileDownloadStateInfoList) msg.obj;
		// This only stores the list in the model. The update event to the application is sent from
		// the ACTIVE_FD_STATE_MODEL_UPDATED branch.
		fdServiceModel.updateActiveFileDownloadStateInfoList(activeFileDownloadStateInfoList);
		break;

	case 1032: // ACTIVE_FD_STATE_MODEL_UPDATED
		MSDCLog.d("ACTIVE_FD_STATE_MODEL_UPDATED");
		sMsdcEventSender.activeFileDownloadStateInfoListUpdate();
		break;

	case 1033: // ACTIVE_FD_STATE_UPDATED
		MSDCLog.d("ACTIVE_FD_STATE_UPDATED");
		// A state-updated notice triggers a new request with action 1030 instead of being
		// forwarded directly.
		sendRequest(1030);
		break;

	// Codes that have no case here go to Handler's default handling.
	default: super.handleMessage(msg);
	}

	}

	/**
	 * Runs from SERVICE_STALLED_MSG while msdcStateLock is held. For BC_UC_CONTINUITY and MOOD
	 * services, a stall that arrives while the start is still pending is treated as a successful
	 * start. The one exception is error id 1008 with a message, which is reported as an error and
	 * leaves the state at SENT_START_SERVICE. For example, errorId 0 gives STARTED and
	 * streamingServiceStarted, while errorId 1008 gives streamingServiceError and no state change.
	 */
	private void handleServiceStalledMsgForBC_UC_StreamingType(int serviceId,int errorId, String errorMessage) {

		StreamingServiceState streamingServiceStateLocal = streamingServiceModel.getStreamingServiceState(serviceId);
		if(streamingServiceStateLocal.equals(StreamingServiceState.STATE_SENT_START_SERVICE)){

			if(errorId >0 && errorMessage !=null){
				if(errorId == 1008){
					MSDCLog.i("SERVICE_STALLED_MSG sending streamingServiceError: errorId "+errorId +":"+errorMessage);
					sMsdcEventSender.streamingServiceError(errorId, errorMessage,serviceId);
				}else{
					MSDCLog.d("serviceStarted Msg : streamingServicesStartedByAPI count :" +streamingServicesStartedByAPI);
					streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STARTED);
					sMsdcEventSender.streamingServiceStarted(serviceId);
				}

			}	else{
				MSDCLog.d("serviceStarted Msg : streamingServicesStartedByAPI count :" +streamingServicesStartedByAPI);
				streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STARTED);
				sMsdcEventSender.streamingServiceStarted(serviceId);
			}
		} else {
			// In every other state the stall is ignored for these types, so a running service of
			// this kind never becomes STALLED through this path.
			MSDCLog.i("NO-OP :SERVICE_STALLED_MSG received for Streaming Service in state "+streamingServiceStateLocal);
		}
	}

	/**
	 * Marks every streaming service that is STARTED or still waiting on a start as STALLED and
	 * sends a stall event for each. Services that are stopped or already stalled are skipped. The
	 * lock keeps this pass from interleaving with the per-service branches.
	 */
	private void handleAllStalled(){
		synchronized (msdcStateLock) {
			Map<Integer, StreamingService>serviceMap = MSDCStreamingModelImpl.getInstance().getStreamingServiceList();
			for(Map.Entry<Integer, StreamingService> entry: serviceMap.entrySet()){
				if(entry.getValue().getState().equals(StreamingServiceState.STATE_SENT_START_SERVICE)||
						entry.getValue().getState().equals(StreamingServiceState.STATE_STARTED)){
					int serviceId = entry.getKey();
					MSDCLog.i("calling streamingServiceStalled serviceId :" +serviceId);
					streamingServiceModel.updateServiceState(serviceId, StreamingServiceState.STATE_STALLED);
					sMsdcEventSender.streamingServiceStalled(serviceId);
				}
			}
		}
	}

	/**
	 * The type is stored before the events are sent, so copy tasks started afterwards see the new
	 * transport. NO_MSDC sends the unavailable notice with the reason's int value; any other type
	 * sends the available notice with the type's int value and the notification's payload.
	 */
	private void handleTransportNotification(Message msg) {
		MSDCTransportNotification tn =(MSDCTransportNotification)msg.obj;
		MSDCInternalApplication.makeToast("TRANSPORT_NOTIFICATION_MSG :"+tn.getType().toString());
		_currentMSDCType = tn.getType();
		if(tn.getType() == TRANSPORT_TYPE.NO_MSDC)
			sMsdcEventSender.msdcUnavailableNotification(tn.getReason().INT_VAL());
		else
			sMsdcEventSender.msdcAvailableNotification(tn.getType().INT_VAL(),tn.getObj());
	}

    /**
     * Wraps one file in a one-element list keyed by its service handle, so single files and file
     * lists share the copy task and the model update. A null file throws at getServiceHandle.
     */
    private Map<Integer,List<FDFile>> createMapListFromSingleFDFileObject(FDFile fdFile) {
        List<FDFile> _fdFileList = new ArrayList<FDFile>();
        _fdFileList.add((FDFile) fdFile);
        Map<Integer, List<FDFile>> _fdFilelistMap = new HashMap<Integer, List<FDFile>>();
        _fdFilelistMap.put(_fdFileList.get(0).getServiceHandle(), _fdFileList );
        return _fdFilelistMap;
	}

	/**
	 * Returns false and leaves the service list alone when services or its list is null. Otherwise
	 * every service in the list is stored with state STOPPED and returns true. The disconnect
	 * check runs in both cases.
	 */
	private boolean updateStreamingModel(StreamingServices services) {

		MSDCLog.i("updateStreamingModel");
		List<ServiceInfoExtended> serviceList = null;
		if (services != null) {
			serviceList = services.getServiceinfoList();
			MSDCLog.i("streamingServiceMap size "+serviceList.size());

			GroupInfo groupInfo = services.getGroupInfo();
			MSDCLog.i("getStreamingServices : Group Info :");
			if (groupInfo != null) {
				// This local shadows the field of the same name and refers to the same singleton.
				MSDCStreamingModelImpl streamingServiceModel = (MSDCStreamingModelImpl)MSDCStreamingModelImpl.getInstance();
				streamingServiceModel.updateGroupInfoList(groupInfo);
				// The group name is read without a check, so a non-null GroupInfo must have a
				// non-null current group.
				MSDCLog.i("getStreamingServices : Group Info : name , size "+groupInfo.getCurrentGroup().getGroupName()+","+groupInfo.getGroupItemList().size());
			} else {
				MSDCLog.i("getStreamingServices : Group Info is NULL :");
			}
		}

		//handling corrupted case
		if(MSDCAppManagerImpl.getAppManagerImpInstance().isStreamingServiceDisconnected()) {
			boolean resetNotification = streamingServiceModel.validateStreamingCorruption(serviceList);
			MSDCLog.i("updateStreamingModel  resetNotification :" +resetNotification);
			if(resetNotification) {
				sMsdcEventSender.resetStreamingNotification();
				MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(false);
			}	else {
				MSDCLog.i("updateStreamingModel validateStreamingStateStartService ..serviceList : " +serviceList);
				if(serviceList!=null)
					MSDCLog.i("updateStreamingModel validateStreamingStateStartService ..serviceList size :  " +serviceList.size());
				if(serviceList!=null && serviceList.size() > 0)
					MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(false);
				// This is called even with a null list; validateStreamingStateStartService then
				// returns without queuing anything.
				validateStreamingStateStartService(serviceList);
			}
		}

		Map<Integer, StreamingServiceExtended> streamingServiceMap =  new HashMap<Integer, StreamingServiceExtended>();
		if(serviceList != null) {
			for(int i = 0;i < serviceList.size();i++) {
				ServiceInfoExtended sInfoExt = serviceList.get(i);
				ServiceInfo sInfo = sInfoExt.serviceInfo;
				String mpdUri = sInfo.mpdUri;
				String serviceType = serviceList.get(i).streamingServiceType;

				//Adjust the availability based on the streaming service type
				sInfo.serviceAvailability =
						updateAvailabilityBasedOnStreamingServiceType( sInfo.serviceAvailability, serviceType);

				// Entries are keyed by handle, so if the list repeats a handle the later entry
				// replaces the earlier one in this map.
				streamingServiceMap.put(sInfo.serviceHandle, new StreamingServiceExtended(sInfo,
						StreamingServiceState.STATE_STOPPED, sInfoExt.streamingServiceType));
			}
			streamingServiceModel.updateStreamingServiceList(streamingServiceMap);
		} else
			return false;
		return true;
	}

	//restart the services that were running or stalled in the model before the disconnect
	private void validateStreamingStateStartService(List<ServiceInfoExtended> stremingServiceListfromMSP) {
		List<Integer> modelRunningStremingServices = streamingServiceModel.getRunningOrStalledStreamingServices();
		if(modelRunningStremingServices != null)
			MSDCLog.i("validateStreamingStateStartService  modelRunningStremingServices :" +modelRunningStremingServices.size());
		if(modelRunningStremingServices == null || modelRunningStremingServices.size() == 0){
			return;
		}else{
			if(stremingServiceListfromMSP == null || stremingServiceListfromMSP.size() == 0){
				return;
			}
			streamingServicesStartedByAPI =0;
			restartedStreamingServiceHandleList.clear();
			for(int i = 0;i < stremingServiceListfromMSP.size(); i++) {
				ServiceInfoExtended serviceInfoExt = stremingServiceListfromMSP.get(i);
				ServiceInfo serviceInfo =serviceInfoExt.serviceInfo;
				// serviceHandle is boxed for contains, so it is compared by Integer value.
				if(modelRunningStremingServices.contains(serviceInfo.serviceHandle))
				{
					MSDCLog.i("validateStreamingStateStartService streaming service is not running hence starting .. serviceHandle :  " +serviceInfo.serviceHandle);
					streamingServicesStartedByAPI++;
					restartedStreamingServiceHandleList.add(serviceInfo.serviceHandle);
					MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
					MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
					req.setAction(1003);
					req.setServiceId(serviceInfo.serviceHandle);
					_requestQueue.add(req);
				}
			}
			MSDCLog.i("validateStreamingStateStartService previously running streaming services count " +streamingServicesStartedByAPI);
		}
	}

	/**
	 * services must be non-null. Like updateStreamingModel, it returns false and keeps the model
	 * when the list is null; otherwise it stores every service as STOPPED with an empty file list.
	 */
	private boolean updateFDModel(FdServices services) {
		MSDCLog.i("updateFDModel");
		List<ServiceInfo> serviceList = services.getServiceinfoList();
		GroupInfo groupInfo = services.getGroupInfo();
		MSDCLog.i("getFDServices : Group Info :");
		if (groupInfo != null) {
			MSDCFileDeliveryModelImpl fdServiceModelImpl = (MSDCFileDeliveryModelImpl)MSDCFileDeliveryModelImpl.getInstance();
			fdServiceModelImpl.updateGroupInfoList(groupInfo);
			MSDCLog.i("getFDServices : Group Info : name , size "+groupInfo.getCurrentGroup().getGroupName()+","+groupInfo.getGroupItemList().size());
		} else {
			MSDCLog.i("getFDServices : Group Info is NULL :");
		}
		if(serviceList != null) {
			MSDCLog.i("FDserviceMap size "+serviceList.size());
		}

		//handling corrupted case
		if(MSDCAppManagerImpl.getAppManagerImpInstance().isFdServiceDisconnected()) {
			boolean resetNotification = fdServiceModel.validateFdCorruption(serviceList);
			MSDCLog.i("updateFDModel  resetNotification :" +resetNotification);
			if(resetNotification) {
				sMsdcEventSender.resetFileDeliveryNotification();
			}	else {
				// The running services are saved from the model before
				// updateFileDeliveryServiceList below rebuilds it with STOPPED entries. Doing this
				// afterwards would find nothing running to restart.
				MSDCAppManagerImpl.getAppManagerImpInstance().setPreviousModelRunningFdServices(MSDCAppManagerImpl.getAppManagerImpInstance().getFileDeliveryModel().getRunningFileDeliveryServices());
				// The return value is not used; the call is made for its effect on the request
				// queue.
				MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRunningFdServices();
				validateFDStateStartCapture( serviceList);
			}
			MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(false);
		}

		Map<Integer, FDService> fdServiceMap =  new HashMap<Integer, FDService>();
		if(serviceList != null) {
			for(int i = 0;i < serviceList.size();i++) {
				ServiceInfo sInfo = serviceList.get(i);
				fdServiceMap.put(sInfo.serviceHandle, new FDService(sInfo ,
						FDServiceState.STATE_STOPPED, new ArrayList<>()));
			}
			fdServiceModel.updateFileDeliveryServiceList(fdServiceMap);
			return true;
		} else
			return false;
	}
	/**
	 * For each service in the new list that was running before the disconnect, one request with
	 * action 1007 is queued per file that the service was capturing, with the service id and that
	 * file's URI. For example, if service 12 had two running URIs, two requests are queued for 12.
	 * A null entry still queues a request, just without a URI.
	 */
	private void validateFDStateStartCapture(List<ServiceInfo> fdServiceListfromMSP) {
		MSDCLog.i("validateFDStateStartCapture ");
		List<Integer> modelRunningFdServices = MSDCAppManagerImpl.getAppManagerImpInstance().getPreviousModelRunningFdServices();
		if(fdServiceListfromMSP == null || modelRunningFdServices == null || modelRunningFdServices.size() == 0){
			return;
		}else{
			MSDCLog.i("validateFDStateStartCapture  modelRunningFdServices :" +modelRunningFdServices.size());
			MSDCLog.i("validateFDStateStartCapture  fdServiceListfromMSP :" +fdServiceListfromMSP.size());
			for(int i = 0; i < fdServiceListfromMSP.size(); i++) {
				ServiceInfo serviceInfo = fdServiceListfromMSP.get(i);
				MSDCLog.i("validateFDStateStartCapture  modelRunningFdServices.contains(serviceInfo.serviceHandle :" +modelRunningFdServices.contains(serviceInfo.serviceHandle));
				if(modelRunningFdServices.contains(serviceInfo.serviceHandle)) {
					MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
					MSDCLog.i("validateFDStateStartCapture FD service is not running hence starting .. ");
					FDService fdService = null;
					Map<Integer, FDService> previousserviceMapModel = MSDCAppManagerImpl.getAppManagerImpInstance().getPreviousserviceMapModel();
					if(previousserviceMapModel != null ){
						MSDCLog.i("validateFDStateStartCapture FD Model Service Map size :  " +previousserviceMapModel.size());
						// The FDService is taken from the map saved before the disconnect, not
						// from the model that updateFDModel is about to rebuild.
						fdService = previousserviceMapModel.get(serviceInfo.serviceHandle);
						if(fdService.getRunningFdServiceInfo() != null && fdService.getRunningFdServiceInfo().size() >0) {
							MSDCLog.i("validateFDStateStartCapture  getRunningFdServiceInfo  size" +fdService.getRunningFdServiceInfo().size());
							for(int index = 0; index < fdService.getRunningFdServiceInfo().size(); index ++) {
								MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
								req.setAction(1007);
								req.setServiceId(serviceInfo.serviceHandle);
								RunningFdServiceInfo serviceUriInfo = (RunningFdServiceInfo)fdService.getRunningFdServiceInfo().get(index);
								if(serviceUriInfo != null ) {
									MSDCLog.i("validateFDStateStartCapture FD service file uri . " +serviceUriInfo.getUri());
									req.setFileUri(serviceUriInfo.getUri());
								} else {
									MSDCLog.i("validateFDStateStartCapture FD serviceUriInfo is NULL ");
								}
								_requestQueue.add(req);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false at once for a null or empty path. Otherwise it creates the destination's
	 * parent folders and file, copies with FileChannel.transferFrom, and on any failure it logs
	 * and posts file-delivery warning 45004 through sendFDWarning.
	 */
	private boolean copyFile(String srcLocation, String destLocation) {
        boolean _status = false;

        if ( ( (srcLocation == null) || (srcLocation != null && srcLocation.length() == 0) ) ||
             ( (destLocation == null) || (destLocation != null && destLocation.length() == 0) ) ) {
                MSDCLog.e("copyFile : srcLocation or destLocation is empty or null, _status = " + _status);
                return _status;
        }

        MSDCLog.d("copyFile : srcLocation = " + srcLocation + ", destLocation = " + destLocation);

        /* make the parent folder and create the dest file */

        FileChannel srcFileChannel = null;
        FileChannel destFileChannel = null;
        File srcFile = null;
        File destFile = null;
        try {
        	srcFile = new File(srcLocation);
        	destFile = new File(destLocation);

        	// A destination with no parent component makes getParentFile return null. The
        	// resulting NullPointerException is caught by the outer catch, and the method returns
        	// false.
        	if (!destFile.getParentFile().exists()) {
        		destFile.getParentFile().mkdirs();
        	}

        	if (!destFile.exists()) {
        		destFile.createNewFile();
        	}

        	try {
        		srcFileChannel = new FileInputStream(srcFile).getChannel();
        		destFileChannel = new FileOutputStream(destFile).getChannel();

        		/* actual copy of files happening here */

        		destFileChannel.transferFrom(srcFileChannel, 0, srcFileChannel.size());
        	} catch (Exception e) {
        		// Opening and transfer errors are caught and logged here, so control still reaches
        		// the close calls below.
        		MSDCLog.i("copyFile : Exception " + e.toString());
        		e.printStackTrace();
        	}

        	// The channels are closed again in finally. Closing an already closed FileChannel has
        	// no effect, so the second close is harmless.
        	if (srcFileChannel != null) {
        		srcFileChannel.close();
        	}
        	if (destFileChannel != null) {
        		destFileChannel.close();
        	}
        	_status = true;

        } catch (IllegalArgumentException iae) {
			MSDCLog.i("copyFile : IllegalArgumentException = " + iae.toString());
		} catch (NonReadableChannelException nrce) {
			MSDCLog.i("copyFile : NonReadableChannelException = " + nrce.toString());
		} catch (NonWritableChannelException nwce) {
			MSDCLog.i("copyFile : NonWritableChannelException = " + nwce.toString());
		} catch (ClosedChannelException cce) {
        	MSDCLog.i("copyFile : ClosedChannelException = " + cce.toString());
        } catch (IOException ie) {
        	MSDCLog.i("copyFile : IOException = " + ie.toString());
        } catch (Exception e) {
        	MSDCLog.i("copyFile : Exception = " + e.toString());
        } finally {
        	try {
	        	if (srcFileChannel != null) {
	        		srcFileChannel.close();
	        	}
        	} catch (IOException e) {
        		e.printStackTrace();
        	} finally {
	        	try {
		        	if (destFileChannel != null) {
		        		destFileChannel.close();
		        	}
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	}
			}
        }

        if ( !_status ) {
            MSDCLog.i("copyFile : failed to copy in destination location = " + destLocation);
            sendFDWarning(45004);
        }

        MSDCLog.i("copyFile : _status = " + _status );
        return _status;

	}
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, so a path that only looks
	 * like it is under the base cannot pass. The base gets a trailing separator so that a sibling
	 * with the same prefix fails. For example, with base /data/fd, /data/fd/service_3/x is inside,
	 * /data/fdx/y is outside, and /data/fd/../other resolves to /data/other and is outside. An
	 * IOException counts as outside.
	 */
	private boolean isInsideFolder(String baseFolder, String path) {
		try {
			String basePath = new File(baseFolder).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			MSDCLog.e("isInsideFolder : IOException = " + e.toString());
			return false;
		}
	}

	/**
	 * Posts the warning as FD_WARNING_MSG (34), so it goes through the same branch as warnings
	 * from the service. Only the error id is set on the notification.
	 */
	private void sendFDWarning(int errorId) {
        ServiceErrorNotification msdcWarning = new ServiceErrorNotification();
        msdcWarning.setErrorId(errorId);
        MSDCApplication.getMSDCMessageHandler().sendMessage(
                MSDCApplication.getMSDCMessageHandler().obtainMessage(34, msdcWarning));
	}

	private void sendRequest(int action){
		// The log text distinguishes only 1025; every other action, such as 1026 or 1030, prints
		// GET_FD_SERVICES.
		MSDCLog.i("sendRequest : " + ((action == 1025) ? "GET_STREAMING_SERVICES" : "GET_FD_SERVICES"));
		MSDCRequestQueue _requestQueue = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue();
		// The request object comes from the carrier-specific helper, and only its action is set
		// before it is queued.
		MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
		req.setAction(action);
		_requestQueue.add(req);
	}

	/**
	 * Converts a file uri to a relative folder path and appends the file name.
	 *
	 * @param uri -FileInfo uri string
	 * @param fileName -fileName
	 */
	private String converUriToPath(String uri, String fileName) {
		MSDCLog.d("converUriToPath uri =  "+uri+", fileName = "+fileName);
		// replaceAll treats fileName as a regular expression and removes every match, not only the
		// last path segment. A fileName with pattern characters can throw PatternSyntaxException,
		// which is logged, and the partly transformed string is kept.
		String _myUri = uri;
		try {
		if (!TextUtils.isEmpty(fileName) && _myUri.contains(fileName)) {
			_myUri = _myUri.replaceAll(fileName, "");
		}

		// Scheme prefixes are stripped first, because the colon replacement below would otherwise
		// leave them as text.
		_myUri = _myUri.replaceAll("https:", "");
		_myUri = _myUri.replaceAll("http:", "");
		_myUri = _myUri.replaceAll(":", "_");
		_myUri = _myUri.replaceAll("\\.", "_");
		// Keeps the text from the first "/" up to, but not including, the last "/". For example,
		// "//h/a.b/f" with fileName "f" becomes "//h/a.b/", then "//h/a_b/", then "//h/a_b", and
		// after the append below it is "//h/a_b/f". A string with no "/" makes substring throw;
		// that is caught by the generic catch, and the transformed string is kept.
		_myUri = _myUri.substring(_myUri.indexOf("/"), _myUri.lastIndexOf("/"));

		} catch (PatternSyntaxException pse) {
			MSDCLog.e("PatternSyntaxException e " + pse.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The file name is appended even when the regex steps above failed, so the result always
		// ends with it when it is non-empty.
		if (!TextUtils.isEmpty(fileName)) {
			MSDCLog.d("converUriToPath add fileName");
			_myUri = _myUri + "/" + fileName;
		}
		MSDCLog.d("converUriToPath return "+_myUri);
		return _myUri;
	}

    /**
     * Used when the application copies the files itself. Entries are changed in place: with a
     * remote transport or HTTP delivery in local mode, downloadedLocation is emptied and
     * downloadHttpUrl is kept; otherwise downloadHttpUrl is emptied and downloadedLocation is
     * kept.
     */
    private void maskFileInfoFieldsWhenAppCopiesFiles (Map<Integer, List<FDFile>> _fDFileMap) {

    	for (Entry<Integer, List<FDFile>> entry : _fDFileMap.entrySet()) {
			List<FDFile> _fdFileList = entry.getValue();
			for (int i = 0; i < _fdFileList.size(); i++) {
				com.qualcomm.msdc.object.FDFile _fdFile = _fdFileList.get(i);
			if ((_currentMSDCType == TRANSPORT_TYPE.REMOTE_MSDC) || (CarrierSpecificMSDCClassHolder.getMessageHandler().doFDOverHTTPInLocal()) ) {
					MSDCLog.d("maskFileInfoFields downloadedLocation is made null");
				_fdFile.getFileInfo().downloadedLocation = "";
			} else {
				MSDCLog.d("maskFileInfoFields downloadHttpUrl is made null");
				_fdFile.getFileInfo().downloadHttpUrl = "";
			}
    	}
	}

    }


	// Builds "name.ext" from the last path segment of the url, falling back to "sample"
	private String getFileNameAndExtnFromURL(String urlString){
		// Takes the text after the last "/" and splits it at the last "." only when that dot comes
		// after the slash. For example, "x/y/clip.mp4" gives "clip.mp4" and "x/y.z/clip" gives
		// "clip". "x/y/" gives "sample", "x/.mp4" gives "sample.mp4", and "clip.mp4" with no slash
		// at all matches neither branch and gives "sample". A null url throws.
		MSDCLog.i("getFileNameFromURL : urlString = "+urlString);
		String fileName = "";
		String extn = "";
		int dashIndex = urlString.lastIndexOf("/");
		int dotIndex = urlString.lastIndexOf('.');
		if((dashIndex != -1) && (dotIndex != -1) && (dotIndex > dashIndex)){
			fileName = urlString.substring(dashIndex + 1, dotIndex);
			extn = urlString.substring(dotIndex + 1, urlString.length());
		} else if((dashIndex != -1) && (dotIndex < dashIndex)){
			fileName = urlString.substring(dashIndex + 1);
			extn = "";
		}
		if((fileName == null) || (fileName.isEmpty()) ){
			fileName = "sample";
		}

		MSDCLog.i("fileName = "+fileName);
		MSDCLog.i("fileExtention = "+extn);
		if((extn == null) || (extn.isEmpty())){
			return fileName;
		} else {
			return fileName+"."+extn;
		}
	}

/**
 * Only a BC_ONLY service received with availability 1 is changed, to 2; every other pair is
 * returned unchanged. A null type throws at contentEquals.
 */
private int updateAvailabilityBasedOnStreamingServiceType(int receivedAvailability, String streamingServiceType){

    int _newAvailability = receivedAvailability;

    if (streamingServiceType.contentEquals("BC_ONLY") && receivedAvailability == 1) {
        _newAvailability = 2;
    }
	MSDCLog.i("updateAvailabilityBasedOnStreamingServiceType new Availability "+_newAvailability);
	return _newAvailability;
}

	/**
	 * doInBackground runs on a pool thread and onPostExecute on the main thread. The task reads
	 * _currentMSDCType and the init params at the time it runs, not when it was started.
	 */
	private class HandleCopyOperation extends AsyncTask<Map<Integer, List<FDFile>>, Void, Map<Integer, List<FDFile>>> {

	    @Override
	    protected Map<Integer, List<FDFile>> doInBackground(Map<Integer, List<FDFile>>... fdfileListMap) {

	        // Only the first map passed to execute is used.
	        Map<Integer, List<FDFile>> _fDFileMap = fdfileListMap[0];
	        // The result map starts with every key. When copying is enabled, each key's list is
	        // replaced with the files that were moved, or the key is removed if none were. Files
	        // sent to HTTP download never enter that list, so a service with only HTTP files is
	        // dropped from the result.
	        Map<Integer, List<FDFile>> _fDFileMap_return = new HashMap<Integer, List<FDFile>>(_fDFileMap);

	       // When the application copies files itself, nothing is moved or downloaded. The unused
	       // location field is masked, and every file is returned.
	       if (MSDCInternalApplication.fileDeliveryInitParams.copyDownloadedFiles) {

	        for (Entry<Integer, List<FDFile>> entry : _fDFileMap.entrySet()) {
	        	List<FDFile> _fdFileList = entry.getValue();

	        	List<FDFile> _fdFileListForLocalCopy = new ArrayList<FDFile>();

				for (int i = 0; i < _fdFileList.size(); i++) {
	        		FDFile _fdFile = _fdFileList.get(i);
	        		FileDownloadUtils.getInstance().printStorageStatus(MSDCInternalApplication.fileDeliveryInitParams.storageLocation, MSDCApplication.getAppContext());
	        		// The same test as maskFileInfoFieldsWhenAppCopiesFiles: a remote transport or
	        		// HTTP delivery in local mode downloads the file, and any other case moves the
	        		// local file.
	        		if ((_currentMSDCType == TRANSPORT_TYPE.REMOTE_MSDC) || (CarrierSpecificMSDCClassHolder.getMessageHandler().doFDOverHTTPInLocal()) ) {
	        			MSDCLog.d("HandleCopyOperation Doing HTTP File Download: downloadHttpUrl: "+_fdFile.getFileInfo().downloadHttpUrl);

	                    // A file with no HTTP URL is logged and skipped. It is neither downloaded
	                    // nor put in the result.
	                    if ( (_fdFile.getFileInfo().downloadHttpUrl == null) || (_fdFile.getFileInfo().downloadHttpUrl != null && _fdFile.getFileInfo().downloadHttpUrl.isEmpty()) ) {
	        				MSDCLog.d("HandleCopyOperation HTTP File Download failed: downloadHttpUrl: "+_fdFile.getFileInfo().downloadHttpUrl);
	        			} else {
	                        doHTTPFileDownload(_fdFile);
	        			}

	        		} else {
	        			MSDCLog.d("HandleCopyOperation Doing Local Copy: downloadedLocation: "+_fdFile.getFileInfo().downloadedLocation);
	                    doLocalFileCopy(_fdFileListForLocalCopy, i, _fdFile);
	        		}
				}

	            if (_fdFileListForLocalCopy.isEmpty()) {
	                _fDFileMap_return.remove(entry.getKey());
	            } else {
	                _fDFileMap_return.put(entry.getKey(), _fdFileListForLocalCopy);
	            }

	        }
	        } else {
	            // maskFileInfoFields
	            MSDCLog.d("HandleCopyOperation : file copy is false, so not copying the file");
	            maskFileInfoFieldsWhenAppCopiesFiles(_fDFileMap_return);
	        }

	        return _fDFileMap_return;
	    }

        /**
         * Builds the target path from the storage location, a service folder and the path derived
         * from the file URI, which already ends with the file name. The path is checked against
         * the storage root before the download starts. The download and its callback run inside
         * HTTPFileDownload, so this file is not added to the result map here.
         */
        private void doHTTPFileDownload(com.qualcomm.msdc.object.FDFile fdFile) {
            HTTPFileDownload httpFileDownload = new HTTPFileDownload();
            MSDCLog.d("FILE_AVAILABLE_MSG: uri = " + fdFile.getFileInfo().uri
                    + " downloadedLocation = " + fdFile.getFileInfo().downloadedLocation
                    + " contentType = " + fdFile.getFileInfo().contentType);
            String httpUrl = fdFile.getFileInfo().downloadHttpUrl;
            String fileName = getFileNameAndExtnFromURL(httpUrl);
            String uriPath = converUriToPath(fdFile.getFileInfo().uri, fileName);
            String srvID = "/service_" + fdFile.getServiceHandle();
            // Raw concatenation. For storage "/sd", handle 4 and uriPath "//h/a_b/f" this is
            // "/sd//service_4///h/a_b/f" before replaceMultipleSlash.
            String baseDownloadFolder = MSDCInternalApplication.fileDeliveryInitParams.storageLocation + java.io.File.separator + srvID + java.io.File.separator + uriPath;
            baseDownloadFolder = FileDownloadUtils.getInstance().replaceMultipleSlash(baseDownloadFolder);
            String storageRoot = MSDCInternalApplication.fileDeliveryInitParams.storageLocation;
            // The containment check runs only when a storage root is configured. A path that
            // resolves outside it ends the download before any request is made.
            if (storageRoot != null && storageRoot.length() > 0 && !isInsideFolder(storageRoot, baseDownloadFolder)) {
                MSDCLog.e("doHTTPFileDownload : download folder is outside storage location: " + baseDownloadFolder);
                return;
            }
            httpFileDownload.getHttpFiledownload(fdFile, httpUrl, baseDownloadFolder, new HTTPFileDownloadCallbackImpl());
    }

        /**
         * Moves the captured file from downloadedLocation to a path under the storage location
         * built from the service id and the file URI. On success it updates downloadedLocation and
         * adds the file to the list passed in. downloadHttpUrl is cleared first, so the
         * application sees only the local location.
         */
        private void doLocalFileCopy(List<FDFile> _fdFileList, int i, FDFile _fdFile) {
            FileDownloadUtils.getInstance().printStorageStatus(_fdFile.getFileInfo().downloadedLocation, MSDCApplication.getAppContext());
            MSDCLog.d("HandleCopyOperation : fileId = " + _fdFile.getFileId() + "getServiceHandle = " + _fdFile.getServiceHandle() + " uri = " + _fdFile.getFileInfo().uri);
            String fileName ="";
            _fdFile.getFileInfo().downloadHttpUrl="";
            try {
                // Only the last segment of the downloaded path is used as the initial file name.
                File destFile = new File(_fdFile.getFileInfo().downloadedLocation);
                fileName = destFile.getName();
            } catch (NullPointerException npe) {
                MSDCLog.e("HandleCopyOperation : NullPointerException - " + npe.toString());
            } catch (IllegalArgumentException iae) {
                MSDCLog.e("HandleCopyOperation : IllegalArgumentException - " + iae.toString());
            } catch (Exception e) {
                MSDCLog.e("HandleCopyOperation : Exception - " + e.toString());
                e.printStackTrace();
            }

            String type = null;

            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            MSDCLog.d("doMoveFile : extension = " + extension);
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }
            MSDCLog.d("doMoveFile : type = " + type);

            // When no MIME type can be found from that name's extension, the name is taken from
            // the last segment of the file's URI instead, if that segment is non-empty.
            if (type == null || type.equalsIgnoreCase("")) {
                /* Getting the file name from uri field of the fdfile object. */
                String newFileName = null;
                try {
                    if (_fdFile.getFileInfo().uri != null) {
                        newFileName = new String(_fdFile.getFileInfo().uri);
                        int sub = newFileName.lastIndexOf("/");
                        // A URI with no "/" makes lastIndexOf return -1 and substring throw. The
                        // catch keeps the earlier file name.
                        newFileName = newFileName.substring(sub);
                        newFileName = newFileName.replace("/", "");
                    }
                    if (newFileName != null && (!newFileName.equalsIgnoreCase(""))) {
                        fileName = newFileName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            MSDCLog.d("doMoveFile : fileName = " + fileName);

            String myUri = converUriToPath(_fdFile.getFileInfo().uri, fileName);
            String destPath = "";

            // Colons in the service id become dashes in the folder name. For example, "a:b:c"
            // gives "a-b-c/downloads/" followed by the converted URI path.
            String srvID_uRI = _fdFile.getServiceId().replaceAll(":", "-") +"/downloads/"+ myUri;

            String storageLocation = MSDCInternalApplication.fileDeliveryInitParams.storageLocation;

            if (storageLocation != null && storageLocation.length() > 0) {
                MSDCLog.d("doLocalFileCopy : creating destination path");
                // A trailing slash is added so the service folder starts a new path segment.
                if (!storageLocation.substring(storageLocation.length() - 1).equals("/")) {
                    storageLocation = storageLocation + "/";
                }
                destPath = FileDownloadUtils.getInstance().replaceMultipleSlash(storageLocation + srvID_uRI);
                // A destination that resolves outside the storage location aborts the move. The
                // file is then left where it is and not returned.
                if (!isInsideFolder(storageLocation, destPath)) {
                    MSDCLog.e("doLocalFileCopy : destination path is outside storage location: " + destPath);
                    return;
                }
            }

            MSDCLog.d("doMoveFile : sourcePath =" + _fdFile.getFileInfo().downloadedLocation);
            MSDCLog.d("doMoveFile : destPath =" + destPath);

            boolean destFileExist = false;
            boolean sourceDestSame = false;
            try {
                File destFilePathExist = new File(destPath);
                    destFileExist = destFilePathExist.exists();
                MSDCLog.d("doMoveFile : dest file already exist ? " + destFileExist);
                    // The comparison ignores case. A file already at its destination is not moved
                    // and is returned as is.
                    sourceDestSame = destPath.equalsIgnoreCase(_fdFile.getFileInfo().downloadedLocation);
                MSDCLog.d("doMoveFile : source and dest file same ? " + sourceDestSame);

                    if (!sourceDestSame) {
                        Path sourcePath = FileSystems.getDefault().getPath(_fdFile.getFileInfo().downloadedLocation, "");
                        Path destinationPath = FileSystems.getDefault().getPath(destPath, "");

                        File file = new File(destPath);
                        File dirAsFile = file.getParentFile();
                        // Missing parent folders are created before the move. A failure here is
                        // only logged, and the move then fails into the catch below.
                        boolean exist = dirAsFile.exists();
                        MSDCLog.d("destinationPath exist " + exist);
                        if (!exist) {
                            if (dirAsFile.mkdirs()) {
                                MSDCLog.d("destPath created");
                            } else {
                                MSDCLog.d("destPath not created");
                            }
                        }

                        // REPLACE_EXISTING overwrites a file already at the destination.
                        Files.move(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING);
                        // The location is updated only after the move succeeds, so after a failed
                        // move it still points at the source. The result rule below relies on
                        // this.
                        _fdFile.getFileInfo().downloadedLocation = destPath;

                        MSDCLog.d("doMoveFile completed without any error");

                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
            }

            // A file is returned if its destination did not exist before the move, if the move
            // into it succeeded, or if it already sat at the destination. An existing destination
            // is overwritten by REPLACE_EXISTING.
            if (!sourceDestSame) {
                if (!destFileExist || destPath.equals(_fdFile.getFileInfo().downloadedLocation)) {
	                    _fdFileList.add(_fdFile);
                }
            } else {
                _fdFileList.add(_fdFile);
            }
        }

	    /**
	     * Runs on the main thread. Files are added to the model before message 47 is posted, so
	     * the model already holds them when the availability events reach the application, and
	     * later MD5 checks can find them. If the application handler is null, neither the model
	     * update nor the message happens.
	     */
	    protected void onPostExecute(Map<Integer, List<FDFile>> result) {

	        if (MSDCApplication.getMSDCMessageHandler() != null) {
                fdServiceModel.addFileForFileDeliveryService(result);
	            MSDCLog.i("HandleCopyOperation : sent FILE_AVAILABLE_COPY_COMPLETED_MSG");
                MSDCApplication.getMSDCMessageHandler().sendMessage(
                        MSDCApplication.getMSDCMessageHandler().obtainMessage(47, result));
	        }
	    }
	}

	/**
	 * Returns true only when the model already holds a file with the same handle, URI and MD5, and
	 * in that case asks the file delivery controller to delete it. A null file or file info
	 * returns false with no delete.
	 */
	private boolean performMd5CheckOnFileAvailable(FDFile _fdFile) {
		boolean _md5Status = false;
		MSDCLog.i("performMd5CheckOnFileAvailable:");

		if ( (_fdFile != null) && (_fdFile.getFileInfo() != null) ) {

			_md5Status = doesFDModelContainsFile(_fdFile.getServiceHandle(), _fdFile.getFileInfo().uri, _fdFile.getFileInfo().md5);
			MSDCLog.i("performMd5CheckOnFileAvailable: _md5Status ="+ _md5Status);
			if (_md5Status) {
				MSDCLog.i("performMd5CheckOnFileAvailable: has md5 match with model, sending delete file request");
				MSDCLog.i("performMd5CheckOnFileAvailable: srvHandle = " + _fdFile.getServiceHandle() + ", uri = " + _fdFile.getFileInfo().uri + ", md5 = " + _fdFile.getFileInfo().md5);
				MSDCFileDeliveryController.getInstance().deleteFile(_fdFile.getServiceHandle(), _fdFile.getFileInfo().uri);
			}
		}
		return _md5Status;
	}

	/**
	 * Searches every service's files in the model for one with the given handle, URI and MD5. An
	 * empty MD5 in the query returns false at once, and model entries with an empty URI or MD5
	 * never match. For example, the query (4, u, m) matches only a file of service 4 whose URI is
	 * u and MD5 is m.
	 */
	private boolean doesFDModelContainsFile(int serviceHandle, String uri, String md5 ) {
		boolean _status = false;
		MSDCLog.i("doesFDModelContainsFile serviceHandle = "+ serviceHandle + ", uri = "+uri+", md5 = "+md5);

		if ( TextUtils.isEmpty(md5) ) {
			MSDCLog.i("doesFDModelContainsFile: md5 is empty, ignore md5 check ");
			return _status;
		}

		if (fdServiceModel != null) {

			Map<Integer, FDService> fdServiceMap = fdServiceModel.getFileDeliveryServiceList();

			for(Entry<Integer,FDService> entry:fdServiceMap.entrySet()) {

				List<com.qualcomm.msdc.object.FDFile> list=entry.getValue().getFiles();
				for (com.qualcomm.msdc.object.FDFile file : list) {
					if ( (file != null) && (file.getFileInfo() != null) ) {

			        	int _srvHandle = file.getServiceHandle();
			        	String _uri = file.getFileInfo().uri;
			        	String _md5 = file.getFileInfo().md5;

			        	MSDCLog.i("doesFDModelContainsFile from FDModel _srvHandle = "+ _srvHandle + ", uri = "+_uri+", md5 = "+_md5);

			        	if ( (_srvHandle == serviceHandle) && (!TextUtils.isEmpty(_uri) && !TextUtils.isEmpty(_md5)) ) {
			        	    if (_uri.equals(uri) && _md5.equals(md5)) {
			        	    	MSDCLog.i("doesFDModelContainsFile: found md5(" + md5 + ") match with FD Model");
			        	    	_status = true;
			        			// The break leaves only the inner loop. The _status check below
			        			// then ends the outer loop.
			        			break;
			        		}
			        	}

					} else {
						MSDCLog.i("doesFDModelContainsFile file or file.getFileInfo() is null");
					}
				}

				if (_status) {
					break;
				}
			}
		}
		MSDCLog.i("doesFDModelContainsFile: Status of MD5 check = " + _status);
		return _status;
	}

}
