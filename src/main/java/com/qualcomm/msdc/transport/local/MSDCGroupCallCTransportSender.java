/*
 * Bridges group-call requests to the Android MBMS group-call session that the shared MBMSManager
 * singleton provides. register must run first to fetch that session; until it does, startService
 * does nothing and returns 0. startService creates a callback for each TMGI and records it, and
 * the resulting GroupCall, in MBMSManager maps. updateService and stopService later look the call
 * up by the same TMGI. Callbacks from all group calls started here run on one static executor.
 */
package com.qualcomm.msdc.transport.local;

import android.telephony.MbmsGroupCallSession;
import android.telephony.mbms.GroupCall;
import android.telephony.mbms.GroupCallCallback;

import com.qualcomm.msdc.androidMbmsAPI.AppGroupCallServiceCallback;
import com.qualcomm.msdc.androidMbmsAPI.MBMSManager;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.transport.interfaces.IMSDCGroupCallTransportSender;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class MSDCGroupCallCTransportSender implements IMSDCGroupCallTransportSender {

    /**
     * Set only by register; deregister closes the session without clearing the field.
     */
    private MbmsGroupCallSession mGroupCallManager = null;
    /**
     * Shared by every instance of this class; callbacks from each started group call run on its
     * four threads.
     */
    private static Executor groupCallExecutor =
            new ScheduledThreadPoolExecutor(4);

    public int register() {
        MSDCLog.i("Calling registerGroupCall");
        mGroupCallManager = MBMSManager.getInstance().getGroupCallManager();
        return 0;
    }

    public int deregister() {
        MSDCLog.i("Calling deregister");
        if (mGroupCallManager != null) {
            MSDCLog.i("Calling MbmsStreamingManager close");
            try {
                mGroupCallManager.close();
            } catch(Exception ex) {
                MSDCLog.i("MbmsException: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public int startService(long tmgi, List<Integer> saiArray, List<Integer> frequencyArray) {
        MSDCLog.i("Calling startGroupCallService");
        // Stays 0 both on success and when no session is registered; becomes -1 only if starting
        // throws.
        int retVal = 0;
        if (mGroupCallManager != null) {
            try {
                GroupCallCallback groupCallListener = new AppGroupCallServiceCallback(tmgi);
                // The listener is stored under the TMGI before the call starts, and is removed
                // again if startGroupCall returns null.
                MBMSManager.getInstance().addGroupCallListenerToMap(tmgi, groupCallListener);
                GroupCall groupCall =
                        mGroupCallManager.startGroupCall(
                            tmgi, saiArray, frequencyArray, groupCallExecutor, groupCallListener);
                if (groupCall == null) {
                    MBMSManager.getInstance().removeGroupCallListenerFromMap(tmgi);
                }
                MBMSManager.getInstance().addGroupCallToMap(tmgi, groupCall);
            } catch(Exception ex) {
                MSDCLog.i("MbmsException: " + ex.getMessage());
                ex.printStackTrace();
                retVal = -1;
            }
        }
        return retVal;
    }

    public int updateService(long tmgi, List<Integer> saiArray, List<Integer> frequencyArray) {
        MSDCLog.i("Calling updateGroupCallService");
        // Looks up the GroupCall that startService stored; an unknown TMGI is ignored and the
        // method still returns 0.
        GroupCall groupCall = MBMSManager.getInstance().getGroupCallForTmgi(tmgi);
        if (groupCall != null) {
            groupCall.updateGroupCall(saiArray, frequencyArray);
        }
        return 0;
    }

    public int stopService(long tmgi) {
        MSDCLog.i("Calling stopGroupCallService");
        int retVal = 0;
        GroupCall groupCall = MBMSManager.getInstance().getGroupCallForTmgi(tmgi);
        if (groupCall != null) {
            try {
                // Closes the call, but this method does not remove the TMGI's entries from the
                // MBMSManager maps.
                groupCall.close();
            } catch(Exception ex) {
                MSDCLog.i("MbmsException: " + ex.getMessage());
                ex.printStackTrace();
                retVal = -1;
            }
        }
        return retVal;
    }
}
