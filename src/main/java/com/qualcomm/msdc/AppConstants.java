package com.qualcomm.msdc;

/**
 * Defines in the Error & Warning codes and values.
 *
 */

public class AppConstants
{
    //-----------------------------------------------------------------------------------------------
    // Defines for the Error Codes and Values
    //-----------------------------------------------------------------------------------------------

    // MSDC errors
    public static final int ERROR_MSDC_MINIMUM_VALUE                            = 10000;  /** Minimum error value for MSDC Errors. */
    /**
     * Each component owns a block of codes. Errors run from its MINIMUM to its MAXIMUM value, and
     * warnings from the next number up to one below the next block. For example, 30005 falls in
     * 30000 to 35000, so it is a Streaming Service error, while 35002 would be a Streaming Service
     * warning. Each MINIMUM shares its value with the first real code, so range checks must
     * include both ends.
     */
    public static final int ERROR_MSDC_UNABLE_TO_INITIALIZE                     = 10000;  /** MSDC is unable to initialize. */
    public static final int ERROR_MSDC_SERVICE_UNAVAILABLE                      = 10001;  /** MSDC service is unavailable. */
    public static final int ERROR_MSDC_VERSION_INCOMPATIBLE                     = 10002;  /** MSDC is in incompatible version with the application. */
    public static final int ERROR_MSDC_UNKNOWN                                  = 10003;  /** MSDC has encountered an unknown error. */
    public static final int ERROR_MSDC_UNABLE_TO_LOCATE_PROVISIONING            = 10004;  /** MSDC cannot locate the provisioning file. */
    public static final int ERROR_MSDC_PROVISIONING_FILE_INCOMPATIBILITY        = 10005;  /** MSDC provisioning is encountered in incompatible version with the application. */
    public static final int ERROR_MSDC_UNABLE_TO_PARSE_PROVISIONING_FILE        = 10006;  /** MSDC cannot parse the provisioning file. */
    public static final int ERROR_MSDC_UNABLE_TO_ALLOCATE_MEMORY                = 10007;  /** MSDC cannot allocate memory. */
    public static final int ERROR_MSDC_UNABLE_TO_BIND_PORT                      = 10008;  /** MSDC cannot bind the port. */
    public static final int ERROR_MSDC_TIME_SYNC                                = 10009;  /** MSDC cannot be synchronized with eMBMS OOB. */
    public static final int ERROR_MSDC_MODEM_VERSION_INCOMPATIBLE               = 10010;  /** MSDC has modem version incompatible with the application. */
    public static final int ERROR_MSDC_BOOTSTRAP_CONNECTION_FAIL                = 10011;  /** MSDC is unable to establish connection with the Bootstrap server. */
    public static final int ERROR_MSDC_UNABLE_TO_PARSE_BOOTSTRAP                = 10012;  /** MSDC is unable to parse the bootstrap file. */
    /**
     * Codes 10013 to 10015 are not assigned; numbering jumps from 10012 to 10016.
     */
    public static final int ERROR_MSDC_NOT_CONNECTED_TO_HOMECARRIER_LTE         = 10016;  /** MSDC is not connected to home carrier LTE. */
    public static final int ERROR_MSDC_FAILED_BOOTSTRAP_SERVER_DISCOVERY        = 10017;  /** MSDC cannot discover the bootstrap server. */
    public static final int ERROR_MSDC_SIM_READ                                 = 10018;  /** MSDC is unable to read the SIM card. */
    public static final int ERROR_MSDC_UNABLE_TO_ENABLE_MODEM                   = 10019;  /** MSDC is unable to enable the modem. */
    public static final int ERROR_MSDC_MIDDLEWARE_NOT_INSTALLED                 = 10020;  /** MSDC middleware is not installed on the device. */
    public static final int ERROR_MSDC_CARRIER_CHANGE_NOT_ALLOWED               = 10021;  /** No carrier change is allowed. */
    public static final int ERROR_MSDC_APP_PERMISSIONS_NOT_GRANTED              = 10022;  /** Custom MSDC application permissions are not granted. */
    public static final int ERROR_MSDC_EMBMS_SERVICE_NOT_AVAILABLE              = 10023;  /** eMBMS service is not available on the modem. */
    /**
     * Codes 10024 to 15000 are free for new MSDC errors. A new code above 15000 would fall into
     * the warning range.
     */
    public static final int ERROR_MSDC_MAXIMUM_VALUE                            = 15000;  /** Maximum error value for MSDC Errors. */

    // MSDC warnings
    public static final int WARNING_MSDC_MINIMUM_VALUE                          = 15001;  /** Minimum warning value for MSDC Warnings. 15001 <= MSDC warning values <= 19999. */
    /**
     * MSDC warnings start one above the error ceiling of 15000.
     */
    public static final int WARNING_MSDC_NETWORK_CHANGE_DETECTED               = 15001;  /** MSDC has detected a change in the network. */
    /**
     * 15002 is not assigned.
     */
    public static final int WARNING_MSDC_REDUCED_FEATURE_SET                    = 15003;  /** MSDC has reduced feature set. */
    /**
     * Warnings stop at 19999 so that Network Service errors can start at 20000.
     */
    public static final int WARNING_MSDC_MAXIMUM_VALUE                          = 19999;  /** Maximum warning value for MSDC Warnings. 15001 <= MSDC warning values <= 19999. */

    // Network Service Errors
    public static final int ERROR_NW_MINIMUM_VALUE                              = 20000;  /** Minimum error value for Network Service Errors. */
    /**
     * Network Service errors run from 20000 to 25000.
     */
    public static final int ERROR_NW_UNABLE_TO_INITIALIZE                       = 20000;  /** Network Service is unable to initialize. */
    public static final int ERROR_NW_SERVICE_UNAVAILABLE                        = 20001;  /** Network Service is unavailable.*/
    public static final int ERROR_NW_UNABLE_TO_ENABLE_SIGNAL_LEVEL              = 20002;  /** Network Service is unable to enable the signal level. */
    public static final int ERROR_NW_UNABLE_TO_DISABLE_SIGNAL_LEVEL             = 20003;  /** Network Service is unable to disable the signal level. */
    public static final int ERROR_NW_MAXIMUM_VALUE                              = 25000;  /** Maximum error value for Network Service Errors. */

    // Network Service Warnings
    public static final int WARNING_NW_MINIMUM_VALUE                            = 25001;  /** Minimum warning value for Network Service Warnings. 25001 <= Network Service warning values <= 29999. */
    /**
     * No Network Service warning codes are defined; 25001 to 29999 is only reserved.
     */
    public static final int WARNING_NW_MAXIMUM_VALUE                            = 29999;  /** Maximum warning value for Network Service Warnings. 25001 <= Network Service warning values <= 29999. */

    // Streaming Service Errors
    public static final int ERROR_S_MINIMUM_VALUE                               = 30000;  /** Minimum error value for Streaming Service Errors. */
    public static final int ERROR_S_UNABLE_TO_INITIALIZE                        = 30000;  /** Streaming Service is unable to initialize. */
    public static final int ERROR_S_SERVICE_UNAVAILABLE                         = 30001;  /** Streaming Service is unavailable. */
    public static final int ERROR_S_UNABLE_TO_START_SERVICE                     = 30002;  /** No streaming service is started. */
    public static final int ERROR_S_UNABLE_TO_STOP_SERVICE                      = 30003;  /** Streaming Service is unable to stop. */
    public static final int ERROR_S_SERVICE_RESET                               = 30004;  /** Streaming Service is reset. */
    public static final int ERROR_S_FREQUENCY_CONFLICT                          = 30005;  /** There is frequency conflict with the running streaming services. */
    public static final int ERROR_S_CONCURRENT_SERVICE_LIMIT_REACHED            = 30006;  /** Streaming Service cannot use concurrent services due to limitation. */
    public static final int ERROR_S_SERVICE_CLASS_INITIALIZATION_FAILED         = 30007;  /** Streaming Service class is unable to initialize. */
    public static final int ERROR_S_INVALID_SERVICE_ID                          = 30008;  /** Streaming Service ID is invalid. */
    public static final int ERROR_S_BEARER_UNAVAILABLE_AT_INITIATION            = 30009;  /** Streaming Service bearer is unavailable at initiation. */
    public static final int ERROR_S_END_OF_SESSION                              = 30010;  /** Streaming Service session has ended. */
    /**
     * Codes 30011 to 35000 are free for new Streaming Service errors.
     */
    public static final int ERROR_S_MAXIMUM_VALUE                               = 35000;  /** Maximum error value for Streaming Service Errors. */

    // Streaming Service Warnings
    public static final int WARNING_S_MINIMUM_VALUE                             = 35001;  /** Minimum warning value for Streaming Service Warnings. 35001 <= Streaming Service warning values <= 39999. */
    public static final int WARNING_S_MAXIMUM_VALUE                             = 39999;  /** Maximum warning value for Streaming Service Warnings. 35001 <= Streaming Service warning values <= 39999. */

    // File Delivery Service Errors
    public static final int ERROR_FD_MINIMUM_VALUE                              = 40000;  /** Minimum error value for File Delivery Errors. */
    /**
     * File Delivery errors run from 40000 to 45000.
     */
    public static final int ERROR_FD_UNABLE_TO_INITIALIZE                       = 40000;  /** File Delivery is unable to initialize. */
    public static final int ERROR_FD_SERVICE_UNAVAILABLE                        = 40001;  /** File Delivery is unavailable. */
    public static final int ERROR_FD_UNABLE_TO_DELETE_FILE                      = 40002;  /** File Delivery is unable to delete the file. */
    public static final int ERROR_FD_UNABLE_TO_DELETE_ALL_FILES                 = 40003;  /** File Delivery is unable to delete all files. */
    public static final int ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP        = 40004;  /** File Delivery service is already used by another. */
    public static final int ERROR_FD_INVALID_SERVICE_ID                         = 40005;  /** File Delivery service ID is invalid. */
    public static final int ERROR_FD_SERVICE_RESET                              = 40006;  /** File Delivery service is reset. */
    public static final int ERROR_FD_SERVICE_CLASS_INITIALIZATION_FAILED        = 40007;  /** File Delivery service class is unable to initialize. */
    public static final int ERROR_FD_UNABLE_TO_START_SERVICE                    = 40008;  /** File Delivery service cannot be started. */
    public static final int ERROR_FD_UNABLE_TO_STOP_SERVICE                     = 40009;  /** File Delivery service cannot be stopped. */
    public static final int ERROR_FD_MAXIMUM_VALUE                              = 45000;  /** Maximum error value for File Delivery Errors. */

    // File Delivery Warnings
    public static final int WARNING_FD_MINIMUM_VALUE                            = 45001;  /** Minimum warning value for File Delivery Warnings. */
    /**
     * 45001 is only the range floor; no File Delivery warning uses it.
     */
    public static final int WARNING_FD_FREQUENCY_CONFLICT                       = 45002;  /** There is frequency conflict with the running File Delivery services. */
    public static final int WARNING_FD_STALLED                                  = 45003;  /** File Delivery service is stalled. */
    public static final int WARNING_FD_STORAGE_LOCATION_COPY_FAILED             = 45004;  /** File Delivery service failed to copy file. */
    /**
     * Unlike the other warning ranges, this one ends at 50000 rather than one below a following
     * block. The only code above it is the group communication error at 70000, which has no range
     * constants.
     */
    public static final int WARNING_FD_MAXIMUM_VALUE                            = 50000;  /** Maximum warning value for File Delivery Warnings. */

    //Group communication errors
    public static final int ERROR_GC_UNABLE_TO_INITIALIZE                       = 70000;

    //BCMCS Enums
    public static final int MSDC_NONE                            = 0;   /** Indicates that there is no active broadcast service. */
    public static final int MSDC_LOCAL                           = 1;   /** Indicates that there is an active local broadcast service. */
    public static final int MSDC_REMOTE                          = 2; 	/** Indicates that there is an active remote broadcast service. */
    /**
     * Same value as MSDC_LOCAL (1), so the number alone can't tell the two apart. A switch can't
     * list both as case labels, since duplicate constant labels don't compile.
     */
    public static final int MSDC_NO_WIFI                         = 1;
    /**
     * An alias, not a new value: it always equals MSDC_REMOTE (2) and changes with it.
     */
    public static final int MSDC_REMOTE_AVAILABLE                = MSDC_REMOTE;

    //Network service enums
    public static final int IN_COVERAGE                          = 0;   /** Indicates that the Broadcast coverage is present for the user. */
    public static final int OUT_OF_COVERAGE                      = 1;   /** Indicates that the Broadcast coverage is not present for the user. */
    public static final int OUT_OF_NETWORK                       = 2;   /** Indicates that there is no network coverage. */

    /**
     * Takes its value from OUT_OF_COVERAGE, so both are 1. A switch can't list both, and changing
     * OUT_OF_COVERAGE changes this too.
     */
    public static final int IN_NETWORK                           = OUT_OF_COVERAGE;

    //Streaming service enums
    public static final int STREAMING_SERVICE_AVAILABLE          = 0;   /** Indicates that the streaming service is available in broadcast coverage. */
    /**
     * Streaming availability values form their own set. Their numbers 0 to 2 coincide with the
     * coverage values above but are unrelated.
     */
    public static final int STREAMING_SERVICE_NOT_AVAILABLE_IN_BC
                                                                 = 1;   /** Indicates that the streaming service is not available in the broadcast coverage. */
    public static final int STREAMING_SERVICE_NOT_AVAILABLE      = 2;   /** Indicates that the streaming service cannot be offered in any network. */

    //E911 enums
    public static final int E911_OUT                             = 0;   /** Out of E911 session. */
    public static final int E911_IN                              = 1;   /** In E911 session. */
}
