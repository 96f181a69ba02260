/*
 * Coordinates the transport connections for the root, network, streaming, file delivery and (on
 * Android Q and later) group call modules over one connection type, local or remote.
 * startConnection runs a discovery whose update calls back into connect, which gives this
 * controller to the module's connection object as its callback; connected, disconnected,
 * connectionLost, timeout and error then update the status map and forward to the owner's
 * callback. Registration with the service is not done on connect itself but when
 * doPostConnectedProcessing is called, which runs handleConnected on a background thread using
 * lazily created per-module senders. Failures arm the retry timer, whose onRetry restarts only the
 * root module; root's post-connect step then restarts the other modules.
 */
package com.qualcomm.msdc.transport;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.qualcomm.ltebc.aidl.DeregisterFdApp;
import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DeregisterStreamingApp;
import com.qualcomm.ltebc.aidl.FileDownloadUtils;
import com.qualcomm.ltebc.aidl.GetCapturedFileList;
import com.qualcomm.ltebc.aidl.GetRunningFdServices;
import com.qualcomm.ltebc.aidl.RegisterFdApp;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.ltebc.aidl.RegisterStreamingApp;
import com.qualcomm.ltebc.aidl.SetOptIn;
import com.qualcomm.ltebc.aidl.SetServiceClassFilter;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.RootServiceState;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscoveryCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCFileDeliveryTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCGroupCallTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCNetworkTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCRootTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCStreamingTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Serves as the discovery, connection and retry-timer callback for the objects it creates, so
 * every event from them comes back to the methods below.
 */
public class MSDCTransportController implements IMSDCDiscoveryCallback,
		IMSDCConnectionCallback, IMSDCConnectionRetryTimerCallback, IMSDCTransportController {

    Timer _retryTimer = new Timer();
	/**
	 * One connection object per module; stopConnection removes an entry and connect re-creates a
	 * missing one through createConnectionObject.
	 */
	HashMap<MSDCModuleType, IMSDCConnection> _connectionMap = new HashMap<MSDCModuleType, IMSDCConnection>();
	/**
	 * True from connected until handleDisconnected clears it; handleDisconnected checks it so its
	 * side effects run once per connection.
	 */
	HashMap<MSDCModuleType, Boolean> _connectionStatusMap = new HashMap<MSDCModuleType, Boolean>();

	/**
	 * Set by stopConnection; while true, startRetryTimer arms no retries, so modules that drop
	 * stay down.
	 */
	boolean _userInitiatedDisconnect = false;
	/**
	 * Starts true and is set false when a retry is armed; doRootInit then reconnects the other
	 * modules itself when root comes back.
	 */
	boolean _userInitiatedConnect = true;
    /**
     * Passed to discovery on every startConnection.
     */
    String _identifier = "";
	IMSDCTransportControllerCallback _cb = null;
    /**
     * The sender fields start null and are created on first use by their getters, then reused.
     */
    IMSDCStreamingTransportSender _streamingSender; 
    IMSDCFileDeliveryTransportSender _fdSender; 
    IMSDCNetworkTransportSender _nwSender;
	IMSDCGroupCallTransportSender _gcSender;
	IMSDCRootTransportSender _rootSender; 
	MSDCConnectionType _connType;
	/**
	 * Chosen by createRetryTimer from the connection type; it calls back onRetry.
	 */
	IMSDCConnectionRetryTimer _retryController ; 
	/**
	 * Target of postToTransportReceiver; null until registerMSDCTransportReceiver and again after
	 * deregistering or stopAllConnections.
	 */
	IMSDCTransportReceiver _transportReceiver;

	/**
	 * _connType is stored first because both the retry timer and the connection objects are built
	 * from it; no connection is started here.
	 */
	private MSDCTransportController(MSDCConnectionType conType, String idn,
			IMSDCTransportControllerCallback cb) {
		this._connType = conType;
		this._identifier = idn;
		this._cb = cb;
		_retryController = createRetryTimer(this._connType);
		createConnectionObjects(); 
	}

	/**
	 * Refuses a null callback, which is what lets every other method call _cb without a check.
	 */
	public static IMSDCTransportController getNewIMSDCTransportController(
			MSDCConnectionType conType, String identifier,
			IMSDCTransportControllerCallback cb) {
		if (cb != null) {
			return new MSDCTransportController(conType, identifier, cb);
		} else {
			MSDCLog.e("IMSDCTransportControllerCallback Object is null");
			return null;
		}
	}

	/**
	 * REMOTE gets a TCP retry timer and LOCAL a local one; any other type is logged and yields
	 * null.
	 */
	IMSDCConnectionRetryTimer createRetryTimer(MSDCConnectionType connType) {
		switch (connType) {
		case REMOTE:
			return new MSDCTcpRetryTimer();
		case LOCAL:
			return new MSDCLocalRetryTimer();
		default:
			MSDCLog.e(" createRetryTimer: unknown connection type: "
					+ connType);
		}
		return null;
	}

	/**
	 * Looks up the module's connection, building one if stopConnection had removed it; a module
	 * the factory gives no connection for is logged and skipped.
	 */
	private void connect(MSDCModuleType moduleType) {
		MSDCLog.d("connect: connType = " + _connType + " moduleType = " + moduleType);
		IMSDCConnection connection = _connectionMap.get(moduleType);
		if (connection == null) {
			MSDCLog.d("Connection Object is null, So creating New One");
			createConnectionObject(moduleType);
            connection = _connectionMap.get(moduleType);
		}
		if (connection == null) {
			MSDCLog.e("connect: no connection for moduleType = " + moduleType + " on " + _connType);
			return;
		}
		// Passes this controller as the callback, so the outcome arrives in connected,
		// disconnected, connectionLost, timeout or error.
		connection.connect(moduleType, this);
	}

	/**
	 * Called by the discovery started in startConnection; the module is connected as soon as
	 * discovery reports it.
	 */
	@Override
	public void discoveryUpdateNotification(MSDCConnectionType connType,
			MSDCModuleType moduleType, String identifier) {
		MSDCLog.d("discoveryUpdateNotification: connType "+ connType + ", _identifier = " + identifier +", moduleType = " + moduleType);
		connect(moduleType);
	}

	/**
	 * A discovery failure is reported to the owner and a retry is armed, but no status changes
	 * since the module never connected.
	 */
	@Override
	public void errorNotification(MSDCConnectionType MSDCConnectionType,
			MSDCModuleType MSDCModuleType, String identifier, int errorId,
			String errorMessage) {
		MSDCLog.d("errorNotification: MSDCConnectionType = "
				+ MSDCConnectionType + "MSDCModuleType = " + MSDCModuleType + "errorId = " + errorId + ", errorMessage = " + errorMessage);
		_cb.error(MSDCModuleType,errorId,errorMessage);
		startRetryTimer(MSDCModuleType);
	}

	// Callbacks from the connection class
	@Override
	public void connected(MSDCModuleType moduleType) {
		// Marks the module up and tells the owner; the registration work in handleConnected waits
		// for a doPostConnectedProcessing call.
		_connectionStatusMap.put(moduleType, true);
		_cb.connected(moduleType);
	}

	/**
	 * An orderly disconnect is reported and cleaned up but not retried, unlike connectionLost and
	 * timeout.
	 */
	@Override
	public void disconnected(MSDCModuleType moduleType) {
		MSDCLog.d("disconnected: " +moduleType);
		_cb.disconnected(moduleType);
		handleDisconnected(moduleType);
	}

	/**
	 * The owner is told first, then a retry is armed, then the status and app-manager flags are
	 * cleared.
	 */
	@Override
	public void connectionLost(MSDCModuleType moduleType) {
		MSDCLog.d("connectionLost: " +moduleType);
		_cb.connectionLost(moduleType);
		startRetryTimer(moduleType);
		handleDisconnected(moduleType);
	}

	@Override
	public void timeout(MSDCModuleType moduleType) {
		MSDCLog.d("timeout: " +moduleType);
		_cb.timeout(moduleType);
		startRetryTimer(moduleType);
		handleDisconnected(moduleType);
	}

	@Override
	public void error(MSDCModuleType moduleType, int errorId, String errorMessage) {
		MSDCLog.d("error: " +moduleType + "errorId: " + errorId + "msg: " + errorMessage);
		_cb.error(moduleType, errorId, errorMessage);

		// Error id 2008 is reported and cleaned up without a retry; any other id, e.g. 40000, also
		// arms the retry timer.
		if (errorId != 2008) {
			startRetryTimer(moduleType);
		}
		
        handleDisconnected(moduleType);
	}

	/**
	 * Registers the module with the service and runs its follow-up steps; it runs on a pool thread
	 * through HandleConnectedTask.
	 */
	private void handleConnected(MSDCModuleType moduleType) {
		int result = -1;
		switch (moduleType) {
		// Group call, network and root report donePostConnectedProcessing whatever their
		// registration returned.
		case GROUP_CALL:
			result = doRegisterGroupCall();
			doGroupCallProcessing();
			_cb.donePostConnectedProcessing(MSDCModuleType.GROUP_CALL);
			break;
		// For streaming and file delivery each step needs the one before: registration must return
		// 0 and the service class filter must succeed before opt-in, processing and the done
		// callback, so a failure leaves donePostConnectedProcessing uncalled.
		case STREAMING:
			result = doRegisterStreaming();
			if (result == 0 && setStreamingServiceClass()) {
				setOptIn(moduleType); 
				doStreamingProcessing();
				_cb.donePostConnectedProcessing(MSDCModuleType.STREAMING);
			}
			break;
		case FILE_DELIVERY:
			result = doRegisterFD();
			if (result == 0 && setFDServiceClass()) {
				setOptIn(moduleType); 
				doFDProcessing();
                _cb.donePostConnectedProcessing(MSDCModuleType.FILE_DELIVERY);
			}
			break;
		case NETWORK:
			result = doRegisterNetwork();
			_cb.donePostConnectedProcessing(MSDCModuleType.NETWORK);
            break;
		case ROOT:
			result = doRootInit();
			_cb.donePostConnectedProcessing(MSDCModuleType.ROOT);
			break;
		default:
		}
		// result stays -1 for a module with no case above.
		MSDCLog.d("Connected: Register " + moduleType + " App result = " + result);

		MSDCLog.i(moduleType+"_SERVICE_REGISTER_SUCCESS");
	}
	
	private void doGroupCallProcessing() {
		postToTransportReceiver(4000, null);
	}
	/**
	 * Sets the app manager's streaming-disconnected flag to true and then posts key 100 with no
	 * payload.
	 */
	private void doStreamingProcessing() {
		MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(true);
		postToTransportReceiver(100, null);
	}
	/**
	 * Sets the model-sync flag, requests the captured file list and the running services for the
	 * file delivery app id, then sets the FD-disconnected flag and posts key 200.
	 */
	private void doFDProcessing(){

		MSDCAppManagerImpl.getAppManagerImpInstance().setFdModelSyncNeeded(true);
		// Request the captured file list
		getFileDeliveryTransportSender().getCapturedFileList(
				new GetCapturedFileList(
						MSDCInternalApplication.sFdAppInstanceId));

		// Request the running file delivery services
        getFileDeliveryTransportSender().getRunningFdServices(
				new GetRunningFdServices(
						MSDCInternalApplication.sFdAppInstanceId));

		MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(true);
		postToTransportReceiver(200, null);
		
	}
	
	/**
	 * Sends the opt-in only when init params and their receptionReportingOptIn are both set; the
	 * log in the inner else branch fires when the opt-in value is null, while null params do
	 * nothing.
	 */
	private void setOptIn(MSDCModuleType moduleType) {
        if (MSDCInternalApplication.mSDCAppManagerInitParams != null) {
            Boolean optInValue = MSDCInternalApplication.mSDCAppManagerInitParams.receptionReportingOptIn;
            if (optInValue != null) {
                if (moduleType == MSDCModuleType.STREAMING) {
                    MSDCLog.i("MSDCController initialize setOptIn for app id: " + MSDCInternalApplication.sStreamingAppInstanceId + " :" + optInValue);
                    getStreamingTransportSender().setOptIn(new SetOptIn(MSDCInternalApplication.sStreamingAppInstanceId, optInValue));
                } else if (moduleType == MSDCModuleType.FILE_DELIVERY) {
                    MSDCLog.i("MSDCController initialize setOptIn for app id: " + MSDCInternalApplication.sFdAppInstanceId + " :" + optInValue);
                    getFileDeliveryTransportSender().setOptIn(new SetOptIn(MSDCInternalApplication.sFdAppInstanceId, optInValue));
                } else {
                    MSDCLog.e(" unsupported module: " + moduleType);
                }
            } else {
                MSDCLog.i(" MSDCInternalApplication.mSDCAppManagerInitParams is NULL ");
            }
        }
	}

	/**
	 * No init params or no class names means no filter is wanted and counts as success; a nonzero
	 * filter result deregisters the FD app, reports error 40007 and returns false so
	 * handleConnected stops before opt-in.
	 */
	private boolean setFDServiceClass() {
	
	    if (MSDCInternalApplication.fileDeliveryInitParams != null && MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames != null) {
	        List<String> serviceClassNames = MSDCInternalApplication.fileDeliveryInitParams.serviceClassNames;
	        MSDCLog.i("MSDCController initializeFileDeliveryService: " + Arrays.toString(serviceClassNames.toArray()));
	        //Set the Service Class Filter
	        int result = getFileDeliveryTransportSender().setServiceClassFilter(
	                        new SetServiceClassFilter(
	                                MSDCInternalApplication.sFdAppInstanceId,
	                                serviceClassNames));

	        MSDCLog.d("Connected: setFDServiceClass result = " + result);
	        
	        if (result != 0) {
	            MSDCLog.i(" Calling FD DeRegister ");
	            getFileDeliveryTransportSender().deregisterFileDeliveryApp(
	                    new DeregisterFdApp(MSDCInternalApplication.sFdAppInstanceId, null));
	            MSDCTransportUtils.processFileDeliveryError(40007,"File Delivery Service Class Registration Failed");
	            MSDCLog.i("File Delivery Service Class Registration Failed");
	            return false;
	        }
	    
	    }
	    return true;
	}

	/**
	 * Same rule as setFDServiceClass for streaming: missing names count as success, and a nonzero
	 * filter result deregisters the streaming app, reports 30007 and returns false.
	 */
	private boolean setStreamingServiceClass() {
	  
      if (MSDCInternalApplication.streamingInitParams != null && MSDCInternalApplication.streamingInitParams.serviceClassNames != null) {
          List<String> serviceClassNames = MSDCInternalApplication.streamingInitParams.serviceClassNames;
          MSDCLog.i("MSDCController initializeFileDeliveryService: " + Arrays.toString(serviceClassNames.toArray()));
          //Set the Service Class Filter
          int result = getStreamingTransportSender().setServiceClassFilter(
                          new SetServiceClassFilter(
                                  MSDCInternalApplication.sStreamingAppInstanceId,
                                  MSDCInternalApplication.streamingInitParams.serviceClassNames));
         
          MSDCLog.d("Connected: setStreamingServiceClass result = " + result);
          
         if (result != 0) {
              getStreamingTransportSender().deregisterStreamingApp(
                              new DeregisterStreamingApp(
                                      MSDCInternalApplication.sStreamingAppInstanceId));
             MSDCTransportUtils.processStreamingError(30007, "Streaming Service Class Registration Failed");
             MSDCLog.i("Streaming Service Class Registration Failed");
             return false;
         }
      
      }

	    return true;
	}

	/**
	 * Runs in root's post-connect step; once a retry has cleared _userInitiatedConnect it restarts
	 * discovery for the other modules, group call only on Android Q and later as in
	 * createConnectionObjects. Example: connectionLost(STREAMING) arms the timer, onRetry restarts
	 * ROOT, and when ROOT is post-processed this brings STREAMING back.
	 */
	private int doRootInit() {
		if(!_userInitiatedConnect) { 
			startConnection(MSDCModuleType.STREAMING);
			startConnection(MSDCModuleType.FILE_DELIVERY);
			startConnection(MSDCModuleType.NETWORK);
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				startConnection(MSDCModuleType.GROUP_CALL);
			}
		}

        // Root is flagged connected before initialize is sent, whatever initialize returns.
        MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(true);
        int result = getRootTransportSender().initialize();
		return result;
	}

	/**
	 * On 0 posts key 300 to the receiver; otherwise reports error 20000 to the app.
	 */
	private int doRegisterNetwork() {
		int result = getNetworkTransportSender().registerNetworkApp(
				new RegisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId));

		if (result == 0) {
			MSDCLog.i("NETWORK_SERVICE_REGISTER_SUCCESS");
			
			postToTransportReceiver(300, null);
		} else {
			MSDCLog.i("NETWORK_SERVICE_REGISTER_FAILED");

			// Trigger error to app.
			MSDCTransportUtils
					.processNetworkError(20000,"Unable to Initialize Network Service" );
		}
		return result;
	}

	/**
	 * Builds the registration from file delivery init params: time-to-live may stay null, the
	 * package name is sent only when wakeup notification is explicitly true, and the mount point
	 * comes from the storage location; without params all three keep their defaults.
	 */
	private int doRegisterFD() {
		Integer regTimeToLiveValue = null;
		String packageName = "";
		String mountPoint = "";
		
		if (MSDCInternalApplication.fileDeliveryInitParams != null) {
			regTimeToLiveValue = MSDCInternalApplication.fileDeliveryInitParams.regTimeToLive;
        	if( MSDCInternalApplication.fileDeliveryInitParams.enableWakeupNotification != null && MSDCInternalApplication.fileDeliveryInitParams.enableWakeupNotification) {
        		ApplicationInfo info = MSDCApplication.getAppContext().getApplicationInfo();
        		packageName =  info.packageName;
        	}	
        	mountPoint =  FileDownloadUtils.getInstance().extractMountPointFromPath(MSDCInternalApplication.fileDeliveryInitParams.storageLocation, MSDCApplication.getAppContext());
        }
        

		
		int result = getFileDeliveryTransportSender().registerFileDeliveryApp(
				new RegisterFdApp(MSDCInternalApplication.sFdAppInstanceId, 
						regTimeToLiveValue,
						packageName,
						mountPoint ));

		if (result != 0) {
			MSDCLog.e("FD_SERVICE_REGISTER_FAILED");

			// Trigger error to app.
			MSDCTransportUtils.processFileDeliveryError(40000,"Unable to initialize File Delivery service ");
		}
		return result;
	}
	/**
	 * A failure here is reported through the streaming error path with id 70000.
	 */
	private int doRegisterGroupCall() {
		MSDCLog.d("doRegisterGroupCall");
		int result = getGroupCallTransportSender().register();

		if (result != 0) {
			MSDCLog.i("GROUPCALL_SERVICE_REGISTER_FAILED");
			// Trigger error to app.
			MSDCTransportUtils
					.processStreamingError(70000,
							"Unable to Initialize groupcall Service");
		}
		return result;
	}

	/**
	 * A nonzero result reports error 30000, and handleConnected then skips the rest of the
	 * streaming setup.
	 */
	private int doRegisterStreaming() {
		MSDCLog.d("doRegisterStreaming: appid = " + MSDCInternalApplication.sStreamingAppInstanceId);
		int result = getStreamingTransportSender().registerStreamingApp(
				new RegisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId));

		if (result != 0) {
			MSDCLog.i("STREAMING_SERVICE_REGISTER_FAILED");
			// Trigger error to app.
			MSDCTransportUtils
					.processStreamingError(30000,
							"Unable to Initialize Streaming Service");
		}
		return result;
	}

    /**
     * Acts only while the status map says connected, so when several callbacks report the same
     * drop, e.g. connectionLost then disconnected, the app-manager flags change once; network and
     * group call only have their status cleared.
     */
    private void handleDisconnected(MSDCModuleType moduleType) {
		MSDCLog.d("handleDisconnected: moduleType = "+ moduleType);
    	if(_connectionStatusMap.get(moduleType)) {
    		_connectionStatusMap.put(moduleType, false);
    		switch (moduleType) {
    		case STREAMING:
    			MSDCAppManagerImpl.getAppManagerImpInstance().setStreamingServiceDisconnected(true);
    			MSDCLog.i("BroadcastService Disconnected");
    			break;
    		case FILE_DELIVERY:
    			MSDCAppManagerImpl.getAppManagerImpInstance().setFdServiceDisconnected(true);
    			break;
    		case ROOT:
    			MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(false);
    			MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceState(RootServiceState.DISCONNECTED);
    			break;

    		default:
    			break;
    		
    		}
    	}
    }
	
	/**
	 * Does nothing after stopConnection; otherwise marks the connection as no longer
	 * user-initiated, so the next root init restarts every module, and arms the retry timer.
	 */
	private void startRetryTimer(MSDCModuleType moduleType) {
		if (!_userInitiatedDisconnect) {
			this._userInitiatedConnect = false;
			_retryController.startRetryTimer(this, moduleType);
		}
	}

	/**
	 * Every retry restarts the root module only, whichever module failed; the others follow from
	 * doRootInit.
	 */
	@Override
	public void onRetry() {
		MSDCLog.d("Timer fire for Retry - onRetry");
		startConnection(MSDCModuleType.ROOT);
	}

	// Create All the Connection Objects Internally
	private void createConnectionObjects() {
		// Group call gets a connection object only on Android Q and later, matching doRootInit.
		MSDCLog.d("createConnectionObjects");
		createConnectionObject(MSDCModuleType.ROOT);
		createConnectionObject(MSDCModuleType.NETWORK);
		createConnectionObject(MSDCModuleType.STREAMING);
		createConnectionObject(MSDCModuleType.FILE_DELIVERY);
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			createConnectionObject(MSDCModuleType.GROUP_CALL);
		}
	}

	// Create Connection Object
	private void createConnectionObject(MSDCModuleType modType) {
		// Each case stores a new connection from the factory and resets that module's status to
		// false, replacing any earlier entry.
		MSDCLog.d("createConnectionObject, MSDCModuleType: "+ modType.toString());
		switch (modType) {
		case ROOT: {
			IMSDCConnection mIMSDCConnectionRoot = MSDCConnectionFactory
					.createMSDCConnection(_connType, MSDCModuleType.ROOT);
			_connectionMap.put(MSDCModuleType.ROOT, mIMSDCConnectionRoot);
			_connectionStatusMap.put(MSDCModuleType.ROOT, false);

			break;
		}
		case NETWORK: {
			IMSDCConnection mIMSDCConnectionNW = MSDCConnectionFactory
					.createMSDCConnection(_connType, MSDCModuleType.NETWORK);
			_connectionMap.put(MSDCModuleType.NETWORK, mIMSDCConnectionNW);
			_connectionStatusMap.put(MSDCModuleType.NETWORK, false);

			break;
		}
		case STREAMING: {
			IMSDCConnection mIMSDCConnectionStreaming = MSDCConnectionFactory
					.createMSDCConnection(_connType, MSDCModuleType.STREAMING);
			_connectionMap.put(MSDCModuleType.STREAMING,
					mIMSDCConnectionStreaming);
			_connectionStatusMap.put(MSDCModuleType.STREAMING, false);

			break;
		}
		case FILE_DELIVERY: {
			IMSDCConnection mIMSDCConnectionFD = MSDCConnectionFactory
					.createMSDCConnection(_connType,
							MSDCModuleType.FILE_DELIVERY);
			_connectionMap.put(MSDCModuleType.FILE_DELIVERY, mIMSDCConnectionFD);
			_connectionStatusMap.put(MSDCModuleType.FILE_DELIVERY, false);
			break;
		}
		case GROUP_CALL: {
			IMSDCConnection mIMSDCConnectionGroupCall = MSDCConnectionFactory
					.createMSDCConnection(_connType, MSDCModuleType.GROUP_CALL);
			// REMOTE has no group-call connection; a null entry would break the loops over the map.
			if (mIMSDCConnectionGroupCall != null) {
				_connectionMap.put(MSDCModuleType.GROUP_CALL,
						mIMSDCConnectionGroupCall);
			}
			_connectionStatusMap.put(MSDCModuleType.GROUP_CALL, false);
			break;
		}
		default:
			MSDCLog.e("createConnectionObject Error, reached default ");
			break;

		}
	}

	
    /**
     * Creates a new discovery object per call; its result arrives in discoveryUpdateNotification
     * or errorNotification.
     */
    @Override
    public void startConnection(MSDCModuleType moduleType) {
		MSDCLog.d("startConnection: moduleType = " + moduleType + " _identifier = " + _identifier);
        MSDCDiscoveryFactory.createMSDCDiscovery(_connType, this).start(moduleType, this._identifier);  
    }

    /**
     * Disconnects and drops the module's connection; the flag set here also blocks retries for
     * every module, not just this one.
     */
    @Override
    public void stopConnection(MSDCModuleType moduleType) {
		MSDCLog.d("stopConnection: moduleType = " + moduleType);
		_userInitiatedDisconnect = true;
		IMSDCConnection connection = _connectionMap.get(moduleType);
		 if(connection != null) {
		    	connection.disconnect(moduleType);
		    	_connectionMap.remove(moduleType);
		    } else {
				MSDCLog.d("Connection Object is null");
		    }
    }
    

    /**
     * Clears the receiver first so post-connect work still running finds none, then for each
     * connection in the map optionally deregisters the app, detaches the receiver and disconnects;
     * modules already removed by stopConnection are skipped.
     */
    @Override
    public void stopAllConnections(boolean triggerDeregister) {
          MSDCLog.d("stopAllConnections");
          _transportReceiver = null;
          _retryTimer.cancel();
          for (Map.Entry<MSDCModuleType, IMSDCConnection> entry : _connectionMap.entrySet()) {
              if(triggerDeregister) deregisterServices(entry.getKey());
              entry.getValue().deregisterMSDCTransportReceiver();
              entry.getValue().disconnect(entry.getKey());
    	  }
    }
    
    /**
     * Only streaming, file delivery and network have an app registration to undo here; root and
     * group call are left as they are.
     */
    private void deregisterServices(MSDCModuleType module) {
    	if(module == MSDCModuleType.STREAMING && getStreamingTransportSender() != null) {
    		getStreamingTransportSender().deregisterStreamingApp(new DeregisterStreamingApp(MSDCInternalApplication.sStreamingAppInstanceId)); 
    	} else if(module == MSDCModuleType.FILE_DELIVERY && getFileDeliveryTransportSender() != null) {
    		getFileDeliveryTransportSender().deregisterFileDeliveryApp(new DeregisterFdApp(MSDCInternalApplication.sFdAppInstanceId, Integer.valueOf(0)));
        } else if(module == MSDCModuleType.NETWORK && getNetworkTransportSender() != null){
       		getNetworkTransportSender().deregisterNetworkApp(new DeregisterNetwork(MSDCInternalApplication.sNetworkAppInstanceId));
        }
    }

    /**
     * Built once by the factory for the current connection type and cast to the module's sender
     * interface; the other getters follow the same pattern.
     */
    public IMSDCRootTransportSender getRootTransportSender() {
    	if(_rootSender == null) {
    		_rootSender = (IMSDCRootTransportSender) MSDCTransportSenderFactory.createTransportSender(_connType, MSDCModuleType.ROOT); 
    	}
		return _rootSender;
	}

	@Override
	public IMSDCStreamingTransportSender getStreamingTransportSender() {
	    if(_streamingSender == null) {
    		_streamingSender = (IMSDCStreamingTransportSender) MSDCTransportSenderFactory.createTransportSender(_connType, MSDCModuleType.STREAMING); 
    	}
		return _streamingSender;
	}


	@Override
	public IMSDCFileDeliveryTransportSender getFileDeliveryTransportSender() {
	    if(_fdSender == null) {
    		_fdSender = (IMSDCFileDeliveryTransportSender) MSDCTransportSenderFactory.createTransportSender(_connType, MSDCModuleType.FILE_DELIVERY); 
    	}
		return _fdSender;
	}

	@Override
	public IMSDCNetworkTransportSender getNetworkTransportSender() {
	    if (_nwSender == null) {
	        _nwSender = (IMSDCNetworkTransportSender) MSDCTransportSenderFactory
	                .createTransportSender(_connType,
	                        MSDCModuleType.NETWORK);
	    }
		return _nwSender;
	}

	@Override
	public IMSDCGroupCallTransportSender getGroupCallTransportSender() {
		if (_gcSender == null) {
	        _gcSender = (IMSDCGroupCallTransportSender) MSDCTransportSenderFactory
	                .createTransportSender(_connType,
	                        MSDCModuleType.GROUP_CALL);
	    }
		
		return _gcSender;
	}

	/**
	 * Gives the receiver to each connection currently in the map; an exception from one ends the
	 * loop for the rest and is only printed.
	 */
	@Override
	public void registerMSDCTransportReceiver(
			IMSDCTransportReceiver iMSDCTransportReceiver) {
		MSDCLog.d("registerMSDCTransportReceiver");
		_transportReceiver = iMSDCTransportReceiver;
		try {
			for (Map.Entry<MSDCModuleType, IMSDCConnection> entry : _connectionMap.entrySet()) {
      			entry.getValue().registerMSDCTransportReceiver(iMSDCTransportReceiver);
      		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches the receiver from each mapped connection; as with registering, an exception ends
	 * the loop and is only printed.
	 */
	@Override
	public void deregisterMSDCTransportReceiver() {
		MSDCLog.d("deregisterMSDCTransportReceiver");
		_transportReceiver = null;
		try {
			for (Map.Entry<MSDCModuleType, IMSDCConnection> entry : _connectionMap.entrySet()) {
      			entry.getValue().deregisterMSDCTransportReceiver();
      		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getConnectionState() {
	    return null;
	}
	
	/**
	 * Runs handleConnected on the shared thread pool, so the caller returns at once and
	 * post-connect work for several modules can overlap.
	 */
	@Override
	public void doPostConnectedProcessing(MSDCModuleType moduleType) {
		MSDCLog.d("doPostConnectedProcessing: moduleType = " + moduleType);
		HandleConnectedTask task = new HandleConnectedTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, moduleType);
	}
	
	private class HandleConnectedTask extends AsyncTask<MSDCModuleType, Void, Void> {
		
		/**
		 * Only the first module is used; an exception ends that module's remaining steps and is
		 * printed rather than reported to the owner.
		 */
		@Override
		protected Void doInBackground(MSDCModuleType... params) {
			try {
				MSDCLog.d("HandleConnectedTask: moduleType = " + params[0]);
				handleConnected(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
		}
	}

	/**
	 * Drops the post with an error log when no receiver is registered, e.g. after
	 * stopAllConnections.
	 */
	private void postToTransportReceiver(int key, Object object) {
		if(_transportReceiver != null) {
    		_transportReceiver.post(key, object);
    	} else {
    		MSDCLog.e("_transportReceiver Object is null");
    	}
	}
}
