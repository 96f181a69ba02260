package com.qualcomm.msdc.transport;

import android.os.Handler;

import com.qualcomm.ltebc.aidl.BroadcastCoverageNotification;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.model.MSDCNetworkModelImpl;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.transport.interfaces.IMSDCFileDeliveryTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCGroupCallTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCNetworkTransportSender;
import com.qualcomm.msdc.transport.interfaces.IMSDCStreamingTransportSender;
import com.qualcomm.msdc.transport.interfaces.MSDCConnectionType;
import com.qualcomm.msdc.transport.interfaces.MSDCModuleType;

import java.util.HashSet;

/**
 * The <code>MSDCTransportManager</code> class creates and initializes the MSDC
 * transport controllers based on the connection type given in the
 * initialization parameters. It returns the MSDC module type specific
 * Transport Senders of the active controller. This is a singleton class.
 */
public class MSDCTransportManager {
    /**
     * Each value() is used directly as an index into _controllers, which has one slot per id.
     * Values must stay unique and run from 0 to the id count minus one.
     */
    public enum ControllerId {
        LOCAL_TRANSPORT_ID(0), REMOTE_TRANSPORT_ID(1);

        private final int _value;

        private ControllerId(int value) {
            this._value = value;
        }

        public int value() {
            return _value;
        }
    };

    // /////////////////// Private Members ////////////////////////////////////
    private class ControllerInfo {
        public IMSDCTransportController controller;
        /**
         * Set when a handoff demotes the remote controller without stopping it. doDeInitForHandoff
         * still stops modules on any controller carrying this flag.
         */
        public boolean isRunningInBackground;
        /**
         * When set, autoStartServicesForHandoff restarts every activated module once this
         * controller's ROOT post-connected processing completes, then clears the flag.
         */
        public boolean autoStartServices;
        public MSDCTransportNotification.TRANSPORT_TYPE transportType;

        public ControllerInfo() {
            controller = null;
            isRunningInBackground = false;
            autoStartServices = false;
            transportType = MSDCTransportNotification.TRANSPORT_TYPE.NO_MSDC;
        }
    };

    protected static MSDCTransportManager _ourInstance = null;
    protected static int MAX_CONTROLLERS = ControllerId.values().length;
    protected ControllerInfo[] _controllers;
    protected MSDCConnectionType _connType;
    protected String _identifier;
    /**
     * Holds only the four module types that initModule adds. ROOT is never stored here, so the
     * handoff restart loop never restarts ROOT.
     */
    protected HashSet<MSDCModuleType> _activatedModules;
    protected ControllerId _activeControllerId;
    protected boolean _disconnected;
    protected boolean _initialConnectionSucceeded;

    private MSDCTransportManager() {
        _controllers = new ControllerInfo[MAX_CONTROLLERS];
        _activatedModules = new HashSet<MSDCModuleType>();
        _activeControllerId = null;
        // Starting as disconnected lets the first connected callback send a transport
        // notification.
        _disconnected = true;
        // Stays false until ROOT first connects on the active controller. Until then,
        // handleDisconnected acts on ROOT failures in REMOTE_PREFERRED mode even though
        // _disconnected is already true.
        _initialConnectionSucceeded = false;
    }

    public static MSDCTransportManager getInstance() {
        if (_ourInstance == null) {
            _ourInstance = new MSDCTransportManager();
        }
        return _ourInstance;
    }

    /**
     * Gets the appropriate Streaming Transport interface
     * 
     * @return IMSDCStreamingTransportSender
     * @see IMSDCStreamingTransportSender
     */
    public synchronized IMSDCStreamingTransportSender getStreamingTransportSender() {
        // Each sender getter returns null when the active id has no created controller, so callers
        // must check the result.
        if (getCurrentActiveController() == null) {
            MSDCLog.e("getStreamingTransportSender: Active controller is invalid. "
                    + "Request cannot be completed.");
            return null;
        }
        return getCurrentActiveController().getStreamingTransportSender();
    }

    /**
     * Gets the appropriate File Delivery Transport interface
     * 
     * @return IMSDCFileDeliveryTransportSender
     * @see IMSDCFileDeliveryTransportSender
     */
    public synchronized IMSDCFileDeliveryTransportSender getFileDeliveryTransportSender() {
        if (getCurrentActiveController() == null) {
            MSDCLog.e("getFileDeliveryTransportSender: Active controller is invalid. "
                    + "Request cannot be completed.");
            return null;
        }
        return getCurrentActiveController().getFileDeliveryTransportSender();
    }

    /**
     * Gets the appropriate Group Call Transport interface
     * 
     * @return IMSDCGroupCallTransportSender
     * @see IMSDCGroupCallTransportSender
     */
    public synchronized IMSDCGroupCallTransportSender getGroupCallTransportSender() {
        if (getCurrentActiveController() == null) {
            MSDCLog.e("getNetworkTransportSender: Active controller is invalid. "
                    + "Request cannot be completed.");
            return null;
        }
        return getCurrentActiveController().getGroupCallTransportSender();
    }

    /**
     * Gets the appropriate Network Transport interface
     * 
     * @return IMSDCNetworkTransportSender
     * @see IMSDCNetworkTransportSender
     */
    public synchronized IMSDCNetworkTransportSender getNetworkTransportSender() {
        if (getCurrentActiveController() == null) {
            MSDCLog.e("getNetworkTransportSender: Active controller is invalid. "
                    + "Request cannot be completed.");
            return null;
        }
        return getCurrentActiveController().getNetworkTransportSender();
    }

    /**
     * Initializes the <code>MSDCTransportManager</code> module. It creates the
     * appropriate MSDC transport controllers based on the connection type
     * defined and initiates the connection for the ROOT service
     * 
     * @param params
     *            initialization parameters holding the connection type and
     *            the middleware package name
     * @see MSDCTransportController
     */
    public synchronized void initRoot(MSDCAppManagerInitParams params) {
        MSDCLog.d("initRoot: Received initialization request.");
        this._connType = params.middlewareConnectionMode;
        this._identifier = params.middlewarePackageName;
        // Controllers must exist and the active id must be set before ROOT starts, or initModule
        // finds no active controller and returns.
        createControllers(_identifier);
        initModule(MSDCModuleType.ROOT);
    }

    /**
     * Create the appropriate MSDC transport controllers based on connection
     * type
     * 
     * @param identifier
     *            MSDC application identifier
     * @see MSDCTransportController
     */
    private void createControllers(String identifier) {
        MSDCLog.d("createControllers: Creating controllers for connection type: "
                + this._connType);
        // In REMOTE_PREFERRED both controllers are created, but only the remote one is active. The
        // local one gets no connection until a handoff. On an unsupported type the active id is
        // left unchanged, so after a first call it stays null and later init calls log and return.
        switch (this._connType) {
        case LOCAL:
            this.createLocalController(identifier);
            this.setActiveControllerId(ControllerId.LOCAL_TRANSPORT_ID);
            break;
        case REMOTE:
            this.createRemoteController(identifier);
            this.setActiveControllerId(ControllerId.REMOTE_TRANSPORT_ID);
            break;
        case REMOTE_PREFERRED:
            this.createLocalController(identifier);
            this.createRemoteController(identifier);
            this.setActiveControllerId(ControllerId.REMOTE_TRANSPORT_ID);
            break;
        default:
            MSDCLog.e("createControllers: Failed to create controllers. "
                    + "Unsupported connection type: " + this._connType);
        }
    }

    /**
     * Create the local controller
     * 
     * @param identifier
     *            MSDC application identifier
     * @see MSDCTransportController
     */
    void createLocalController(String identifier) {
        // Replaces the slot outright, so a repeated call discards the previous ControllerInfo and
        // its flags. The callback carries this controller's id so its reports can be told apart
        // from the other controller's.
        _controllers[MSDCTransportManager.ControllerId.LOCAL_TRANSPORT_ID.value()] = new ControllerInfo();
        _controllers[MSDCTransportManager.ControllerId.LOCAL_TRANSPORT_ID
                .value()].controller = (MSDCTransportController
                .getNewIMSDCTransportController(MSDCConnectionType.LOCAL,
                        identifier, new TransportControllerCallback(
                                MSDCTransportManager.ControllerId.LOCAL_TRANSPORT_ID)));
        _controllers[MSDCTransportManager.ControllerId.LOCAL_TRANSPORT_ID
                .value()].transportType = MSDCTransportNotification.TRANSPORT_TYPE.LOCAL_MSDC;
    }

    /**
     * Create the remote controller
     * 
     * @param identifier
     *            MSDC application identifier
     * @see MSDCTransportController
     */
    void createRemoteController(String identifier) {
        _controllers[MSDCTransportManager.ControllerId.REMOTE_TRANSPORT_ID
                .value()] = new ControllerInfo();
        _controllers[MSDCTransportManager.ControllerId.REMOTE_TRANSPORT_ID
                .value()].controller = (MSDCTransportController
                .getNewIMSDCTransportController(MSDCConnectionType.REMOTE,
                        identifier, new TransportControllerCallback(
                                MSDCTransportManager.ControllerId.REMOTE_TRANSPORT_ID)));
        _controllers[MSDCTransportManager.ControllerId.REMOTE_TRANSPORT_ID
                .value()].transportType = MSDCTransportNotification.TRANSPORT_TYPE.REMOTE_MSDC;
    }

    /**
     * Initialize the streaming module for the active controller
     * 
     * @see MSDCTransportController
     */
    public synchronized void initStreaming() {
        MSDCLog.d("initStreaming: Received initialization request.");
        initModule(MSDCModuleType.STREAMING);
    }

    /**
     * Initialize the group call module for the active controller
     * 
     * @see MSDCTransportController
     */
    public synchronized void initGroupCall() {
        MSDCLog.d("initGroupCall: Received initialization request.");
        initModule(MSDCModuleType.GROUP_CALL);
    }

    /**
     * Initialize the file delivery module for the active controller
     * 
     * @see MSDCTransportController
     */
    public synchronized void initFileDelivery() {
        MSDCLog.d("initFileDelivery: Received initialization request.");
        initModule(MSDCModuleType.FILE_DELIVERY);
    }

    /**
     * Initialize the network module for the active controller
     * 
     * @see MSDCTransportController
     */
    public synchronized void initNetwork() {
        MSDCLog.d("initNetwork: Received initialization request.");
        initModule(MSDCModuleType.NETWORK);
    }

    /**
     * Initialize the api module for the active controller
     * 
     * @param moduleType
     *            MSDC module type
     * @see MSDCTransportController
     */
    private void initModule(MSDCModuleType moduleType) {
        MSDCLog.d("initModule: Received initialization request for module: "
                + moduleType);
        if (getCurrentActiveController() == null) {
            MSDCLog.e("initModule: Active controller is invalid. "
                    + "Request cannot be completed for module: " + moduleType);
            return;
        }
        // ROOT goes through initRootStartConnection so the receiver is registered first. The other
        // four are started and recorded so a later handoff can restart them on the new active
        // controller.
        switch (moduleType) {
        case ROOT:
            initRootStartConnection();
            break;
        case NETWORK:
        case STREAMING:
        case FILE_DELIVERY:
        case GROUP_CALL:
            getCurrentActiveController().startConnection(moduleType);
            _activatedModules.add(moduleType);
            break;
        default:
            MSDCLog.e("initModule: Ignoring unsupported module type.");
        }
    }

    /**
     * Registers the transport receiver on the active controller and starts the
     * MSDC service connection with the ROOT service.
     * 
     * @see MSDCTransportController
     */
    private void initRootStartConnection() {
        MSDCLog.d("initRootStartConnection: Starting connection for the Root service...");
        // Also reached directly from doHandoffProcessingForDisconnected, which does not pass
        // through initModule's check.
        if (getCurrentActiveController() == null) {
            MSDCLog.e("initRootStartConnection: Failed to create "
                    + "transport controller(s) for connection type: " + _connType);
            return;
        }
        // The receiver is registered before startConnection, so it is in place by the time the
        // controller reports being connected.
        getCurrentActiveController().registerMSDCTransportReceiver(
                MSDCTransportReceiver.getInstance());
        getCurrentActiveController().startConnection(MSDCModuleType.ROOT);
    }

    /**
     * De-initialize the Active service
     * 
     * @param moduleType
     *            MSDC module type
     * @see MSDCTransportController
     */
    public synchronized void deInitService(MSDCModuleType moduleType) {
        MSDCLog.d("deInitService: Stopping connection for moduleType :" + moduleType);
        if (getCurrentActiveController() == null) {
            MSDCLog.d("deInitService: Active controller is invalid. Ignoring request.");
            return;
        }
        getCurrentActiveController().stopConnection(moduleType);
        _activatedModules.remove(moduleType);
        // Resetting the flag means a ROOT failure after a later initRoot again counts as an
        // initial failure and can trigger a handoff in REMOTE_PREFERRED mode. _disconnected is not
        // changed here.
        if (moduleType == MSDCModuleType.ROOT) {
            getCurrentActiveController().deregisterMSDCTransportReceiver();
            _initialConnectionSucceeded = false;
        }
        // Also stops the same module on controllers demoted to the background by a handoff, which
        // still hold their connections.
        doDeInitForHandoff(moduleType);
    }

    /**
     * Sets the Active Controller ID
     * 
     * @param id
     *            contorller Id
     */
    private synchronized void setActiveControllerId(ControllerId id) {
        _activeControllerId = id;
    }

    /**
     * Gets the Active Controller ID
     * 
     * @return ControllerId active controller id
     */
    private synchronized ControllerId getActiveControllerId() {
        return _activeControllerId;
    }

    /**
     * Get the info about the current active controller
     * 
     * @return ControllerInfo controller information
     */
    private synchronized ControllerInfo getCurrentActiveControllerInfo() {
        if (getActiveControllerId() == null
                || _controllers[getActiveControllerId().value()] == null) {
            MSDCLog.e("getCurrentActiveControllerInfo: Controller info is not"
                    + " available for active controller Id :" + getActiveControllerId());
            return null;
        }
        return _controllers[getActiveControllerId().value()];
    }

    /**
     * Get the current active controller
     * 
     * @return IMSDCTransportController current active controller interface
     * @see IMSDCTransportController
     */
    private synchronized IMSDCTransportController getCurrentActiveController() {
        if (getActiveControllerId() == null
                || _controllers[getActiveControllerId().value()] == null
                || _controllers[getActiveControllerId().value()].controller == null) {
            MSDCLog.e("getCurrentActiveController: No active controllers are available "
                    + "for controller Id :" + getActiveControllerId());
            return null;
        }
        return _controllers[getActiveControllerId().value()].controller;
    }

    /**
     * Handles the connection callbacks for all module types and all controller.
     * If the connected controller is the active one, the service is considered
     * connected. If the connected controller is any inactive controller, then
     * the connected response is ignored
     * 
     * @param MSDCModuleType
     *            moduleType module type that initiated the connection
     * @param ControllerId
     *            id of the connected controller
     */
    private synchronized void connectedCbHandler(MSDCModuleType moduleType,
            ControllerId id) {
        MSDCLog.d("connectedCbHandler: moduleType = " + moduleType + ", controller id = "
                + id);
        // The handoff check runs before validateCallbackId on purpose. When local is active and
        // remote reports connected, it switches the active id to REMOTE, so this same callback
        // then passes validation and completes as the remote connection. Moving it after the check
        // would drop that callback.
        doHandoffProcessingForConnected(id);
        if (!validateCallbackId(id)) {
            return;
        }
        if (getCurrentActiveController() == null
                || getCurrentActiveControllerInfo() == null) {
            MSDCLog.e("connectedCbHandler: Active controller is invalid. Request cannot be "
                    + "completed.");
            return;
        }
        switch (moduleType) {
        case ROOT:
            // Only a ROOT connection marks the initial connection as succeeded; other modules
            // leave the flag alone.
            if (!_initialConnectionSucceeded) {
                _initialConnectionSucceeded = true;
            }
            break;
        default:
            break;
        }
        // Notify first, then let the controller do its post-connected work. Its
        // donePostConnectedProcessing callback is what triggers the handoff module restart.
        this.validateConnectedStateAndNotify(moduleType, this.getActiveControllerId(),
                this.getCurrentActiveControllerInfo());
        getCurrentActiveController().doPostConnectedProcessing(moduleType);
    }

    private synchronized void donePostConnectedProcessingCbHandler(MSDCModuleType moduleType,
            ControllerId id) {
        MSDCLog.d("donePostConnectedProcessingCbHandler: moduleType = " + moduleType
                + ", controller id = " + id);
        if (!validateCallbackId(id)) {
            return;
        }
        switch (moduleType) {
        case ROOT:
            // Modules are restarted only after ROOT on the new active controller has finished
            // post-connected processing.
            autoStartServicesForHandoff();
            break;
        default:
            break;
        }
    }

    /**
     * Handles the disconnect callbacks for all module types and all controller.
     * If the disconnected controller is the active one, the service is
     * considered to be disconnected. If the disconnected controller is any
     * inactive controller, then the disconnected response is ignored
     * 
     * @param MSDCModuleType
     *            moduleType module type that requested the service disconnect
     * @param ControllerId
     *            id of the disconnected controller
     */
    private synchronized void disconnectedCbHandler(MSDCModuleType moduleType,
            ControllerId id) {
        MSDCLog.d("disconnectedCbHandler: moduleType = " + moduleType
                + ", controller id = " + id);
        if (!validateCallbackId(id)) {
            return;
        }
        // A plain disconnect sends no notifications and attempts no handoff, but for ROOT it still
        // marks the transport disconnected.
        this.handleDisconnected(moduleType, false, false,
                MSDCTransportNotification.DISCONNECT_REASON.NONE);
    }

    /**
     * Handles the connection lost callbacks for all module types and all
     * controller. If the disconnected controller is the active one, the service
     * is considered to be disconnected. If the disconnected controller is any
     * inactive controller, then the disconnected response is ignored
     * 
     * @param MSDCModuleType
     *            moduleType module type that requested the service disconnect
     * @param ControllerId
     *            id of the disconnected controller
     */
    private synchronized void connectionLostCbHandler(MSDCModuleType moduleType,
            ControllerId id) {
        MSDCLog.d("connectionLostCbHandler: moduleType = " + moduleType
                + ", controller id = " + id);
        if (!validateCallbackId(id)) {
            return;
        }
        // Connection lost, timeout and error are handled alike: notify with NO_WIFI and try a
        // handoff.
        this.handleDisconnected(moduleType, true, true,
                MSDCTransportNotification.DISCONNECT_REASON.NO_WIFI);
    }

    /**
     * Handles the connection timeout callbacks for all module types and all
     * controller. If the disconnected controller is the active one, the service
     * is considered to be disconnected. If the disconnected controller is any
     * inactive controller, then the disconnected response is ignored
     * 
     * @param MSDCModuleType
     *            moduleType module type that requested the service connection
     * @param ControllerId
     *            id of the disconnected controller
     */
    private synchronized void timeoutCbHandler(MSDCModuleType moduleType,
            ControllerId id) {
        MSDCLog.d("timeoutCbHandler: moduleType = " + moduleType + ", controller id = "
                + id);
        if (!validateCallbackId(id)) {
            return;
        }
        this.handleDisconnected(moduleType, true, true,
                MSDCTransportNotification.DISCONNECT_REASON.NO_WIFI);
    }

    /**
     * Handles the connection error callbacks for all module types and all
     * controller. If the disconnected controller is the active one, the service
     * is considered to be disconnected. If the disconnected controller is any
     * inactive controller, then the disconnected response is ignored
     * 
     * @param MSDCModuleType
     *            moduleType module type that requested the service connection
     * @param int errorId id of error
     * @param String errorMessage error message
     * @param ControllerId
     *            id of the disconnected controller
     */
    private synchronized void errorCbHandler(MSDCModuleType moduleType, int errorId,
            String errorMessage, ControllerId id) {
        MSDCLog.d("errorCbHandler: " + moduleType + "errorId: " + errorId + "msg: "
                + errorMessage + ", controller id = " + id);
        if (!validateCallbackId(id)) {
            return;
        }
        this.handleDisconnected(moduleType, true, true,
                MSDCTransportNotification.DISCONNECT_REASON.NO_WIFI);
    }

    /**
     * Validates if the callback id is for the active controller or not
     * 
     * @param ControllerId
     *            id of the callback
     * @return boolean true if the callback is for active controller
     * @see ControllerId
     */
    private boolean validateCallbackId(ControllerId id) {
        MSDCLog.d("validateCallbackId: Checking if the callback id '" + id
                + "' is for the active controller...");
        // Enum identity comparison. While the active id is null, every callback is rejected. This
        // method is not synchronized itself and is only called from synchronized handlers.
        if (id != this.getActiveControllerId()) {
            MSDCLog.d("validateCallbackId: Ignoring unexpected callback from non-active "
                    + "controller: " + id + ". Active controller is: "
                    + this.getActiveControllerId());
            return false;
        }
        return true;
    }
    
    /**
     * Re-initializes all activated modules on the active controller if it is
     * flagged for auto start after a handoff.
     */
    private void autoStartServicesForHandoff() {
        MSDCLog.d("autoStartServicesForHandoff: Checking if services should be auto started...");
        if (getCurrentActiveControllerInfo() == null) {
            MSDCLog.e("autoStartServicesForHandoff: Active controller info is invalid. Request "
                    + "cannot be completed.");
            return;
        }
        // The flag is cleared before the loop, so the restart runs once per handoff. initModule
        // re-adds modules already in the set, which leaves the HashSet contents unchanged, so the
        // iteration is not disturbed.
        if (this.getCurrentActiveControllerInfo().autoStartServices == true) {
            MSDCLog.d("autoStartServicesForHandoff: Auto starting services...");
            this.getCurrentActiveControllerInfo().autoStartServices = false;
            for (MSDCModuleType module : _activatedModules) {
                initModule(module);
            }
        }
    }

    /**
     * Validates if the service is already in connected state or not and
     * notifies the user if not
     * 
     * @param MSDCModuleType
     *            moduleType module type that requested the service connection
     * @param ControllerId
     *            contrId id of the connected controller
     * @param ControllerInfo
     *            cInfo controller info
     * @see MSDCTransportManager.ControllerId
     * @see ControllerInfo
     */
    private void validateConnectedStateAndNotify(MSDCModuleType moduleType,
            ControllerId contrId, ControllerInfo cInfo) {
        MSDCLog.d("validateConnectedStateAndNotify: Updating connection state and "
                + "dispatching notifications...");
        // Only one connected notification is sent per transition out of the disconnected state.
        // Any module type can trigger it, not only ROOT, and later connections while connected are
        // ignored.
        if (this._disconnected == false) {
            MSDCLog.d("validateConnectedStateAndNotify: Already connected. Ignoring connected notification "
                    + "from moduleType = " + moduleType + ", controller Id = " + contrId);
            return;
        }
        this._disconnected = false;
        this.notifyTransportConnected(cInfo.transportType);
    }

    /**
     * Checks if disconnect is valid for the given module type
     * 
     * @param MSDCModuleType
     *            moduleType module type that requested the service disconnect
     * @param boolean sendDisconnectNotifications true if user should be notified with disconnect
     *        messages
     * @param doHandoff true if handoff should be performed
     * @param reason disconnect reason
     */
    private void handleDisconnected(MSDCModuleType moduleType,
            boolean sendDisconnectNotifications, boolean doHandoff,
            MSDCTransportNotification.DISCONNECT_REASON reason) {
        MSDCLog.d("handleDisconnected: moduleType = " + moduleType);

        // Only ROOT changes transport state; disconnects of other modules are ignored here.
        switch (moduleType) {
        case ROOT:
            // Acts when currently connected, or in REMOTE_PREFERRED mode before ROOT has ever
            // connected. For example, the remote controller times out before its first connection:
            // _disconnected is true and _initialConnectionSucceeded is false, so notifications are
            // still sent and the handoff to local runs.
            if ((!_initialConnectionSucceeded && this.isHandOffSupported())
                    || _disconnected == false) {
                _disconnected = true;
                if (sendDisconnectNotifications) {
                    notifyTransportDisconnected(moduleType, reason);
                }
                if (doHandoff) {
                    doHandoffProcessingForDisconnected();
                }
                return;
            } else {
                MSDCLog.d("handleDisconnected: Already disconnected. Ignoring disconnected notification "
                        + "from moduleType = "
                        + moduleType
                        + ", controller Id = "
                        + this.getActiveControllerId());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Checks the connection type and returns whether hand off is supported
     * 
     * @return true if the connection type is REMOTE_PREFERRED
     */
    private boolean isHandOffSupported() {
        return (this._connType == MSDCConnectionType.REMOTE_PREFERRED);
    }

    /**
     * alternateControllerId is the id of the controller that just reported connected, which may
     * not be the active one.
     */
    private synchronized void doHandoffProcessingForConnected(ControllerId alternateControllerId) {
        MSDCLog.d("doHandoffProcessingForConnected: Checking HandOff criteria....");
        if (!this.isHandOffSupported()) {
            return;
        }
        if (getCurrentActiveController() == null) {
            MSDCLog.e("doHandoffProcessingForConnected: Active controller is invalid. Request "
                    + "cannot be completed.");
            return;
        }
        // Only a local-to-remote switch is made here. Local is deregistered and stopped first. The
        // disconnect is then reported while LOCAL is still active, with doHandoff false so it does
        // not start a handoff back to local. Only after that is the active id switched and the
        // receiver registered on remote.
        if ((this.getActiveControllerId() == ControllerId.LOCAL_TRANSPORT_ID)
                && (alternateControllerId == ControllerId.REMOTE_TRANSPORT_ID)) {
            MSDCLog.d("doHandoffProcessingForConnected: "
                    + "HandOff criteria has been met...attempting to HandOff from "
                    + ControllerId.LOCAL_TRANSPORT_ID + " to "
                    + ControllerId.REMOTE_TRANSPORT_ID);
            // Deregister the transport receiver on the controller
            getCurrentActiveController().deregisterMSDCTransportReceiver();
            // Stop all the connections on the controller
            getCurrentActiveController().stopAllConnections(true);
            // This sends notifications only if local had connected, or if ROOT has never
            // succeeded. Either case leaves _disconnected true, so the remote connection that
            // follows is notified as REMOTE_MSDC.
            this.handleDisconnected(MSDCModuleType.ROOT, true, false,
                    MSDCTransportNotification.DISCONNECT_REASON.REMOTE_AVAILABLE);
            this.setActiveControllerId(ControllerId.REMOTE_TRANSPORT_ID);
            getCurrentActiveController().registerMSDCTransportReceiver(
                    MSDCTransportReceiver.getInstance());
            // The remote controller is active again, so doDeInitForHandoff must no longer treat it
            // as a background controller.
            this.getCurrentActiveControllerInfo().isRunningInBackground = false;
        } else {
            MSDCLog.d("doHandoffProcessingForConnected: HandOff criteria has not been satisfied...Proceeding without Handoff");
        }
    }

    /**
     * Starts Handoff Processing for disconnected and sets up the next active controller
     */
    private synchronized void doHandoffProcessingForDisconnected() {
        MSDCLog.d("doHandoffProcessingForDisconnected: Checking HandOff criteria....");
        if (!this.isHandOffSupported()) {
            return;
        }
        if (getCurrentActiveController() == null) {
            MSDCLog.e("doHandoffProcessingForDisconnected: "
                    + "Active controller is invalid. Request cannot be completed.");
            return;
        }
        // Only a remote-to-local switch is made here. Remote connections are not stopped. Remote
        // is marked as background so deInitService still stops modules there, and so its later
        // connected callback can switch back through doHandoffProcessingForConnected.
        if (this.getActiveControllerId() == ControllerId.REMOTE_TRANSPORT_ID) {
            MSDCLog.d("doHandoffProcessingForDisconnected: "
                    + "HandOff criteria has been met...attempting to HandOff from "
                    + ControllerId.REMOTE_TRANSPORT_ID + " to "
                    + ControllerId.LOCAL_TRANSPORT_ID);
            getCurrentActiveController().deregisterMSDCTransportReceiver();
            // This must happen before the id switch, because getCurrentActiveControllerInfo
            // follows the active id.
            this.getCurrentActiveControllerInfo().isRunningInBackground = true;
            this.setActiveControllerId(ControllerId.LOCAL_TRANSPORT_ID);
            // Set before ROOT starts on local, so the activated modules restart once local ROOT
            // completes post-connected processing.
            this.getCurrentActiveControllerInfo().autoStartServices = true;
            initRootStartConnection();
        } else {
            MSDCLog.d("doHandoffProcessingForDisconnected: HandOff criteria has not been satisfied...Proceeding without Handoff");
        }
    }

    /**
     * Stops the given module on all controllers running in the background
     * 
     * @param MSDCModuleType
     *            modType module type that requested the service disconnect
     */
    private synchronized void doDeInitForHandoff(MSDCModuleType modType) {
        MSDCLog.d("doDeInitForHandoff: Deinitializing module in any background "
                + "controllers for module: " + modType);
        // Background controllers exist only with handoff, so other modes skip the scan.
        if (!this.isHandOffSupported()) {
            return;
        }
        for (int i = 0; i < this._controllers.length; i++) {
            ControllerInfo cInfo = this._controllers[i];
            if ((cInfo != null) && (cInfo.controller != null)
                    && (cInfo.isRunningInBackground == true)) {
                MSDCLog.d("doDeInitForHandoff: Deinitializing module: '" + modType
                        + "' for controller index: " + i);
                cInfo.controller.stopConnection(modType);
            }
        }
    }

    /**
     * Sends a transport update message with the given transport type.
     * 
     * @param TRANSPORT_TYPE
     *            type of transport
     */
    private void notifyTransportConnected(MSDCTransportNotification.TRANSPORT_TYPE type) {
        Handler _msgHandler = MSDCApplication.getMSDCMessageHandler();
        // Without a handler nothing is sent, but the state changes made by the caller remain.
        if (_msgHandler == null) {
            MSDCLog.e("_msgHandler is Null");
        } else {
            MSDCLog.d("notifyTransportConnected: Sending Transport Update with transport type = "
                    + type);
            // Always carries reason NONE and the newly active transport type.
            _msgHandler.sendMessage(_msgHandler.obtainMessage(
                    2010,
                    new MSDCTransportNotification(type,
                            MSDCTransportNotification.DISCONNECT_REASON.NONE, null)));

        }
    }

    /**
     * Sends the service stalled message, an out of coverage message if needed
     * and a transport update message with TRANSPORT_TYPE.NO_MSDC.
     * 
     * @param MSDCModuleType
     *            modType module type that requested the service disconnect
     * @param DISCONNECT_REASON
     *            reason for the disconnect
     */
    private void notifyTransportDisconnected(MSDCModuleType modType,
            MSDCTransportNotification.DISCONNECT_REASON reason) {
        Handler _msgHandler = MSDCApplication.getMSDCMessageHandler();
        if (_msgHandler == null) {
            MSDCLog.e("_msgHandler is Null");
        } else {
            MSDCLog.d("notifyTransportDisconnected: Sending Service Stalled notification for "
                    + "all active services for moduleType = " + modType);
            // The order is fixed: message 2011 first, message 25 only when getBroadcastCoverage()
            // returns 0, then message 2010 with NO_MSDC and the given reason.
            _msgHandler.sendMessage(_msgHandler
                    .obtainMessage(2011));

            if (MSDCNetworkModelImpl.getInstance().getBroadcastCoverage() == 0) {
                MSDCLog.d("notifyTransportDisconnected: Sending Out of Coverage notification");
                _msgHandler.sendMessage(_msgHandler.obtainMessage(
                        25,
                        new BroadcastCoverageNotification(1)));
            }

            MSDCLog.d("notifyTransportDisconnected: Sending Transport Update with reason = NO_MSDC");
            _msgHandler.sendMessage(_msgHandler.obtainMessage(
                    2010,
                    new MSDCTransportNotification(
                            MSDCTransportNotification.TRANSPORT_TYPE.NO_MSDC, reason, null)));
        }
    }

    // ///////////// Callback class for transport controllers ////////////////
    private class TransportControllerCallback implements IMSDCTransportControllerCallback {
        /**
         * Fixed for the callback's lifetime. The handlers compare it with the active id to decide
         * whether to act.
         */
        private ControllerId _id;

        public TransportControllerCallback(ControllerId id) {
            this._id = id;
        }

        @Override
        public void connected(MSDCModuleType moduleType) {
            connectedCbHandler(moduleType, this._id);
        }

        @Override
        public void donePostConnectedProcessing(MSDCModuleType moduleType) {
            donePostConnectedProcessingCbHandler(moduleType, this._id);
        }

        @Override
        public void disconnected(MSDCModuleType moduleType) {
            disconnectedCbHandler(moduleType, this._id);
        }

        @Override
        public void connectionLost(MSDCModuleType moduleType) {
            connectionLostCbHandler(moduleType, _id);
        }

        @Override
        public void timeout(MSDCModuleType moduleType) {
            timeoutCbHandler(moduleType, this._id);
        }

        @Override
        public void error(MSDCModuleType moduleType, int errorId, String errorMessage) {
            errorCbHandler(moduleType, errorId, errorMessage, this._id);
        }
    }
}
