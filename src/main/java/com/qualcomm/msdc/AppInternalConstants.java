package com.qualcomm.msdc;

/**
 * Plain int and String message codes. Values repeat across groups: 1000 is both msiParseError and
 * BIND_STREAMING_SERVICE, and 1003 is both radioConflict and START_STREAMING_SERVICE. A code
 * therefore only means something together with the group it was sent in, and codes of different
 * groups must not share one switch.
 */
public class AppInternalConstants {

	/**
	 * Connection notices use 100, 200, 300, 303 and 4000. The group call value is also the base
	 * for the group call codes below, which start at 4002, so it does not collide with them.
	 */
	public final static int STREAMING_SERVICE_CONNECTED = 100;
	public final static int FD_SERVICE_CONNECTED = 200;
	public final static int NETWORK_SERVICE_CONNECTED = 300;
	public final static int GROUP_CALL_SERVICE_CONNECTED = 4000;
	public final static int ROOT_SERVICE_CONNECTED = 303;

	/**
	 * Service event codes run from 1 to 10. Code 6 is STREAMING_SERVICE_UPDATES_AVAILABLE_MSG
	 * further down; 5 and 9 are unused.
	 */
	public final static int SERVICE_STARTED_MSG = 1;
	public final static int SERVICE_STOPPED_MSG = 2;
	public final static int SERVICE_STALLED_MSG = 3;
	public final static int MPD_UPDATED_MSG = 4;
	public final static int STREAMING_MODEL_UPDATED_MSG = 7;
	public final static int STREAMING_ERROR_MSG = 8;
	public final static int BROADCAST_COVERAGE_NOTIFICATION_MSG = 10;
	/**
	 * These continue the internal request series after BIND_NETWORK_SERVICE (1014) and
	 * UNBIND_NETWORK_SERVICE (1015).
	 */
	public static final int ENABLE_SIGNAL_LEVEL_MONITORING = 1016;
	public static final int DISABLE_SIGNAL_LEVEL_MONITORING = 1017;

	// Error response codes
	public final static int msiParseError = 1000;
	/**
	 * These overlap the internal requests: 1001, 1003, 1005, 1007, 1008 and 1009 equal
	 * BIND_FD_SERVICE, START_STREAMING_SERVICE, STOP_STREAMING_SERVICE, START_FD_SERVICE,
	 * STOP_FD_SERVICE and DELETE_FD_FILE.
	 */
	public final static int msiClientNotRegError = 1001;
	public final static int serviceInUseByAnotherApp = 1002;
	public final static int radioConflict = 1003;
	public final static int bearerNotAvailable = 1004;
	public final static int concurrentServiceLimitError = 1005;
	public final static int serviceInvalid = 1007;
	public final static int endOfSession = 1008;
	public final static int outOfService = 1009;
	/**
	 * Set far outside the 1000 range, so it matches no request code.
	 */
	public final static int networkStateChangeDetected = 70001;

	// Internal requests

	public final static int BIND_STREAMING_SERVICE = 1000;
	/**
	 * Internal request codes run from 1000 to 1044 across this file, including 1016 to 1019 and
	 * ERROR_MSDC_MSG at 1020. The free values left are 1002, 1004, 1006, 1013 and 1043; a new
	 * request must take one of those or go above 1044.
	 */
	public final static int BIND_FD_SERVICE = 1001;
	public final static int START_STREAMING_SERVICE = 1003;

	public final static int STOP_STREAMING_SERVICE = 1005;

	public final static int START_FD_SERVICE = 1007;
	public final static int STOP_FD_SERVICE = 1008;

	public final static int DELETE_FD_FILE = 1009;
	public final static int DELETE_ALL_FD_FILES = 1010;
	public final static int UNBIND_STREAMING_SERVICE = 1011;
	public final static int UNBIND_FD_SERVICE = 1012;
	public final static int BIND_NETWORK_SERVICE = 1014;
	public final static int UNBIND_NETWORK_SERVICE = 1015;
	// Messages from MSDC controller
	public final static int SET_STREAMING_SERVICE_SERVICECLASS = 1021;
	public static final int SET_FD_SERVICE_SERVICECLASS = 1022;
	public static final int TERMINATE_MSDC_MSG = 1023;
	public static final int WARNING_MSDC_MSG = 1024;
	public static final int GET_STREAMING_SERVICES = 1025;
	public static final int GET_FD_SERVICES = 1026;
	public static final int STREAMING_SERVICES = 1027;
	public static final int FD_SERVICES = 1028;
	public static final int SET_FD_STORAGE_LOCATION = 1029;
	/**
	 * Declared out of order: 1020 sits between UNBIND_ROOT_SERVICE (1019) and
	 * SET_STREAMING_SERVICE_SERVICECLASS (1021).
	 */
	public static final int ERROR_MSDC_MSG = 1020;
	public static final int GET_ACTIVE_FD_STATE = 1030;
	public static final int ACTIVE_FD_STATE = 1031;
	public static final int ACTIVE_FD_STATE_MODEL_UPDATED = 1032;
	public static final int ACTIVE_FD_STATE_UPDATED = 1033;
	public static final int INIT_ROOT_SERVICE = 1034;
	public static final int INIT_STREAMING_SERVICE = 1035;
	public static final int INIT_FD_SERVICE = 1036;
	public static final int INIT_NETWORK_SERVICE = 1037;
	public static final int FD_PROGRESS_MSG = 1038;
	public static final int FD_PROGRESS_SUSPENDED_MSG = 1039;
	public static final int START_FD_PROGRESS_STATE = 1040;
	public static final int LIST_PENDING_FD = 1041;
	public static final int RESET_DOWNLOAD_KNOWLEDGE = 1042;
	public static final int GET_DOWNLOAD_STATE = 1044;

	// Messages from Streaming Service
	public final static int STREAMING_SERVICE_UPDATES_AVAILABLE_MSG = 6;
	/**
	 * These two take 1018 and 1019 from the internal request series, not the small streaming
	 * numbers above them.
	 */
	public final static int BIND_ROOT_SERVICE = 1018;
	public final static int UNBIND_ROOT_SERVICE = 1019;

	/**
	 * Transport codes are offsets from 2000: 2001 to 2006 for discovery, 2007 to 2009 for
	 * connection errors, then 2010 and 2011. Changing the base moves all of them.
	 */
	public final static int TRANSPORT_BASE = 2000;
	public final static int DISCOVERY_NO_SERVICE_FOUND = TRANSPORT_BASE + 1;
	public final static int DISCOVERY_START_FAILED = TRANSPORT_BASE + 2;
	public final static int DISCOVERY_RESOLVE_FAILED = TRANSPORT_BASE + 3;
	public final static int WIFI_NOT_AVAILABLE = TRANSPORT_BASE + 4;
	public final static int DISCOVERY_IN_PROGRESS_FOR_ROOT = TRANSPORT_BASE + 5;
	public final static int NOT_YET_DISCOVERED = TRANSPORT_BASE + 6;

	public final static int CONNECTION_ERROR_SOCKET_IO_EXCEPTION = TRANSPORT_BASE + 7;
	public final static int CONNECTION_VALIDATION_FAILED = TRANSPORT_BASE + 8;
	public final static int CONNECTION_PING_PONG_ERROR = TRANSPORT_BASE + 9;

	/**
	 * This is 2011, one above TRANSPORT_UPDATE (2010), though it is declared first.
	 */
	public final static int ALL_SERVICES_STALLED_MSG = TRANSPORT_BASE + 11;
	public final static int TRANSPORT_UPDATE = TRANSPORT_BASE + 10;

	/**
	 * 4000 + 46 = 4046, the highest group call code. Every group call code derives from
	 * GROUP_CALL_SERVICE_CONNECTED, so changing that value shifts all of them.
	 */
	public final static int GROUPCALL_ERROR_MSG = GROUP_CALL_SERVICE_CONNECTED + 46;

	public static final int INIT_GROUP_CALL_SERVICE = GROUP_CALL_SERVICE_CONNECTED + 2;

	public static final int BIND_GC_SERVICE = GROUP_CALL_SERVICE_CONNECTED + 4;

	public static final int START_GROUP_CALL_SERVICE = GROUP_CALL_SERVICE_CONNECTED + 8;

	public static final int STOP_GROUP_CALL_SERVICE = GROUP_CALL_SERVICE_CONNECTED + 10;

	public static final int UPDATE_GROUP_CALL_SERVICE = GROUP_CALL_SERVICE_CONNECTED + 12;

	public static final int UNBIND_GROUP_CALL_SERVICE = GROUP_CALL_SERVICE_CONNECTED + 14;

	public static final int GROUP_CALL_SERVICE_STARTED = GROUP_CALL_SERVICE_CONNECTED + 36;

	public static final int GROUP_CALL_SERVICE_STOPPED = GROUP_CALL_SERVICE_CONNECTED + 38;

	public static final int GROUP_CALL_SERVICE_STALLED = GROUP_CALL_SERVICE_CONNECTED + 40;

	public static final int GROUP_CALL_SERVICE_ERROR = GROUP_CALL_SERVICE_CONNECTED + 42;

	public static final int GROUP_CALL_SERVICE_INTERFACE_INDICATION = GROUP_CALL_SERVICE_CONNECTED + 34;

	public static final int GROUP_CALL_SAI_LIST_UPDATE = GROUP_CALL_SERVICE_CONNECTED + 32;

	/**
	 * 4045 is the only odd offset; it falls between GROUP_CALL_SERVICE_ERROR (4042) and
	 * GROUPCALL_ERROR_MSG (4046).
	 */
	public static final int GC_RADIO_CONFLICT = GROUP_CALL_SERVICE_CONNECTED + 45;
	// **Response codes from to msdc service to application layer **//

	/** The map of streaming services was updated */
	public static final int TX_STREAMING_SERVICES = 18;
	/** Information about the services that are currently running */
	public static final int TX_RUNNING_FD_SERVICES = 33;
	/** The map of FD services was updated */
	public static final int TX_FD_SERVICES = 17;

	/**
	 * The MSI Response for successful request like the start or stop of a
	 * service.
	 */
	public static final int TX_MSI_SUCCESS = 30;

	/** The service has started */
	public static final int TX_SERVICE_STARTED = 19;
	/** The service has stopped */
	public static final int TX_SERVICE_STOPPED = 20;
	/** The MPD for a given service has been updated */
	public static final int TX_MPD_UPDATED = 21;
	/** File available for special MBMS-FD service */
	public static final int TX_FILE_AVAILABLE = 22;
	/** A streaming service within has been updated */
	public static final int TX_SERVICE_UPDATES_AVAILABLE = 23;
	/** Broadcast coverage notification */
	public static final int TX_BROADCAST_COVERAGE_NOTIFICATION = 24;
	/** Broadcast coverage notification */
	public static final int NETWORK_BROADCAST_COVERAGE_NOTIFICATION = 25;
	/** send service stalled notif to APM */
	public static final int TX_SERVICE_STALLED = 25;
	/** Error messages going to CP */
	public static final int TX_SERVICE_ERROR = 26;
	/** Service Initiated */
	public static final int TX_SERVICE_INITIATED = 28;
	/** FD File list response */
	public static final int TX_FILE_LIST = 29;
	/** Signal level notification */
	public static final int TX_SIGNAL_LEVEL_NOTIFICATION = 36;
	/** File download failure */
	public static final int TX_FILE_DOWNLOAD_FAILURE = 39;
	/** Roaming notification */
	public static final int TX_ROAMING_NOTIFICATION = 43;
	/** Insufficient storage for file download */
	public static final int TX_INSUFFICIENT_STORAGE_MSG = 45;
	/** Storage location is inaccessible */
	public static final int TX_INACCESSIBLE_LOCATION_MSG = 46;
	/** Active FD state */
	public static final int TX_ACTIVE_FD_STATE = 48;
	/** Active FD state updated */
	public static final int TX_ACTIVE_FD_STATE_UPDATED = 49;
	/** Ping */
	public static final int TX_PING = 50;
	/** MSDC information */
	public static final int TX_MSDC_INFO = 53;
	/** FD progress */
	public static final int TX_FD_PROGRESS = 54;
	/** FD progress suspended */
	public static final int TX_FD_PROGRESS_SUSPENDED = 56;

	/** Notification about signal level */
	public static final int NETWORK_SIGNAL_LEVEL_NOTIFICATION = 26;
	/** FD Progress Updated */
	public static final int FD_PROGRESS_UPDATED = 27;
	/** File download Failure */
	public static final int FILE_DOWNLOAD_FAILURE_MSG = 28;
	/** FD state updated */
	public static final int FD_STATE_UPDATED = 29;

	/** FD model updated notification */
	public static final int FD_MODEL_UPDATED = 24;

	/** FD service update notification */
	public static final int FD_SERVICE_UPDATES_AVAILALE_MSG = 23;

	/** FD error messages going to CP */
	public static final int FD_ERROR_MSG = 22;

	/** NW error messages going to CP */
	public static final int NW_ERROR_MSG = 31;
	/** FD Warning messages going to CP */
	public static final int FD_WARNING_MSG = 34;
	/** Streaming warning message going to CP */
	public static final int STREAMING_WARNING_MSG = 35;

	/**
	 * Values representing states that the streaming service can be in.
	 */
	/** Streaming method available in BC */
	public static final String STREAMING_SERVICE_TYPE_BC_ONLY = "BC_ONLY";
	/** Streaming method available in both BC and UC */
	public static final String STREAMING_SERVICE_TYPE_BC_UC_CONTINUITY = "BC_UC_CONTINUITY";
	/** Streaming method available in BC after MOOD configuration done */
	public static final String STREAMING_SERVICE_TYPE_MOOD = "MOOD";

	/* FD message Id's */
	public static final int PENDING_FILE_DOWNLOAD_MSG = 51;
	/** File available */
	public static final int FILE_AVAILABLE_MSG = 21;
	/** Roaming notification from the network */
	public static final int NETWORK_ROAMING_NOTIFICATION = 43;
	/** File availability for HTTP GET request completed */
	public static final int FILE_AVAILABLE_HTTP_GET_COMPLETED_MSG = 44;
	/** Insufficient storage available on the device for file download */
	public static final int INSUFFICIENT_STORAGE_MSG = 45;
	/** Storage location is inaccessible */
	public static final int INACCESSIBLE_LOCATION_MSG = 46;
	/** File availability for copy completed */
	public static final int FILE_AVAILABLE_COPY_COMPLETED_MSG = 47;
	/** File list available */
	public static final int FILE_LIST_AVAILABLE_MSG = 48;
	/** Carrier specific notification */
	public static final int CARRIER_SPECIFIC_NOTIFICATION_MSG = 50;
	/** Service announcement added */
	public static final int ADD_SERVICE_ANNOUNCEMENT = 52;
	/** E911 message */
	public static final int E911_MSG = 55;
	/** Broadcast signal strength notification */
	public static final int BROADCAST_SIGNAL_STRENGTH_NOTIFICATION = 57;
	/** Streaming method update notification */
	public static final int STREAMING_METHOD_UPDATE_NOTIFICATION = 58;

	public static final int MAXIMUM_RETRY_TIMES_FOR_REGISTER = 5;

}
