/*
 * Manages one bound connection to the remote LTE network service, held by a single instance
 * created on first use. startNetworkService starts the Android service, or queues action 31 when
 * no context exists. bindNetworkService creates the NetworkServiceConnection and binds it, and
 * registerNetWorkCallback registers once the service interface is present. The signal-level
 * methods forward requests to that interface and report errors through processNetworkError.
 * deregisterNetworkCallback also asks the network model to clean up, and either deregistration or
 * unBindNWService clears the connection so that a new bind can follow.
 */
package com.qualcomm.msdc.transport.local;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.qualcomm.ltebc.aidl.DeregisterNetwork;
import com.qualcomm.ltebc.aidl.DisableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.EnableSignalLevelMonitoring;
import com.qualcomm.ltebc.aidl.RegisterNetwork;
import com.qualcomm.msdc.CarrierSpecificMSDCClassHolder;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCRequest;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.transport.MSDCTransportUtils;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

public class MSDCConnectionNetworkHelper {
    private static MSDCConnectionNetworkHelper ourInstance = null;
    /**
     * Set from bindNetworkService until deregisterNetworkCallback or unBindNWService clears it;
     * every remote call checks both this field and its interface.
     */
    private NetworkServiceConnection rsNetworkConnection;
    /**
     * Kept so that a receiver registered before binding reaches the connection created later.
     */
    private IMSDCTransportReceiver mIMSDCTransportReceiver;

    public static MSDCConnectionNetworkHelper getInstance() {

        if (ourInstance == null) {
            ourInstance = new MSDCConnectionNetworkHelper();
        }
        return ourInstance;
    }

    private MSDCConnectionNetworkHelper() {

    }

    public void registerNWReceiver(IMSDCTransportReceiver nWReceiver) {
        mIMSDCTransportReceiver = nWReceiver;
        if (rsNetworkConnection != null)
            rsNetworkConnection.registerNWReceiver(mIMSDCTransportReceiver);
    }

    /**
     * Runs whether or not MSDC is initialized. The only branch is on whether an app context
     * exists.
     */
    public void startNetworkService() {
        MSDCLog.i("Network service may not be running, starting LTENetworkService");
        if(null != MSDCApplication.getAppContext()){
            MSDCAppManagerImpl.getAppManagerImpInstance().startAndroidService(NetworkServiceConnection.getServiceAidlClassName(), "LTENetworkService", "Network service");
        }else{
            MSDCLog.i("startNetworkService getAppContext() returned NULL ");
            // No context yet: queue the network service start request for later
            MSDCRequest req = CarrierSpecificMSDCClassHolder.getAppManagerHelper().getMSDCRequest();
            req.setAction(31);
            MSDCAppManagerImpl.getAppManagerImpInstance().addToMSDCRequestQueue(req);
        }
    }

    /**
     * Creates and binds a connection only when none exists; otherwise it reports error 20000. The
     * callback and receiver are attached before binding so that they are ready when the service
     * connects.
     */
    public void bindNetworkService(IMSDCConnectionCallback iMSDCConnectionCallback) {

        if (rsNetworkConnection == null) {
            rsNetworkConnection = new NetworkServiceConnection();
            rsNetworkConnection.registerMSDCConnectionCallback(iMSDCConnectionCallback);
            rsNetworkConnection.registerNWReceiver(mIMSDCTransportReceiver);

            Intent i = new Intent(NetworkServiceConnection.getServiceAidlClassName());
            i.setPackage(MSDCInternalApplication.LTEBC_PACKAGE_NAME);
            MSDCLog.i("Binding to NetworkService: intent = " + i.toString());

            // Up to three bind attempts, half a second apart
            for (int index = 0; index < 3; index++) {
                boolean bindResult = MSDCApplication.getAppContext().bindService(i, rsNetworkConnection,
                        Context.BIND_ABOVE_CLIENT);
                MSDCLog.i("Binding to NetworkService result : " + bindResult);
                if (!bindResult) {
                    try {
                        MSDCLog.i("Binding to NetworkService waiting attempt : " + (index + 1));
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else
                    break;
            }

        } else {
            MSDCTransportUtils.processNetworkError(20000, "Unable to Initialize Network Service");
        }
    }

    /**
     * After the remote deregister, it unbinds, clears the connection and cleans the network model
     * if an instance exists. A RemoteException leaves the binding in place and returns false.
     */
    public boolean deregisterNetworkCallback(DeregisterNetwork dApp) {

        if (rsNetworkConnection != null && rsNetworkConnection.getILTENetworkService() != null) {
            try {
                rsNetworkConnection.getILTENetworkService().deregister(dApp, rsNetworkConnection.getILTENetworkServiceCallback());
                MSDCLog.i("deregisterCallback");

                MSDCApplication.getAppContext().unbindService(rsNetworkConnection);
                rsNetworkConnection = null;

                MSDCNetworkModelImpl _networkServiceModelImpl = MSDCNetworkModelImpl.getInstance();
                if (_networkServiceModelImpl != null) {
                    MSDCLog.i("_networkServiceModelImpl is not null");
                    _networkServiceModelImpl.cleanNetworkService();
                } else {
                    MSDCLog.i("_networkServiceModelImpl is null");
                }

                return true;
            } catch (RemoteException e) {
                MSDCLog.e("Exception in deregisterCallback");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The final registration result is not returned, so callers cannot tell success from failure
     * here.
     */
    public void registerNetWorkCallback(RegisterNetwork rApp) {
        int success = -1;

        try {
            // Retry registration up to five times unless an E911 indication is active
            for (int i = 0; (success != 0) && (i < 5); i++) {
                // A non-zero E911 indication state stops the retries before the attempt is made.
                if (MSDCAppManagerImpl.getAppManagerImpInstance().getE911IndicationState() != 0) break;
                MSDCLog.i(" Register retry  attempt : " + (i + 1));

                // A missing interface still uses up an attempt and a 100 ms sleep, so five
                // attempts wait about 500 ms for the service to connect.
                if (rsNetworkConnection != null && rsNetworkConnection.getILTENetworkService() != null) {
                    success = rsNetworkConnection.getILTENetworkService().register(rApp, rsNetworkConnection.getILTENetworkServiceCallback());
                }
                if(success != 0) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RemoteException e) {
            MSDCLog.e("onServiceCrashed");
        }
    }

    /**
     * A missing interface and a remote failure both report error 20002.
     */
    public void enableSignalLevelMonitoring(EnableSignalLevelMonitoring info) {
        try {
            if (rsNetworkConnection != null && rsNetworkConnection.getILTENetworkService() != null) {
                rsNetworkConnection.getILTENetworkService().enableSignalLevelMonitoring(info);
            } else {
                MSDCTransportUtils.processNetworkError(20002, "Unable to Enable Signal Level Monitoring");
            }
        } catch (RemoteException e) {
            MSDCLog.e("Unable to Enable Signal Level "+e.getStackTrace());
            MSDCTransportUtils.processNetworkError(20002, "Unable to Enable Signal Level Monitoring");
        }

    }

    /**
     * The request sent is built from MSDCInternalApplication.sNetworkAppInstanceId. A missing
     * interface or a remote failure reports error 20003.
     */
    public void disableSignalLevelMonitoring(DisableSignalLevelMonitoring info) {

        try {
            if (rsNetworkConnection != null && rsNetworkConnection.getILTENetworkService() != null) {
                rsNetworkConnection.getILTENetworkService().disableSignalLevelMonitoring(new DisableSignalLevelMonitoring(MSDCInternalApplication.sNetworkAppInstanceId));
            } else {
                MSDCTransportUtils.processNetworkError(20003, "Unable to Disable Signal Level Monitoring");
            }
        } catch (RemoteException e) {
            MSDCLog.e("Unable to Disable Signal Level "+e.getStackTrace());
            MSDCTransportUtils.processNetworkError(20003, "Unable to Disable Signal Level Monitoring");
        }

    }

    /**
     * Sets the did-UI-disconnect flag, unbinds and clears the connection without deregistering, so
     * bindNetworkService can bind again.
     */
    public void unBindNWService() {
        MSDCLog.i("UNBIND_NW_SERVICE:"+ (rsNetworkConnection!=null));
        if(rsNetworkConnection != null) {
            rsNetworkConnection.setDidUIDisconnect(true);
            MSDCApplication.getAppContext().unbindService(rsNetworkConnection);
            rsNetworkConnection = null;
        }
    }

}
