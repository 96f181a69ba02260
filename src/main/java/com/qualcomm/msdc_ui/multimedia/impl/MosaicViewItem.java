/*
 * Wraps one tile of a video mosaic: the constructor looks up either a DASH view or a plain video
 * view inside the given layout, depending on the app-wide player choice, sizes it, and wires the
 * mute toggle. Playback, pause, resume, release and subtitle calls are each routed to whichever of
 * the two views matches that choice, so only one of them is ever non-null. The toggle's checked
 * state is the mute state, and the mute and unmute methods only flip the toggle so that its
 * listener does the muting. Touching the video shows the controller overlay, which a handler hides
 * again after a timeout.
 */
package com.qualcomm.msdc_ui.multimedia.impl;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualcomm.dashplayer.api.QCDashPlayerSubtitleLayout;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;
import com.qualcomm.msdc_ui.uihelper.RealDimensionsOfDevice;

public class MosaicViewItem implements MediaPlayer.OnErrorListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

    private RelativeLayout mMSDCVideoViewControllerLayout               = null;
    private ToggleButton mToggleVideoViewState                          = null;
    private String mpdUri                                               = null;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds this
     * item; the hide runnable runs on that thread.
     */
    private Handler mControllerVisibiltyHandler                         = null;
    /**
     * Holds the pending hide task, or null when none is queued; the task clears it itself after it
     * runs.
     */
    private Runnable mHideControllerRunnable                            = null;
    private Activity mActivity                                          = null;

    private RelativeLayout mMSDCVideoViewLayout                         = null;
    private MSDCVideoView  mMSDCVideoView                               = null;
    private MSDCDashView mMSDCDashView                                  = null;

    private QCDashPlayerSubtitleLayout qcSubtitleLayout                 = null;

    /**
     * Passes the index to whichever view was set up at construction, so it assumes the player
     * choice is unchanged since then.
     */
    public void setSubtitleTrackIndex(int subtitleTrackIndex) {

        if ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) {
            MSDCUILog.i("setSubtitleTrackIndex QC_DASHPLAYER");
            mMSDCDashView.setSubtitleTrackIndex(subtitleTrackIndex);
        }
        else {
            mMSDCVideoView.setSubtitleTrackIndex(subtitleTrackIndex);
        }
    }

    public MosaicViewItem(Activity context,
                          RelativeLayout videoViewLayout,
                          boolean marginTopRequired,
                          int length) {

        MSDCUILog.i("MosaicViewItem item created");

        mActivity = context;
        mControllerVisibiltyHandler = new Handler();
        

        mMSDCVideoViewLayout = videoViewLayout;
        // Looked up before the view is set up, so the touch listener attached there can already
        // show this overlay.
        mMSDCVideoViewControllerLayout = (RelativeLayout) mMSDCVideoViewLayout.findViewById(R.id.video_view_controller);
        
        

        if ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) {
            initDashView(context, marginTopRequired, length);
        } else {
            initVideoView(context, marginTopRequired, length);
        }

        // The listener is attached after the view is set up, so the mute handling below always has
        // a view to act on.
        mToggleVideoViewState = (ToggleButton)mMSDCVideoViewLayout.findViewById(R.id.toggle_video_view_state);
        mToggleVideoViewState.setOnCheckedChangeListener(this);
    }

    /**
     * Recovers from any player error by stopping and replaying the last URI passed to
     * startPlayback. Returning true tells MediaPlayer that the error was handled, so it does not
     * go on to report completion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2) {
        MSDCUILog.i("onError");
        MSDCUILog.i("onError : stopPlayback() requested");
        stopPlayback();

        MSDCUILog.i("onError : startPlayback() requested");
        // mpdUri is whatever startPlayback last stored; if that was never called, this replays
        // null.
        startPlayback(mpdUri);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MSDCUILog.i("onCheckedChanged : mToggleVideoViewState = "+isChecked);

        // With the global multimedia flag off, the toggle still changes state but no view is muted
        // or unmuted; only a toast is shown.
        if(MSDCUIApplication.enableMultimedia) {
            if(isChecked) {
                MSDCUILog.i("onCheckedChanged : mute() requested");

                if ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) {
                    mMSDCDashView.mute();
                }
                else {
                    mMSDCVideoView.mute();
                }


            }
            else {
                MSDCUILog.i("onCheckedChanged : unmute() requested");

                if ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) {
                    mMSDCDashView.unmute();
                }
                else {
                    mMSDCVideoView.unmute();
                }

            }
        }
        else {
            Toast.makeText(mActivity, "onCheckedChanged : multi media flag false", Toast.LENGTH_LONG).show();
        }
    }

    public void startPlayback(String mpdUri) {
        MSDCUILog.i("startPlayback : mpdUri = "+ mpdUri);
        // Saved so that onError can replay the same stream.
        this.mpdUri = mpdUri;

        if ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) {
            mMSDCDashView.setVideoPath(mpdUri);
            MSDCUILog.i("mMSDCVideoView.start() requested QC_DASHPLAYER");
            mMSDCDashView.start();
        }
        else if(mMSDCVideoView != null) {
            mMSDCVideoView.setVideoPath(mpdUri);
            MSDCUILog.i("mMSDCVideoView.start() requested");
            mMSDCVideoView.start();
        }
    }

    public void stopPlayback() {
        MSDCUILog.i("stopPlayback");

        // Unchecking runs onCheckedChanged, which unmutes before the player stops. CompoundButton
        // fires the listener only on a real change, so a toggle that is already unchecked does
        // nothing.
        mToggleVideoViewState.setChecked(false);
        MSDCUILog.i("audio state changed to unmute before stopping media player");

        // When the DASH view is chosen but not playing, the else-if finds mMSDCVideoView null in
        // that mode and control falls through to the log.
        if( ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) && mMSDCDashView.isPlaying() ) {
            MSDCUILog.i("mMSDCVideoView.stopPlayback() requested QC_DASHPLAYER");
            mMSDCDashView.stopPlayback();
        }
        else if(mMSDCVideoView != null && mMSDCVideoView.isPlaying()) {
            MSDCUILog.i("mMSDCVideoView.stopPlayback() requested");
            mMSDCVideoView.stopPlayback();
        }
        else {
            MSDCUILog.i("mMSDCVideoView is not playing; mMSDCVideoView.stopPlayback() not requested");
        }
    }

    public void pausePlayback() {
        MSDCUILog.i("pausePlayback");

        if( ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) && mMSDCDashView.isPlaying() ) {
            MSDCUILog.i("mMSDCVideoView.pause() requested QC_DASHPLAYER");
            mMSDCDashView.pause();
        }
        else if(mMSDCVideoView != null && mMSDCVideoView.isPlaying()) {
            MSDCUILog.i("mMSDCVideoView.pause() requested");
            mMSDCVideoView.pause();
        }
        else {
            MSDCUILog.i("mMSDCVideoView is not playing; mMSDCVideoView.pause() not requested");
        }
    }

    public void resumePlayback() {
        MSDCUILog.i("resumePlayback");

        // Starts only a view that is not already playing; a playing view is left as it is.
        if( ( States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) && !mMSDCDashView.isPlaying() ) {
            MSDCUILog.i("mMSDCVideoView.start() requested QC_DASHPLAYER");
            mMSDCDashView.start();
        }
        else if(mMSDCVideoView != null && !mMSDCVideoView.isPlaying()) {
            MSDCUILog.i("mMSDCVideoView.start() requested");
            mMSDCVideoView.start();
        }
        else {
            MSDCUILog.i("mMSDCVideoView is playing; mMSDCVideoView.start() not requested");
        }
    }

    public void release() {
        MSDCUILog.i("release MediaPlayer");

        // The DASH view has its own release call. The plain video view is suspended and then
        // stopped instead.
        if(States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER == getMediaPlayerChoice() ) {
            MSDCUILog.i("mMSDCVideoView.release() requested QC_DASHPLAYER so invoking mMSDCDashView.release() ");
            mMSDCDashView.release();
        }
        else if(mMSDCVideoView != null) {
            MSDCUILog.i("mMSDCVideoView.suspend() requested followed by stopPlayback()");
            mMSDCVideoView.suspend();
            mMSDCVideoView.stopPlayback();
        }
        else {
            MSDCUILog.i("mMSDCVideoView is playing; mMSDCVideoView.release() not requested");
        }
    }

    /**
     * Sets the toggle instead of calling mute directly, so the button and the audio state stay in
     * step through onCheckedChanged.
     */
    public void mutePlayback() {
        MSDCUILog.i("mutePlayback");

        if(mToggleVideoViewState != null) {
            MSDCUILog.i("mToggleVideoViewState.setChecked(true) requested");
            mToggleVideoViewState.setChecked(true);
        }
        else {
            MSDCUILog.i("mToggleVideoViewState.setChecked(true) not requested");
        }
    }

    public void unmutePlayback() {
        MSDCUILog.i("unmutePlayback");

        if(mToggleVideoViewState != null) {
            MSDCUILog.i("mToggleVideoViewState.setChecked(false) requested");
            mToggleVideoViewState.setChecked(false);
        }
        else {
            MSDCUILog.i("mToggleVideoViewState.setChecked(false) not requested");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MSDCUILog.i("onTouch");
        displayMSDCVideoViewControllerLayout();
        return true;
    }

    /**
     * Each call shows the overlay and restarts the hide countdown.
     */
    public void displayMSDCVideoViewControllerLayout() {
        MSDCUILog.i("displayMSDCVideoViewControllerLayout");
        if(mMSDCVideoViewControllerLayout != null) {
            mMSDCVideoViewControllerLayout.setVisibility(View.VISIBLE);
            startTimerToHideControllerLayout();
        }
    }

    private void startTimerToHideControllerLayout() {
        MSDCUILog.i("startTimerToHideControllerLayout");
        // Removing the earlier task first means repeated touches push the hide time back instead
        // of queueing several hides; the last touch plus the timeout decides when it hides.
        if(mHideControllerRunnable != null) {
            mControllerVisibiltyHandler.removeCallbacks(mHideControllerRunnable);
        }

        mHideControllerRunnable = new Runnable() {

            @Override
            public void run() {
                mMSDCVideoViewControllerLayout.setVisibility(View.GONE);
                mHideControllerRunnable = null;
            }
        };

        mControllerVisibiltyHandler.postDelayed(mHideControllerRunnable, MSDCUIApplication.MEDIA_CONTROLLER_CANCEL_TIMEOUT);
    }

    //Private methods
    private void initVideoView(Activity context,
            boolean marginTopRequired,
            int length){

        MSDCUILog.i("initVideoView");
        mMSDCVideoView = (MSDCVideoView)mMSDCVideoViewLayout.findViewById(R.id.videoView);
        mMSDCVideoView.setVisibility(View.VISIBLE);
        mMSDCVideoView.setOnErrorListener(this);
        mMSDCVideoView.setOnTouchListener(this);

        RealDimensionsOfDevice.getInstance().useFullScreen(context, mMSDCVideoView);

        RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) mMSDCVideoView.getLayoutParams();
        // A single-tile mosaic (length 1) gets the full screen; any other length, including 0,
        // gets half of each side. Example: a 1080x1920 full screen gives 540x960 per tile when
        // length is 2.
        int div=2;
        if(length == 1)
            div = 1;

        videoViewParams.width = RealDimensionsOfDevice.getInstance().getFullScreenWidth()/(div);
        MSDCUILog.i("videoViewParams.width = " + videoViewParams.width);

        videoViewParams.height = RealDimensionsOfDevice.getInstance().getFullScreenHeight()/(div);
        MSDCUILog.i("videoViewParams.height = " + videoViewParams.height);

        if(marginTopRequired)
            videoViewParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.video_view_margin_top), 0, 0);

        // The edited params must be set again for the new size and margin to take effect.
        mMSDCVideoView.setLayoutParams(videoViewParams);
    }

    private void initDashView(Activity context, boolean marginTopRequired, int length) {

        MSDCUILog.i("initDashView");

        mMSDCDashView = (MSDCDashView) mMSDCVideoViewLayout.findViewById(R.id.dashView);
        mMSDCDashView.setVisibility(View.VISIBLE);
        mMSDCDashView.setOnTouchListener(this);

        // The subtitle layout comes from the same tile layout and is handed to the DASH view,
        // which draws its subtitles into it.
        qcSubtitleLayout = (QCDashPlayerSubtitleLayout) mMSDCVideoViewLayout.findViewById(R.id.qcsubtitles);
        MSDCUILog.i("initDashView this.qcSubtitleLayout = "+qcSubtitleLayout);
        // In this mode the DASH view gets only a touch listener; onError is never attached to it,
        // so the restart-on-error path works only for the plain video view.
        mMSDCDashView.setSubtitleLayout(qcSubtitleLayout);

        RealDimensionsOfDevice.getInstance().useFullScreen(context, mMSDCDashView);

        RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) mMSDCDashView.getLayoutParams();
        // Same sizing rule as initVideoView: full screen when length is 1, half of each side
        // otherwise.
        int div=2;
        if(length == 1)
            div = 1;

        videoViewParams.width = RealDimensionsOfDevice.getInstance().getFullScreenWidth()/(div);
        MSDCUILog.i("videoViewParams.width = " + videoViewParams.width);

        videoViewParams.height = RealDimensionsOfDevice.getInstance().getFullScreenHeight()/(div);
        MSDCUILog.i("videoViewParams.height = " + videoViewParams.height);

        if(marginTopRequired)
            videoViewParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.video_view_margin_top), 0, 0);

        mMSDCDashView.setLayoutParams(videoViewParams);
    }

    /**
     * Read from the global static on every call instead of cached; the item assumes it keeps the
     * value it had at construction.
     */
    private States_Enum.MEDIAPLAYER_CHOICE getMediaPlayerChoice() {
        return MSDCUIApplication.qcMediaPlayerChoice;
    }
    
}
