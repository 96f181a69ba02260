/*
 * Finds the MSI server on the Wi-Fi network through Android NSD (mDNS/DNS-SD) and reports the
 * result per module. A ROOT start begins discovery, and non-root modules that start meanwhile are
 * queued and notified together when resolution succeeds or fails. A non-root start at any other
 * time gets an immediate answer built from the last stored discovery state. A matching service
 * found by the discovery listener is resolved, and its host and port are written into the
 * MSIConnectionData singleton before modules are told. A one-shot timer stops discovery and
 * reports an error if nothing has been resolved within two seconds.
 */
package com.qualcomm.msdc.transport.tcp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscovery;
import com.qualcomm.msdc.transport.interfaces.IMSDCDiscoveryCallback;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MSIDiscovery implements IMSDCDiscovery {	   
	enum DiscoveryState {
		STATE_DISCOVERY_INITIAL,
		STATE_DISCOVERY_DONE,
		STATE_DISCOVERY_ERROR
	}

	/**
	 * Timeout for the one-shot timer: if no matching service is resolved within 2000 ms of a ROOT
	 * start, discovery stops and queued modules get the error.
	 */
	final static long CANCEL_DISCOVERY_TIMER_MS = 2000;		
	final static String MSDC_MDNS_NAME = "eMBMS_Services";
	final static String MSDC_MDNS_TYPE = "_http._tcp.";				
	String _msiIPAddress;
	/**
	 * Set only by a ROOT start, and echoed back to every module in success notifications,
	 * including later cached ones.
	 */
	String _identifier = "";
	IMSDCDiscoveryCallback _callBack;
	/**
	 * Survives stop(), so sendCachedData can answer non-root starts from the result of the last
	 * ROOT discovery.
	 */
	DiscoveryState _discoveryState = DiscoveryState.STATE_DISCOVERY_INITIAL;
	boolean _discoveryInProgress = false;		   
    ArrayList<MSDCModuleType> _moduleList = new ArrayList<MSDCModuleType>();
	/**
	 * These initializers run at construction, so the holder's context must already be set before
	 * this class is instantiated.
	 */
	Context _context = MSITCPTransportInstanceHolder.getContext();
	NsdManager _mDNSManager = (NsdManager) _context.getSystemService(Context.NSD_SERVICE);
	ConnectivityManager _connectivityManager = 
			(ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
	MDNSListener _mDNSDiscoveryListener;
	MDNSResolveListener _mDNSResolveListener;
	Timer _cancelDiscoveryTimer;
	TimerTask _cancelDiscoveryTimerTask;
   
   class MDNSListener implements NsdManager.DiscoveryListener {
      @Override
      public void onDiscoveryStarted(String serviceType) {
         MSDCLog.d("onDiscoveryStarted() " + serviceType);
      }
      
      @Override
      public void onDiscoveryStopped(String serviceType) {
         MSDCLog.d("onDiscoveryStopped() " + serviceType);
      }
      
      @Override
      public void onServiceFound(NsdServiceInfo serviceInfo) {
         MSDCLog.d("onServiceFound() " + serviceInfo);         
         // Both the type and the name must match exactly; any other advertised service is only
         // logged.
         if (serviceInfo.getServiceType().equals(MSDC_MDNS_TYPE) &&
                 serviceInfo.getServiceName().equals(MSDC_MDNS_NAME)) {
        	try{  
				// An IllegalArgumentException here is only logged, and discovery keeps running
				// until the timer or a resolve callback ends it.
				_mDNSManager.resolveService(serviceInfo, _mDNSResolveListener);            	 
        	 	
        	} catch (IllegalArgumentException ex) {        		
				MSDCLog.e("Exception " + ex.getMessage());							
        	}
        } else {
            MSDCLog.d("Unknown Service: " + serviceInfo.getServiceType() + 
            		" " + serviceInfo.getServiceName());
         }
      }
      
      @Override
      public void onServiceLost(NsdServiceInfo serviceInfo) {
         MSDCLog.d("onServiceLost() " + serviceInfo);
      }
      
      @Override
      public void onStartDiscoveryFailed(String serviceType, int errorCode) {
         // This marks the state as ERROR and fails the queued modules, but it does not call
         // stop(), so _discoveryInProgress stays true until the timer fires.
         sendErrorNotificationToModules(2002, "onStartDiscoveryFailed" + 
        		   serviceType + " Error: " + errorCode);
      }

      @Override
      public void onStopDiscoveryFailed(String serviceType, int errorCode) {
         MSDCLog.d("onStopDiscoveryFailed() " + serviceType);         
      }      
   }
   
   class MDNSResolveListener implements NsdManager.ResolveListener {
	   @Override
      public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
		   	_discoveryInProgress = false;
		   	// sendErrorNotificationToModules below sets the state to ERROR again, so later
		   	// non-root starts get the cached Wi-Fi error answer.
		   	_discoveryState = DiscoveryState.STATE_DISCOVERY_INITIAL; 
         stop();         
         sendErrorNotificationToModules(2003, "onResolveFailed" + serviceInfo + " Error: " + errorCode);
      } 
      
	   @Override
      public void onServiceResolved(NsdServiceInfo serviceInfo) {
         MSDCLog.d("Resolve Succeeded. " + serviceInfo);                  
         MSDCLog.d("Resolve Succeeded.getServiceName = " + serviceInfo.getServiceName());                  
         MSDCLog.d("Resolve Succeeded.MSDC_MDNS_NAME = " + MSDC_MDNS_NAME);                  
         // A resolved service with a different name is only logged, and discovery continues until
         // the timeout.
         if (serviceInfo.getServiceName().equals(MSDC_MDNS_NAME)) {
        	 // DONE is set before the endpoint is stored and modules are notified, so any later
        	 // cached query reports success.
        	 _discoveryState = DiscoveryState.STATE_DISCOVERY_DONE;         
        	 stop();
        	 NsdServiceInfo msiServiceInfo = serviceInfo;
        	 // The endpoint is written before the notifications go out, so a module reacting to
        	 // discoveryUpdateNotification reads the new host and port.
        	 MSIConnectionData.get().setPort(msiServiceInfo.getPort());
        	 MSIConnectionData.get().setIP(msiServiceInfo.getHost());
        	 sendDiscoveryNotificationToModules();    	 
         } else {
            MSDCLog.d("MSDC_MDNS_NAME not found");
         }
      }
   }
   
   public void registerCallback(IMSDCDiscoveryCallback cb) {
      _callBack = cb;
   }
   
   public void deregisterCallback() {
      _callBack = null;
   }
   
   public synchronized void start(MSDCModuleType moduleType, String identifier) { 	   	   	      
      // There are four cases: an idle ROOT start begins discovery, a ROOT start during discovery
      // gets an error, an idle non-root start gets the cached answer, and a non-root start during
      // discovery is queued.
      if (_discoveryInProgress == false && moduleType == MSDCModuleType.ROOT) {         
         if (_connectivityManager.getNetworkInfo
        		 (ConnectivityManager.TYPE_WIFI).isConnected()) {
        	_identifier = identifier;
        	// The queue is reset to hold only ROOT, so modules left over from an earlier round are
        	// not notified again.
        	_moduleList.clear();
        	_moduleList.add(moduleType);	
            _mDNSDiscoveryListener = new MDNSListener();
            _mDNSResolveListener = new MDNSResolveListener();
            _discoveryInProgress = true;                           
            // The timer is armed before discoverServices, so discovery still ends even if NSD
            // never reports a result.
            initializeCancelDiscoveryTask();
            _mDNSManager.discoverServices(MSDC_MDNS_TYPE, 
               NsdManager.PROTOCOL_DNS_SD, _mDNSDiscoveryListener);
         } else {            
        	 _discoveryState = DiscoveryState.STATE_DISCOVERY_ERROR;
        	 sendErrorCallBack(moduleType, 2004, "Wifi not connected");
         }
      } else if (_discoveryInProgress == true && moduleType == MSDCModuleType.ROOT) {
    	 sendErrorCallBack(moduleType, 2005, "Discovery In Progress for ROOT");    	  
      } else if(_discoveryInProgress == false) {
    	 sendCachedData(moduleType);
      } else {
    	 // Duplicates are not filtered; a module queued twice receives two notifications.
    	 _moduleList.add(moduleType);
      }
   }
   
   /**
    * This cancels _cancelDiscoveryTimer unconditionally, so it relies on a ROOT start having
    * already created the timer.
    */
   public void stop() {
	   MSDCLog.d("stop()");	   
	   if (_mDNSDiscoveryListener != null) {
		   try {
			   _mDNSManager.stopServiceDiscovery(_mDNSDiscoveryListener);
		   } catch (IllegalArgumentException ex) {
			   MSDCLog.e("Exception " + ex.getMessage());
		   }
	   }
	   // The listeners are dropped so that the next ROOT start registers fresh instances instead
	   // of reusing ones already handed to NsdManager.
	   _mDNSDiscoveryListener = null;
	   _mDNSResolveListener = null;
	   _cancelDiscoveryTimer.cancel();
       _discoveryInProgress = false;
   }
   
   /**
    * For example, a non-root start after a resolve failure finds the state ERROR and receives
    * error 2004, not 2003.
    */
   void sendCachedData(MSDCModuleType moduleType) {
	   if (_discoveryState == DiscoveryState.STATE_DISCOVERY_DONE) {
	      if (_callBack != null)
	    	 _callBack.discoveryUpdateNotification(
	    	   MSDCConnectionType.REMOTE, moduleType, _identifier);
	   } else if (_discoveryState == DiscoveryState.STATE_DISCOVERY_ERROR) {	          
	      sendErrorCallBack(moduleType, 2004, "Cached Error: Wifi not connected");	        
	   } else if (_discoveryState == DiscoveryState.STATE_DISCOVERY_INITIAL) {
		  sendErrorCallBack(moduleType, 2006, "Not Yet Discovered");  		   
	   }
   }
   
   void sendErrorCallBack(MSDCModuleType moduleType, int err, String msg) {
	   MSDCLog.d("sendErrorCallBack error" + err + " " + msg);
      if (_callBack != null)
    	 _callBack.errorNotification(MSDCConnectionType.REMOTE, moduleType, "", err, msg);
   }   
   
   synchronized void sendDiscoveryNotificationToModules() {
      if (_callBack != null) {
         MSDCLog.d("sendDiscoveryNotificationToModules");
         for (MSDCModuleType module : _moduleList) {        	 
            _callBack.discoveryUpdateNotification(MSDCConnectionType.REMOTE, module, _identifier);
         }
         
         // The queue is cleared after the loop, so each queued module is notified only once per
         // discovery round.
         _moduleList.clear();
      } else {
         MSDCLog.e("sendCallBackToModules: cb is null");
      }
   }
   
   synchronized void sendErrorNotificationToModules(int err, String msg) {
	   _discoveryState = DiscoveryState.STATE_DISCOVERY_ERROR;
      if (_callBack != null) {
         MSDCLog.d("sendErrorNotificationToModules");
         for (MSDCModuleType module : _moduleList) {
            _callBack.errorNotification(MSDCConnectionType.REMOTE, module, "", err, msg);
         }
         
         _moduleList.clear();
      } else {
         MSDCLog.e("sendErrorNotificationToModules: cb is null");
      }
   }
   
   // Gives up on discovery if no service has been resolved in time
   void initializeCancelDiscoveryTask() {	   
	   _cancelDiscoveryTimerTask = new TimerTask() {
		   @Override
		   public void run() {
			   	   // This locks the outer instance, the same monitor used by start and the notify
			   	   // methods, so a timeout cannot interleave with them.
			   	   synchronized (MSIDiscovery.this) {
			   	       stop();
			           sendErrorNotificationToModules(2001, "No Service found"); 
			   	   }
		   }
	   };
	   // A new Timer is created for each ROOT start; stop() cancels it, which also ends that
	   // timer's thread.
	   _cancelDiscoveryTimer = new Timer();
	   _cancelDiscoveryTimer.schedule(_cancelDiscoveryTimerTask, CANCEL_DISCOVERY_TIMER_MS);
   }
}
