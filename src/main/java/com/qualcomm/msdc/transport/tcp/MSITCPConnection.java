/*
 * Keeps one TCP connection to the MSI endpoint, shared by any number of module types, each with
 * its own callback in _connectionCBMap. connect posts a request to a private HandlerThread. That
 * thread opens the socket, starts a reader thread that hands received text to the plain socket
 * receiver, and sends a GetMsdcInfo request. The reply arrives through onMsdcInfoResponse and is
 * posted to the same thread, which either marks the link connected and starts the ping/pong
 * watchdog or fails validation. Socket loss, send failures, watchdog expiry, failed validation and
 * the last disconnect all go through cleanupSocket, which notifies and clears every callback and
 * then posts SOCKET_CLEANED so the state returns to MSI_INIT.
 */
package com.qualcomm.msdc.transport.tcp;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qualcomm.ltebc.aidl.GetMsdcInfo;
import com.qualcomm.msdc.Version;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.MsdcInfo;
import com.qualcomm.msdc.object.PongMessage;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnection;
import com.qualcomm.msdc.transport.interfaces.IMSDCConnectionCallback;
import com.qualcomm.msdc.transport.interfaces.IMSDCTransportReceiver;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;
import com.qualcomm.msdc.transport.tcp.MSITCPConnectionEnums.CONNECTION_CB_TYPE_ENUM;
import com.qualcomm.msdc.transport.tcp.MSITCPConnectionEnums.CONNECTION_STATE_ENUM;
import com.qualcomm.msdc.transport.tcp.MSITCPConnectionEnums.CONNECTION_THREAD_MESSAGE_ENUM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MSITCPConnection implements IMSDCConnection, IMSIPlainSocketSender, IMSIControlMessageHandler   {

    /**
     * Seconds passed to the first onPing after validation; onPing turns this into 20 * 1000 ms for
     * the watchdog.
     */
    static final int DEFAULT_PONG_PING_TIMEOUT_SECONDS = 20;
    /**
     * Bound on the blocking connect in handleConnect; exceeding it raises SocketTimeoutException,
     * which is reported as a timeout.
     */
    static final int MSI_SOCKET_CONNECT_TIMEOUT_MS = 20 * 1000;

    /**
     * Non-null from the start of a connect attempt until the cleanup thread has joined the reader;
     * the reader and getIpPort test it to tell whether a link exists.
     */
    Socket _msiSocket;
    DataInputStream _inSockStream;
    DataOutputStream _outSockStream;
    ReadSocketThread _readSocketThread;
    String _ipAddress;
    IMSDCTransportReceiver _transportReceiver = null;
    Handler _connectionHandler;
    /**
     * Reused by the single reader thread for every read; each chunk is at most 32768 bytes, so one
     * JSON message may arrive split over several chunks.
     */
    byte readBuffer[] = new byte[32768];
    /**
     * Created once per connection in handleConnect; the task is replaced on every ping because a
     * TimerTask cannot be scheduled twice.
     */
    Timer _pingPongTimer;
    TimerTask _pingPongTimerTask;
    Thread _startPongThread;
    /**
     * Non-null while a cleanup thread runs; read and written under this object's lock, so
     * overlapping cleanup requests collapse into one.
     */
    Thread _closeSocketThread;

    /**
     * Created together with the outer object; its constructor starts the looper and sets
     * _connectionHandler, so postData works as soon as construction ends.
     */
    ConnectionThread _connectionThread = new ConnectionThread("ConnectionThread");

    /**
     * Guarded by synchronizing on the map itself; keyed by module type, so connecting the same
     * module twice replaces its earlier callback.
     */
    HashMap<MSDCModuleType, IMSDCConnectionCallback> _connectionCBMap = new HashMap<MSDCModuleType, IMSDCConnectionCallback>();

    @Override
    public void connect(MSDCModuleType moduleType, IMSDCConnectionCallback connectionCB) {
        MSDCLog.d("connect moduleType: " + moduleType);
        // Without a callback nothing is queued, since results are reported only through it.
        if(connectionCB != null)    {
            _connectionThread.postData(CONNECTION_THREAD_MESSAGE_ENUM.START_CONNECTION.INT_VAL(),new StartConnectionData(moduleType,connectionCB));
        } else    {
            MSDCLog.e("IMSDCConnectionCallback is null - no way to inform");

            // If we do not have a CB to inform, no way we can tell anyone
        }
    }

    @Override
    public void registerMSDCTransportReceiver(IMSDCTransportReceiver transportReceiver) {
        _transportReceiver = transportReceiver;
    }

    @Override
    public void deregisterMSDCTransportReceiver() {
        _transportReceiver = null;
    }

    @Override
    public void disconnect(MSDCModuleType moduleType) {
        synchronized (_connectionCBMap) {
        IMSDCConnectionCallback connectionCB = _connectionCBMap.get(moduleType);
        if(connectionCB != null)    {
            // inform
            connectionCB.disconnected(moduleType);
        }
        // Remove the entry
        _connectionCBMap.remove(moduleType);

        // If all the callbacks have been deregistered, cleanupSocket
        if(_connectionCBMap.isEmpty())   {
            // The map is empty at this point, so the connection lost callback inside cleanup
            // reaches no module unless one registers before the cleanup thread runs; it mainly
            // tears the socket down.
            cleanupSocket(CONNECTION_CB_TYPE_ENUM.CONNECTION_CB_CONNECTION_LOST,0,"");
        }
        }
    }

    /**
     * Calls the method matching type on every registered callback; error and errorString are
     * passed on only for CONNECTION_CB_ERROR. Taking the map lock again is fine when the caller
     * already holds it, as cleanup does.
     */
    void sendConnectionCallBack(CONNECTION_CB_TYPE_ENUM type, int error, String errorString) {
        MSDCLog.d("sendConnectionCallBack: " + type.toString());
        synchronized (_connectionCBMap) {
        if(_connectionCBMap != null && !_connectionCBMap.isEmpty())    {

            for(Map.Entry<MSDCModuleType,IMSDCConnectionCallback> cbPair: _connectionCBMap.entrySet()) {
                switch (type) {
                    case CONNECTION_CB_CONNECTED:
                        cbPair.getValue().connected(cbPair.getKey());
                        break;
                    case CONNECTION_CB_DISCONNECTED:
                        cbPair.getValue().disconnected(cbPair.getKey());
                        break;
                    case CONNECTION_CB_CONNECTION_LOST:
                        cbPair.getValue().connectionLost(cbPair.getKey());
                        break;
                    case CONNECTION_CB_TIMEOUT:
                        cbPair.getValue().timeout(cbPair.getKey());
                        break;
                    case CONNECTION_CB_ERROR:
                        cbPair.getValue().error(cbPair.getKey(), error, errorString);
                        break;
                    default:
                        MSDCLog.e("Unknown CB");
                }   // switch
            }
        }   else    {
            MSDCLog.e("_connectionCBMap: is null");
        }
        }
    }

    @Override
    public String getConnectionState() {
        return null;
    }

    protected IMSDCTransportReceiver getTransportReceiver() {
        return _transportReceiver;
    }

    class ReadSocketThread extends Thread   {

        @Override
        public void run() {
            int bytesRead = 0;
            try {
                // The read blocks until data arrives; closing the socket in cleanup ends it with
                // -1 or an IOException. Each chunk is decoded to a String on its own with the
                // default charset.
                while(((bytesRead = _inSockStream.read(readBuffer)) != -1) && (_msiSocket != null)) {
                    MSDCLog.e("Received Socket Data Length: " + bytesRead);

                    MSITCPTransportInstanceHolder.getPlainSocketReceiverInterface().onReceive(
                            new String(readBuffer, 0, bytesRead));
                }
                MSDCLog.d("ReadSocketThread exit");
            }   catch (IOException e) {
                MSDCLog.e("IOException in ReadSocketThread");
                bytesRead = -1;
            }

            // Skipped when _msiSocket is null, that is after cleanup finished or after a failed
            // connect; if a cleanup is already running, the repeated call is ignored there.
            if(bytesRead == -1 && _msiSocket != null) {
                MSDCLog.d("bytesRead -1 clean");
                cleanupSocket(CONNECTION_CB_TYPE_ENUM.CONNECTION_CB_CONNECTION_LOST,0,"");
            }
        }
    }

    /**
     * Returns at once. The work runs on a new thread because it joins the reader thread, and the
     * reader calls this method itself; a join called from the reader on itself would never return.
     */
    private synchronized void cleanupSocket(final CONNECTION_CB_TYPE_ENUM cbError, final int errorNum, final String errorString) {

        final Runnable cleanupSocketRun = new Runnable() {
            @Override
            public void run() {
                MSDCLog.d("cleanupSocket");
                // Cancels the watchdog so it cannot fire later and tear down a following
                // connection.
                cleanPongPingTimer();

                try {
                    if(_msiSocket != null)  {
                        // Closing unblocks the reader's pending read, which lets the join below
                        // finish.
                        _msiSocket.close();
                    }
                } catch (IOException e) {
                    MSDCLog.e("disconnect: IOException");
                }

                // Wait for read thread to exit
                try {
                    if(_readSocketThread != null)  {
                        _readSocketThread.join();
                    }
                } catch (InterruptedException e) {
                    MSDCLog.e("disconnect: InterruptedException");
                }

                _msiSocket = null;
                _ipAddress = "";
                _outSockStream = null;
                _inSockStream = null;
                _readSocketThread = null;
                // Callbacks are told first and then dropped, so every module must call connect
                // again to use a new link.
                synchronized (_connectionCBMap) {
                    sendConnectionCallBack(cbError, errorNum, errorString);
                    _connectionCBMap.clear();
                }
                // The connection thread resets its state to MSI_INIT only on this message, so a
                // connect handled before it still sees the old state.
                _connectionThread.postData(CONNECTION_THREAD_MESSAGE_ENUM.SOCKET_CLEANED.INT_VAL(), null);
                synchronized (MSITCPConnection.this) {
                    _closeSocketThread = null;
                }
            }
        };

        // Run cleanup on a separate thread; ignore the call if a cleanup is already running
        if (_closeSocketThread == null) {
            _closeSocketThread = new Thread(cleanupSocketRun);
            _closeSocketThread.start();
        } else    {
            MSDCLog.e("_closeSocketThread is running, ignoring this call");
        }
    }

    @Override
    public synchronized void send(String message) {

        if(_outSockStream != null && message != null) {
            try {
                _outSockStream.writeBytes(message);
            } catch (IOException e) {
                MSDCLog.e("IOException in Send");

                // This means that connection error has occured, clean it up
                cleanupSocket(CONNECTION_CB_TYPE_ENUM.CONNECTION_CB_CONNECTION_LOST,0,"");
            }
        } else    {
            MSDCLog.e("outSockStream or data string in null");
        }
    }

    @Override
    public void onPing(int pongTimeout) {
        MSDCLog.d("onPing");
        // A cancelled or already scheduled TimerTask cannot be scheduled again, which is why a
        // fresh task is created each time.
        if(_pingPongTimerTask != null) {
            _pingPongTimerTask.cancel();
        }
        createPingPongTimerTask();
        Long timeStamp = System.currentTimeMillis();
        PongMessage pong = new PongMessage(timeStamp.toString(), getIpPort());
        send(pong.toJsonString());
        MSDCLog.d("onPing: " + pong.toJsonString());
        // Null after cleanup; in that case the pong is still attempted but no watchdog is armed.
        if(_pingPongTimer != null) {

            _pingPongTimer.schedule(_pingPongTimerTask, pongTimeout * 1000);
        }
    }

    private String getIpPort() {
        Socket socket = _msiSocket;
        return _ipAddress + ":" + (socket != null ? socket.getLocalPort() : -1);
    }

    @Override
    public void onMsdcInfoResponse(MsdcInfo msdcInfo) {
        _connectionThread.postData(CONNECTION_THREAD_MESSAGE_ENUM.ON_MSDC_INFO_RESPONSE.INT_VAL(), msdcInfo);
    }

    private void createPingPongTimerTask()    {
        _pingPongTimerTask = new TimerTask() {
            @Override
            public void run() {
                MSDCLog.d("ping Pong Timer Expired, cleaning up");
                cleanupSocket(CONNECTION_CB_TYPE_ENUM.CONNECTION_CB_ERROR, 2009, "CONNECTION_PING_PONG_ERROR");
            }
        };
    }

    /**
     * Runs the first onPing on a new thread, which sends a pong and arms the 20 second watchdog
     * without blocking the connection thread.
     */
    private void startPongPing() {
        final Runnable pongPingRun = new Runnable() {
            @Override
            public void run() {
                onPing(DEFAULT_PONG_PING_TIMEOUT_SECONDS);
            }
        };

        _startPongThread = new Thread(pongPingRun);
        _startPongThread.start();
    }

    private void cleanPongPingTimer() {
        if(_pingPongTimerTask != null) {
            _pingPongTimerTask.cancel();    // Cancel the scheduled task
            _pingPongTimerTask = null;
        }
        if(_pingPongTimer != null)   {
            _pingPongTimer.cancel();        // Stop the current timer
            _pingPongTimer = null;
        }
    }

    public String ipIntToIpString(int ip) {
        // Convert to dot representation
        byte[] ipByteArray = new byte[4];
        ipByteArray[3] = (byte) (ip >> (8*3) & 0xFF);
        ipByteArray[2] = (byte) (ip >> (8*2) & 0xFF);
        ipByteArray[1] = (byte) (ip >> (8*1) & 0xFF);
        ipByteArray[0] = (byte) (ip & 0xFF);

        String ipString = "";
        try {
            ipString = InetAddress.getByAddress(ipByteArray).toString().replaceAll("/","");
            MSDCLog.d("ipIntToIpString: " + ipString);
        } catch (UnknownHostException e) {
            MSDCLog.e("ipIntToIpString UnknownHostException");
        }
        return ipString;
    }

    ////// Connection Thread ////////
    class StartConnectionData    {
        /**
         * Carries one connect request from connect to the connection thread.
         */
        StartConnectionData(MSDCModuleType moduleType, IMSDCConnectionCallback connectionCB) {
            _module = moduleType;
            _cb = connectionCB;
        }
        MSDCModuleType _module;
        IMSDCConnectionCallback _cb;
    }

    /**
     * All connect handling and state changes run on this thread's looper one message at a time, so
     * _currentState is touched from this thread only.
     */
    private class ConnectionThread extends HandlerThread {

        CONNECTION_STATE_ENUM _currentState = CONNECTION_STATE_ENUM.MSI_INIT;

        public ConnectionThread(String name) {
            super(name);
            // Started before getLooper, which waits until the looper is ready.
            start();

            _connectionHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    handleMsgConnectionThread(msg.what, msg.obj);
                    super.handleMessage(msg);
                }
            };
        }

        public void postData(int what, Object obj) {

            final android.os.Message msg = android.os.Message.obtain(_connectionHandler, what, obj);
            _connectionHandler.sendMessage(msg);
        }
        private void  handleMsgConnectionThread(int what, Object obj) {

            // Any other message code is ignored.
            if(what == CONNECTION_THREAD_MESSAGE_ENUM.START_CONNECTION.INT_VAL())   {
                handleConnect((StartConnectionData)obj);
            } else if(what == CONNECTION_THREAD_MESSAGE_ENUM.ON_MSDC_INFO_RESPONSE.INT_VAL())   {
                handleMsdcInfoResponse((MsdcInfo)obj);
            } else if(what == CONNECTION_THREAD_MESSAGE_ENUM.SOCKET_CLEANED.INT_VAL())   {
                _currentState = CONNECTION_STATE_ENUM.MSI_INIT;
            }
        }

        public void handleConnect(StartConnectionData connectionData)    {
            MSDCLog.d("handleConnect moduleType: " + connectionData._module);
            // States go INIT to CONNECTING here, then to CONNECTED or VALIDATION_FAILED on the
            // info response, and back to INIT on cleanup. Requests that arrive while CONNECTING
            // are stored and told together with the first one.
            if(_currentState == CONNECTION_STATE_ENUM.MSI_INIT)  {
                try {
                    _currentState = CONNECTION_STATE_ENUM.MSI_CONNECTING;
                    synchronized (_connectionCBMap) {
                        _connectionCBMap.put(connectionData._module, connectionData._cb);
                    }

                    // The connect blocks this thread for up to 20 s; other messages wait in the
                    // queue meanwhile.
                    _msiSocket = new Socket();
                    _msiSocket.connect(new InetSocketAddress(MSIConnectionData.get().getIP(), MSIConnectionData.get().getPort()),
                            MSI_SOCKET_CONNECT_TIMEOUT_MS);

                    _outSockStream = new DataOutputStream(_msiSocket.getOutputStream());
                    _inSockStream = new DataInputStream(_msiSocket.getInputStream());
                    _readSocketThread = new ReadSocketThread();
                    // The timer is created before the reader starts; the watchdog itself is armed
                    // only later, by the first ping.
                    _pingPongTimer = new Timer("PingPongTimer");
                    _readSocketThread.start();

                    // The local Wi-Fi address, not the socket's local address, goes into
                    // GetMsdcInfo and every pong.
                    WifiManager wifiMgr = (WifiManager) MSITCPTransportInstanceHolder.getContext().getSystemService("wifi");
                    int ipInt = wifiMgr.getConnectionInfo().getIpAddress();

                    _ipAddress = ipIntToIpString(ipInt);
                    GetMsdcInfo info = new GetMsdcInfo(getIpPort());
                    MSDCLog.d("Sending Get MSDC Info Request");
                    // The reply comes back through onMsdcInfoResponse; until then the state stays
                    // MSI_CONNECTING.
                    send(info.toJsonString());

                } catch(SocketTimeoutException se)   {
                    connectionData._cb.timeout(connectionData._module);
                    _currentState = CONNECTION_STATE_ENUM.MSI_INIT;
                    _msiSocket = null;
                    synchronized (_connectionCBMap) {
                        _connectionCBMap.clear();
                    }

                }   catch(IOException e)     {
                    connectionData._cb.error(connectionData._module, 2007, "Socket IOException");
                    _currentState = CONNECTION_STATE_ENUM.MSI_INIT;
                    _msiSocket = null;
                    synchronized (_connectionCBMap) {
                        _connectionCBMap.clear();
                    }
                }
            }
            // If they are connected, let them know
            else if(_currentState == CONNECTION_STATE_ENUM.MSI_CONNECTED && (connectionData._module != null)) {
                synchronized (_connectionCBMap) {
                    _connectionCBMap.put(connectionData._module, connectionData._cb);
                }
                connectionData._cb.connected(connectionData._module);
            } else if(_currentState == CONNECTION_STATE_ENUM.MSI_CONNECTING && (connectionData._module != null)) {
                synchronized (_connectionCBMap) {
                    _connectionCBMap.put(connectionData._module, connectionData._cb);
                }
            } else if(_currentState == CONNECTION_STATE_ENUM.MSI_VALIDATION_FAILED && (connectionData._module != null)) {
                connectionData._cb.error(connectionData._module, 2008, "CONNECTION_VALIDATION_FAILED");

            }
        }

        /**
         * The remote version in the reply is checked against the local Version.VERSION. A match
         * starts ping/pong before every stored callback gets connected; a mismatch cleans up with
         * error 2008, which reaches every stored callback.
         */
        public void handleMsdcInfoResponse(MsdcInfo msdcInfo)   {

            String remoteMSPVersion = msdcInfo.getVersion();
            String packageName = msdcInfo.getNetworkIdentifier();
            MSDCLog.d("handleMsdcInfoResponse getVersion: " + remoteMSPVersion + " getNetworkIdentifier: " + packageName);
            boolean isVersionMatched = Version.compareVersionInfo(Version.VERSION, remoteMSPVersion);

            if(isVersionMatched) {
                MSDCLog.d("handleMsdcInfoResponse Version Matched");
                _currentState = CONNECTION_STATE_ENUM.MSI_CONNECTED;
                startPongPing();
                sendConnectionCallBack(CONNECTION_CB_TYPE_ENUM.CONNECTION_CB_CONNECTED, 0, "");
            } else  {
                MSDCLog.d("handleMsdcInfoResponse Version Match Failed");
                _currentState = CONNECTION_STATE_ENUM.MSI_VALIDATION_FAILED;
                cleanupSocket(CONNECTION_CB_TYPE_ENUM.CONNECTION_CB_ERROR, 2008, "CONNECTION_VALIDATION_FAILED");
            }
        }
    }
}
