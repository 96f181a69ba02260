/*
 * Receives numbered events from the transport layer and turns each into a message on the
 * application's shared MSDC Handler, so the work runs on that Handler's looper thread. A single
 * instance is reached through getInstance. post maps each incoming key to a message code,
 * sometimes unwrapping or rebuilding the payload and sometimes choosing the code by the
 * notification's app instance id. Two keys only update MSDCServicesResultsCache, and the
 * captured-file-list key also runs a one-time sync of the file-delivery model, governed by a flag
 * that setFdModelSyncNeeded re-arms.
 */
package com.qualcomm.msdc.transport;

import android.os.Handler;

import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.FileDownloadStateUpdatesAvailable;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.MpdUpdateNotification;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.msdc.MSDCAppManagerImpl;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.comm.MSDCServicesResultsCache;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;
import com.qualcomm.msdc.object.FDFileId;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

import java.util.List;
import java.util.Map;

public class MSDCTransportReceiver implements IMSDCTransportReceiver {
    
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static MSDCTransportReceiver ourInstance = null;

    //when true, the next received file list starts the FD data model sync
    public boolean _fdModelSyncNeeded = true;

    /**
     * Setting true makes the next key-29 post run the sync again; setting false suppresses it
     * until it is re-armed.
     */
    public void setFdModelSyncNeeded(boolean fdModelSyncNeeded) {
        _fdModelSyncNeeded = fdModelSyncNeeded; 
    }

    private MSDCTransportReceiver() {
        
    }
 
    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static MSDCTransportReceiver getInstance() {
        if (ourInstance == null) {
            ourInstance = new MSDCTransportReceiver();
        }
        return ourInstance;
    }

    @Override
    public void post(int key, Object obj) {
        MSDCLog.i("MSDCTransportReceiver: post key = " + key + ", Obj = "+obj);
        // The Handler is fetched on each call rather than stored, so one that becomes available
        // later is picked up. While it is null every key is dropped after logging, including the
        // cache-only keys 29 and 33.
        Handler _msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (_msgHandler == null) {
            MSDCLog.e("_msgHandler is Null");
            return;
        }
        // Most keys forward obj unchanged under another message code: key 17 becomes what 1028,
        // and key 48 becomes 1031. Some keys, such as 43, 45, 46, 50 and 55, keep the same number.
        // Keys with no case fall to default and are ignored.
        switch (key) {
            case 17:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(1028, obj));
                break;
            case 18:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(1027, obj));
                break;
            case 19:
                // Only the service handle is passed on, not the whole notification; keys 20 and 21
                // do the same.
                ServiceStartedNotification serviceStartedInfo = (ServiceStartedNotification)obj;
                _msgHandler.sendMessage(
                        _msgHandler.obtainMessage(
                                1, serviceStartedInfo.getServiceHandle()));
                break;
            case 20:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(2, ((ServiceStoppedNotification) obj).getServiceHandle()));
                break;
            case 21:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(4, ((MpdUpdateNotification) obj).getServiceHandle()));
                break;
            case 22:
                FileAvailableNotification info = (FileAvailableNotification) obj;
                // Wraps the file info in an FDFile that also holds the id returned by
                // FDFileId.getInstance().incrementFileId() and the service handle and id, so the
                // Handler receives an FDFile rather than the raw notification.
                FDFile file = new com.qualcomm.msdc.aidl.FDFile(FDFileId.getInstance().incrementFileId(), info.getFileInfo(), info.getServiceHandle(), info.getServiceId());
                _msgHandler.sendMessage(_msgHandler.obtainMessage(21, file));
                break;
            case 23:
                ServiceUpdatesAvailable sInfo = (ServiceUpdatesAvailable) obj;
                MSDCLog.i("MSDCTransportReceiver: info.getAppInstanceId() = "+sInfo.getAppInstanceId());
                MSDCLog.i("MSDCTransportReceiver: sFdAppInstanceId = "+MSDCInternalApplication.sFdAppInstanceId);
                MSDCLog.i("MSDCTransportReceiver: sStreamingAppInstanceId = "+MSDCInternalApplication.sStreamingAppInstanceId);
                // An app instance id equal to sFdAppInstanceId, ignoring case, selects code 23.
                // Any other id selects code 6, including one that matches neither stored id.
                // Neither message carries a payload.
                if (sInfo.getAppInstanceId().equalsIgnoreCase(MSDCInternalApplication.sFdAppInstanceId)) {
                    MSDCLog.i("MSDCTransportReceiver: FD_SERVICE_UPDATES_AVAILALE_MSG");
                    _msgHandler.sendMessage(_msgHandler.obtainMessage(23));
                } else {
                    MSDCLog.i("MSDCTransportReceiver: STREAMING_SERVICE_UPDATES_AVAILABLE_MSG");
                    _msgHandler.sendMessage(_msgHandler.obtainMessage(6));
                }
                break;
            case 24:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(25, obj));
                break;
            case 25:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(3, obj));
                break;
            case 26:

                ServiceErrorNotification srvErrorInfo = (ServiceErrorNotification) obj;
                MSDCLog.i("MSDCTransportReceiver: info.getAppInstanceId() = "+srvErrorInfo.getAppInstanceId());
                // Errors are sorted first by owner, then by the event sender's warning check. FD
                // warnings go out as 34 and FD errors as 22; streaming warnings go out as 35 and
                // streaming errors as 8. An id that matches neither stored instance id sends
                // nothing.
                if (srvErrorInfo.getAppInstanceId().equalsIgnoreCase(MSDCInternalApplication.sFdAppInstanceId)) {
                    if (MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender().isFDWarningMsg(srvErrorInfo.getErrorId())) {
                        MSDCLog.i("serviceError FD_WARNING_MSG");
                        _msgHandler.sendMessage(_msgHandler.obtainMessage(34, srvErrorInfo));
                    } else {
                        MSDCLog.i("serviceError FD_ERROR_MSG");
                        _msgHandler.sendMessage(_msgHandler.obtainMessage(22, srvErrorInfo));
                    }
                } else if (srvErrorInfo.getAppInstanceId().equalsIgnoreCase(MSDCInternalApplication.sStreamingAppInstanceId)) {
                    if (MSDCAppManagerImpl.getAppManagerImpInstance().getsMsdcEventSender().isStreamingWarningMsg(srvErrorInfo.getErrorId())) {
                        _msgHandler.sendMessage(_msgHandler.obtainMessage(35, srvErrorInfo));
                    } else {
                        _msgHandler.sendMessage(_msgHandler.obtainMessage(8, srvErrorInfo));
                    }
                }
                break;
            case 28:
                MSDCLog.i("TX_SERVICE_INITIATED..ignored");
                break;
            case 29:
                // The cache is updated on every key-29 post, even when the sync below is skipped.
                MSDCServicesResultsCache.getInstance().setCapturedFileListResult((FileList) obj);

                if (_fdModelSyncNeeded) {
                    MSDCLog.i("_fdModelSyncNeeded true");
                    // The flag is cleared before the work, so later file lists only refresh the
                    // cache until setFdModelSyncNeeded(true) is called.
                    _fdModelSyncNeeded = false;
                    // get the fileinfo map
                    Map<Integer, List<FDFile>> taskToFileDataMap = MSDCAppManagerImpl.getAppManagerImpInstance().getMsdcRequestQueue().getCapturedFileList();
                    // A null or empty map sends no 48 message, but the 1033 message below is still
                    // sent.
                    if (taskToFileDataMap != null && taskToFileDataMap.size() > 0) {
                        MSDCLog.d(" onServiceConnected : MSDCMessageHandler sendMessage FILE_LIST_AVAILABLE_MSG");
                        MSDCApplication.getMSDCMessageHandler().sendMessage(
                                MSDCApplication.getMSDCMessageHandler()
                                    .obtainMessage(48, taskToFileDataMap));
                    }

                    MSDCLog.d(" onServiceConnected : MSDCMessageHandler sendMessage ACTIVE_FD_STATE_UPDATED");
                    // A newly constructed state object with no fields set is sent under the same
                    // code 1033 that key 49 uses for received state updates.
                    FileDownloadStateUpdatesAvailable FDStateInfo = new FileDownloadStateUpdatesAvailable();
                    MSDCApplication.getMSDCMessageHandler().sendMessage(
                            MSDCApplication.getMSDCMessageHandler().obtainMessage(
                                        1033, FDStateInfo));
                } else {
                    MSDCLog.i("_fdModelSyncNeeded false, no need to process again");
                }
                break;
            case 33:
                // Only caches the list; no message is sent for this key.
                MSDCServicesResultsCache.getInstance().setRunningFdServicesResult((RunningFdServiceList) obj);
                break;
            case 36:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(26, obj));
                break;
            case 39:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(28, obj));
                break;
            case 43:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(43, obj));
                break;
            case 45:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(45, obj));
                break;
            case 46:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(46, obj));
                break;
            case 48:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(1031, obj));
                break;
            case 49:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(1033, obj));
                break;
            case 50:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(50, obj));
                break;
            case 54:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(1038, obj));
                break;
            case 55:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(55, obj));
                break;
            case 56:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(1039, obj));
                break;
            // Keys 100, 200, 300, 303 and 4000 send no payload; obj is ignored.
            case 100:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(100));
                break;
            case 200:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(200));
                break;
            case 300:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(300));
                break;
            case 303:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(303));
                break;
            case 4000:
                _msgHandler.sendMessage(_msgHandler.obtainMessage(4000));
                break;
            default:
                break;
        }
    }    
}
