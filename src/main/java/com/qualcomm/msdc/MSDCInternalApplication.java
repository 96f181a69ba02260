package com.qualcomm.msdc;

import android.widget.Toast;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.StreamingInitParams;

/**
 * Maintains the state and data for the MSDC Application
 * 
 */
public class MSDCInternalApplication {
    
    /* MSDC Application variables */
    public static String appId = "";
    
    // Flag to indicate whether a new appInstanceId needs to be created for File Delivery or not
    private static Boolean sCreateNewAppInstanceId = null;
    
    /**
     * MSDC Application Manager Init Params.
     */
    public static MSDCAppManagerInitParams mSDCAppManagerInitParams = null;
    
    /**
     * File Delivery Init Params.
     */
    public static FileDeliveryInitParams fileDeliveryInitParams = null;
   
    /**
     * Streaming Init Params
     */
    public static StreamingInitParams streamingInitParams = null;
    
    /**
     * File Delivery TERMINATE Params
     */
    public static FileDeliveryTerminateParams fileDeliveryTermniateParams = null;
   
    
    
    /* MSDC INITIALIZATION FLAGS */
    public static Boolean isMSDCInitialized = false;
    /**
     * terminateMSDC clears all four flags together.
     */
    public static Boolean isStreamingInitialized = false;
    public static Boolean isFDInitialized = false;
    public static Boolean isNetworkInitialized = false;
    
    /* PACKAGE NAMES */
    public static String LTEBC_PACKAGE_NAME = "";
    
    // Network App instance Id
    public static String sNetworkAppInstanceId;
    // Streaming App instance Id
    public static String sStreamingAppInstanceId;
    // File Delivery App instance Id
    public static String sFdAppInstanceId;
    

    /* <<<<<<<<<<< END MSDC Application variables >>>>>>>>>>> */
    
    
    public static void makeToast(String toastString) {        
       // The message is always logged. The toast and the event log are each shown only when their
       // own flag is enabled.
       MSDCLog.i(toastString);
        
        // display toast message
        if (MSDCLog.isToastEnabled) {
            Toast.makeText(MSDCApplication.getAppContext(), toastString, Toast.LENGTH_SHORT).show();
        }
        if (MSDCLog.isEventLogEnabled) {
            MSDCLog.writeEventLog(toastString);
        }
    }

	/**
	 * Null means nothing has been set since the last cleanMSDCApplication. getFDAppInstanceId
	 * treats null as no request.
	 */
	public static Boolean getsCreateNewAppInstanceId() 
	{ 
	    return sCreateNewAppInstanceId;
	}
	
	public static void setsCreateNewAppInstanceId(Boolean sCreateNewAppInstanceId) 
	{
		MSDCInternalApplication.sCreateNewAppInstanceId = sCreateNewAppInstanceId;
	}
	
	/**************** Application refresh related methods ****************/	
	/**
	 * Method to refresh the static variables.
	 */
	public static void cleanMSDCApplication() {
	    // Only the params and the new-id request are cleared. appId, the package name, the
	    // instance ids and the init flags keep their values.
	    sCreateNewAppInstanceId = null;
	    fileDeliveryInitParams = null;
	    mSDCAppManagerInitParams = null;
	    streamingInitParams = null;
	    fileDeliveryTermniateParams = null;
	}

}
