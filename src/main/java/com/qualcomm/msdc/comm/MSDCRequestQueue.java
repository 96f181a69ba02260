/*
 * Queues MSDCRequest objects and has one worker thread carry them out in arrival order. The work
 * goes to the transport senders of MSDCTransportManager, and the streaming, file delivery, network
 * and group call models are kept in step with it. Callers use add, which starts the worker on its
 * first successful offer and later wakes it through notify on the queue. The worker blocks on the
 * queue's monitor, polls one request at a time and dispatches on its numeric action code, holding
 * the queue lock while each request runs. Two readers build maps for callers from cached service
 * results. Action 1019 ends the worker by setting the terminated flag.
 */
package com.qualcomm.msdc.comm;

import android.os.AsyncTask;

import com.qualcomm.ltebc.aidl.DeleteFile;
import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.FileInfo;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.GetFileDeliveryServices;
import com.qualcomm.ltebc.aidl.GetFileDownloadState;
import com.qualcomm.ltebc.aidl.GetStreamingServices;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.RunningFdServiceInfo;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.ltebc.aidl.SetStorageLocation;
import com.qualcomm.ltebc.aidl.StartCapture;
import com.qualcomm.ltebc.aidl.StartStreamingService;
import com.qualcomm.ltebc.aidl.StopCapture;
import com.qualcomm.ltebc.aidl.StopStreamingService;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCGroupCallModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.DownloadProgressState;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDFileId;
import com.qualcomm.msdc.object.FDServiceState;
import com.qualcomm.msdc.object.GroupCallServiceState;
import com.qualcomm.msdc.object.StreamingServiceState;
import com.qualcomm.msdc.transport.MSDCTransportManager;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class MSDCRequestQueue {
	// FIFO queue of pending requests
	private Queue<MSDCRequest> requestQueue = new LinkedList<MSDCRequest>();
	/**
	 * Stays null until the first request is offered. It is not cleared anywhere in this class, so
	 * later calls to add take the notify path instead of starting another thread.
	 */
	private CommunicateToMSDC requestAsyncTask = null;

	/**
	 * Getter method
	 * 
	 * @return Queue of MSDCRequest
	 */
	public Queue<MSDCRequest> getRequestQueue() {
		// Returns the live queue object, not a copy; action 1019 clears pending requests through
		// this getter.
		return requestQueue;
	}

	/**
	 * Setter method
	 * 
	 * @param requestQueue
	 *            Queue of MSDCRequest.
	 */
	public void setRequestQueue(Queue<MSDCRequest> requestQueue) {
		// The worker reads this field again on each pass of its loop, so later passes lock and
		// poll the new object.
		this.requestQueue = requestQueue;
	}

	/**
	 * Reads the cached list of captured files and pre-processes these file
	 * infos so that the map is ready for UI operations.
	 * 
	 * @return Map<Integer,List <FDFile>> _fdFileMap Map of serviceId and list
	 *         of fdfiles
	 */
	public Map<Integer, List<FDFile>> getCapturedFileList() {
		MSDCLog.i("getCapturedFileList");

		// Returned empty, not null, when the cache has no file list or the list has no map, so
		// callers can iterate without a null check.
		Map<Integer, List<FDFile>> _fdFileMap = new HashMap<Integer, List<FDFile>>();
		FileList fileInfoList = MSDCServicesResultsCache.getInstance()
				.getCapturedFileListResult();

		if (null != fileInfoList) {
			Map<Integer, List<FileInfo>> _fileInfoMap = fileInfoList
					.getFileInfoMap();

			if (_fileInfoMap != null) {
				MSDCLog.d("FDserviceMap size " + _fileInfoMap.size());
				List<FDFile> fdFileList;
				// Each service id key gets a new FDFile list in the same order as its cached
				// FileInfo entries; a key whose list is empty still gets an empty entry.
				for (Map.Entry<Integer, List<FileInfo>> entry : _fileInfoMap
						.entrySet()) {
					List<FileInfo> _fileInfoList = entry.getValue();
					fdFileList = new ArrayList<FDFile>();

					for (FileInfo FInfo : _fileInfoList) {

						// Every call draws fresh ids from FDFileId, so the same cached file gets a
						// different id each time. Ids from an earlier map do not match a later
						// one.
						// The file list carries no service id.
						FDFile fDFileObject = new com.qualcomm.msdc.aidl.FDFile(FDFileId.getInstance()
								.incrementFileId(), FInfo, entry.getKey(), null);
						fdFileList.add(fDFileObject);
					}

					_fdFileMap.put(entry.getKey(), fdFileList);
				}
			}

		} else {
			MSDCLog.e(" fileInfoList is NULL ");
		}

		return _fdFileMap;
	}

	/**
	 * Reads the cached list of running services and updates the file delivery
	 * model with them
	 * 
	 * @return Map<Integer,List<RunningFdServiceInfo>> Map of serviceId and
	 *         list of RunningFdServiceInfo, or null if nothing is cached
	 */
	public Map<Integer, List<RunningFdServiceInfo>> getRunningFdServices() {
		MSDCLog.i("getRunningFdServices");

		// Null is returned when the cache holds no result; the model is only touched when a cached
		// result exists.
		Map<Integer, List<RunningFdServiceInfo>> runningFdServiceList = null;
		MSDCFileDeliveryModelImpl _fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
				.getInstance();

		RunningFdServiceList runningFdList = MSDCServicesResultsCache
				.getInstance().getRunningFdServicesResult();

		if (null != runningFdList) {
			runningFdServiceList = runningFdList.getRunningFdServiceList();

			// The model receives the inner map even when it is null, before the size is logged.
			_fdServiceModelImpl
					.updateRunningFdServicesList(runningFdServiceList);

			if (runningFdServiceList != null) {
				MSDCLog.i("FDserviceMap size " + runningFdServiceList.size());
			}

			return runningFdServiceList;

		} else {
			MSDCLog.e(" runningFdList is NULL ");
		}
		return runningFdServiceList;
	}

	/**
	 * Adds request to the MSDCRequestQueue
	 * 
	 * @param req
	 *            the request to be added to the queue
	 */
	public void add(MSDCRequest req) {

		// First request: the worker is started only if the offer succeeded, so a failed offer
		// leaves no thread running and the next add tries again.
		if (requestAsyncTask == null) {
			if (!requestQueue.offer(req)) {
				MSDCLog.i("Adding request " + req.getAction()
						+ " to the queue failed");
			} else {
				MSDCLog.i("CommunicateToMSDC thread start() called");
				requestAsyncTask = new CommunicateToMSDC();
				requestAsyncTask.start();
			}

		} else {
			// The lock is required for notify. It also makes this caller wait while the worker is
			// inside sendRequest, because the worker holds the same lock during processing.
			synchronized (requestQueue) {
				// Adds the specified element into this queue, if possible
				if (!requestQueue.offer(req)) {
					MSDCLog.i("Adding request " + req.getAction()
							+ " to the queue failed");
				} else {
					// Wakes the worker if it is blocked in wait on an empty queue; if it is busy,
					// it picks the request up on a later pass.
					requestQueue.notify();
				}
			}
		}

	}

	/**
	 * Method to prepare the message to be sent to MSDCMessageHandler on
	 * request failure
	 * 
	 * @param errCategory
	 *            message id used for the error
	 * @param errorId
	 *            id of the error
	 * @param errorMessage
	 *            Description of the error
	 */
	private void processError(int errCategory, int errorId, String errorMessage) {
		// Nothing is posted when no message handler is registered; otherwise the notification goes
		// out with what set to errCategory. Example: action 10020 arrives here as category 1020
		// with errorId 10020.
		if (null != MSDCApplication.getMSDCMessageHandler()) {
			ServiceErrorNotification error = new ServiceErrorNotification();
			error.setErrorId(errorId);
			error.setErrorMsg(errorMessage);
			MSDCApplication.getMSDCMessageHandler().sendMessage(
					MSDCApplication.getMSDCMessageHandler().obtainMessage(
							errCategory, error));
		}
	}

	/**
	 * Method to prepare the message to be sent to MSDCMessageHandler when the
	 * requested path does not exist
	 * 
	 * @param msgId
	 *            message id used for the warning
	 * @param mountpoint
	 *            string
	 */
	private void processInaccessibleLocationWarning(int msgId, String mountpoint) {
		MSDCLog.i("processInaccessibleLocationWarning mountpoint " + mountpoint);
		// Dropped when the handler is null; otherwise the mount point is wrapped in an
		// InaccessibleLocation and posted with what set to msgId, which is 46 from the storage
		// location case.
		if (null != MSDCApplication.getMSDCMessageHandler()) {
			InaccessibleLocation info = new InaccessibleLocation();
			info.setMountPoint(mountpoint);
			MSDCApplication.getMSDCMessageHandler().sendMessage(
					MSDCApplication.getMSDCMessageHandler().obtainMessage(
							msgId, info));
		}
	}

	/**
	 * Worker thread that drains the queue. The four model singletons are fetched once at
	 * construction and reused for every request.
	 */
	class CommunicateToMSDC extends Thread {
		private MSDCStreamingModelImpl _streamingServiceModelImpl;
		private MSDCFileDeliveryModelImpl _fdServiceModelImpl;
		private MSDCNetworkModelImpl _networkServiceModelImpl;
		private MSDCGroupCallModelImpl _groupCallModelImpl;

		public CommunicateToMSDC() {
			_streamingServiceModelImpl = (MSDCStreamingModelImpl) MSDCStreamingModelImpl
					.getInstance();
			_fdServiceModelImpl = (MSDCFileDeliveryModelImpl) MSDCFileDeliveryModelImpl
					.getInstance();
			_networkServiceModelImpl = (MSDCNetworkModelImpl) MSDCNetworkModelImpl
					.getInstance();
			_groupCallModelImpl = (MSDCGroupCallModelImpl) MSDCGroupCallModelImpl
					.getInstance();
		}

		@Override
		public void run() {
			MSDCRequest req = null;

			// The flag is only checked between requests, so setting it inside sendRequest (action
			// 1019) stops the loop once that request returns and the lock is released.
			while (!MSDCAppManagerImpl.getAppManagerImpInstance()
					.isMSDCTerminated()) {
				synchronized (requestQueue) {
					// Wait for a request to present in request queue
					if (requestQueue.peek() == null) {
						try {
							// Thread sleeps until notify() is called on the
							// queue
							requestQueue.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Polls the request from requestQueue to be processed
					try {
						// Exceptions from polling or from any request are caught here so one
						// failing request does not end the worker thread.
						req = requestQueue.poll();
						if (req != null) {
							sendRequest(req);
						}
					} catch (Exception e) {
						MSDCLog.i("Polling request of the queue or Send request might have failed");
						e.printStackTrace();
					}

				}
			}
		}

		/**
		 * Reads the common request fields once, then switches on the action code. Each case calls
		 * a transport sender, updates a model, posts a handler message, or does a mix of these.
		 * Codes with no case reach default and are dropped without a log line.
		 */
		private void sendRequest(MSDCRequest req) {
			int serviceId, action, periodicity;
			String fileUri;

			// Extracting values of different variables from req object
			serviceId = req.getServiceId();
			fileUri = req.getFileUri();
			periodicity = req.getPeriodicity();
			action = req.getAction();

			// Use switch parameter to perform desired operation
			switch (action) {
			// Streaming related Actions
			case 1035: // init streaming service
				MSDCLog.d("INIT_STREAMING_SERVICE");
		        MSDCTransportManager.getInstance().initStreaming();
				break;

			case 1003: // start streaming service
				MSDCLog.i(" START_STREAMING_SERVICE : waiting for lock ");
				// Held while the model state and the transport call change together, so other code
				// synchronizing on msdcStateLock doesn't see one without the other.
				synchronized (MSDCMessageHandler.msdcStateLock) {
					MSDCLog.i(" START_STREAMING_SERVICE : Acquired lock ");
					MSDCLog.i(" remoteLTEService.startStreamingService "
							+ serviceId);

					if (_streamingServiceModelImpl != null) {
						// TODO: Check whether already started or already in
						// progress of starting the service
						_streamingServiceModelImpl
								.getStreamingServiceState(serviceId);
						// The model is set to STATE_SENT_START_SERVICE before the transport call.
						// When the model is null the start is still sent; only an error is logged.
						_streamingServiceModelImpl.updateServiceState(
								serviceId,
								StreamingServiceState.STATE_SENT_START_SERVICE);

					} else {
						MSDCLog.e("Streaming model is null. ");
					}
					
					MSDCTransportManager.getInstance().getStreamingTransportSender().startStreamingService(new StartStreamingService(MSDCInternalApplication
							.sStreamingAppInstanceId, serviceId)); 
					break;

				}
			case 1005: // stop streaming service
				MSDCLog.i(" STOP_STREAMING_SERVICE : waiting for lock ");
				synchronized (MSDCMessageHandler.msdcStateLock) {

					MSDCLog.i(" STOP_STREAMING_SERVICE : Acquired lock ");

					MSDCLog.i("remoteLTEService.stopStreamingService "
							+ serviceId);
					if (null != _streamingServiceModelImpl) {

						// Stop marks STATE_SENT_STOP_SERVICE first and then sends; a null model
						// skips the update silently and still sends the stop.
						_streamingServiceModelImpl
								.updateServiceState(
										serviceId,
										StreamingServiceState.STATE_SENT_STOP_SERVICE);
					}
					
					MSDCTransportManager.getInstance().getStreamingTransportSender().stopStreamingService(new StopStreamingService(MSDCInternalApplication
							.sStreamingAppInstanceId, serviceId));

					break;

				}
			case 1025: // get streaming services
				
				MSDCTransportManager.getInstance().getStreamingTransportSender().getStreamingServices(new GetStreamingServices(MSDCInternalApplication.sStreamingAppInstanceId));
                break; 
                
		   case 1011: // deregister streaming app
			   
			   // Order: deregister with the transport, deinit the streaming module, clear the
			   // model's streaming service list, then mark streaming as not initialized.
			   MSDCTransportManager.getInstance().getStreamingTransportSender().deregisterStreamingApp(new DeregisterStreamingApp(MSDCInternalApplication
						.sStreamingAppInstanceId));
			   
			   MSDCTransportManager.getInstance().deInitService(MSDCModuleType.STREAMING);
			   if (_streamingServiceModelImpl != null) {
					MSDCLog.i("streamingServiceModel is not null");
					_streamingServiceModelImpl.cleanServiceListStreaming();
				} else {
					MSDCLog.i("streamingServiceModel is null");
				}
			   MSDCInternalApplication.isStreamingInitialized = false;
               break;
               
               //FileDelivery related actions
               
			case 1036: // init file delivery service
				
				MSDCTransportManager.getInstance().initFileDelivery();
				break;
				
			case 1007: // start file delivery

				boolean reportProgress = req.isReportDownloadProgress();
				// A null or empty URI is sent as an empty string; both branches pass an empty
				// string as the fourth StartCapture argument and forward the progress flag
				// unchanged.
				if (fileUri != null && fileUri.length() > 0) {
					MSDCLog.i("remoteFDService.startCapture for service "
							+ serviceId + " and URI " + fileUri);

					MSDCTransportManager
							.getInstance()
							.getFileDeliveryTransportSender()
							.startCapture(
									new StartCapture(
											MSDCInternalApplication
													.sFdAppInstanceId,
											serviceId, fileUri, "",
											reportProgress));

				} else {
					MSDCLog.i("remoteFDService.startCapture for service "
							+ serviceId);

					MSDCTransportManager
					.getInstance()
					.getFileDeliveryTransportSender()
					.startCapture(
                            new StartCapture(
                                    MSDCInternalApplication
                                            .sFdAppInstanceId,
                                    serviceId, "", "",
                                    reportProgress));
				}

				// The model is marked running right after the request is sent, without waiting for
				// a reply. The URI stored is fileUri as received, so it can be null. The full FD
				// service list is then saved as the previous service map.
				if (null != _fdServiceModelImpl) {
					_fdServiceModelImpl.updateServiceState(serviceId,
							FDServiceState.STATE_RUNNING);
					_fdServiceModelImpl.updateServiceFileURI(serviceId, fileUri);
					MSDCAppManagerImpl.getAppManagerImpInstance()
							.setPreviousserviceMapModel(
									MSDCAppManagerImpl
											.getAppManagerImpInstance()
											.getFileDeliveryModel()
											.getFileDeliveryServiceList());

				} else {
					MSDCLog.e("FD model is null. ");
				}

				break;

			case 1008: // stop file delivery

				// Same URI rule as start: null or empty becomes an empty string in StopCapture.
				if (fileUri != null && fileUri.length() > 0) {
					MSDCLog.i("remoteFDService.stopCapture for service "
							+ serviceId + " and URI " + fileUri);

					MSDCTransportManager
							.getInstance()
							.getFileDeliveryTransportSender()
							.stopCapture(
									new StopCapture(MSDCInternalApplication
											.sFdAppInstanceId, serviceId,
											fileUri));
				} else {
					MSDCLog.i("remoteFDService.stopCapture for service "
							+ serviceId);
					MSDCTransportManager
							.getInstance()
							.getFileDeliveryTransportSender()
							.stopCapture(
									new StopCapture(MSDCInternalApplication
											.sFdAppInstanceId, serviceId, ""));
				}

				// Marks the service stopped, stores the raw fileUri and snapshots the service
				// list, mirroring the start case.
				if (null != _fdServiceModelImpl) {
					_fdServiceModelImpl.updateServiceState(serviceId,
							FDServiceState.STATE_STOPPED);
					_fdServiceModelImpl.updateServiceFileURI(serviceId, fileUri);
					MSDCAppManagerImpl.getAppManagerImpInstance()
							.setPreviousserviceMapModel(
									MSDCAppManagerImpl
											.getAppManagerImpInstance()
											.getFileDeliveryModel()
											.getFileDeliveryServiceList());
				} else {
					MSDCLog.e("FD model is null. ");
				}

				break;

			case 1009: // delete file

				// Only null is rejected, posted as category 22 with error 40002; an empty URI is
				// still passed on to the transport.
				if (null == fileUri) {

					processError(22, 40002, "Unable to Delete File");
					break;
				}
				MSDCLog.i("remoteFDService.deleteFile for service " + serviceId
						+ " and URI " + fileUri);
				boolean removeFileSysFlag = req.getRemoveFromFileSystem();
				MSDCTransportManager
						.getInstance()
						.getFileDeliveryTransportSender()
						.deleteFile(
								new DeleteFile(MSDCInternalApplication
										.sFdAppInstanceId, serviceId,
										fileUri, removeFileSysFlag));
				break;

			case 1010: // delete all files

				MSDCLog.i("remoteFDService.deleteAllCapturedFiles for service "
						+ serviceId);
				// Copies the request's list, then sends one DeleteFile per file, each with that
				// file's URI and the request's service id; an empty list sends nothing.
				List<FDFile> fdFiles = new ArrayList<FDFile>(
						req.getDeleteFileList());
				MSDCLog.i("remoteFDService.deleteAllCapturedFiles fdFiles size "
						+ fdFiles.size());

				for (FDFile f : fdFiles) {

					MSDCTransportManager
					.getInstance()
					.getFileDeliveryTransportSender()
					.deleteFile(
							new DeleteFile(MSDCInternalApplication
									.sFdAppInstanceId, serviceId,
									f.getFileInfo().uri));

				}
				break;

		    case 1012: // deregister file delivery app
		    	
		    	// Same teardown order as streaming, with the request's terminate TTL passed in the
		    	// deregistration.
		    	MSDCTransportManager
				.getInstance()
				.getFileDeliveryTransportSender()
				.deregisterFileDeliveryApp(
						new DeregisterFdApp(MSDCInternalApplication
								.sFdAppInstanceId,
								req.getTerminateTTL()));
		    	
		    	MSDCTransportManager.getInstance().deInitService(MSDCModuleType.FILE_DELIVERY);
		    	
		    	if (_fdServiceModelImpl != null) {
					MSDCLog.i("fdServiceModel is not null");
					_fdServiceModelImpl.cleanServiceListFileDelivery();
				} else {
					MSDCLog.i("fdServiceModel is null");
				}
		    	MSDCInternalApplication.isFDInitialized = false;
		    	break;
		    case 1026: // get file delivery services
				MSDCLog.i("GET_FD_SERVICES");
				MSDCTransportManager
						.getInstance()
						.getFileDeliveryTransportSender()
						.getFileDeliveryServices(
								new GetFileDeliveryServices(MSDCInternalApplication
										.sFdAppInstanceId));
				break;		
		    case 1022: // set file delivery service class filter
	
				MSDCLog.e("SET_FD_SERVICE_SERVICECLASS ");
				boolean setFDServClassResult = false;
				// Without a service class list nothing is sent and the result stays false. In both
				// branches the carrier helper receives the request and the result.
				if (req.getSCList() != null) {
					
					SetServiceClassFilter setServiceClassFilter = new SetServiceClassFilter(MSDCInternalApplication
							.sFdAppInstanceId, req.getSCList());
					int resultCode = MSDCTransportManager.getInstance().getFileDeliveryTransportSender().setServiceClassFilter(setServiceClassFilter);

					// A return code of 0 counts as success; any other code is failure.
					if (resultCode == 0) {
						setFDServClassResult = true;
					}else {
						setFDServClassResult = false;
					}
					// Message 23 is posted whether or not the filter call succeeded, as long as a
					// list was given and a handler exists.
					if (MSDCApplication.getMSDCMessageHandler() != null) {
						MSDCLog.e("Sending FD_SERVICE_UPDATES_AVAILALE_MSG to get FD Service List  ");
						MSDCApplication.getMSDCMessageHandler().sendMessage(
								MSDCApplication
								.getMSDCMessageHandler()
								.obtainMessage(23));
					}
					MSDCLog.i("setServiceClassFilter (FD) returned isSuccess:"
							+ setFDServClassResult);

				} else {
					setFDServClassResult = false;
					MSDCLog.e("setServiceClassFilter (FD) can not be called");
				}
				CarrierSpecificMSDCClassHolder.getRequestQueueHelper()
						.doCarrierSpecificTasks(req, setFDServClassResult);

				break;
			case 1021: // set streaming service class filter

				MSDCLog.e("SET_STREAMING_SERVICE_SERVICECLASS ");
				boolean setStreamingServClassResult = false;
				if (req.getSCList() != null) {
					
					SetServiceClassFilter setServiceClassFilter = new SetServiceClassFilter(MSDCInternalApplication
							.sStreamingAppInstanceId, req.getSCList());
					int resultCode = MSDCTransportManager.getInstance().getStreamingTransportSender().setServiceClassFilter(setServiceClassFilter);

					if (resultCode == 0) {
						setStreamingServClassResult = true;
					}else {
						setStreamingServClassResult = false;
					}
					// As in the FD case, message 6 is posted regardless of the filter result.
					if (MSDCApplication.getMSDCMessageHandler() != null) {
						MSDCLog.e("Sending STREAMING_SERVICE_UPDATES_AVAILABLE_MSG to get Streaming Service List  ");
						MSDCApplication.getMSDCMessageHandler().sendMessage(
								MSDCApplication.getMSDCMessageHandler().obtainMessage(6));
					}
					MSDCLog.i("setServiceClassFilter (Streaming) returned isSuccess:"
							+ setStreamingServClassResult);

				} else {
					setStreamingServClassResult = false;
					MSDCLog.e("setServiceClassFilter (Streaming) can not be called");
				}
				CarrierSpecificMSDCClassHolder.getRequestQueueHelper()
						.doCarrierSpecificTasks(req, setStreamingServClassResult);
				break;
			case 1029: // set file delivery storage location

				String storagePath = req.getStorageLocationPath();
				MSDCLog.i("SET_FD_STORAGE_LOCATION " + storagePath);
				// A null or empty path is only logged; no warning message is posted for it.
				if (storagePath != null && storagePath.length() > 0) {
					// Create the File

					boolean dirExist = false;
					File filePath = new File(storagePath);
					// below API throws security exception.
					try {
						// False for a missing path and for a path that is a plain file. A
						// SecurityException also leaves it false, which routes to the warning
						// below.
						dirExist = filePath.isDirectory();
					} catch (SecurityException se) {
						se.printStackTrace();
					}

					MSDCLog.i("SET_FD_STORAGE_LOCATION exist " + dirExist);

					if (dirExist) {
						// save location path for later use
						MSDCInternalApplication.fileDeliveryInitParams.storageLocation = storagePath;
						SetStorageLocation info = new SetStorageLocation(
								MSDCInternalApplication.sFdAppInstanceId,
								storagePath);
						MSDCTransportManager
								.getInstance()
								.getFileDeliveryTransportSender()
								.setStorageLocation(info);
						MSDCLog.i("SetStorageLocation (FD) " + storagePath);
					} else {
						// Mountpoint not exists inform UI
						processInaccessibleLocationWarning(
								46,
								storagePath);
						MSDCLog.e("SetStorageLocation (FD) directory is not accessible");
					}

				} else {
					MSDCLog.e("SetStorageLocation (FD) can not be called");
				}

				break;

			case 1030: // get active file download state
				MSDCLog.e("GET_ACTIVE_FD_STATE ");
				boolean getActiveFiledownloadstateResult = false;
				GetFileDownloadState getFileDownloadStateObj = new GetFileDownloadState(
						MSDCInternalApplication.sFdAppInstanceId);
				int resultCode2 = MSDCTransportManager
						.getInstance()
						.getFileDeliveryTransportSender()
						.getFileDownloadState(getFileDownloadStateObj);

				// The outcome is only logged; no message is posted either way.
				if (resultCode2 == 0) {
					getActiveFiledownloadstateResult = true;
				} else {
					getActiveFiledownloadstateResult = false;
				}

				MSDCLog.i("getActiveFiledownloadState returned isSuccess:"
						+ getActiveFiledownloadstateResult);
				break;
		
		// Network Related Actions
			case 1037: // init network service
				
				MSDCTransportManager.getInstance().initNetwork();
				break;
				
			case 1016: // enable signal level monitoring

				// Periodicity goes into EnableSignalLevelMonitoring; the disable case below logs
				// it but does not send it.
				MSDCLog.i(" rsNetworkConnection enableSignalLevelMonitoring "
						+ periodicity);
				MSDCTransportManager
				.getInstance()
				.getNetworkTransportSender()
				.enableSignalLevelMonitoring(
						new EnableSignalLevelMonitoring(MSDCInternalApplication
								.sNetworkAppInstanceId, periodicity));
				break;

			case 1017: // disable signal level monitoring

				MSDCLog.i(" rsNetworkConnection disableSignalLevelMonitoring "
						+ periodicity);
				MSDCTransportManager
				.getInstance()
				.getNetworkTransportSender()
				.disableSignalLevelMonitoring(
						new DisableSignalLevelMonitoring(MSDCInternalApplication.sNetworkAppInstanceId));
				break;

			case 1015: // deregister network app
				// Same teardown order as the other services: deregister, deinit the network
				// module, clean the model, then clear isNetworkInitialized.
				MSDCTransportManager
				.getInstance()
				.getNetworkTransportSender()
				.deregisterNetworkApp(
						new DeregisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId));
				MSDCTransportManager.getInstance().deInitService(MSDCModuleType.NETWORK);
				if (_networkServiceModelImpl != null) {
					MSDCLog.i("_networkServiceModelImpl is not null");
					_networkServiceModelImpl.cleanNetworkService();
				} else {
					MSDCLog.i("_networkServiceModelImpl is null");
				}
				MSDCInternalApplication.isNetworkInitialized = false;
				break;


           // Root Actions
			case 1019: // unbind root service
				
				MSDCLog.i("UNBIND_ROOT_SERVICE:");
				// Runs on the worker while it holds the queue lock, so no add can slip a request
				// in between the emptiness check and the clear.
				MSDCTransportManager.getInstance().deInitService(MSDCModuleType.ROOT);
				
				// Drop all pending requests
				if (!(MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRequestQueue().isEmpty())) {
					MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getRequestQueue().clear();
				}

				// wait 250ms before confirming termination
				try {
					// The queue lock is still held during this pause, so any caller of add blocks
					// for at least 250 ms.
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Send terminate confirmation message
				if (null != MSDCApplication.getMSDCMessageHandler()) {
					MSDCLog.i("UNBIND_ROOT_SERVICE: calling terminateMSDCConfirmation()");	
					MSDCApplication.getMSDCMessageHandler().sendMessage(MSDCApplication.getMSDCMessageHandler().obtainMessage(1023));   
				} 
				
				// terminate-flag will effectively terminate this running thread
				MSDCAppManagerImpl.getAppManagerImpInstance().setMSDCTerminated(true);
				// Called after the flag is set; the worker leaves its loop once this method
				// returns and run checks the flag again.
				MSDCAppManagerImpl.getAppManagerImpInstance().resetMSDCRequestQueue();
				
				break;
		    	
			case 1034: // init root service
				
				MSDCTransportManager.getInstance().initRoot(MSDCInternalApplication.mSDCAppManagerInitParams);
				break;
				
			    // Special Group Call Actions
			case 4002: // init group call service
				
				MSDCTransportManager.getInstance().initGroupCall();
				break;
				
			case 4008: // start group call service
				MSDCLog.i(" START_GROUP_CALL_SERVICE : waiting for lock ");
				synchronized (MSDCMessageHandler.msdcStateLock) {

					// A start is sent only when the model has no state for req.getTmgi(); any
					// existing state skips the transport call, and STATE_SENT_START_SERVICE is
					// just logged.
					GroupCallServiceState state = _groupCallModelImpl
							.getGroupCallServiceState(req.getTmgi());

					if (state == null) {

						// The model entry is added only when the transport returns 0, so a failed
						// start leaves no state and a later request can try again.
						if(MSDCTransportManager.getInstance().getGroupCallTransportSender().startService(req.getTmgi().longValue(), req.getSaiList(), req.getFreqList()) == 0){
							_groupCallModelImpl.addGroupCallServiceToModel(req.getTmgi(),
									req.getSaiList(), req.getFreqList(),
									GroupCallServiceState.STATE_SENT_START_SERVICE);
						}
						
						
					} else {
						// Special Service already started.
						if (state == GroupCallServiceState.STATE_SENT_START_SERVICE) {
							MSDCLog.i("START_GROUP_CALL_SERVICE : start service already sent");
						}
					}

				}
				break;

			case 4010: // stop group call service

				MSDCLog.i(" STOP_GROUP_CALL_SERVICE : waiting for lock ");
				synchronized (MSDCMessageHandler.msdcStateLock) {
					// The state moves to STATE_SENT_STOP_SERVICE only on return code 0; otherwise
					// the model stays as it was.
					if(MSDCTransportManager.getInstance().getGroupCallTransportSender().stopService(req.getTmgi().longValue()) == 0){
						_groupCallModelImpl
						.updateGroupCallState(req.getTmgi(),
								GroupCallServiceState.STATE_SENT_STOP_SERVICE);
					}

				}
				break;

			case 4012: // update group call service

				MSDCLog.i(" UPDATE_GROUP_CALL_SERVICE : waiting for lock ");
				synchronized (MSDCMessageHandler.msdcStateLock) {
					// Only forwards the update to the transport; the model is not changed here.
					MSDCTransportManager.getInstance().getGroupCallTransportSender().updateService(req.getTmgi(), req.getSaiList(), req.getFreqList());
				}
				break;

			case 4014: // terminate group call service
				// Same deregistration order as the other services.
				MSDCTransportManager.getInstance().getGroupCallTransportSender().deregister();
				MSDCTransportManager.getInstance().deInitService(MSDCModuleType.GROUP_CALL);
				// Runs without msdcStateLock, unlike the start, stop and update cases.
				_groupCallModelImpl.cleanGroupCallService();
				break;
				
		    //MSDC Transport related Errors	
			case 10020: // middleware not installed
				MSDCLog.e("ERROR_MSDC_MSG : ERROR_MSDC_MIDDLEWARE_NOT_INSTALLED ");
				
				// These cases turn an action code into a handler message: 10020 posts category
				// 1020 with id 10020, while 1020, 31, 22 and 8 reuse their own code as the
				// category, with ids 10000, 20000, 40000 and 30000.
				processError(1020, 10020,
						"Middleware application is not installed on device");
				break;
				
			case 1020: // unable to initialize MSDC
				MSDCLog.e("ERROR_MSDC_MSG : ERROR_MSDC_UNABLE_TO_INITIALIZE ");
				processError(1020, 10000,
						"MSDC Unable to Initiazlie");
				break;
				
			case 31: // network error
				MSDCLog.e(" NW_ERROR_MSG  : ERROR_NW_UNABLE_TO_INITIALIZE ");
				processError(31, 20000,
						"Unable to Initialize Network Service");
				break;
				
			case 22: // file delivery error
				MSDCLog.e("FD_ERROR_MSG : ERROR_FD_UNABLE_TO_INITIALIZE ");
				processError(22, 40000,
						"Unable to Initialize FileDelivery Service");
				break;
				
			case 8: // streaming error
				MSDCLog.e("STREAMING_ERROR_MSG : ERROR_S_UNABLE_TO_INITIALIZE ");
				processError(8, 30000,
						"Unable to Initialize Streaming Service");
				break;

			case 52: // add service announcement
				MSDCLog.i("ADD_SERVICE_ANNOUNCEMENT");

				// Passes the request's announcement file path straight to the file delivery
				// sender.
				MSDCTransportManager
				.getInstance()
				.getFileDeliveryTransportSender()
				.addServiceAnnouncement(req.getServiceAnnouncementFilePath());
				break;
				
			case 1040: // set file download progress state
				MSDCLog.i(" START_FD_PROGRESS_STATE");
				// Built from the request's service id, URI and both reporting flags.
				MSDCTransportManager.getInstance().getFileDeliveryTransportSender().setFileDownloadProgressState(new DownloadProgressState(req.getServiceId(), req.getFileUri(), req.isReportDownloadProgress(), req.isReportDownloadStates()));
				break;

			case 1041: // list pending downloads
				MSDCLog.i(" LIST_PENDING_FD");
				MSDCTransportManager.getInstance().getFileDeliveryTransportSender().listPendingDownloads();
				break;
				
			case 1042: // reset download knowledge in the background
				MSDCLog.i(" RESET_DOWNLOAD_KNOWLEDGE");
				final MSDCRequest request = req;
				// Runs the reset on an AsyncTask so the worker returns to the queue without
				// waiting for it; the final copy lets the inner class read the request.
				AsyncTask<Void, Void, Void> task1 = new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						MSDCTransportManager.getInstance().getFileDeliveryTransportSender().resetDownloadKnowledge(request.getServiceId(), request.getFileUri());						
						return null;
					}
				};
				
				task1.execute();
				break;
				
			case 1044: // request download state
				MSDCLog.i(" GET_DOWNLOAD_STATE");
				MSDCTransportManager.getInstance().getFileDeliveryTransportSender().requestDownloadState(req.getServiceId(), req.getFileUri());
				break;
				
			// Any other action code is ignored.
			default:
				break;
		}

	}
}

}
