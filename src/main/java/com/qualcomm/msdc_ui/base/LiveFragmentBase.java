/*
 * Runs the live streaming screen: a video surface, a channel carousel and an auto-hiding media
 * controller whose seek bar spans the player's time-shift window, all driving an IMSDCMediaPlayer.
 * onCreateView builds the views, then the surface, then the player, because the player receives
 * the surface holder and subtitle layout made by the earlier steps. Commands, player events and
 * call-state events all funnel into shared helpers for channel moves, controller display and pause
 * state. Each channel switch stores the new index in MSDCUIApplication.sSelectedServiceIndex
 * before calling switchStreamingService with the old one, and many public methods are empty hooks
 * for subclasses.
 */
package com.qualcomm.msdc_ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.dashplayer.api.QCDashPlayerSubtitleLayout;
import com.qualcomm.msdc_ui.AppPreference;
import com.qualcomm.msdc_ui.MSDCCommandHandler;
import com.qualcomm.msdc_ui.MSDCCommandListener;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.callstate.ICallStateListener;
import com.qualcomm.msdc_ui.callstate.MSDCCallStateListener;
import com.qualcomm.msdc_ui.carasolview.CarasolView;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.multimedia.IMSDCMediaPlayer;
import com.qualcomm.msdc_ui.multimedia.IMSDCMediaPlayerStateListener;
import com.qualcomm.msdc_ui.multimedia.MSDCMediaManager;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;
import com.qualcomm.msdc_ui.uihelper.GestureScanner;
import com.qualcomm.msdc_ui.uihelper.GestureType;
import com.qualcomm.msdc_ui.uihelper.RealDimensionsOfDevice;
import com.qualcomm.msdc_ui.uihelper.SwipeListener;
import com.qualcomm.msdc_ui.uihelper.TimedTextSupport;
import com.qualcomm.msdc_ui.uihelper.UiAlertDialog;
import com.qualcomm.msdc_ui.uihelper.UiHelper;
import com.qualcomm.msdc_ui.view.SettingsActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * LiveFragment Base class, which gets extended by variants.
 */

public class LiveFragmentBase extends Fragment implements View.OnClickListener,
        CarasolView.CarasolViewClickListener, MSDCCommandListener,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, ICallStateListener,
        IMSDCMediaPlayerStateListener {
    /**
     * Static, so shared across instances: the seek bar thread writes the playback position and the
     * time-shift window edges, the label runnable formats them, and onProgressChanged adds the
     * lower edge back to the seek bar progress a user drags to.
     */
    private static long mediaPlaybackPosition = 0;
    private static long mSeekLowerBoundary = 0;
    private static long mSeekUpperBoundary = 0;

    /**
     * Set false in onCreate and true in handleOnPauseEvent; canPlaybackResume and
     * handleMediaPlayerError read it so that playback is not restarted while the screen is not in
     * front.
     */
    public static boolean isAppInBackground = false;
    public static int indexOfRemovedService = -1;

    public CarasolView mCarasolView;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private DisplayMetrics mDisplaymetrics;

    /**
     * Window size in pixels, captured once by updateDisplayHeightWidth;
     * setStandardMovieAspectRatio scales it and toggleScreen copies it when entering full screen.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;

    private RelativeLayout mRelBoundaryTextLayout;
    private TextView mTSBLeftEdge = null;
    private TextView mTSBRightEdge = null;
    private TextView mCurrentPlayBackPosition = null;
    private TextView mCurrentTimedTextValue = null;

    private RelativeLayout mVideoViewRelativeLayout;

    /**
     * Set by the surface's touch listener and cleared once SwipeActionListener has handled an
     * event, so gestures fed in through onTouchEvent act only when the touch began on the video
     * surface.
     */
    private boolean mTouchEventInVideo = false;

    private ImageView mChannelDividerPadding;
    private ImageView mChannelDivider;

    private RelativeLayout mMediaPlayerControllerLayout;

    private QCDashPlayerSubtitleLayout mQcDashPlayerSubTSubtitleLayout;

    private ImageView mExpandButton;
    private ImageView mLiveButton;
    private ImageView mPausePlayButton;

    private ImageView mLeftArrow;
    private ImageView mRightArrow;

    private SeekBar mSeekBar;
    private GestureDetector mGestureScanner;
    /**
     * True while the action bar, dividers and the scaled, padded video are shown; toggleScreen
     * picks its branch by this flag and then flips it.
     */
    private boolean mIsNotFullScreen = true;
    private LinearLayout mActionBarDividerLayout;

    /**
     * Counts retries made by handleMediaPlayerError; it only grows, so once 5000 errors have been
     * handled over the fragment's life the not-started dialog is shown instead of another retry.
     */
    private int mMediaPlayerErrorCount = 0;

    private Dialog mProgressDialog;
    private ProgressBar mProgressBar;
    /**
     * Countdown begun when playback pauses; when it finishes the player is released and the
     * service stopped, while onPlaybackStarted and removeTimersAndDialogs cancel it first.
     */
    private CountDownTimer mTimerToStopService;
    /**
     * This class only cancels and clears this timer, in removeTimerToStartService.
     */
    public CountDownTimer mTimerToStartService;
    public MSDCCommandHandler mCmdHandler;
    public Handler mStreamingViewHandler;
    /**
     * Set by ShowServiceNotStartedDialog; while true, swipeLeft and swipeRight refuse the channel
     * change unless MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError is set.
     */
    private boolean mServiceNotStarted = false;
    /**
     * Out-of-coverage and out-of-network flags: they suppress the not-started dialog, make
     * canPlaybackResume false and are handed to handleOnResumeEvent; here they are cleared by
     * removeTimersAndDialogs(true).
     */
    public boolean mBroadcastOOC = false;
    public boolean mBroadcastOON = false;
    public boolean mServiceStalled = false;
    /**
     * One reference shared by the coverage, empty-list and not-started dialogs; whichever was
     * created last is the one removeTimersAndDialogs and removeServiceListEmptyDialog dismiss.
     */
    private UiAlertDialog mUiAlertDialog;

    /**
     * The pending hide runnable on mStreamingViewHandler; keeping it lets
     * setMediaControllerGoneTimer cancel the previous countdown so only one hide is queued at a
     * time.
     */
    private Runnable mMediaControlCancel = null;
    /**
     * Filled by reorderStreamingServices from the order file, keyed and valued by the file's
     * strings; stays null when reordering is off or the file could not be read.
     */
    public Map<String, String> mOrderedStreamingServiceHandleList = null;
    public int currentGroupServiceIndex = 0;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; meanwhile the seek bar thread
     * skips its updates and hideMediaController re-arms its timer instead of hiding the
     * controller.
     */
    private boolean IS_USER_TOUCHING_SEEK_BAR = false;

    /**
     * Seek bar maximum and progress measured from the window's lower edge, computed by the seek
     * bar thread.
     */
    private long mSeekBarMax = 0;
    private long mSeekBarProgress = 0;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the seek bar thread uses it to hand label updates back to that thread.
     */
    private final Handler seekBarHandler = new Handler();

    /**
     * Service handles in channel order; sSelectedServiceIndex and the carousel positions index
     * into this list.
     */
    public ArrayList<Integer> mStreamingServiceList;

    private ToggleButton mToggleTimedTextFeature = null;

    /**
     * Checked means muted: onCheckedChanged mutes or unmutes the player, and callStarted and
     * callEnded set it.
     */
    public ToggleButton mToggleAudioState = null;

    /**
     * Non-null while a seek bar thread is recorded as running; startUpdateSeekBarThread creates
     * one only when this is null, and stopUpdateSeekBarThread clears it.
     */
    private Thread updateSeekBarThread = null;

    private UpdateSeekBarRunnable updateSeekBarRunnable = null;

    public MSDCCallStateListener mMSDCCallStateListener = null;

    public TelephonyManager mTelephonyManager = null;

    /**
     * EXPLICIT marks a pause the user asked for through the pause button or explicitPause;
     * IMPLICIT marks one made by handleOnPauseEvent. Only an EXPLICIT pause lets explicitPlay or
     * the play button resume, while canPlaybackResume refuses after one.
     */
    private enum MEDIA_PLAYBACK_STATE {
        EXPLICIT, IMPLICIT
    }

    /**
     * Null means no pause is recorded; it is cleared after a user resume, on each carousel tap and
     * on destroy.
     */
    public MEDIA_PLAYBACK_STATE mediaPlaybackPauseState = null;

    /**
     * Created only when the timed text feature is on, so every use sits behind
     * MSDCUIApplication.turnOnQCTimedTextFeature or behind the timed text toggle, which also
     * exists only then.
     */
    public TimedTextSupport mTimedTextSupport = null;

    public IMSDCMediaPlayer mIMSDCMediaPlayer = null;

    /**
     * Cleared in streamingServiceStarted once the new playback URL has been set.
     */
    public boolean bMediaPlayerResetted = false;

    /**
     * Emptied and dropped in handleOnDestroyEvent.
     */
    private StringBuffer errorMessagesList = null;

    /**
     * Mirrors the last enableCaptions or disableCaptions call that found a player; starts true.
     */
    public boolean captionEnabled = true;

    /**
     * Resets the background flag and creates mStreamingViewHandler, which
     * setMediaControllerGoneTimer posts to, before the hooks getMSDCInstances, updateSignalLevel
     * and addListeners run; reorderStreamingServices fills the optional order map before
     * addListeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDCUILog.i("onCreate");
        isAppInBackground = false;
        mStreamingViewHandler = new Handler();

        mCmdHandler = MSDCCommandHandler.getInstance();
        getMSDCInstances();

        updateSignalLevel();
        UiHelper.displayMSDCType(getActivity(), MSDCUIApplication.MSDC_TYPE);

        reorderStreamingServices();

        addListeners();
    }

    /**
     * The three init calls must keep this order: initializeView finds the subtitle layout and
     * timed text toggle, initializeSurface sets mSurfaceHolder, and initializeMSDCMediaPlayer
     * hands holder and layout to the media manager and reads the toggle. The gesture detector
     * exists before the surface listener that feeds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        MSDCUILog.i("onCreateView");

        View _streamingFragmentView = inflater.inflate(R.layout.fragment_live,
                null);
        mGestureScanner = new GestureDetector(getActivity(), new GestureScanner(
                new SwipeActionListener()));

        initializeView(_streamingFragmentView);
        initializeSurface(_streamingFragmentView);
        initializeMSDCMediaPlayer();
        prepareStreamingViewData();

        return _streamingFragmentView;
    }

    /**
     * registerCallback is an empty hook in this class and runs on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        MSDCUILog.i("onStart");
        registerCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        MSDCUILog.i("onResume");
        MSDCUILog.i("isAppInBackground = " + isAppInBackground);

        // Once an event is received, the timer must be cancelled. If UI
        // responds to this event, the
        // variable is set to null and timer is removed.
        // So that, timers and dialogs if any are freed upon rotating the UI.
        removeTimersAndDialogs(false);

        // Runs after the timers are cleared but with the coverage flags kept, because
        // removeTimersAndDialogs got false, so the hook sees out-of-coverage or out-of-network
        // state that was set before the pause.
        handleOnResumeEvent(mBroadcastOOC, mBroadcastOON);
    }

    /**
     * Playback is paused before the dialogs go; handleOnPauseEvent also sets isAppInBackground,
     * which later keeps handleMediaPlayerError and canPlaybackResume from restarting playback.
     */
    @Override
    public void onPause() {
        MSDCUILog.i("onPause");
        handleOnPauseEvent();
        removeServiceListEmptyDialog();
        UiHelper.dismissErrorandWarningDialog();
        super.onPause();
    }

    @Override
    public void onStop() {
        MSDCUILog.i("onStop");
        super.onStop();
    }

    /**
     * Teardown runs before super.onDestroy, so the player and services are released while
     * getActivity still returns the host.
     */
    @Override
    public void onDestroy() {
        MSDCUILog.i("onDestroy");
        handleOnDestroyEvent();
        super.onDestroy();
    }

    /**
     * Gets the player from MSDCMediaManager for the configured choice, then pushes two settings:
     * multimedia is DISABLED only when MSDCUIApplication.enableMultimedia is false, and timed text
     * is on only when the feature flag is set and the toggle is checked. initializeView and
     * initializeSurface must have run first.
     */
    private void initializeMSDCMediaPlayer() {

        MSDCUILog.i("initializeMSDCMediaPlayer");

        boolean ttState = false;
        States_Enum.MULTIMEDIA_STATE mMultiMediaState = States_Enum.MULTIMEDIA_STATE.ENABLED;

        States_Enum.MEDIAPLAYER_CHOICE mMediaPlayerChoice = MSDCUIApplication.qcMediaPlayerChoice;

        mIMSDCMediaPlayer = MSDCMediaManager
                .getMSDCMediaPlayerInstance(this, mSurfaceHolder,
                        mMediaPlayerChoice, mQcDashPlayerSubTSubtitleLayout);

        if (!MSDCUIApplication.enableMultimedia) {
            mMultiMediaState = States_Enum.MULTIMEDIA_STATE.DISABLED;
        }

        if (MSDCUIApplication.turnOnQCTimedTextFeature) {
            ttState = isTimedTextFeatureON();
        }

        mIMSDCMediaPlayer.setMultiMediaState(mMultiMediaState);
        mIMSDCMediaPlayer.setTimedTextState(ttState);
    }

    /**
     * Only needs the inflated view, but mSurfaceHolder has to be taken before
     * updateDisplayHeightWidth, which sets the holder's fixed size.
     */
    private void initializeSurface(View streamingFragmentView) {
        MSDCUILog.i("initializeSurface");

        mSurfaceView = (SurfaceView) streamingFragmentView
                .findViewById(R.id.videosurfaceview);
        MSDCUILog.i("mSurfaceView : " + mSurfaceView);

        mSurfaceHolder = mSurfaceView.getHolder();
        MSDCUILog.i("mSurfaceHolder : " + mSurfaceHolder);

        updateDisplayHeightWidth();

        /** Attaching the OnTouch event Scanner **/
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            private VelocityTracker mVelocityTracker;

            // Returning true claims the whole touch sequence, so the detector receives the down,
            // move and up events it needs to recognise swipes and taps; the flag set here is what
            // lets SwipeActionListener act.
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                mTouchEventInVideo = true;
                // The tracker is obtained on the first touch and reused for every later event.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }

                mVelocityTracker.addMovement(ev);
                mGestureScanner.onTouchEvent(ev);

                return true;
            }

        });

    }

    /**
     * initialize View, it's used to the base static views - CarasolView -
     * surface view- MediaControllerLayout - TimedTextValueLayout -
     * LeftArrowLayout - RightArrowLayout - AudioToggleBtnLayout
     **/
    public void initializeView(View streamingFragmentView) {
        // Views inside the controller are looked up there, the rest on the fragment root. The
        // pause button's tag starts as icon_pause, matching its image, because onClick reads the
        // tag to choose between pausing and resuming.
        MSDCUILog.i("initializeView");

        mChannelDividerPadding = (ImageView) streamingFragmentView
                .findViewById(R.id.image_channel_dividor_padding);
        mChannelDivider = (ImageView) streamingFragmentView
                .findViewById(R.id.image_channel_dividor);

        mCarasolView = new CarasolView(getActivity(), streamingFragmentView);

        // Media Player related Layouts / Buttons
        mMediaPlayerControllerLayout = (RelativeLayout) streamingFragmentView
                .findViewById(R.id.mediaplayer_controller_ref);
        mVideoViewRelativeLayout = (RelativeLayout) streamingFragmentView
                .findViewById(R.id.video_relativelayout);
        mRelBoundaryTextLayout = (RelativeLayout) streamingFragmentView
                .findViewById(R.id.relBoundaryTextLayout);

        mActionBarDividerLayout = (LinearLayout) streamingFragmentView
                .findViewById(R.id.navigation_divider_ref);

        mExpandButton = (ImageView) mMediaPlayerControllerLayout
                .findViewById(R.id.image_expand);
        mExpandButton.setOnClickListener(this);

        mPausePlayButton = (ImageView) mMediaPlayerControllerLayout
                .findViewById(R.id.image_pause);
        mPausePlayButton.setOnClickListener(this);
        mPausePlayButton.setTag(R.drawable.icon_pause);

        mLiveButton = (ImageView) mMediaPlayerControllerLayout
                .findViewById(R.id.image_live);
        mLiveButton.setOnClickListener(this);

        mSeekBar = (SeekBar) mMediaPlayerControllerLayout
                .findViewById(R.id.imgSeekBar);
        mSeekBar.setOnSeekBarChangeListener(this);

        mLeftArrow = (ImageView) streamingFragmentView
                .findViewById(R.id.image_leftarrow);
        mLeftArrow.setOnClickListener(this);
        mRightArrow = (ImageView) streamingFragmentView
                .findViewById(R.id.image_rightarrow);
        mRightArrow.setOnClickListener(this);

        mTSBLeftEdge = (TextView) streamingFragmentView
                .findViewById(R.id.txtViewLeftTSBEdge);
        mTSBRightEdge = (TextView) streamingFragmentView
                .findViewById(R.id.txtViewRightTSBEdge);
        mCurrentPlayBackPosition = (TextView) streamingFragmentView
                .findViewById(R.id.txtViewCurrentPosition);

        mToggleAudioState = (ToggleButton) streamingFragmentView
                .findViewById(R.id.toggle_audio_state);
        mToggleAudioState.setOnCheckedChangeListener(this);

        // With the feature off, mCurrentTimedTextValue, mToggleTimedTextFeature and
        // mTimedTextSupport stay null and the lone audio toggle is centred; with it on, both
        // toggles are placed by setToggleButtonLayout.
        if (MSDCUIApplication.turnOnQCTimedTextFeature) {
            mCurrentTimedTextValue = (TextView) streamingFragmentView
                    .findViewById(R.id.txtViewTimedTextValue);
            mToggleTimedTextFeature = (ToggleButton) streamingFragmentView
                    .findViewById(R.id.toggle_timedtext_feature);
            // setChecked runs before the listener is attached, so this initial check does not call
            // resetTimedTextLayout or turnOnTimedText; isTimedTextFeatureON reports true until the
            // user unchecks it.
            mToggleTimedTextFeature.setChecked(true);
            mToggleTimedTextFeature.setOnCheckedChangeListener(this);
            setToggleButtonLayout();
            mTimedTextSupport = new TimedTextSupport();
        } else {
            RelativeLayout.LayoutParams mToggleAudioStateParams = (RelativeLayout.LayoutParams) mToggleAudioState
                    .getLayoutParams();
            mToggleAudioStateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mToggleAudioState.setLayoutParams(mToggleAudioStateParams);
        }

        mQcDashPlayerSubTSubtitleLayout = (QCDashPlayerSubtitleLayout) streamingFragmentView
                .findViewById(R.id.qc_dashplayer_subtitle_layout);

    }

    /** Load the reorder configuration file into mStreamingServiceOrderConfigs **/
    private boolean initializeStreamingServiceOrderConfig() {
        // Returns true only when the file loaded without error; a missing file or a read error
        // leaves a fresh Properties in MSDCUIApplication and a false result, which makes
        // reorderStreamingServices skip reordering.
        MSDCUILog.i("initializeStreamingServiceOrderConfig");

        MSDCUIApplication.mStreamingServiceOrderConfigs = new Properties();

        boolean bPresetConfigsPresent = false;

        MSDCUILog.i("mStreamingServiceOrderConfigs Path: "
                + MSDCUIApplication.mStreamingServiceOrderFile);

        // The configured name is appended straight to the external storage path, so it must begin
        // with a separator; try-with-resources closes the stream on each path out.
        try (FileInputStream _configStream = new FileInputStream(Environment
                .getExternalStorageDirectory()
                + MSDCUIApplication.mStreamingServiceOrderFile)) {
            MSDCUIApplication.mStreamingServiceOrderConfigs
                    .load(_configStream);
            bPresetConfigsPresent = true;
            MSDCUILog.i("Preset config Read");
        } catch (FileNotFoundException e) {
            MSDCUILog.i("No preset config file");
        } catch (IOException e) {
            MSDCUILog
                    .i("IO error while trying to get preset config vaules");
        }

        return bPresetConfigsPresent;

    }

    /**
     * Positions the audio and timed text toggle buttons, using wider margins
     * on screens wider than 1280 pixels.
     */
    private void setToggleButtonLayout() {
        // Margins are raw pixels, not dp, and the timed text toggle must exist. Example: a
        // full-screen width of exactly 1280 keeps 300 and 780, while 1281 or more gives 600 and
        // 1560; both toggles get a 10 px top margin and wrap their content.
        RelativeLayout.LayoutParams mToggleAudioStateParamsReset = (RelativeLayout.LayoutParams) mToggleAudioState
                .getLayoutParams();

        int marginAudio = 300;
        int marginTimedText = 780;

        RealDimensionsOfDevice.getInstance().calculateFullScreenDimensions(
                getActivity());

        if (RealDimensionsOfDevice.getInstance().getFullScreenWidth() > 1280) {
            marginAudio = 600;
            marginTimedText = 1560;
        }

        mToggleAudioStateParamsReset.setMargins(marginAudio, 10, 0, 0);
        mToggleAudioStateParamsReset.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mToggleAudioStateParamsReset.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mToggleAudioState.setLayoutParams(mToggleAudioStateParamsReset);

        RelativeLayout.LayoutParams mToggleTimedTextFeatureParams = (RelativeLayout.LayoutParams) mToggleTimedTextFeature
                .getLayoutParams();
        mToggleTimedTextFeatureParams.setMargins(marginTimedText, 10, 0, 0);
        mToggleTimedTextFeatureParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mToggleTimedTextFeatureParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mToggleTimedTextFeature.setLayoutParams(mToggleTimedTextFeatureParams);
    }

    /**
     * Call this whenever media controller is being displayed
     * 
     * Shows or hides the TimedText value depending on the TimedText toggle
     * and repositions the playback position label accordingly.
     * 
     */
    private void resetTimedTextLayout() {
        // Reads the toggle each time, so it may only run with the timed text feature on. With
        // timed text off the position label drops its RIGHT_OF rule and centres in the parent;
        // with it on it sits 80 px right of the left edge label, vertically centred, next to the
        // visible TT label.
        if (!isTimedTextFeatureON()) {
            mCurrentTimedTextValue.setVisibility(View.GONE);
            RelativeLayout.LayoutParams mCurrentPlayBackPositionParams = (RelativeLayout.LayoutParams) mCurrentPlayBackPosition
                    .getLayoutParams();
            mCurrentPlayBackPositionParams
                    .removeRule(RelativeLayout.RIGHT_OF);
            mCurrentPlayBackPositionParams.setMargins(0, 0, 0, 0);
            mCurrentPlayBackPositionParams
                    .addRule(RelativeLayout.CENTER_IN_PARENT);
            mCurrentPlayBackPosition
                    .setLayoutParams(mCurrentPlayBackPositionParams);
        } else {
            RelativeLayout.LayoutParams mCurrentPlayBackPositionParams = (RelativeLayout.LayoutParams) mCurrentPlayBackPosition
                    .getLayoutParams();
            mCurrentPlayBackPositionParams.setMargins(80, 0, 0, 0);
            mCurrentPlayBackPositionParams
                    .addRule(RelativeLayout.CENTER_VERTICAL);
            mCurrentPlayBackPositionParams.addRule(
                    RelativeLayout.RIGHT_OF, R.id.txtViewLeftTSBEdge);
            mCurrentPlayBackPosition
                    .setLayoutParams(mCurrentPlayBackPositionParams);
            mCurrentTimedTextValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call this method to reset MediaController Layout where the Seekbar,
     * boundary labels and live button are hidden.
     * 
     */
    private void resetMediaControllerLayout() {
        // Used by showMediaController when doesQCMediaPlayerExist is false; with the seek bar,
        // edge labels and live button gone, the expand button is pinned to the right edge with a
        // 10 px right margin.
        MSDCUILog.i("resetMediaControllerLayout");
        mSeekBar.setVisibility(View.GONE);
        mRelBoundaryTextLayout.setVisibility(View.GONE);
        mLiveButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams mExpandButtonParams = (RelativeLayout.LayoutParams) mExpandButton
                .getLayoutParams();
        mExpandButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mExpandButtonParams.setMargins(0, 10, 10, 10);
        mExpandButton.setLayoutParams(mExpandButtonParams);
    }

    private void hideMediaController() {
        MSDCUILog.i("hideMediaController");

        // While the user drags the seek bar nothing is hidden; a fresh hide timer is armed
        // instead, so the check repeats every MEDIA_CONTROLLER_CANCEL_TIMEOUT until the finger
        // lifts.
        if (!IS_USER_TOUCHING_SEEK_BAR) {
            MSDCUILog.i("hideMediaController : IS_USER_TOUCHING_SEEK_BAR = "
                    + IS_USER_TOUCHING_SEEK_BAR);

            mLeftArrow.setVisibility(View.GONE);
            mRightArrow.setVisibility(View.GONE);
            mToggleAudioState.setVisibility(View.GONE);
            if (MSDCUIApplication.turnOnQCTimedTextFeature) {
                mToggleTimedTextFeature.setVisibility(View.GONE);
            }
            mMediaPlayerControllerLayout.setVisibility(View.GONE);
        } else {
            MSDCUILog.i("hideMediaController : IS_USER_TOUCHING_SEEK_BAR = "
                    + IS_USER_TOUCHING_SEEK_BAR);
            setMediaControllerGoneTimer();
        }
    }

    /**
     * Always shows the arrows, the controller and the audio toggle. With the QC media player
     * present it restores the seek bar, edge labels and live button and undoes the expand button's
     * right alignment; otherwise it hides them. Each caller here follows it with
     * setMediaControllerGoneTimer so the controller hides again.
     */
    public void showMediaController() {
        MSDCUILog.i("showMediaController");

        mLeftArrow.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.VISIBLE);
        mMediaPlayerControllerLayout.setVisibility(View.VISIBLE);

        if (!mIMSDCMediaPlayer.doesQCMediaPlayerExist()) {
            resetMediaControllerLayout();
        } else {
            if (MSDCUIApplication.turnOnQCTimedTextFeature) {
                setToggleButtonLayout();
                mToggleTimedTextFeature.setVisibility(View.VISIBLE);
                resetTimedTextLayout();
            } else {
                RelativeLayout.LayoutParams mToggleAudioStateParams = (RelativeLayout.LayoutParams) mToggleAudioState
                        .getLayoutParams();
                mToggleAudioStateParams
                        .addRule(RelativeLayout.CENTER_HORIZONTAL);
                mToggleAudioState.setLayoutParams(mToggleAudioStateParams);
                RelativeLayout.LayoutParams mCurrentPlayBackPositionParams = (RelativeLayout.LayoutParams) mCurrentPlayBackPosition
                        .getLayoutParams();
                mCurrentPlayBackPositionParams
                        .removeRule(RelativeLayout.RIGHT_OF);
                mCurrentPlayBackPositionParams.setMargins(0, 0, 0, 0);
                mCurrentPlayBackPositionParams
                        .addRule(RelativeLayout.CENTER_IN_PARENT);
                mCurrentPlayBackPosition
                        .setLayoutParams(mCurrentPlayBackPositionParams);
            }
            mSeekBar.setVisibility(View.VISIBLE);
            mRelBoundaryTextLayout.setVisibility(View.VISIBLE);
            mLiveButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mExpandButtonParams = (RelativeLayout.LayoutParams) mExpandButton
                    .getLayoutParams();
            mExpandButtonParams
                    .removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mExpandButtonParams.setMargins(0, 10, 0, 10);
            mExpandButton.setLayoutParams(mExpandButtonParams);
        }

        mToggleAudioState.setVisibility(View.VISIBLE);

    }

    /**
     * Restarts the hide countdown rather than adding another. Example: with a 5000 ms timeout,
     * taps at 0 s and 3 s leave a single runnable, which hides the controller at 8 s.
     */
    public void setMediaControllerGoneTimer() {
        MSDCUILog.i("setMediaControllerGoneTimer");

        if (mMediaControlCancel != null) {
            mStreamingViewHandler.removeCallbacks(mMediaControlCancel);
        }
        mMediaControlCancel = new Runnable() {
            public void run() {
                // Cleared before hiding, so the next call does not try to remove a runnable that
                // already ran, and a runnable re-armed by hideMediaController stays referenced.
                mMediaControlCancel = null;
                hideMediaController();
            }
        };

        /** Hide the media controller after timeout **/
        mStreamingViewHandler.postDelayed(mMediaControlCancel,
                MSDCUIApplication.MEDIA_CONTROLLER_CANCEL_TIMEOUT);

    }

    /**
     * Not a Fragment callback, so it only receives events a caller forwards; the swipe listener
     * still ignores them unless mTouchEventInVideo was set by a touch on the surface.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureScanner.onTouchEvent(event);
    }

    /**
     * Notification of service steam started have been received. After this
     * notification, we can actually do playback
     **/
    public void streamingServiceStarted(int serviceHandle) {

        // Passing true also clears mBroadcastOOC and mBroadcastOON, so the canPlaybackResume call
        // below depends only on the pause state and the background flag.
        removeTimersAndDialogs(true);

        if (MSDCUIApplication.turnOnQCTimedTextFeature) {
            mTimedTextSupport.setServiceHandleInStartedState(serviceHandle);
            mTimedTextSupport.createTimedTextDataFile();
        }

        // set the PLAYBACK URL
        String url = this.getPlaybackUrl();
        MSDCUILog.i("handleMediaPlayerError getPlaybackUrl() = " + url);
        mIMSDCMediaPlayer.setPlaybackURL(url);

        MSDCUILog.i("bMediaPlayerResetted set to false");

        bMediaPlayerResetted = false;

        // When every service is started at launch, start notices arrive for each handle and only
        // the one at the selected index begins a new session; otherwise the player is told through
        // canPlaybackResume whether to resume.
        if (MSDCUIApplication.startStreamingAtStartup) {

            // Start Playback Streaming only for the Selected
            // ServiceHandle request!!!
            if ((mStreamingServiceList != null && mStreamingServiceList.size() > 0)
                    && serviceHandle == mStreamingServiceList
                            .get(MSDCUIApplication.sSelectedServiceIndex)) {
                // start playback
                mIMSDCMediaPlayer.startNewPlaybackSession();
            } else {
                MSDCUILog
                        .i("streamingServiceStarted received for UnSelected ServiceHandle "
                                + serviceHandle);
            }

        } else {
            mIMSDCMediaPlayer.streamingServiceStarted(canPlaybackResume());
        }
    }

    /**
     * getFileDeliveryServiceList returns -1 in this class, which passes this nonzero test; an
     * override returning zero shows the toast instead of moving to the on-demand tab.
     */
    @Override
    public void gotoFDView() {
        MSDCUILog.i("gotoFDView()");
        if (getFileDeliveryServiceList() != 0) {
            UiHelper.LIVE_TAB_SELECTED = false;
            UiHelper.ON_DEMAND_TAB_SELECTED = true;
            getActivity().getActionBar().setSelectedNavigationItem(
                    UiHelper.ON_DEMAND_TAB);
        } else {
            Toast.makeText(getActivity(), "FD Service not available",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Local copies shadow the fields. Entering full screen hides the action bar and dividers, lets
     * RealDimensionsOfDevice expand the surface and drops the padding; leaving restores the bars
     * and window flags, the 70% by 63% surface size and a 10 dp top padding.
     */
    @Override
    public void toggleScreen() {
        MSDCUILog.i("toggleScreen()");

        int mDisplayWidth = this.mDisplayWidth;
        int mDisplayHeight = this.mDisplayHeight;

        if (mIsNotFullScreen) {

            mIsNotFullScreen = false;
            mExpandButton.setImageResource(R.drawable.icon_remove_fullscreen);
            getActivity().getActionBar().hide();
            mActionBarDividerLayout.setVisibility(View.GONE);

            RealDimensionsOfDevice.getInstance().useFullScreen(getActivity(),
                    mSurfaceView);

            mChannelDividerPadding.setVisibility(View.GONE);
            mChannelDivider.setVisibility(View.GONE);

            // Include the action bar height.
            mSurfaceHolder.setFixedSize(mDisplayWidth, mDisplayHeight);

            int _androidOsVersion = Build.VERSION.SDK_INT;
            MSDCUILog.i("toggleScreen(): _androidOsVersion = "
                    + _androidOsVersion);

            int _rawWidthOfFullScreen = RealDimensionsOfDevice
                    .getInstance().getRealMetricsWidth(getActivity());
            int _rawHeightOfFullScreen = RealDimensionsOfDevice
                    .getInstance().getRealMetricsHeight(getActivity());

            // Include the action bar height.
            mSurfaceHolder.setFixedSize(_rawWidthOfFullScreen,
                    _rawHeightOfFullScreen);

            mVideoViewRelativeLayout.setPadding(0, 0, 0, 0);

        } else {
            mIsNotFullScreen = true;
            mExpandButton.setImageResource(R.drawable.icon_fullscreen);
            getActivity().getActionBar().show();
            mActionBarDividerLayout.setVisibility(View.VISIBLE);
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // always show the status bar of the device.
            getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mChannelDividerPadding.setVisibility(View.VISIBLE);
            mChannelDivider.setVisibility(View.VISIBLE);

            // The padding is 10 dp converted to pixels and truncated, e.g. density 2.625 gives 26
            // px.
            setStandardMovieAspectRatio();
            mVideoViewRelativeLayout.setPadding(0,
                    (int) (10 * getResources().getDisplayMetrics().density),
                    0, 0);
        }

    }

    @Override
    public void gotoFDService(int serviceHandle, int turnOn) {
        MSDCUILog.i("gotoFDService : serviceHandle = " + serviceHandle
                + " turnOn = " + turnOn);

        // NOT SUPPORTED IN LIVE FRAGMENT!

    }

    /**
     * Reached through the command interface: unless
     * MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError is set, the switch is refused once
     * ShowServiceNotStartedDialog has marked the service as not started. Gesture swipes in
     * SwipeActionListener call moveToLeftChannel directly without this check.
     */
    @Override
    public void swipeLeft() {
        MSDCUILog.i("swipeLeft()");

        if (MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError) {
            moveToLeftChannel();
        } else {
            if (!mServiceNotStarted) {
                moveToLeftChannel();
            } else {
                printServiceNotStarted();
            }
        }
    }

    /**
     * Same gating as swipeLeft, moving to the next channel with wrap-around.
     */
    @Override
    public void swipeRight() {
        MSDCUILog.i("swipeRight()");
        if (MSDCUIApplication.unblockChannelSwitchIntentInCaseOfError) {
            moveToRightChannel();
        } else {
            if (!mServiceNotStarted) {
                moveToRightChannel();
            } else {
                printServiceNotStarted();
            }
        }

    }

    @Override
    public void gotoStreamingView() {
        MSDCUILog.i("gotoStreamingView()");
        // NO IMPLEMENTATION
    }

    @Override
    public void gotoStreamingView(int serviceHandle) {
        MSDCUILog.i("Intent gotoStreamingView : serviceHandle = "
                + serviceHandle);

        // NOT SUPPORTED IN LIVE FRAGMENT!

    }

    @Override
    public void gotoStreamingServiceListView() {
        MSDCUILog.i("Intent gotoStreamingServiceListView");
        // NO IMPLEMENTATION
    }

    /**
     * The setting is saved in both branches, so the stored preference matches
     * UiHelper.IS_SIGNAL_STRENGTH_ENABLED even when the request is ignored.
     */
    @Override
    public void enableRSSI() {

        MSDCUILog.i("Intent enableRSSI");

        if (UiHelper.IS_SIGNAL_STRENGTH_ENABLED) {
            // RSSI is already enabled. So, ignoring the intent
            MSDCUILog.i("Intent ignored : RSSI is already enabled");
        } else {
            SettingsActivity.enableSignalStrengthMonitoring();
            UiHelper.IS_SIGNAL_STRENGTH_ENABLED = true;

            MSDCUILog.i("signal strength enabled");
        }
        UiHelper.saveSignalStrengthSetting(UiHelper.IS_SIGNAL_STRENGTH_ENABLED);

    }

    /**
     * Disabling also swaps the signal icon and invalidates the options menu so the disabled icon
     * is drawn; the setting is saved either way.
     */
    @Override
    public void disableRSSI() {
        MSDCUILog.i("Intent disableRSSI");

        if (!UiHelper.IS_SIGNAL_STRENGTH_ENABLED) {
            // RSSI is already disabled. So, ignoring the intent
            MSDCUILog.i("Intent ignored : RSSI is already disabled");
        } else {
            SettingsActivity.disableSignalStrengthMonitoring();
            UiHelper.SIGNAL_STRENGTH_IMAGE_RESOURCE = R.drawable.menu_icon_signal_disabled;
            UiHelper.IS_SIGNAL_STRENGTH_ENABLED = false;

            getActivity().invalidateOptionsMenu();
            MSDCUILog.i("signal strength disabled");
        }

        UiHelper.saveSignalStrengthSetting(UiHelper.IS_SIGNAL_STRENGTH_ENABLED);
    }

    /**
     * exitFromApp is set before finish so that the onPause that follows skips the implicit pause
     * in handleOnPauseEvent.
     */
    @Override
    public void exitFromApplication() {
        MSDCUILog.i("Intent exitFromApplication");
        Toast.makeText(getActivity(), "exit from Application",
                Toast.LENGTH_SHORT).show();
        // The whole application must be terminated!!!
        MSDCUIApplication.exitFromApp = true;
        getActivity().finish();

    }

    @Override
    public void deleteFiles(Integer serviceHandle, String selectedFileUris) {

        MSDCUILog.i("Intent deleteFiles");
    }

    @Override
    public void setFDStorageLocation(String storageLocation) {
        MSDCUILog.i("Intent setFDStorageLocation");
    }

    /** FD callbacks **/
    @Override
    public void addServiceAnnouncement() {

    }

    @Override
    public void gotoFDService(String serviceId, int turnOn) {

        MSDCUILog.v("Intent gotoFDService : serviceId = " + serviceId
                + " turnOn = " + turnOn);
        // NO IMPLEMENTATION

    }

    /** ---------------------DASH Callbacks-------------- **/
    @Override
    public void startSpecificStreamingService(String serviceId) {

    }

    @Override
    public void gotoMultiView(String[] serviceIdArray) {
        MSDCUILog.v("Intent gotoMultiView");
        // NO IMPLEMENTATION

    }

    @Override
    public void downloadFilesUsingHTTPGET(String serviceId,
            String selectedFileHTTPUris) {
        MSDCUILog.v("Intent downloadFilesUsingHTTPGET");
        // NO IMPLEMENTATION

    }

    @Override
    public void downloadFilesUsingHTTPGETRange(String serviceId,
            String selectedFileHTTPUris) {
        MSDCUILog.v("Intent downloadFilesUsingHTTPGET");
        // NO IMPLEMENTATION

    }

    @Override
    public void deleteFilesUsingHTTP(String serviceId,
            String selectedFileHTTPUris) {

        MSDCUILog.v("Intent deleteFilesUsingHTTP : serviceId = " + serviceId
                + " selectedFileHTTPUris = " + selectedFileHTTPUris);
        // NO IMPLEMENTATION

    }

    @Override
    public void openFileUsingHTTP(String serviceId, String selectedFileHTTPUris) {

        MSDCUILog.v("Intent openFileUsingHTTP : serviceId = " + serviceId
                + " selectedFileHTTPUris = " + selectedFileHTTPUris);
        // NO IMPLEMENTATION

    }

    @Override
    public void gotoStreamingView(String serviceId) {
        MSDCUILog.i("Intent gotoStreamingView : serviceId = " + serviceId);
        // NO IMPLEMENTATION
    }

    /**
     * A new service class which is required to registered with the FD/STREAMING
     * Service. Only logged here.
     */
    @Override
    public void registerServiceClassList(String serviceClassList) {
        MSDCUILog
                .i("Intent registerServiceClassList : serviceClassList = "
                        + serviceClassList);
    }

    /**
     * A new service class which is required to unregistered from this instance
     * of FD/STREAMING Service. Only logged here.
     */
    @Override
    public void deregisterServiceClassList(String serviceClassList) {
        MSDCUILog
                .i("Intent deregisterServiceClassList : serviceClassList = "
                        + serviceClassList);

    }

    @Override
    public void startStopIcon(int position) {
        // No Implementation at this moment
    }

    /*-------------Broadcast Scan Related API ---------------***/


    @Override
    public void updateGroupCallService(long tmgi,
            List<Integer> saiList, List<Integer> freqList) {

        // No Implementation in base

    }


    /*------------Group Call Related API -----------------***/
    @Override
    public void gotoGroupCallView() {
        // Switches tabs only when at least one group call service is known, clearing the other two
        // tab flags first.
        MSDCUILog.i("gotoGroupCallView()");

        if (MSDCUIApplication.availableGroupCallServices.size() > 0) {
            UiHelper.LIVE_TAB_SELECTED = false;
            UiHelper.ON_DEMAND_TAB_SELECTED = false;
            UiHelper.GROUP_CALL_TAB_SELECTED = true;
            getActivity().getActionBar().setSelectedNavigationItem(
                    UiHelper.GROUP_CALL_TAB);
        } else {
            Toast.makeText(getActivity(), "GC Services not available",
                    Toast.LENGTH_LONG).show();
        }
    }


    /*****************************************************************
    *
    *       QCMediaPlayer Interface
    * 
    ****************************************************************/


    @Override
    public void doesQCMediaPlayerExist() {
        // The player's answer is not used; this intent only makes the player run its check.
        MSDCUILog.i("Intent doesQCMediaPlayerExist");
        mIMSDCMediaPlayer.doesQCMediaPlayerExist();
    }

    /**
     * The pause is marked EXPLICIT only when something was playing, so a later explicitPlay can
     * resume it and canPlaybackResume refuses an automatic restart.
     */
    @Override
    public void explicitPause() {

        MSDCUILog.i("Intent explicitPause");

        if (mIMSDCMediaPlayer.isMediaPlayerPlaying()) {
            mediaPlaybackPauseState = MEDIA_PLAYBACK_STATE.EXPLICIT;
            mIMSDCMediaPlayer.pauseMediaPlayer();
        } else {
            MSDCUILog
                    .i("Intent ignored : media player is not playing : pause() is not invoked");
        }
    }

    /**
     * Resumes only a pause the user made; after an implicit pause or with none recorded the
     * request does nothing. resumePlayback is an empty hook in this class, so the actual resume
     * comes from the subclass.
     */
    @Override
    public void explicitPlay() {
        MSDCUILog.i("Intent explicitPlay");

        if (!mIMSDCMediaPlayer.isMediaPlayerPlaying()) {
            if (mediaPlaybackPauseState == MEDIA_PLAYBACK_STATE.EXPLICIT) {
                resumePlayback();
                mediaPlaybackPauseState = null;
            }
        } else {
            MSDCUILog
                    .i("Intent ignored : media player is already playing");
        }
    }

    @Override
    public void goToLivePlaybackPosition() {
        MSDCUILog.i("Intent goToLivePlaybackPosition");

        mIMSDCMediaPlayer.goToLivePlaybackPosition();
    }

    /**
     * The value goes to the player unchanged, without the lower-boundary offset that
     * onProgressChanged adds for seek bar drags.
     */
    @Override
    public void seekTo(int progress) {
        MSDCUILog.i("Intent seekTo : progress = " + progress);

        mIMSDCMediaPlayer.seekTo(progress);
    }

    /** EXTENDED APIs for under development ***/
    public int getSelectedAudioTrack() {

        /** APIs under development!!! **/
        if (mIMSDCMediaPlayer != null) {
            return mIMSDCMediaPlayer
                    .getSelectedTrack(QCDashPlayerMediaType.TYPE_AUDIO);
        } else {
            return 0;
        }
    }

    /**
     * Each audio accessor answers 0 without a player instead of calling it.
     */
    public int getNumberOfAudioTracks() {
        if (mIMSDCMediaPlayer != null) {
            return mIMSDCMediaPlayer
                    .getTrackCount(QCDashPlayerMediaType.TYPE_AUDIO);
        } else {
            return 0;
        }
    }

    /**
     * Returns null, not an empty list, when there is no player, so callers must check.
     */
    public List<String> getAudioTracks() {

        List<String> audioTracksDesc = null;

        if (mIMSDCMediaPlayer != null) {
            audioTracksDesc = mIMSDCMediaPlayer
                    .getTrackFormatDesc(QCDashPlayerMediaType.TYPE_AUDIO);
        }

        return audioTracksDesc;

    }

    /**
     * Ignored without a player; the track number is passed to the player as given.
     */
    public void setStreamingAudioTrack(int trackNo) {
        if (mIMSDCMediaPlayer != null) {
            mIMSDCMediaPlayer.setSelectedTrack(
                    QCDashPlayerMediaType.TYPE_AUDIO, trackNo);
        }
    }


    /*****************************************************************
     *
     *      captions API 
     *
     *****************************************************************/
    public int getCaptionTracksCount() {
        if (mIMSDCMediaPlayer != null) {
            int trackCount = mIMSDCMediaPlayer.getTrackCount(QCDashPlayerMediaType.TYPE_TEXT);
            MSDCUILog.i("Get captions track Count... " + trackCount);
            return trackCount;
        } else {
            return 0;
        }
    }

    public List<String> getCaptionTracks() {
        // Null without a player; with one, the result is logged by size, so the player has to
        // return a list here.
        List<String> captionTracks = null;
        if (mIMSDCMediaPlayer != null) {
            captionTracks = mIMSDCMediaPlayer.getCaptionTracks();
            MSDCUILog.i("Get captions track: " + captionTracks.size());
        }

        return captionTracks;
    }

    public void setCaptionTrack(int trackNo) {
        MSDCUILog.i("Set captions track: " + trackNo);
        if (mIMSDCMediaPlayer != null) {
            mIMSDCMediaPlayer.setSelectedTrack(QCDashPlayerMediaType.TYPE_TEXT, trackNo);
        }
    }

    /**
     * captionEnabled changes only when a player exists, so it keeps tracking what the player was
     * told.
     */
    public void disableCaptions() {
        MSDCUILog.i("Disable captions");
        if (mIMSDCMediaPlayer != null) {
            mIMSDCMediaPlayer.disableCaptions();
            captionEnabled = false;
        }
    }

    public void enableCaptions() {
        MSDCUILog.i("Enable captions");
        if (mIMSDCMediaPlayer != null) {
            mIMSDCMediaPlayer.enableCaptions();
            captionEnabled = true;
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getSelectedCaptionTrack() {
        if (mIMSDCMediaPlayer != null) {
            int selectedTrack = mIMSDCMediaPlayer.getSelectedTrack(QCDashPlayerMediaType.TYPE_TEXT);
            MSDCUILog.i("Currently running captions track: " + selectedTrack);
            return selectedTrack;
        }

        return 0;
    }


    /*****************************************************************
    *
    *       UI CallbackListeners 
    * 
    ****************************************************************/

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the stored buttons, and a selected view is ignored.
        // The pause/play button decides from its tag, kept in step with its image by
        // setPauseButtonResource: with the pause icon it pauses a playing player and marks the
        // pause EXPLICIT, with the play icon it resumes only an explicit pause.
        MSDCUILog.i("onClick");
        // Media Player Play / Pause
        if (v.equals(mLiveButton)) {

            if (!v.isSelected()) {
                MSDCUILog.i("onClick mLiveButton");
                mIMSDCMediaPlayer.goToLivePlaybackPosition();
            }

        } else if (v.equals(mExpandButton)) {
            // ExpandButton
            if (!v.isSelected()) {
                MSDCUILog.i("onClick mExpandButton");
                toggleScreen();
            }

        } else if (v.equals(mLeftArrow)) {
            // LEFT ARROW
            if (!v.isSelected()) {
                MSDCUILog.i("onClick mLeftArrow");
                moveToLeftChannel();
            }

        } else if (v.equals(mRightArrow)) {
            // RIGHT ARROW
            if (!v.isSelected()) {
                MSDCUILog.i("onClick mRightArrow");
                moveToRightChannel();
            }

        } else if (v.equals(mPausePlayButton)) {

            if (!v.isSelected()) {
                // Pause and expand button in the mediaplayer controller layout
                MSDCUILog.i("onClick mPausePlayButton");
                if (mPausePlayButton.getTag().equals(R.drawable.icon_pause)) {

                    if (mIMSDCMediaPlayer.isMediaPlayerPlaying()) {
                        mediaPlaybackPauseState = MEDIA_PLAYBACK_STATE.EXPLICIT;
                        mIMSDCMediaPlayer.pauseMediaPlayer();
                    } else {
                        MSDCUILog
                                .i("onClick mPausePlayButton : media player is not playing : pause() is not invoked");
                    }
                } else if (mPausePlayButton.getTag().equals(R.drawable.icon_play)) {

                    if (!mIMSDCMediaPlayer.isMediaPlayerPlaying()) {
                        if (mediaPlaybackPauseState == MEDIA_PLAYBACK_STATE.EXPLICIT) {
                            resumePlayback();
                            mediaPlaybackPauseState = null;
                        }
                    } else {
                        MSDCUILog
                                .i(""
                                        + "onClick mPausePlayButton : explicit play() request from user is ignored since, media player is already playing.");
                    }

                }

            }
        }

    }

    /**
     * Example: with three services and sSelectedServiceIndex 2, tapping item 0 stores 0 as the new
     * selection and passes 2 to switchStreamingService; a stored index past the end is first
     * clamped to the last position. Clearing the pause state keeps an old explicit pause from
     * blocking canPlaybackResume on the new channel.
     */
    @Override
    public void OnItemClicked(int itemId) {
        MSDCUILog.i("OnItemClicked : itemId = " + itemId);

        int currentServiceIndex = 0;
        if (MSDCUIApplication.sSelectedServiceIndex < mStreamingServiceList.size()) {
            currentServiceIndex = MSDCUIApplication.sSelectedServiceIndex;
        } else {
            currentServiceIndex = mStreamingServiceList.size() - 1;
        }

        mediaPlaybackPauseState = null;

        setSelectedIndex(itemId);
        switchStreamingService(currentServiceIndex);
        updateLastPlayingServiceHandle();
        resetPlaybackHistory();

        // Without startup streaming the old channel's player is released and the button shows the
        // pause icon again.
        if (!MSDCUIApplication.startStreamingAtStartup) {
            mIMSDCMediaPlayer.releaseMediaPlayer();
            setPauseButtonResource(false);
        }
    }


    /*****************************************************************
     *
     *      UI CHANGE LISTENERS 
     *
     ****************************************************************/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both toggles share this listener, so the view id selects the branch. Turning timed text
        // on recreates the data file before the player switches timed text on; the layout is
        // refreshed first in both directions.
        MSDCUILog.i("onCheckedChanged : isChecked = " + isChecked);
        switch (buttonView.getId()) {

        case R.id.toggle_audio_state:
            if (isChecked) {
                if (mIMSDCMediaPlayer != null) {

                    mIMSDCMediaPlayer.mute();
                }
            } else {

                if (mIMSDCMediaPlayer != null) {
                    mIMSDCMediaPlayer.unmute();
                }
            }
            break;
        case R.id.toggle_timedtext_feature:

            resetTimedTextLayout();
            if (isChecked) {
                // TURN ON STUFFS
                mTimedTextSupport.createTimedTextDataFile();
                mIMSDCMediaPlayer.turnOnTimedText();

            } else {

                mIMSDCMediaPlayer.turnOffTimedText();
                // TURN OFF STUFFS
            }
            break;
        default:
            break;

        }

    }

    /*****************************************************************
     * 
     * Start of QCDashPlayerStateListener CALLBACKS
     * 
     ****************************************************************/

    @Override
    public void onPlaybackStarted() {

        // Cancels any countdown started by onPlaybackPaused, shows the controller with its hide
        // timer and sets the pause icon. The seek bar thread starts only when the QC media player
        // exists, and a second start while one is recorded is ignored by startUpdateSeekBarThread.
        MSDCUILog.i("onPlaybackStarted");

        removeTimerToStopService();

        showMediaController();
        setMediaControllerGoneTimer();
        setPauseButtonResource(false);

        if (mIMSDCMediaPlayer.doesQCMediaPlayerExist()) {

            /** Reset TT Value after every successful call back **/
            if (MSDCUIApplication.turnOnQCTimedTextFeature) {
                mTimedTextSupport.setmTimedTextValue(0L);
            }
            // SEEKBAR UPDATE Thread!
            startUpdateSeekBarThread();
        } else {
            MSDCUILog.i("QCMediaPlayer does not exist on device.");
        }
    }

    @Override
    public void onPlaybackPaused() {
        // Saves the current handle, starts the stop countdown, which runs until playback starts
        // again or the timers are removed, and switches the button to the play icon.
        MSDCUILog.i("onPlaybackPaused");
        updateLastPlayingServiceHandle();
        startTimerToStopStreaming();
        setPauseButtonResource(true);

    }

    @Override
    public void onPlaybackStopped() {
        // The next onPlaybackStarted creates a new thread, since stopping clears the recorded
        // reference.
        MSDCUILog.i("onPlaybackStopped");

        // SEEKBAR UPDATE THREAD STOP
        stopUpdateSeekBarThread();
    }

    @Override
    public void onPlaybackError(int what) {
        // Every player error goes through the retry logic in handleMediaPlayerError.
        MSDCUILog.i("onPlaybackError : what = " + what);
        handleMediaPlayerError(what);
    }

    /** SPECIAL CALLBACK */
    @Override
    public void onPlaybackCompleted() {
        MSDCUILog.i("onPlaybackCompleted");
    }

    /*****************************************************************
     * 
     * Start of MSDCCallStateCallbacks
     * 
     ****************************************************************/
    /** PhoneState-MSDC Handling **/
    @Override
    public void callStarted() {
        // setChecked fires onCheckedChanged when the state changes, which mutes the player;
        // callEnded unchecks it and unmutes. Both then show the controller and arm its hide timer.
        MSDCUILog.i("callStarted");
        mToggleAudioState.setChecked(true);

        showMediaController();
        setMediaControllerGoneTimer();
    }

    @Override
    public void callEnded() {
        MSDCUILog.i("callEnded");
        mToggleAudioState.setChecked(false);

        showMediaController();
        setMediaControllerGoneTimer();
    }

    /*****************************************************************
     * 
     * Start of OnSeekBarChangeListener CALLBACKS
     * 
     ****************************************************************/

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        // Only user drags seek; setProgress calls from the seek bar thread arrive with fromUser
        // false and are ignored. Example: with a window of 60000 to 180000 ms, dragging to
        // progress 30000 seeks to 90000.
        if (fromUser) {
            // SeekBar progress is relative to the lower boundary of TSB
            long _actaulSeekBarProgress = mSeekLowerBoundary + progress;
            mIMSDCMediaPlayer.seekTo((int) _actaulSeekBarProgress);
            MSDCUILog.i("onProgressChanged : progress = " + progress
                    + " fromUser = " + fromUser
                    + " _actaulSeekBarProgress = " + _actaulSeekBarProgress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MSDCUILog.i("LiveFragmentBase onStartTrackingTouch");
        // Freezes seek bar updates and controller hiding while the thumb is held.
        IS_USER_TOUCHING_SEEK_BAR = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MSDCUILog.i("LiveFragmentBase onStopTrackingTouch");
        IS_USER_TOUCHING_SEEK_BAR = false;
    }

    /** Update Seek bar Thread related methods **/
    public void startUpdateSeekBarThread() {

        // Creates a thread only when none is recorded; each new thread gets its own runnable,
        // which replaces updateSeekBarRunnable.
        if (updateSeekBarThread == null) {
            MSDCUILog.i("startUpdateSeekBarThread");
            updateSeekBarRunnable = new UpdateSeekBarRunnable();
            updateSeekBarThread = new Thread(updateSeekBarRunnable);
            updateSeekBarThread.start();
        } else {
            MSDCUILog.i("startUpdateSeekBarThread: no new thread created");
        }
    }

    /**
     * Stops cooperatively: the flag is read at the top of each pass, so the thread ends after its
     * current sleep without being interrupted or joined.
     */
    public void stopUpdateSeekBarThread() {
        MSDCUILog.i("stopUpdateSeekBarThread");
        if (updateSeekBarRunnable != null) {
            updateSeekBarRunnable.stopThread();
        }
        updateSeekBarThread = null;
    }

    /**
     * Posted by the seek bar thread through seekBarHandler so the label TextViews are set on the
     * handler's thread.
     */
    final Runnable updateSeekBar = new Runnable() {
        public void run() {
            updateSeekBarEdgesLabels();
        }
    };

    /**
     * Polls the player every MSDCUIApplication.UPDATE_SEEK_BAR_TIME ms for the time-shift window
     * and playback position and maps them onto the seek bar; threadState is volatile so a
     * stopThread call from another thread is seen by the loop.
     */
    public class UpdateSeekBarRunnable implements Runnable {

        private volatile boolean threadState = true;

        public void stopThread() {
            MSDCUILog.i("stopThread called");
            threadState = false;
        }

        public void run() {

            try {
                long[] _tsbBoundaries;
                MSDCUILog.i("updateSeekBar new thread started");
                while (threadState) {
                    if (!IS_USER_TOUCHING_SEEK_BAR) {

                        // Index 0 holds the lower edge and index 1 the upper edge, in the
                        // milliseconds that convertMSecToSec formats.
                        _tsbBoundaries = mIMSDCMediaPlayer
                                .getTSBBoundaries();
                        mSeekLowerBoundary = _tsbBoundaries[0];
                        mSeekUpperBoundary = _tsbBoundaries[1];

                        seekBarHandler.post(updateSeekBar);

                        // Example: edges 60000 and 180000 with position 150000 give a maximum of
                        // 120000 and progress 90000, three quarters along. The int casts hold
                        // while these spans stay under Integer.MAX_VALUE ms, about 24.8 days.
                        mSeekBarMax = mSeekUpperBoundary - mSeekLowerBoundary;
                        mSeekBar.setMax((int) mSeekBarMax);

                        /** Call for the threadState **/
                        if (threadState) {
                            // The flag is checked again so a thread stopped during this pass skips
                            // the position query; the progress then reuses the last stored
                            // position.
                            mediaPlaybackPosition = mIMSDCMediaPlayer
                                    .getCurrentPlaybackPosition();
                        }

                        mSeekBarProgress = mediaPlaybackPosition
                                - mSeekLowerBoundary;
                        mSeekBar.setProgress((int) mSeekBarProgress);

                        MSDCUILog
                                .i("LiveFragmentBase updateSeekBar: "
                                        + " mSeekLowerBoundary = "
                                        + mSeekLowerBoundary
                                        + " mSeekUpperBoundary = "
                                        + mSeekUpperBoundary
                                        + " mSeekBarMax = "
                                        + mSeekBarMax
                                        + " mediaPlaybackPosition = "
                                        + mediaPlaybackPosition
                                        + " mSeekBarProgress = "
                                        + mSeekBarProgress);

                    }
                    try {

                        // An interrupt only cuts one wait short, because the loop ends solely on
                        // threadState.
                        Thread.sleep(MSDCUIApplication.UPDATE_SEEK_BAR_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        System.out.println("interrupt exeption" + e);
                    }
                }
                MSDCUILog.i("updateSeekBar old thread ended");

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("my Exception" + e);
            }
        }
    }

    /**
     * Runs on seekBarHandler's thread and formats the static values the seek bar thread last
     * wrote; the TT label is set only with the timed text feature on.
     */
    private void updateSeekBarEdgesLabels() {

        MSDCUILog.i("updateSeekBarEdgesLabels :"
                + " mSeekLowerBoundary = " + mSeekLowerBoundary
                + " mSeekUpperBoundary = " + mSeekUpperBoundary
                + " mediaPlaybackPosition = " + mediaPlaybackPosition);

        String _lDisplaySec = convertMSecToSec(mSeekLowerBoundary);
        String _uDisplaySec = convertMSecToSec(mSeekUpperBoundary);
        String _mediaPlaybackPosition = convertMSecToSec(mediaPlaybackPosition);

        if (MSDCUIApplication.turnOnQCTimedTextFeature) {
            String _mTimedTextValue = "TT : "
                    + convertMSecToSec(mTimedTextSupport
                            .getmTimedTextValue());
            MSDCUILog.i(" mTimedTextValue = " + _mTimedTextValue);
            mCurrentTimedTextValue.setText(_mTimedTextValue);

        }

        MSDCUILog.i("_lDisplaySec = " + _lDisplaySec + " _uDisplaySec = "
                + _uDisplaySec + " _mediaPlaybackPosition = "
                + _mediaPlaybackPosition);
        mTSBLeftEdge.setText(_lDisplaySec);
        mTSBRightEdge.setText(_uDisplaySec);
        mCurrentPlayBackPosition.setText(_mediaPlaybackPosition);

    }

    /**
     * Treats the value as milliseconds since the epoch and formats it in UTC, so it prints elapsed
     * minutes and seconds: 125000 gives 02:05. Hours are not printed, so 3725000, which is 1 h 2
     * min 5 s, also gives 02:05. A new formatter is built per call.
     */
    private String convertMSecToSec(long value) {
        DateFormat _dateFormat = new SimpleDateFormat("mm:ss");
        _dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date _date = new Date(value);
        String _formattedValue = _dateFormat.format(_date);
        return _formattedValue;
    }

    /**
     * Does nothing with fewer than two services. The old index is clamped to the last position and
     * the new one wraps: with three services, index 2 moves to 0 and 1 moves to 2.
     * switchStreamingService gets the old index after the new one is stored, then the handle is
     * saved and the history reset.
     */
    private void moveToRightChannel() {
        MSDCUILog.v("moveToRightChannel");
        if (mStreamingServiceList != null && mStreamingServiceList.size() > 1) {

            int currentServiceIndex = 0;
            if (MSDCUIApplication.sSelectedServiceIndex < mStreamingServiceList
                    .size()) {
                currentServiceIndex = MSDCUIApplication.sSelectedServiceIndex;
            } else {
                currentServiceIndex = mStreamingServiceList.size() - 1;
            }

            if ((MSDCUIApplication.sSelectedServiceIndex + 1) == mStreamingServiceList
                    .size()) {
                setSelectedIndex(0);
            } else {
                setSelectedIndex(MSDCUIApplication.sSelectedServiceIndex + 1);
            }
            switchStreamingService(currentServiceIndex);
            updateLastPlayingServiceHandle();
            resetPlaybackHistory();

            if (!MSDCUIApplication.startStreamingAtStartup) {
                mIMSDCMediaPlayer.releaseMediaPlayer();

                setPauseButtonResource(false);
            }
        }

    }

    /**
     * Mirror of moveToRightChannel: index 0 wraps to the last position, e.g. 2 with three
     * services. Here a stored index past the end leaves the old index passed to
     * switchStreamingService at 0.
     */
    private void moveToLeftChannel() {
        MSDCUILog.v("moveToLeftChannel");
        if (mStreamingServiceList != null && mStreamingServiceList.size() > 1) {
            int currentServiceIndex = 0;

            if (MSDCUIApplication.sSelectedServiceIndex < mStreamingServiceList
                    .size()) {
                currentServiceIndex = MSDCUIApplication.sSelectedServiceIndex;
            }

            if ((MSDCUIApplication.sSelectedServiceIndex - 1) == -1) {
                setSelectedIndex(mStreamingServiceList.size() - 1);
            } else {
                setSelectedIndex(MSDCUIApplication.sSelectedServiceIndex - 1);
            }
            switchStreamingService(currentServiceIndex);
            updateLastPlayingServiceHandle();
            resetPlaybackHistory();

            if (!MSDCUIApplication.startStreamingAtStartup) {
                mIMSDCMediaPlayer.releaseMediaPlayer();
                setPauseButtonResource(false);
            }

        }

    }

    /**
     * Receives the index of the channel being left, while MSDCUIApplication.sSelectedServiceIndex
     * already holds the new one.
     */
    public void switchStreamingService(int currentServiceIndex) {
        // Do not call this from here..Derived class does this
        // Each variant needs to contribute in terms of how to deal
    }

    /**
     * True only when the last pause was implicit or none is recorded, neither coverage flag is set
     * and the screen is in front. Example: after a user pause, returning from the background still
     * gives false, so a service start does not resume playback.
     */
    public boolean canPlaybackResume() {
        MSDCUILog.i("canPlaybackResume : " + "mediaPlaybackPauseState = "
                + mediaPlaybackPauseState + " mBroadcastOOC = " + mBroadcastOOC
                + " mBroadcastOON = " + mBroadcastOON + " isAppInBackground = "
                + isAppInBackground);

        // If app is in background, no need to start media player
        // while service starts!
        return (((mediaPlaybackPauseState == MEDIA_PLAYBACK_STATE.IMPLICIT) || mediaPlaybackPauseState == null)
                && !mBroadcastOOC && !mBroadcastOON && !isAppInBackground);

    }

    /**
     * Called from explicitPlay and the play button, only after an EXPLICIT pause.
     */
    public void resumePlayback() {
        // Do not execute from here...because the actual resume operation will change from
        // variants
    }

    /** SCENARIO based Handling of ON_PAUSE EVENT **/
    private void handleOnPauseEvent() {
        // Only a playing player is paused and marked IMPLICIT, so an earlier EXPLICIT pause is
        // kept; isAppInBackground is set even when the app is exiting.
        MSDCUILog.i("handleOnPauseEvent");

        // Pause playback implicitly unless the application is exiting.
        if (!MSDCUIApplication.exitFromApp) {
            if (mIMSDCMediaPlayer.isMediaPlayerPlaying()) {
                mediaPlaybackPauseState = MEDIA_PLAYBACK_STATE.IMPLICIT;
                mIMSDCMediaPlayer.pauseMediaPlayer();
            } else {
                MSDCUILog
                        .i("handleOnPauseEvent : media player is not playing : pause() is not invoked");
            }
        }
        isAppInBackground = true;
    }

    /**
     * SCENARIO based Handling of ON_DESTROY EVENT This will stop streaming
     * service whenever user quits from application
     **/
    private void handleOnDestroyEvent() {
        // removeListeners runs first, then removeTimersAndDialogs(true) cancels both timers and
        // clears the coverage flags before the player is released. Services are stopped either
        // through the stopStreamingService hook for the selected one or, when all were started at
        // launch, one by one over mStreamingServiceList.
        MSDCUILog.i("handleOnDestroyEvent");

        removeListeners();
        removeTimersAndDialogs(true);

        mediaPlaybackPauseState = null;
        // STOP PLAYBACK
        mIMSDCMediaPlayer.releaseMediaPlayer();
        setPauseButtonResource(false);
        if (!MSDCUIApplication.startStreamingAtStartup) {
            // Stop only selected ServiceHandle
            stopStreamingService();
        } else {

            // CLOSE ALL DOWNLOADED SERVICE HANDLES !!!
            MSDCUILog
                    .i("LiveFragmentBase onDestroy startStreamingAtStartup is true ");
            // This path requires mStreamingServiceList to be non-null.
            for (Integer servicehandle : mStreamingServiceList) {
                MSDCUILog
                        .i("LiveFragmentBase onDestroy calling stopStreaming on servicehandle id "
                                + servicehandle);
                stopStreamingService(servicehandle);
            }
        }

        resetPlaybackHistory();

        if (errorMessagesList != null) {
            errorMessagesList.delete(0, errorMessagesList.length());
            errorMessagesList = null;
        }

    }

    public void getMSDCInstances() {
        // No Implementaton
    }

    public void updateSignalLevel() {
        // No Implementation
    }

    public void createStreamingListView() {
        // No Implementation in base
    }

    public void handleOnResumeEvent(boolean mBroadcastOOC, boolean mBroadcastOON) {
        // No Implementation
    }

    /**
     * Nothing happens once the activity is finishing. Up to 5000 errors are handled: in front the
     * URL is fetched again and a new session started with the controller shown, in the background
     * the player is released and the button reset. After that the not-started dialog appears,
     * which also blocks command swipes.
     */
    public void handleMediaPlayerError(int what) {
        if (!getActivity().isFinishing()) {
            MSDCUILog.i("handleMediaPlayerError" + " : Error count: "
                    + mMediaPlayerErrorCount);

            if (mMediaPlayerErrorCount < 5000) {// max of 5000

                mMediaPlayerErrorCount++;

                if (!isAppInBackground) {
                    // set the PLAYBACK URL
                    String url = this.getPlaybackUrl();
                    MSDCUILog.i("handleMediaPlayerError getPlaybackUrl() = "
                            + url);

                    mIMSDCMediaPlayer.setPlaybackURL(url);

                    mIMSDCMediaPlayer.startNewPlaybackSession();
                    showMediaController();
                    setMediaControllerGoneTimer();

                } else {
                    mIMSDCMediaPlayer.releaseMediaPlayer();
                    setPauseButtonResource(false);
                }
            } else {
                ShowServiceNotStartedDialog(true);
            }

        }
    }

    /**
     * Returns -1 in this class; gotoFDView tests for a nonzero result while
     * ShowServiceListEmptyDialog tests for a positive count.
     */
    public int getFileDeliveryServiceList() {
        return -1;
    }

    public void addListeners() {
        // No implementation in base
    }

    public void removeListeners() {
        // No implementation in base

    }

    /**
     * Always cancels both timers, dismisses the progress dialog and clears mServiceStalled.
     * Passing true also dismisses the current alert dialog and clears the coverage flags; onResume
     * passes false so those survive, while service start and destroy pass true.
     */
    public void removeTimersAndDialogs(boolean removeCovrageDialog) {
        MSDCUILog.i("removeTimersNDialogs");
        removeTimerToStartService();
        removeTimerToStopService();
        removeStartServiceProgress();

        if (mUiAlertDialog != null && removeCovrageDialog) {
            mUiAlertDialog.getDialog().dismiss();
            mUiAlertDialog = null;
        }

        mServiceStalled = false;
        if (removeCovrageDialog) {
            mBroadcastOOC = false;
            mBroadcastOON = false;
        }
    }

    public void removeTimerToStartService() {
        MSDCUILog.i("removeTimerToStartService");
        // A second call finds the field null and does nothing.
        if (mTimerToStartService != null) {
            mTimerToStartService.cancel();
            mTimerToStartService = null;
        }
    }

    private void removeTimerToStopService() {
        MSDCUILog.i("removeTimerToStopService");
        if (mTimerToStopService != null) {
            mTimerToStopService.cancel();
            mTimerToStopService = null;
        }
    }

    public void removeStartServiceProgress() {

        MSDCUILog.i("removeStartServiceProgress");

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void displayGroupUpdateNotification() {
        MSDCUILog.i("displayGroupUpdateNotification");
        // The menu is invalidated only when the icon actually changes, so repeated notifications
        // do not rebuild it.
        if (UiHelper.GROUP_UPDATE_IMAGE_RESOURCE != R.drawable.menu_icon_multiband_notification) {
            UiHelper.GROUP_UPDATE_IMAGE_RESOURCE = R.drawable.menu_icon_multiband_notification;
            getActivity().invalidateOptionsMenu();
        }
    }

    public void startStreamingService(int serviceHandle) {
        // No implementation
    }

    public void stopStreamingService() {
        // No implementation
    }

    public void stopStreamingService(int serviceHandle) {
        // No implementation
    }

    public void startMSDCActivity(Activity activity, String targetActivity) {
        // No implementaton
    }

    /** Algorithm for reordering Services **/
    public void reorderStreamingServices() {
        // Runs only when reordering is enabled and the file loaded, and drops entries with empty
        // values. The TreeMap orders keys as strings, so keys 1, 10 and 2 come out in that order.
        MSDCUILog.i("reorderStreamingServices");
        if (MSDCUIApplication.reorderStreamingServices
                && initializeStreamingServiceOrderConfig()) {

            mOrderedStreamingServiceHandleList = new TreeMap<String, String>();

            @SuppressWarnings("unchecked")
            Enumeration<String> _keyList = (Enumeration<String>) MSDCUIApplication.mStreamingServiceOrderConfigs
                    .propertyNames();

            while (_keyList.hasMoreElements()) {
                String _key = _keyList.nextElement();
                MSDCUILog.i("_key = " + _key);
                if (MSDCUIApplication.mStreamingServiceOrderConfigs
                        .getProperty(_key) != null
                        && !MSDCUIApplication.mStreamingServiceOrderConfigs
                                .getProperty(_key).equalsIgnoreCase("")) {
                    MSDCUILog.i("MSDCUIApplication.mStreamingServiceOrderConfigs.getProperty(_key) = "
                            + MSDCUIApplication.mStreamingServiceOrderConfigs
                                    .getProperty(_key));
                    // Fill in the ordered list
                    mOrderedStreamingServiceHandleList
                            .put(_key,
                                    MSDCUIApplication.mStreamingServiceOrderConfigs
                                            .getProperty(_key));
                }
            }
        }
    }

    private void resetPlaybackHistory() {
        // Clears the player's history after each channel switch, when the stop countdown finishes
        // and on teardown.
        MSDCUILog.i("resetPlaybackHistory");
        mIMSDCMediaPlayer.resetHistory();
    }

    /** SET CURRENT ITEM TO THE GIVEN ITEM **/
    public void setSelectedIndex(int item) {
        // The global index is stored even when negative, but the carousel moves only for
        // non-negative values and only once it exists.
        MSDCUILog.i("setSelectedIndex = " + item);
        MSDCUIApplication.sSelectedServiceIndex = item;

        if (MSDCUIApplication.sSelectedServiceIndex >= 0) {

            if (mCarasolView != null) {
                mCarasolView
                        .setSelected(MSDCUIApplication.sSelectedServiceIndex);
            }

        } else {
            MSDCUILog
                    .i("setSelectedIndex carasol view not selected: MSDCUIApplication.sSelectedServiceIndex = "
                            + MSDCUIApplication.sSelectedServiceIndex);
        }
    }

    // CHANGE ITEM TO PAUSE / PLAY
    public void setPauseButtonResource(boolean _isPaused) {
        // true shows the play icon because playback is paused, false the pause icon; the tag
        // always mirrors the image since onClick compares the tag.
        if (_isPaused) {
            mPausePlayButton.setImageResource(R.drawable.icon_play);
            mPausePlayButton.setTag(R.drawable.icon_play);
        } else {
            mPausePlayButton.setImageResource(R.drawable.icon_pause);
            mPausePlayButton.setTag(R.drawable.icon_pause);
        }
    }

    /**
     * Reads the toggle directly, so it may only be called when the timed text feature created that
     * toggle.
     */
    public boolean isTimedTextFeatureON() {

        MSDCUILog.i("isTimedTextFeatureON : "
                + mToggleTimedTextFeature.isChecked());

        return mToggleTimedTextFeature.isChecked();
    }

    private void setStandardMovieAspectRatio() {
        // Integer arithmetic: 1920 by 1080 becomes 1344 by 680, since 1080 * 63 / 100 is 680.4
        // truncated.
        MSDCUILog.i("setStandardMovieAspectRatio : mDisplayWidth = "
                + mDisplayWidth + " mDisplayHeight = " + mDisplayHeight);
        mSurfaceHolder.setFixedSize(mDisplayWidth * 70 / 100, mDisplayHeight
                * 63 / 100);
    }

    private void updateDisplayHeightWidth() {
        // Captures the default display's metrics once and applies the scaled surface size at once,
        // so mSurfaceHolder must already be set.
        mDisplaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplaymetrics);
        mDisplayWidth = mDisplaymetrics.widthPixels;
        mDisplayHeight = mDisplaymetrics.heightPixels;

        MSDCUILog.i("mDisplayWidth :" + mDisplayWidth);
        MSDCUILog.i("mDisplayHeight :" + mDisplayHeight);
        MSDCUILog.i("density :" + mDisplaymetrics.density);
        MSDCUILog.i("densityDpi :" + mDisplaymetrics.densityDpi);
        MSDCUILog.i("scaledDensity :" + mDisplaymetrics.scaledDensity);

        MSDCUILog.i("xdpi :" + mDisplaymetrics.xdpi);
        MSDCUILog.i("ydpi :" + mDisplaymetrics.ydpi);

        setStandardMovieAspectRatio();
    }

    // GETTER : Get service handle of last playing service handle
    public int getLastPlayingServiceHandle() {
        // Falls back to currentGroupServiceIndex when nothing has been saved; the saved value is a
        // service handle, not an index.
        MSDCUILog.i("getLastPlayingServiceHandle");
        SharedPreferences mPrefs = AppPreference.get();
        int _lastPlayingServiceHandle = mPrefs.getInt(
                "LAST_PLAYING_SERVICE_HANDLE", currentGroupServiceIndex);

        MSDCUILog
                .i("getLastPlayingServiceHandle: _lastPlayingServiceHandle = "
                        + _lastPlayingServiceHandle);

        return _lastPlayingServiceHandle;
    }

    // Save the last playing service handle in preference.
    public void updateLastPlayingServiceHandle() {
        // Saves the handle at the selected index, not the index itself, and only when that index
        // lies inside a non-empty list; commit writes synchronously.
        if (mStreamingServiceList != null &&
                mStreamingServiceList.size() > 0) {

            if (MSDCUIApplication.sSelectedServiceIndex != -1) {

                if (mStreamingServiceList.size() > MSDCUIApplication.sSelectedServiceIndex) {

                    int _handleToSave = mStreamingServiceList
                            .get(MSDCUIApplication.sSelectedServiceIndex);
                    MSDCUILog
                            .i("updateLastPlayingServiceHandle: _handleToSave = "
                                    + _handleToSave);
                    SharedPreferences.Editor editor = AppPreference.get()
                            .edit();
                    editor.putInt("LAST_PLAYING_SERVICE_HANDLE", _handleToSave);
                    editor.commit();
                } else {
                    MSDCUILog
                            .i("updateLastPlayingServiceHandle not updated: MSDCUIApplication.sSelectedServiceIndex = "
                                    + MSDCUIApplication.sSelectedServiceIndex);
                }
            } else {
                MSDCUILog
                        .i("updateLastPlayingServiceHandle not updated: MSDCUIApplication.sSelectedServiceIndex = "
                                + MSDCUIApplication.sSelectedServiceIndex);
            }

        }
    }

    public void registerCallback() {
        // No implementation at BASE
    }

    public void displayProgressDialog() {
        // Any earlier progress dialog is dismissed first so only one is shown; the new one is
        // cancelable and holds only a spinner.
        MSDCUILog.i("displayProgressDialog");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = new Dialog(getActivity(), R.style.startServiceProgress);
        mProgressBar = new ProgressBar(getActivity());
        ViewGroup.LayoutParams _layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mProgressDialog.setTitle(null);
        mProgressDialog.setCancelable(true);
        mProgressDialog.addContentView(mProgressBar, _layoutParams);
        mProgressDialog.show();
    }

    // / UPDATE TO UI PROGRESS BAR
    public void displayStartServiceProgress() {
    }

    public void startTimerToStopStreaming() {
        // Does nothing while a countdown exists, so repeated pauses do not extend it.
        // STREAMING_SERVICE_STOP_TIMEOUT is in seconds: 30 would give 30000 ms with a log tick
        // each second. On finish the player is released, the history reset, the service stopped,
        // the progress dialog removed and the handle saved.
        MSDCUILog.i("startTimerToStopStreaming");
        if (mTimerToStopService == null) {
            mTimerToStopService = new CountDownTimer(
                    (1000L * MSDCUIApplication.STREAMING_SERVICE_STOP_TIMEOUT),
                    1000L) {

                public void onTick(long millisUntilFinished) {
                    MSDCUILog.i("mTimerToStopService");
                }

                public void onFinish() {
                    mIMSDCMediaPlayer.releaseMediaPlayer();
                    resetPlaybackHistory();
                    stopStreamingService();
                    removeStartServiceProgress();
                    updateLastPlayingServiceHandle();

                }

            };
            mTimerToStopService.start();
        }
    }

    public void prepareStreamingViewData() {

    }

    public void showBroadcastCoverageDialog(String message) {
        // Cancelling only dismisses the dialog; the coverage flags stay set until
        // removeTimersAndDialogs clears them.
        MSDCUILog.i("showBroadcastCoverageDialog");

        showDialog(message, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    public void showDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        // Removes the progress spinner and any alert that is showing before creating the new one,
        // so mUiAlertDialog refers to the newest dialog.
        removeStartServiceProgress();
        if (mUiAlertDialog != null &&
                mUiAlertDialog.getDialog() != null &&
                mUiAlertDialog.getDialog().isShowing()) {
            mUiAlertDialog.getDialog().dismiss();
        }
        mUiAlertDialog = new UiAlertDialog(getActivity(), msg, true);
        mUiAlertDialog.setCancelable(true);
        mUiAlertDialog
                .setOnCancelListener(cancelListener);

        mUiAlertDialog.show();
    }

    public void ShowServiceListEmptyDialog() {

        // Not cancelable: the user either exits, which sets LauncherActivityBase.sExitApp and
        // finishes the activity, or, when file delivery services exist, goes to the on-demand tab
        // through startMSDCActivity.
        mUiAlertDialog = new UiAlertDialog(getActivity(),
                getString(R.string.empty_service_msg), true);

        mUiAlertDialog.setNegativeButton(getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LauncherActivityBase.sExitApp = true;
                        getActivity().finish();
                    }
                });
        if (getFileDeliveryServiceList() > 0) {
            mUiAlertDialog.setNeutralButton(
                    getString(R.string.gotoondemand),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            UiHelper.ON_DEMAND_TAB_SELECTED = true;
                            UiHelper.LIVE_TAB_SELECTED = false;
                            startMSDCActivity(getActivity(), "MainActivity");
                        }
                    });
        }
        mUiAlertDialog.setCancelable(false);
        mUiAlertDialog.show();
    }

    // show dialog after service idle time out exit
    public void ShowServiceNotStartedDialog(boolean addRetryButton) {

        // mServiceNotStarted is set even when a coverage or stall flag suppresses the dialog, so
        // command swipes are blocked in both cases.
        mServiceNotStarted = true;

        if (!mBroadcastOOC && !mServiceStalled && !mBroadcastOON) {

            mUiAlertDialog = new UiAlertDialog(getActivity(),
                    "Unable to start service");

            mUiAlertDialog.setCancelable(true);
            mUiAlertDialog.show();
        }
    }

    private void printServiceNotStarted() {
        MSDCUILog
                .e("ERROR - Service Started Not received, Ignoring Command");
    }

    public void removeServiceListEmptyDialog() {
        MSDCUILog.i("removeServiceListEmptyDialog");
        // Dismisses whichever dialog mUiAlertDialog holds, not only the empty-list one; onPause
        // calls it so no alert stays up behind a hidden screen.
        if (mUiAlertDialog != null && mUiAlertDialog.getDialog() != null) {
            mUiAlertDialog.getDialog().dismiss();
            mUiAlertDialog = null;
        }
    }

    private int getIndexOfServiceHandleToStartSpecificService(int serviceHandle) {

        // indexOf boxes the handle and compares by value; -1 means the handle is absent or there
        // is no list.
        int index = -1;

        if (mStreamingServiceList != null) {
            index = mStreamingServiceList.indexOf(serviceHandle);
        }

        return index;
    }

    @Override
    public void startSpecificStreamingService(int serviceHandle) {
        // With several services, a known handle other than the current one is switched to like a
        // carousel tap and the player released; the current handle or an unknown one only shows a
        // toast. With exactly one service, that service is started and the progress hook called;
        // an empty or null list does nothing.
        MSDCUILog.v("startSpecificStreamingService : serviceHandle = "
                + serviceHandle);

        if (mStreamingServiceList != null && mStreamingServiceList.size() > 1) {
            int _indexOfServiceHandle = getIndexOfServiceHandleToStartSpecificService(serviceHandle);
            MSDCUILog
                    .v("startSpecificStreamingService : _index Of New ServiceHandle = "
                            + _indexOfServiceHandle);

            if (_indexOfServiceHandle != -1) {

                int _currentServiceIndex = MSDCUIApplication.sSelectedServiceIndex;
                MSDCUILog
                        .i("startSpecificStreamingService : currentServiceIndex"
                                + _currentServiceIndex);
                // Just in case if INTENT partner is starting an already played service
                // Ignore the request!!!
                if (_indexOfServiceHandle != _currentServiceIndex) {
                    setSelectedIndex(_indexOfServiceHandle);
                    switchStreamingService(_currentServiceIndex);
                    updateLastPlayingServiceHandle();
                    resetPlaybackHistory();

                    mIMSDCMediaPlayer.releaseMediaPlayer();
                    setPauseButtonResource(false);
                } else {

                    MSDCUILog
                            .i("Requested service Handle "
                                    + serviceHandle
                                    + " is equal to playing service handle So, switch streaming request is ignored.");
                    Toast.makeText(
                            getActivity(),
                            "Requested service Handle "
                                    + serviceHandle
                                    + " is equal to playing service handle So, switch streaming request is ignored.",
                            Toast.LENGTH_LONG).show();
                }

            } else {
                // Requested service handle is not part of STATUS LIST!!!
                MSDCUILog.i("service handle not available in service list.");
                Toast.makeText(
                        getActivity(),
                        "Requested service Handle "
                                + serviceHandle
                                + " is not available in service list. So, switch streaming request is ignored.",
                        Toast.LENGTH_LONG).show();
            }

        } else if (mStreamingServiceList != null
                && mStreamingServiceList.size() == 1) {
            // So this LIVE VIEW has only one service. So switch to the same
            // service
            MSDCUIApplication.sSelectedServiceIndex = 0;
            startStreamingService(mStreamingServiceList
                    .get(MSDCUIApplication.sSelectedServiceIndex));
            displayStartServiceProgress();

        }
    }

    /**
     * Returns null in this class; streamingServiceStarted and handleMediaPlayerError both pass the
     * result straight to the player.
     */
    public String getPlaybackUrl() {
        // NO IMPLEMNETATION at BASE>
        // DERIVED CLASSES OVERRIDE THIS METHOD!
        return null;
    }

    /**
     * A left-to-right swipe goes to the previous channel and right-to-left to the next, a double
     * tap toggles full screen and a confirmed single tap shows the controller. Any event consumes
     * the surface-touch flag, so the next gesture needs a fresh touch on the video.
     */
    public class SwipeActionListener implements SwipeListener {

        @Override
        public void onSwipeEventListener(GestureType swipeType) {

            if (mTouchEventInVideo) {
                switch (swipeType) {
                case HORIZONTAL_LEFT_TO_RIGHT_SWIPE:
                    MSDCUILog.v("HORIZONTAL_LEFT_TO_RIGHT_SWIPE");
                    moveToLeftChannel();
                    break;
                case HORIZONTAL_RIGHT_TO_LEFT_SWIPE:
                    MSDCUILog.v("HORIZONTAL_RIGHT_TO_LEFT_SWIPE");
                    moveToRightChannel();
                    break;
                case DOUBLE_TAP:
                    MSDCUILog.v("DoubleTap");
                    toggleScreen();
                    break;
                case SINGLE_TAP_CONFIRMED:
                    MSDCUILog.v("SingleTap");
                    showMediaController();
                    setMediaControllerGoneTimer();
                    break;
                default:
                    break;
                }
                mTouchEventInVideo = false;
            }
        }
    }
}
