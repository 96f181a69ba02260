/*
 * Connects a client app to the middleware service, and serves as the entry point to the controller
 * and model singletons. initializeMSDC builds the request queue, derives the app id and the
 * per-service instance ids, then queues a start-up request. terminateMSDC shuts down the
 * streaming, file delivery and network services, queues a closing request and clears the shared
 * static state. Along the way it keeps connection state that other parts of the library read and
 * write through the accessors: service-disconnected flags, the E911 indication, the root service
 * state and a snapshot of the earlier file delivery model.
 */
package com.qualcomm.msdc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.RemoteException;

import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.comm.MSDCRequestQueue;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCFileDeliveryController;
import com.qualcomm.msdc.controller.IMSDCGroupCallController;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.controller.MSDCFileDeliveryController;
import com.qualcomm.msdc.controller.MSDCGroupCallController;
import com.qualcomm.msdc.controller.MSDCNetworkController;
import com.qualcomm.msdc.controller.MSDCStreamingController;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.IMSDCFileDeliveryModel;
import com.qualcomm.msdc.model.IMSDCGroupCallModel;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.model.MSDCFileDeliveryModelImpl;
import com.qualcomm.msdc.model.MSDCGroupCallModelImpl;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.model.MSDCStreamingModelImpl;
import com.qualcomm.msdc.object.FDService;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.RootServiceState;
import com.qualcomm.msdc.transport.MSDCTransportReceiver;
import com.qualcomm.msdc.transport.local.MSDCConnectionRootHelper;
import com.qualcomm.msdc.transport.local.RootServiceConnection;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * MSDC Application Manager Implementation
 * 
 */
public class MSDCAppManagerImpl implements IMSDCAppManager {
    
    /**
     * Lazily created singleton, returned by getAppManagerImpInstance; the constructor is
     * protected, so callers outside the package or its subclasses go through that accessor.
     */
    protected static MSDCAppManagerImpl     sMsdcManager = null;    
    
    /**
     * Holds every outgoing request; initializeMSDC replaces it, and it is recreated on demand when
     * null.
     */
    private MSDCRequestQueue    _msdcRequestQueue = null;
    /**
     * Starts false, while the file delivery flag below starts true; this class only stores these
     * values for its callers.
     */
    private boolean streamingServiceDisconnected = false;
    private boolean fdServiceDisconnected = true;
    /**
     * Snapshot of an earlier file delivery service map, kept for callers to compare against; it
     * stays null until setPreviousserviceMapModel is called.
     */
    private Map<Integer, FDService> previousserviceMapModel;
    private List<Integer> previousModelRunningFdServices = null;
    /**
     * Reset to 0 by both initializeMSDC and terminateMSDC; the previous-state field below is not
     * reset by this class.
     */
    private int e911IndicationState = 0;
    private int prevE911IndicationState = 0;
    /**
     * Read and written only through synchronized accessors, so threads that flip the flag see one
     * another's writes.
     */
    private boolean rootServiceConnected = false;
    private RootServiceState rootServiceState = RootServiceState.IDLE;
    private boolean isMSDCTerminated = false;
    /**
     * This class only reads this flag and has no setter for it, so it stays true here.
     */
    private boolean isDeleteHTTPFileRequired = true;
    
    
    /* protected constructor */
    protected MSDCAppManagerImpl() {
        /* empty */
    }
    
    /**************** Controllers ****************/
    @Override
    public IMSDCFileDeliveryController getFileDeliveryController() {
        // Each getter in this group only logs and hands back the shared singleton of its type, so
        // repeated calls return the same object.
        MSDCLog.i("MSDCAppManagerImpl getFileDeliveryController()");        
        
        IMSDCFileDeliveryController fileDeliveryController = MSDCFileDeliveryController.getInstance();
        return fileDeliveryController;
    }

    @Override
    public IMSDCStreamingController getStreamingController() {
        MSDCLog.i("MSDCAppManagerImpl getStreamingController()");        
        
        IMSDCStreamingController streamingController = MSDCStreamingController.getInstance();
        return streamingController;
    }
    
    @Override
    public IMSDCNetworkController getNetworkController() {
        MSDCLog.i("MSDCAppManagerImpl getNetworkController()");        
        
        IMSDCNetworkController networkController = MSDCNetworkController.getInstance();
        return networkController;
    }
    
 

	@Override
	public IMSDCGroupCallController getGroupCallController() {        
        MSDCLog.i("MSDCAppManagerImpl getGroupCallController()");
		IMSDCGroupCallController groupCallController = MSDCGroupCallController.getInstance();
		return groupCallController;
	}
    
    

    /**************** Models ****************/
    @Override
    public IMSDCStreamingModel getStreamingModel() {
        MSDCLog.i("MSDCAppManagerImpl getStreamingModel()");        
        
        IMSDCStreamingModel streamingModel = MSDCStreamingModelImpl.getInstance();
        return streamingModel;
    }
    
    @Override
    public IMSDCFileDeliveryModel getFileDeliveryModel() {
        MSDCLog.i("MSDCAppManagerImpl getFileDeliveryModel()");
    
        IMSDCFileDeliveryModel fdModel = MSDCFileDeliveryModelImpl.getInstance();
        return fdModel;
    }
    
    @Override
    public IMSDCNetworkModel getNetworkModel() {
        MSDCLog.i("MSDCAppManagerImpl getNetworkModel()");
    
        IMSDCNetworkModel networkModel = MSDCNetworkModelImpl.getInstance();
        return networkModel;
    }
       
    @Override
	public IMSDCGroupCallModel getGroupCallModel() {
    	 MSDCLog.i("MSDCAppManagerImpl getStreamingModel()");        
         
    	 IMSDCGroupCallModel groupCallModel = MSDCGroupCallModelImpl.getInstance();
         return groupCallModel;
	}

	/**************** App Manager APIs ****************/
    @Override
    public void initializeMSDC(MSDCAppManagerInitParams pMSDCAppManagerInitParams) {
        MSDCLog.i("initializeMSDC");
        // Flags are cleared first so a re-initialisation after termination starts from a
        // disconnected, non-terminated state.
        setRootServiceConnected(false);
        setMSDCTerminated(false);

        //reset e911 on init
        MSDCLog.i("initializeMSDC reset E911 state");
        setE911IndicationState(0);
        
        // Initialize the msdc request queue
        _msdcRequestQueue = new MSDCRequestQueue(); 
        
        // The queue has to exist before this call, because the helper receives the queue reference
        // along with the init params.
        CarrierSpecificMSDCClassHolder.getAppManagerHelper().setParams(pMSDCAppManagerInitParams,_msdcRequestQueue);
        
        // With the default helper this is the package name of the app context, or null when there
        // is no context.
        String packageName = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getCarrierSpecificName();
        int uid = Binder.getCallingUid();
        Signature sig = fetchAppSignature(packageName, uid);
        // Joins uid, package and signature hash with no separator: uid 10123, package "p" and hash
        // 42 give "10123p42". Without a signature the hash part is 0.
        MSDCInternalApplication.appId =  uid + packageName + (sig != null ? sig.hashCode() : 0) ;
        MSDCLog.i("initializeMSDC : sig = " + sig );
        MSDCLog.i("AppId is now :" + MSDCInternalApplication.appId);
        if (pMSDCAppManagerInitParams != null) {
            MSDCLog.i("middlewarePackageName :" + pMSDCAppManagerInitParams.middlewarePackageName);
            MSDCLog.i("CONNECTION_MODE :" + pMSDCAppManagerInitParams.middlewareConnectionMode);
            MSDCLog.i("REMOTE_RETRY_TIMER :" + pMSDCAppManagerInitParams.remoteRetryTimerMS);
            MSDCLog.i("SUBSCRIPTION_ID :" + pMSDCAppManagerInitParams.subscriptionId);
        }
        
        // Update the package name
        MSDCInternalApplication.LTEBC_PACKAGE_NAME = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getPackageName();
        // This name is set before any service start, since startAndroidService uses it to address
        // its intent.
        MSDCLog.i(" LTEBC_PACKAGE_NAME  = " + MSDCInternalApplication.LTEBC_PACKAGE_NAME);
        // Initialize the MSDC Application instance
        if (MSDCApplication.getAppContext() != null) {
            // Called only for its side effect of preparing the app's external storage directories;
            // the returned array is discarded.
            MSDCApplication.getAppContext().getExternalFilesDirs(null);
            // Must run after appId has been set above, since the instance ids are built from it.
            createAppInstanceIDs(MSDCInternalApplication.appId);
            
            // Create the action
            MSDCRequest request = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            // Check for NULL
            if (pMSDCAppManagerInitParams != null) {
                // Null params leave the earlier stored value in place; after terminateMSDC that
                // value is null.
                MSDCInternalApplication.mSDCAppManagerInitParams = pMSDCAppManagerInitParams;
            }
       
            // Success path: the request carries action 1034. The path with no context below uses
            // 1020 instead, so the other side can tell the two apart.
            request.setAction(1034);
            addToMSDCRequestQueue(request);
        }
        else {
            MSDCLog.i("initializeMSDC getAppContext() returned NULL ");
            // App init failure
            // Create the action
            MSDCRequest request = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            request.setAction(1020);
            addToMSDCRequestQueue(request);
        }
    }
    
    /**
     * Returns the first non-null signature of the package, or null if there is no app context or
     * the package manager does not know the package.
     */
    protected Signature fetchAppSignature(String packageName, int uid) {
        // Without a context there is no package manager to ask.
        if (MSDCApplication.getAppContext() == null) {
            return null;
        }
        PackageManager manager = MSDCApplication.getAppContext().getPackageManager();  
        try  
        {  
            // Throws NameNotFoundException for an unknown package, which the catch below turns
            // into a null result.
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);  
            Signature[] signatures = info.signatures;                   
            MSDCLog.i("Num Signatures: " + signatures.length);  
      
            // The loop ends at the first element, so at most one signature is examined.
            for (Signature sign : signatures) { 
                MSDCLog.i("Signature is: " + sign.toCharsString());
                if (sign != null) {
                    return sign;
                }
            }                
        }  
        catch (PackageManager.NameNotFoundException e)  
        {                   
            e.printStackTrace();  
        }
        return null;
    }  

    @Override
    public void terminateMSDC() {
        MSDCLog.i("MSDCAppManagerImpl terminateMSDC() ");
        // State is set to IDLE before the services are torn down, so the service teardowns below
        // already see IDLE.
        setRootServiceState(RootServiceState.IDLE);
        // Cleanly terminate any on-going services 
        getStreamingController().terminateStreamingService();
        // A null argument is passed to the file delivery termination call.
        getFileDeliveryController().terminateFileDeliveryService(null);
        getNetworkController().terminateNetworkService();
      
        // Client instance is terminating - Inform the server
        // 1. Create the action
        MSDCRequest request = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
        // The closing request is queued after the three services are told to stop, and before the
        // static init params are cleared.
        request.setAction(1019);
        // 2. Add to the msdc request queue and send the command
        addToMSDCRequestQueue(request);
        
        // Clean the Application instance
        MSDCInternalApplication.cleanMSDCApplication();
        
        // Clean the flags - service disconnected
        MSDCInternalApplication.isMSDCInitialized = MSDCInternalApplication.isStreamingInitialized = false;
        // The queue is left in place here; only resetMSDCRequestQueue drops it.
        MSDCInternalApplication.isFDInitialized = MSDCInternalApplication.isNetworkInitialized = false;
        MSDCLog.i("MSDCAppManagerImpl terminateMSDC() reset E911 state");
        setE911IndicationState(0);
    }

    /**************** Event Listeners ****************/
    @Override
    public void addMSDCEventListener(IMSDCAppManagerEventListener msdcEventListener) {
        // The listener is dereferenced for logging, so a null listener throws here before reaching
        // the dispatcher.
        MSDCLog.i("MSDCAppManagerImpl addMSDCEventListener: " + msdcEventListener.getClass().getCanonicalName());        
        
        CarrierSpecificMSDCClassHolder.getControllerEventDispatcher().addMSDCEventListener(msdcEventListener);
    }

    @Override
    public void removeMSDCEventListener(IMSDCAppManagerEventListener msdcEventListener) {
        MSDCLog.i("MSDCAppManagerImpl removeMSDCEventListener: " + msdcEventListener.getClass().getCanonicalName());
        
        CarrierSpecificMSDCClassHolder.getControllerEventDispatcher().removeMSDCEventListener(msdcEventListener);
    }     

    @Override
    public boolean isMSDCInitialized() {
        return MSDCInternalApplication.isMSDCInitialized;
    }
    
    /**************** API Version Services ****************/
    @Override
    public String getAPIVersion() {
        MSDCLog.i("MSDCAppManagerImpl getAPIVersion() : " + Version.VERSION);
        return Version.VERSION;
    }
    /**
     * Returns the value last set, which is 0 after every init or terminate until something calls
     * the setter.
     */
    public int getE911IndicationState() {
        MSDCLog.i("MSDCAppManagerImpl getE911IndicationState() : " + e911IndicationState);
        return e911IndicationState;
    }

    @Override
    public String getServerAPIVersion() {
        String serverVersion = null;
        // 1. Send the IPC request to Server

        // 2. Receive the reply
        RootServiceConnection msdcConnection = MSDCConnectionRootHelper.getInstance()
                .getServiceConnection();
        // Returns null in three cases: no connection object, the root service not bound, or a
        // failed remote call.
        if (msdcConnection != null) {
            // A null root service means the root service is not bound
            if (msdcConnection.getILTERootService() != null) {
                try {
                    // 3. Retrieve the server version
                    serverVersion = msdcConnection.getILTERootService().getVersion();
                    MSDCLog.i("MSDCAppManagerImpl::getServerAPIVersion serverVersion:" 
                             + serverVersion);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

       return serverVersion;
    }
    
    /**
     * The first call creates the instance; later calls return it. Nothing here guards against two
     * threads racing on that first call.
     */
    public static MSDCAppManagerImpl getAppManagerImpInstance() {
        if(sMsdcManager == null)
            sMsdcManager = new MSDCAppManagerImpl();
        
        return sMsdcManager;
    }
    
    /**
    * Returns the MSDCRequest Queue, creating it if needed
    */
    public MSDCRequestQueue getMsdcRequestQueue() {
        if(_msdcRequestQueue == null)
            _msdcRequestQueue = new MSDCRequestQueue();
       
        return _msdcRequestQueue;
    }
    /**
     * After this, the next add or get creates a new empty queue, and anything left in the old one
     * is dropped.
     */
    public void resetMSDCRequestQueue() {
        _msdcRequestQueue = null;
    }
    
   
    /**
    * Adds a MSDCRequest to the MSDCRequest Queue
    * 
    * @param request
    */
   public void addToMSDCRequestQueue(MSDCRequest request)
   {
       // Check if the instance is created   
       if(_msdcRequestQueue == null)
           _msdcRequestQueue = new MSDCRequestQueue();
       
       // Lazy creation above means a request is never lost for want of a queue, even before
       // initializeMSDC has run.
       _msdcRequestQueue.add(request);        
   }    
    
    public MSDCControllerEventDispatcher getsMsdcEventSender() {
        return CarrierSpecificMSDCClassHolder.getControllerEventDispatcher();
    }

    public Map<Integer, FDService> getPreviousserviceMapModel() {
        return previousserviceMapModel;
    }

    public void setPreviousserviceMapModel(Map<Integer, FDService> previousserviceMapModel) {
        this.previousserviceMapModel = previousserviceMapModel;
    }

    public List<Integer> getPreviousModelRunningFdServices() {
        return previousModelRunningFdServices;
    }

    public void setPreviousModelRunningFdServices(List<Integer> previousModelRunningFdServices) {
        this.previousModelRunningFdServices = previousModelRunningFdServices;
    }
    
   
    public boolean isStreamingServiceDisconnected() {
        return streamingServiceDisconnected;
    }

    public void setStreamingServiceDisconnected(boolean streamingServiceDisconnected) {
        this.streamingServiceDisconnected = streamingServiceDisconnected;
    }

    public boolean isFdServiceDisconnected() {
        return fdServiceDisconnected;
    }

    public void setFdServiceDisconnected(boolean fdServiceDisconnected) {
        this.fdServiceDisconnected = fdServiceDisconnected;
    }
    
    /**
     * Only forwards the flag to the transport receiver's singleton; this class keeps no copy.
     */
    public void setFdModelSyncNeeded(boolean isFdModelSyncNeeded) {
        MSDCTransportReceiver.getInstance().setFdModelSyncNeeded(isFdModelSyncNeeded);
    }


    public void setE911IndicationState(int e911IndicationState) {
        this.e911IndicationState = e911IndicationState;
    }

    public int getPrevE911IndicationState() {
        return prevE911IndicationState;
    }

    public void setPrevE911IndicationState(int prevE911IndicationState) {
        this.prevE911IndicationState = prevE911IndicationState;
    }

    public synchronized boolean isRootServiceConnected() {
        return rootServiceConnected;
    }

    public synchronized void setRootServiceConnected(boolean rootServiceConnected) {
        this.rootServiceConnected = rootServiceConnected;
    }

    public RootServiceState getRootServiceState() {
        return rootServiceState;
    }

    public void setRootServiceState(RootServiceState rootServiceState) {
        this.rootServiceState = rootServiceState;
    }

    public boolean isMSDCTerminated() {
        MSDCLog.i("isMSDCTerminated : " + isMSDCTerminated);
        return isMSDCTerminated;
    }

    public void setMSDCTerminated(boolean isMSDCTerminated) {
        MSDCLog.i("setMSDCTerminated : " + isMSDCTerminated);
        this.isMSDCTerminated = isMSDCTerminated;
    }

    public boolean getIsDeleteHTTPFileRequired() {
        return this.isDeleteHTTPFileRequired;
    }
    /**
     * Creates the network, streaming and file delivery app instance ids.
     * 
     * @param _appIdTag
     */
    private void createAppInstanceIDs(String _appIdTag) {
        // Only logs here; an empty tag still goes through, giving ids such as "_NET_1000".
        if (_appIdTag == null || _appIdTag.isEmpty()) {
            // Log warning
            MSDCLog.d("createAppInstanceIDs: appId is empty or null");
        }
        if (_appIdTag != null) {
            // One timestamp is shared by all three ids, so for tag "T" at time 1000 they are
            // "T_NET_1000", "T_S_1000" and, when newly made, "T_FD_1000".
            long currentTimeStamp = System.currentTimeMillis();
            // Create and assign to the networkAppInstanceId
            MSDCInternalApplication.sNetworkAppInstanceId = _appIdTag + 
                    "_NET_" + currentTimeStamp;
            // Create and assign to the streamingAppInstanceId
            MSDCInternalApplication.sStreamingAppInstanceId = _appIdTag + 
                    "_S_" + currentTimeStamp;
            // Create and assign to the fileDeliveryAppInstanceId
            MSDCInternalApplication.sFdAppInstanceId = getFDAppInstanceId(_appIdTag, currentTimeStamp);
            //Debug
            MSDCLog.d("createAppInstanceIDs: " + 
                    "sNetworkAppInstanceId = " + 
                    MSDCInternalApplication.sNetworkAppInstanceId);
            MSDCLog.d("createAppInstanceIDs: " + 
                    "sStreamingAppInstanceId = " + 
                    MSDCInternalApplication.sStreamingAppInstanceId);
            MSDCLog.d("createAppInstanceIDs: " + 
                    "sFdAppInstanceId = " + 
                    MSDCInternalApplication.sFdAppInstanceId);
        }
    }
    
    /**
     * 
     * @param _appIdTag
     * @Param currentTimeStamp
     * @return FDAppInstanceId
     */
    private String getFDAppInstanceId(String _appIdTag, long currentTimeStamp) {
        // retrieve from the file appInstanceIdFile.txt

        String data = "", returnAppId = "";
        // Reads only the first line of the file. Because the file persists between runs, the file
        // delivery id stays the same across initialisations, unlike the network and streaming ids.
        try (FileInputStream fin = MSDCApplication.getAppContext().openFileInput("appInstanceIdFile.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            // readLine returns null for an empty file, which the check below treats as a missing
            // id.
            data = bufferedReader.readLine();
            returnAppId = data;
            MSDCLog.i("getAppInstanceId data = " + data);
        } catch (FileNotFoundException e) {
            MSDCLog.i("appInstanceIdFile.txt does not exist.");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new id is made when the file is missing or empty, or when the create-new flag is true;
        // a null flag counts as false.
        if (data == null || data.isEmpty() || 
                (MSDCInternalApplication.getsCreateNewAppInstanceId() != null && 
                MSDCInternalApplication.getsCreateNewAppInstanceId())) {
            MSDCLog.i("Creating a new appInstanceId");
            returnAppId = _appIdTag + 
                        "_FD_" + currentTimeStamp;
            // If writing fails, the new id is still returned for this run, but the next run will
            // not find it in the file.
            try {
                // Create and open appInstanceIdFile.txt
                FileOutputStream fos = 
                        MSDCApplication.getAppContext().
                        openFileOutput("appInstanceIdFile.txt", Context.MODE_PRIVATE);
                fos.write(returnAppId.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnAppId;
    }
	
	/**
	 * The first argument is used as the intent action and the intent is bound to the middleware
	 * package, so the system looks for the service only there.
	 */
	public ComponentName startAndroidService(
            String serviceAidlClassName,
            String serviceClassName,
            String serviceName 
            ) {
        ComponentName componentName = null;
        Intent intent = new Intent(serviceAidlClassName);
        intent.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
            
            if (MSDCApplication.getAppContext() != null) {
                ApplicationInfo appInfo = MSDCApplication.getAppContext().getApplicationInfo();
                // Passes the caller's own package name to the service as the extra "packagename".
                intent.putExtra("packagename", appInfo.packageName);
                MSDCLog.i("MSDC API App Package Name : " + appInfo.packageName);
                MSDCLog.i("MSDC API App Package Name in Intent : " + intent.getStringExtra("packagename"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
                MSDCLog.i(serviceName + " may not be running, starting " +
                        serviceClassName + ": intent = " + intent.toString()); 
                // startService returns null when no matching service exists, and this method also
                // returns null when there is no context.
                componentName = MSDCApplication.getAppContext().startService(intent);
            }
            else {
                MSDCLog.e("Unable to start Android service " + serviceName);
            }
        return componentName;
    }
	
}
