/*
 * Collects the UI's shared constants: SharedPreferences keys, timeout values, multiview channel
 * limits, layout and color values, and fixed strings. UiHelper uses TOAST_ENABLE and
 * SIGNAL_STRENGTH_ENABLE as preference keys.
 */
package com.qualcomm.msdc_ui.uihelper;

/**
 * Class to maintain all UI specific constant values
 */
public class ViewConstants {

    /**
     * Each value equals its name, so a key stored in preferences matches the constant's name.
     */
    public static final String SIGNAL_STRENGTH_ENABLE = "SIGNAL_STRENGTH_ENABLE";
    public static final String TOAST_ENABLE = "TOAST_ENABLE";
    public static final String LAST_PLAYING_SERVICE_HANDLE = "LAST_PLAYING_SERVICE_HANDLE";
    public static final String LAST_SELECTED_SERVICE = "LAST_SELECTED_SERVICE";

    public static final String FD_STORAGE_LOCATION = "FD_STORAGE_LOCATION";

    public static final long APP_EXIT_TIMER_TIMEOUT = 300;

    public static final long TERMINATE_MSDC_TIMER_TIMEOUT = 100;
    public static final long LAUNCH_FD_TIMER_TIMEOUT = 2000;

    public static final long LAUNCH_GC_TIMER_TIMEOUT = 75000;

    public static final long DEFAULT_MPD_WAIT_TIMER_EOS = 2000;

    public static final long SPLASH_DELAY = 2000;
    public static final long MSP_CONNECTION_TIMEOUT = 20000;
    public static final long STREAMING_SERVICE_START_TIMEOUT = 20000;

    /**
     * The lower and upper limits on the number of channels in the multiview.
     */
    public static final int MIN_CHANNELS_MULTIVIEW = 1;
    public static final int MAX_CHANNELS_MULTIVIEW = 4;

    public static final int VIDEO_PADDING = 10;
    public static final String LOADING_BAR_COLOR = "#c3c3c3";

    public static final String SERVICE_PREFIX = "GCS ";

    public static final String STREAM_PROTOCOL = "rtp://";
    public static final String RESET_NOTIFICATION_ONDEMAND =
            "The state of services cannot be recovered." +
                    " Please restart the services";

    public static final int MAX_MEDIA_PLAYER_ERROR = 5000;
}
