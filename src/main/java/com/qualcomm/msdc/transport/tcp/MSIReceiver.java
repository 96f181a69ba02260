/*
 * Receives text from the plain TCP socket, queues it to a dedicated looper thread, splits it into
 * JSON messages with MessageParser, and turns each message into a typed wrapper object chosen by
 * its numeric type id. onReceive only queues the data and returns, so all parsing and dispatch run
 * in arrival order on HandleReceiveDataThread. Wrapped objects go to the transport receiver
 * callback looked up from MSITCPTransportInstanceHolder, and ping and info messages go to its
 * ping-pong handler. The handler and thread fields are static, so the receiver built most recently
 * owns the live looper.
 */
package com.qualcomm.msdc.transport.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qualcomm.ltebc.aidl.ActiveFileDownloadStateInfoList;
import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.ltebc.aidl.E911Notification;
import com.qualcomm.ltebc.aidl.FdServices;
import com.qualcomm.ltebc.aidl.FileAvailableNotification;
import com.qualcomm.ltebc.aidl.FileDownloadFailureNotification;
import com.qualcomm.ltebc.aidl.FileDownloadProgress;
import com.qualcomm.ltebc.aidl.FileDownloadProgressSuspended;
import com.qualcomm.ltebc.aidl.FileDownloadStateUpdatesAvailable;
import com.qualcomm.ltebc.aidl.FileList;
import com.qualcomm.ltebc.aidl.InaccessibleLocation;
import com.qualcomm.ltebc.aidl.InsufficientStorage;
import com.qualcomm.ltebc.aidl.JsonUtils;
import com.qualcomm.ltebc.aidl.MpdUpdateNotification;
import com.qualcomm.ltebc.aidl.RoamingNotification;
import com.qualcomm.ltebc.aidl.RunningFdServiceList;
import com.qualcomm.ltebc.aidl.ServiceErrorNotification;
import com.qualcomm.ltebc.aidl.ServiceInitiatedNotification;
import com.qualcomm.ltebc.aidl.ServiceStalledNotification;
import com.qualcomm.ltebc.aidl.ServiceStartedNotification;
import com.qualcomm.ltebc.aidl.ServiceStoppedNotification;
import com.qualcomm.ltebc.aidl.ServiceUpdatesAvailable;
import com.qualcomm.ltebc.aidl.SignalLevelNotification;
import com.qualcomm.ltebc.aidl.StreamingServices;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.MsdcInfo;
import com.qualcomm.msdc.object.PingMessage;
import com.qualcomm.msdc.transport.MSDCTransportUtils;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;

public class MSIReceiver implements IMSIPlainSocketReceiver {

    /**
     * Static, so every MSIReceiver shares it. Each new HandleReceiveDataThread replaces it with a
     * handler on that thread's own looper, and postData always sends through whichever handler is
     * current.
     */
    private static Handler _receiveDataHandler;
    /**
     * Also static. The constructor reads it to stop the thread of any earlier receiver before it
     * starts a new one.
     */
    private static HandleReceiveDataThread _receiveDataHandlerThread;
    /**
     * Reused for every received string. Its msgList is read right after each processMessage call,
     * which works because, in the shown code, handleReceive runs only on the single looper thread,
     * one message at a time.
     */
    private final MessageParser _messageParser = new MessageParser();
    /**
     * The what code of queued messages. handleMessage does not check it and dispatches on msg.obj
     * alone.
     */
    public static final int HANDLE_DATA_MSG = 123;

    public MSIReceiver() {
        if (_receiveDataHandlerThread != null) {
            // quitSafely lets the old looper finish messages that are already due, then stops it.
            // Those messages are still handled by the old thread, which belongs to the earlier
            // MSIReceiver and uses that receiver's parser.
            _receiveDataHandlerThread.quitSafely();
        }
        // The new thread starts its looper and replaces the static handler inside its constructor,
        // so onReceive can queue data as soon as this constructor returns.
        _receiveDataHandlerThread = new HandleReceiveDataThread("HandleReceiveDataThread");
    }

    /**
     * Called when the plain socket receiver gets a message
     * from the server.
     *
     */
    @Override
    public void onReceive(String data) {
        MSDCLog.i("onReceive:");
        // Only queues the string. Parsing and every callback it leads to happen later on the
        // looper thread.
        _receiveDataHandlerThread.postData(data);
    }

    public void postJsonObject(Object obj, int type) {
        // The callback is looked up on every call, so the receiver registered at delivery time
        // gets the object. With none registered, the object is logged and dropped.
        // MSISender.initialize also calls this method, with a null object and type 303.
        IMSDCTransportReceiver cb = MSITCPTransportInstanceHolder.getTrasportReceiverInterface();
        if (cb != null) {
            cb.post(type, obj);
        } else {
            MSDCLog.e("IMSDCTransportReceiver is null");
        }
    }

    /**
     * Parses received data and dispatches the messages on its own looper thread.
     *
     */
    private class HandleReceiveDataThread extends HandlerThread {
        public HandleReceiveDataThread(String name) {
            super(name);
            // start() must come before getLooper(), which returns null for a thread that has not
            // been started; the Handler below could not be built without a looper.
            start();
            _receiveDataHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Runs on this thread's looper. The cast to String holds because postData is
                    // the only code shown that sends messages to this handler.
                    handleReceive((String) msg.obj);
                    super.handleMessage(msg);
                }
            };
        }

        public void postData(String sendData) {
            // Message.obtain takes a message from the system pool and sets its target handler,
            // what and obj in one call.
            Message msg = Message.obtain(_receiveDataHandler,
                    MSIReceiver.HANDLE_DATA_MSG, sendData);
            _receiveDataHandler.sendMessage(msg);
        }

        public void handleReceive(String rData) {
            MSDCLog.i("handleReceive:");
            MSDCLog.i(rData);

            if (_messageParser != null) {

                // After processMessage runs, the parser's msgList is read and each entry is posted
                // in list order. A null list posts nothing.
                _messageParser.processMessage(rData);

                MSDCLog.d("calling the callback");
                if (_messageParser.msgList != null) {
                    MSDCLog.d("Number of messages: " + _messageParser.msgList.size());
                    // Each entry goes to createAndPostJsonObject on its own, so one received
                    // string can lead to several callbacks.
                    for (String msg : _messageParser.msgList) {
                        createAndPostJsonObject(msg);
                    }
                }
            }
        }

        /**
         * Maps the numeric type id to its wrapper class. Most ids are posted upward unchanged; 42
         * and 55 are posted as the receiver's keys 55 and 56. Id 30 is dropped, id 27 goes to
         * MSDCTransportUtils.processMSDCError, ids 50 and 53 go to the ping-pong handler instead of
         * the receiver callback, and unknown ids are only logged.
         */
        private void createAndPostJsonObject(String msg) {
            // GetMsgTypeId reads the numeric id from the JSON text. Any id not listed below falls
            // to the default branch.
            int type = JsonUtils.GetMsgTypeId(msg);
            MSDCLog.i("createAndPostJsonObject : Type is " + type);
            switch (type) {
                case 17: {
                    // Each wrapper is created empty, filled from the raw JSON by setJsonString,
                    // and posted with the same id as its key.
                    FdServices fd = new FdServices();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 18: {
                    StreamingServices fd = new StreamingServices();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 19: {
                    ServiceStartedNotification obj = new ServiceStartedNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 20: {
                    ServiceStoppedNotification obj = new ServiceStoppedNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 21: {
                    MpdUpdateNotification obj = new MpdUpdateNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 22: {
                    FileAvailableNotification obj = new FileAvailableNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 23: {
                    ServiceUpdatesAvailable obj = new ServiceUpdatesAvailable();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 24: {
                    BroadcastCoverageNotification obj = new BroadcastCoverageNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 25: {
                    ServiceStalledNotification obj = new ServiceStalledNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 26: {
                    ServiceErrorNotification obj = new ServiceErrorNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                // Only the error's id and text go on; processMSDCError tells warnings from errors.
                case 27: {
                    ServiceErrorNotification obj = new ServiceErrorNotification();
                    obj.setJsonString(msg);
                    MSDCTransportUtils.processMSDCError(obj.getErrorId(), obj.getErrorMsg());
                    break;
                }
                case 28: {
                    ServiceInitiatedNotification obj = new ServiceInitiatedNotification();
                    obj.setJsonString(msg);
                    postJsonObject(obj, type);
                    break;
                }
                case 29: {
                    FileList fd = new FileList();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 30:
                    MSDCLog.e("msiSuccess is not sent to upper layers");
                    break;
                case 33: {
                    RunningFdServiceList fd = new RunningFdServiceList();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 36: {
                    SignalLevelNotification fd = new SignalLevelNotification();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 39: {
                    // Unlike the other wrappers, this one takes the JSON through its constructor
                    // instead of through setJsonString.
                    FileDownloadFailureNotification fd = new FileDownloadFailureNotification(msg);
                    postJsonObject(fd, type);
                    break;
                }
                // MSDCTransportReceiver takes E911 as key 55.
                case 42: {
                    E911Notification fd = new E911Notification();
                    fd.setJsonString(msg);
                    postJsonObject(fd, 55);
                    break;
                }
                case 43: {
                    RoamingNotification fd = new RoamingNotification();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 45: {
                    InsufficientStorage fd = new InsufficientStorage();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 46: {
                    InaccessibleLocation fd = new InaccessibleLocation();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 48: {
                    ActiveFileDownloadStateInfoList fd = new ActiveFileDownloadStateInfoList();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 49:
                {
                    FileDownloadStateUpdatesAvailable fd = new FileDownloadStateUpdatesAvailable();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                }
                case 50:
                    // Like case 54, this case is declared without braces, so ping, and info below,
                    // stay in scope for the rest of the switch.
                    PingMessage ping = new PingMessage();
                    ping.setJsonString(msg);
                    // Only the timeout from the ping is passed on. The parsed PingMessage itself
                    // is not kept.
                    MSITCPTransportInstanceHolder.getPingPongHandlerInterface().onPing(ping.getTimeOut());
                    break;
                case 53:
                    MsdcInfo info = new MsdcInfo();
                    info.setJsonString(msg);
                    // Here the whole parsed MsdcInfo object is handed over, unlike the ping case,
                    // which passes a single value.
                    MSITCPTransportInstanceHolder.getPingPongHandlerInterface().onMsdcInfoResponse(info);
                    break;
                // Declared without braces, so fd stays in scope to the end of the switch. A later
                // case that declares fd must add braces or use another name, as case 55 does with
                // fdSuspend.
                case 54:
                    FileDownloadProgress fd = new FileDownloadProgress();
                    fd.setJsonString(msg);
                    postJsonObject(fd, type);
                    break;
                // TypeIdMap numbers it 55; MSDCTransportReceiver takes it as key 56 (its 55 is E911).
                case 55:
                    FileDownloadProgressSuspended fdSuspend = new FileDownloadProgressSuspended();
                    fdSuspend.setJsonString(msg);
                    postJsonObject(fdSuspend, 56);
                    break;
                default:
                    MSDCLog.e("unhandled json: "+type);
                    break;
            }
        }
    }
}
