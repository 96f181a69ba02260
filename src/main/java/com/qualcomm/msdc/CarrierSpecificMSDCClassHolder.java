/*
 * Lazily creates and caches one shared instance each of the request-queue, root-connection,
 * message-handler, controller-event-dispatcher and app-manager helpers. Callers reach them only
 * through the static getters, which all build the ROW implementations, so the carrier choice is
 * made here.
 */
package com.qualcomm.msdc;

import com.qualcomm.msdc.comm.IMSDCCarrierSpecificMessageHandler;
import com.qualcomm.msdc.comm.IMSDCCarrierSpecificRequestQueueHelper;
import com.qualcomm.msdc.comm.IMSDCCarrierSpecificRootConnectionHelper;
import com.qualcomm.msdc.comm.ROWMSDCMessageHandler;
import com.qualcomm.msdc.comm.ROWMSDCRequestQueueHelper;
import com.qualcomm.msdc.comm.ROWRootConnectionHelper;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;

/*
 * This class holds instance of the classes that are defined independently for each carrier.
 */
public class CarrierSpecificMSDCClassHolder {
	/**
	 * Each field starts null and is set by its getter on first use; later calls get that same
	 * object back.
	 */
	static IMSDCCarrierSpecificRequestQueueHelper _requestQueueHelper = null;
	static IMSDCCarrierSpecificRootConnectionHelper _rootConnectionHelper = null;
	static IMSDCCarrierSpecificMessageHandler _messageHandler = null;
	static MSDCControllerEventDispatcher _controllerEventDispatcher = null;
	static IMSDCCarrierSpecificAppManagerHelper _AppManagerHelper = null;
	
	public static IMSDCCarrierSpecificRequestQueueHelper getRequestQueueHelper(){
		
		// Only a call that finds the field null builds a new helper, so changing the class here
		// changes it for every caller.
		if(_requestQueueHelper == null)
			_requestQueueHelper = new ROWMSDCRequestQueueHelper();
		
		return _requestQueueHelper;
	}
	
	public static IMSDCCarrierSpecificRootConnectionHelper getRootConnectionHelper(){
		
		if(_rootConnectionHelper == null)
			_rootConnectionHelper = new ROWRootConnectionHelper();
		
		return _rootConnectionHelper;
	}
	
	public static IMSDCCarrierSpecificMessageHandler getMessageHandler(){
		
		if(_messageHandler == null)
			_messageHandler = new ROWMSDCMessageHandler();
		
		return _messageHandler;
	}
	
	public static MSDCControllerEventDispatcher getControllerEventDispatcher(){
		
		if(_controllerEventDispatcher == null)
			_controllerEventDispatcher = new MSDCControllerEventDispatcher();
		
		return _controllerEventDispatcher;
	}
	
	/**
	 * ROWAppManagerHelper comes from this package, unlike the other helpers, which come from the
	 * comm package.
	 */
	public static IMSDCCarrierSpecificAppManagerHelper getAppManagerHelper(){
		if(_AppManagerHelper == null)
			_AppManagerHelper = new ROWAppManagerHelper();
		
		return _AppManagerHelper;
	}
}
