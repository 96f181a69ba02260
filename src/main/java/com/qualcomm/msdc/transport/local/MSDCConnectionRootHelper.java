/*
 * Keeps one process-wide binding to the root service and drives it from bind through registration
 * to error reporting. connectRootService creates a RootServiceConnection, gives it the callback
 * and any receiver stored earlier, runs carrier-specific work, then binds and polls for up to five
 * attempts. HandleOnRootServiceConnected runs once the binding is up: it registers the app id with
 * retries, starts the sibling services, checks versions and reports results through the message
 * handler. The errorNotification flag is set by the warning/error dispatch methods and read by
 * that retry loop to stop early. unBindRootService clears the connection, so a later
 * connectRootService can bind again.
 */
package com.qualcomm.msdc.transport.local;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.InitializeRoot;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.Version;
import com.qualcomm.msdc.comm.MSDCMessageHandler;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.controller.MSDCControllerEventDispatcher;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.RootServiceState;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

public class MSDCConnectionRootHelper {

   /**
    * Single shared instance, created on the first getInstance call.
    */
   private static MSDCConnectionRootHelper ourInstance = null;

   /**
    * Non-null from connectRootService until unBindRootService; while it is set, another
    * connectRootService reports an error instead of binding again.
    */
   private RootServiceConnection rsRootConnection;

   /**
    * Kept here so a receiver registered before connectRootService is handed to the connection as
    * soon as it is created.
    */
   private IMSDCTransportReceiver mIMSDCTransportReceiver;

   /**
    * True when the last dispatched notification was an error rather than a warning. The accessors
    * are synchronized so the background initialize loop sees writes made on other threads.
    */
   private Boolean errorNotification = false;


   private MSDCConnectionRootHelper() {
   }

   public static MSDCConnectionRootHelper getInstance() {
      if (ourInstance == null) {
         ourInstance = new MSDCConnectionRootHelper();
      }
      return ourInstance;
   }

   public RootServiceConnection getServiceConnection() {
		return rsRootConnection;
	}

   public synchronized Boolean getErrorNotification() {
      MSDCLog.i("getErrorNotification() errorNotification :" + errorNotification);
      return errorNotification;
   }

   public synchronized void setErrorNotification(Boolean errorNotification) {
      MSDCLog.i("setErrorNotification() errorNotification :" + errorNotification);
      this.errorNotification = errorNotification;
   }

   public void connectRootService(IMSDCConnectionCallback iMSDCConnectionCallback) {
      if (rsRootConnection == null) {
         rsRootConnection = new RootServiceConnection();
         rsRootConnection.registerMSDCConnectionCallback(iMSDCConnectionCallback);
         rsRootConnection.registerRootReceiver(mIMSDCTransportReceiver);
         // The request is tagged with action 1034 and passed, with the new connection, to
         // carrier-specific handling before binding starts.
         MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
         req.setAction(1034);
         CarrierSpecificMSDCClassHolder.getRequestQueueHelper().doCarrierSpecificTasks(req, rsRootConnection);

         MSDCLog.i("setBindingAppInfo appId: " + MSDCInternalApplication.appId);
         Intent i = new Intent(RootServiceConnection.getServiceAidlClassName());
         // Restricting the intent to the LTEBC package makes the bind resolve only to that
         // package's service.
         i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
         MSDCLog.i("Binding to RootService: intent = " + i.toString());


         // Each attempt binds, waits 500 ms and then checks the connected flag that
         // HandleOnRootServiceConnected sets. If the flag is still unset, it starts the service
         // and waits 50 ms more. Five failed attempts block the caller for about 5 × 550 = 2750 ms
         // and end with nothing reported from here.
         for(int index=0; index <5; index++){
            boolean result = MSDCApplication.getAppContext().bindService(i, rsRootConnection, 128);
            MSDCLog.i("Binding to RootService result : " + result);
            try {
               /*
                  Once bindService called wait for onServiceConnected call back
                  from service, if onServiceConnected call back received break from for loop
                */
               Thread.sleep(500);
            } catch (InterruptedException e) {
               // An interrupt only cuts the wait short; the connected check below still runs.
               e.printStackTrace();
            }
            if (MSDCAppManagerImpl.getAppManagerImpInstance().isRootServiceConnected()) {
               MSDCLog.i("onServiceConnected received for RootService");
               break;
            }
            try {
               MSDCLog.i("Binding to RootService waiting attempt : " + (index + 1));
               // Root service might not be running, so start it explicitly
               MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(RootServiceConnection.getServiceAidlClassName(), "LTERootService", "Root service");
               Thread.sleep(50);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } else {
         // A binding already exists, so message 1020 carrying error id 10000 is sent instead of
         // binding twice.
         processError(1020, 10000,
               "Unable to Initialize Root Service");
      }

   }

   /**
    * Stores the receiver for future connections and forwards it to the current connection, if
    * there is one.
    */
   public void registerRootReceiver(IMSDCTransportReceiver iMSDCTransportReceiver) {
      this.mIMSDCTransportReceiver = iMSDCTransportReceiver;
      if (rsRootConnection != null)
         rsRootConnection.registerRootReceiver(iMSDCTransportReceiver);
   }

   /**
    * The error is dropped silently when the handler singleton or the event sender is null.
    * Warnings, as judged by isMSDCWarningMsg, go out as message 1024 and clear the flag; anything
    * else goes out as 1020 and sets it.
    */
   private void processMSDCError(int errorId, String errorMsg) {
      if (MSDCMessageHandler.getInstance() != null) {
         ServiceErrorNotification error = new ServiceErrorNotification();
         error.setErrorId(errorId);
         error.setErrorMsg(errorMsg);
         MSDCControllerEventDispatcher msdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance()
               .getsMsdcEventSender();
         if (msdcEventSender != null) {
            if (msdcEventSender.isMSDCWarningMsg(error.getErrorId())) {
               setErrorNotification(false);
               MSDCMessageHandler.getInstance().sendMessage(
                     MSDCMessageHandler.getInstance()
                           .obtainMessage(1024, error));
            } else {
               setErrorNotification(true);
               MSDCMessageHandler.getInstance().sendMessage(
                     MSDCMessageHandler.getInstance().obtainMessage(1020, error));
            }
         }
      }
   }


   public void initializeStreamingService() {
      MSDCLog.i("initializeStreamingService()");
      // Each of these starters does nothing until isMSDCInitialized is true.
      if (MSDCInternalApplication.isMSDCInitialized) {
         MSDCLog.i("Broadcast service may not be running, starting LTEBroadcastService");
         MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(StreamingServiceConnection.getServiceAidlClassName(), "LTEBroadcastService", "Broadcast service");
      }
   }

   public void initializeNetworkService() {
      MSDCLog.i("initializeNetworkService()");
      if (MSDCInternalApplication.isMSDCInitialized) {
         MSDCLog.i("Network service may not be running, starting LTENetworkService");
         MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(NetworkServiceConnection.getServiceAidlClassName(), "LTENetworkService", "Network service");
      }
   }

   public void initializeFileDeliveryService() {
      MSDCLog.i("initializeFileDeliveryService() ");
      if (MSDCInternalApplication.isMSDCInitialized) {
         MSDCLog.i("FileDelivery service may not be running, starting LTEFileDeliveryService");
         MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(FDServiceConnection.getServiceAidlClassName(), "LTEFileDeliveryService", "FileDelivery service");
      }
   }

   /**
    * Takes errors reported by the root service itself and applies the same warning/error split,
    * sending through MSDCApplication's handler.
    */
   public void processErrorNotification(ServiceErrorNotification error) {
      MSDCLog.i("RemoteRootServiceConnection errorNotification Root" + error.getErrorId());
      MSDCControllerEventDispatcher msdcEventSender = MSDCAppManagerImpl.getAppManagerImpInstance()
            .getsMsdcEventSender();
      if (msdcEventSender != null) {
         if (msdcEventSender.isMSDCWarningMsg(error.getErrorId())) {
            setErrorNotification(false);
            MSDCApplication.getMSDCMessageHandler().sendMessage(
                  MSDCApplication.getMSDCMessageHandler().obtainMessage(1024,
                        error));
         } else {
            setErrorNotification(true);
            MSDCApplication.getMSDCMessageHandler()
                  .sendMessage(
                        MSDCApplication.getMSDCMessageHandler().obtainMessage(1020, error));
         }
      }
   }


   /**
    * The first argument becomes the message code and the second the error id stored in the
    * notification. For example, processError(1020, 10000, …) sends message 1020 carrying error id
    * 10000. Unlike the other paths, it leaves errorNotification unchanged.
    */
   private void processError(int errorId, int what, String errorMessage) {
      if (MSDCApplication.getMSDCMessageHandler() != null) {
         ServiceErrorNotification error = new ServiceErrorNotification();
         error.setErrorId(what);
         error.setErrorMsg(errorMessage);
         MSDCApplication.getMSDCMessageHandler().sendMessage(
               MSDCApplication.getMSDCMessageHandler().obtainMessage(errorId, error));
      }

   }


   public void unBindRootService() {
      MSDCLog.i("UNBIND_ROOT_SERVICE:" + (rsRootConnection != null));
      if (rsRootConnection != null) {
         // The connection is marked as disconnected by the UI before unbinding. Nulling the field
         // afterwards lets connectRootService bind again.
         rsRootConnection.setDidUIDisconnect(true);
         MSDCApplication.getAppContext().unbindService(rsRootConnection);
         rsRootConnection = null;
      }
   }

   /**
    * Runs off the main thread after the service connects. It sets the connected flag first so the
    * polling loop in connectRootService can stop.
    */
   public class HandleOnRootServiceConnected extends AsyncTask<Void, Void, Void> {
      @Override
      protected Void doInBackground(Void... arg0) {
         MSDCLog.i("HandleOnRootServiceConnected doInBackground");
         MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceConnected(true);

         // -1 means initialize has not yet succeeded; the retry loop continues until it sees 0.
         int result = -1;
         boolean isLtebcCompatible = true;
         InitializeRoot initializeRoot = new InitializeRoot(MSDCInternalApplication.appId);
         // Reset so a stale error, such as one reported after an earlier connection's retries, does
         // not cut short this connection's retries.
         setErrorNotification(false);

         /*
          * Register the app id with the root service, retrying until initialize
          * succeeds, an error is notified or an E911 indication is active
          */
         for (int i = 0; result != 0
               && MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() == 0; i++) {
            // The loop stops when initialize returns 0, an E911 indication becomes nonzero, the
            // error flag is set or the service throws. While the service interface is null, result
            // stays -1 and the loop keeps retrying every 100 ms. If E911 is already active, no
            // attempt is made and error 10001 follows.
            try {
               MSDCLog.i(" initialize retry  attempt : " + (i + 1));
               MSDCLog.i("Root Service Connected errorNotification : " + getErrorNotification());
               if (rsRootConnection != null && rsRootConnection.getILTERootService() != null) {
                  result = rsRootConnection.getILTERootService().initialize(initializeRoot,
                        rsRootConnection.getILTERootServiceCallback());
               }
               // Checked after every attempt, so an error notified while initialize runs ends the
               // retries; result keeps whatever the last call returned.
               if (getErrorNotification()) {
                  break;
               }
               if (result != 0) {
                  try {
                     Thread.sleep(100);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }
            } catch (RemoteException e) {
               MSDCLog.e("onServiceCrashed");
               break;
            }
         }
         if (result == 0) {
            MSDCLog.d(" RootServiceState : " + MSDCAppManagerImpl.getAppManagerImpInstance().getRootServiceState());
            // The sibling services are started only when the previous state was DISCONNECTED; a
            // reconnect from CONNECTED skips them. The state becomes CONNECTED afterwards.
            if (MSDCAppManagerImpl.getAppManagerImpInstance().getRootServiceState() == RootServiceState.DISCONNECTED) {
               initializeStreamingService();
               initializeNetworkService();
               initializeFileDeliveryService();
            }
            MSDCAppManagerImpl.getAppManagerImpInstance().setRootServiceState(RootServiceState.CONNECTED);

            String serverVersion = null;
            try {
               // A local copy keeps the null check and the call on the same reference even if
               // unBindRootService clears the field meanwhile.
               RootServiceConnection conn = rsRootConnection;
               if (conn != null && conn.getILTERootService() != null) {
                  serverVersion = conn.getILTERootService().getVersion();
               }
               MSDCLog.e("  serverVersion : " + serverVersion);

               String clientVersion = Version.VERSION;

               MSDCLog.e("  clientVersion : " + clientVersion);
               // The compatibility check runs only when both versions are known. Otherwise
               // isLtebcCompatible stays true and connection handling proceeds.
               if (serverVersion != null && clientVersion != null) {
                  isLtebcCompatible = Version.compareVersionInfo(clientVersion, serverVersion);
                  if (!isLtebcCompatible) {
                     // Reports error 10002; because isLtebcCompatible is false,
                     // processServiceConnected below is skipped.
                     processMSDCError(10002,
                           "Version Incompatibility : serverVersion : " + " " + serverVersion + ", clientVersion:"
                                 + clientVersion);
                  } else {
                     MSDCLog.e(" Ltebc version is compatible ");
                  }
               } else {
                  MSDCLog.e(" clientVersion or serverVersion is NULL  " + serverVersion + ":" + clientVersion);
               }
            } catch (RemoteException e) {
               MSDCLog.e("could not get version Info");
            }
            if (isLtebcCompatible) {
               MSDCLog.i("ROOT_SERVICE_CONNECTED ");
               if (rsRootConnection != null && rsRootConnection.getILTERootService() != null) {
                  CarrierSpecificMSDCClassHolder.getRootConnectionHelper().processServiceConnected(serverVersion);
               } else {
                  MSDCLog.i("ROOT_SERVICE_CONNECTED rsRootConnection null");
               }
            }
            // The reduced-feature warning 15003 is sent whether or not the versions were judged
            // compatible.
            if (Version.isServerFeatureNotSupported()) {
               MSDCLog.e(" WARNING_MSDC_REDUCED_FEATURE_SET :  Server Version Incompatibility : Few Features are not supported");
               processMSDCError(15003,
                     "Server Version Incompatibility : Few Features are not supported");
            }
         } else {
            MSDCLog.i("ERROR_MSDC_SERVICE_UNAVAILABLE");
            // Reached whenever initialize never returned 0, whether from an error break, an E911
            // indication or a RemoteException.
            processMSDCError(10001, "ROOT service is not available");
         }
         return null;
      }
   }
}
