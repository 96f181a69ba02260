/*
 * Renders DASH video by binding a QCDashPlayer to this SurfaceView's surface and passing playback
 * calls through to it. Each constructor creates the player and then registers the surface
 * callback. setVideoPath prepares a stream, and the player starts itself once it reports
 * STATE_READY to onStateChanged. As the player's listener, the view also shows toasts for ad
 * messages and picks a caption track when one is found, while the surface callback keeps the
 * player's surface in step with the holder's lifecycle.
 */
package com.qualcomm.msdc_ui.multimedia.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.qualcomm.dashplayer.api.QCDashPlayer;
import com.qualcomm.dashplayer.api.QCDashPlayerFactory;
import com.qualcomm.dashplayer.api.QCDashPlayerListener;
import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.dashplayer.api.QCDashPlayerState;
import com.qualcomm.dashplayer.api.QCDashPlayerSubtitleLayout;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

/**
 * Description    : MSDC DASH view, a SurfaceView that renders through a QCDashPlayer.
 */

public class MSDCDashView  extends SurfaceView implements QCDashPlayerListener{

    /* Dash manager player */
    private QCDashPlayer mQcDashPlayer = null;

    /**
     * Set only by the two- and three-argument constructors; the one-argument constructor leaves it
     * null.
     */
    private Context mContext = null;
    /**
     * Starts at -1 and changes only through setSubtitleTrackIndex; in this class it is read only
     * by the log line in onCaptionsTrackFound.
     */
    private int subtitleTrackIndex = -1;

    public MSDCDashView(Context context) {
        super(context);
        MSDCUILog.i("MSDCDashView is created context");
        // The player is created before the callback is registered, so surfaceCreated and
        // surfaceDestroyed, which dereference it without a null check, find it set.
        initDashPlayer();
        registerSurfaceCallback();
    }

    public MSDCDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MSDCUILog.i("MSDCVideoView is created context,attrs");
        mContext = context;
        initDashPlayer();
        registerSurfaceCallback();
    }

    public MSDCDashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MSDCUILog.i("MSDCVideoView is created context,attrs,defStyle ");
        mContext = context;
        initDashPlayer();
        registerSurfaceCallback();
    }

    private void initDashPlayer(){
        // The player is built from the application context and at once given the holder's current
        // surface, which Android does not make valid before surfaceCreated; that callback binds
        // the surface again.
        mQcDashPlayer = QCDashPlayerFactory.createPlayer(MSDCUIApplication.getAppContext());
        mQcDashPlayer.setSurface(getHolder().getSurface());
        mQcDashPlayer.addListener(this);
    }

    public void mute() {
        MSDCUILog.i("mute");
        if (mQcDashPlayer != null) {
            mQcDashPlayer.setMute(true);
        } else {
            MSDCUILog.i("mute : mQcDashPlayer is null; setMute() not called");
        }
    }

    public void unmute() {
        MSDCUILog.i("unmute");
        if (mQcDashPlayer != null) {
            mQcDashPlayer.setMute(false);
        } else {
            MSDCUILog.i("unmute : mQcDashPlayer is null; ; setMute() not called");
        }
    }

    public void onStateChanged( QCDashPlayer qcDashPlayer, QCDashPlayerState qcDashPlayerState){
        MSDCUILog.i("onStateChanged QCDashPlayerState = "+qcDashPlayerState+", qcDashPlayer = "+ qcDashPlayer.hashCode());
        // Any move to STATE_READY starts playback, so a caller of setVideoPath need not call
        // start; other states are only logged.
        if ( qcDashPlayerState == QCDashPlayerState.STATE_READY) {
            mQcDashPlayer.start();
        }
    }

    public void onError( QCDashPlayer qcDashPlayer, Exception e){
        MSDCUILog.i("onError = "+e.toString());
    }

    public void onVideoSizeChanged( QCDashPlayer qcDashPlayer, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio){
        MSDCUILog.i("onVideoSizeChanged width = "+width+", height = "+height+", unappliedRotationDegrees = "+unappliedRotationDegrees+", pixelWidthHeightRatio = "+pixelWidthHeightRatio);
    }

    public void onCaptionsTrackFound( QCDashPlayer qcDashPlayer ){
        MSDCUILog.i("onCaptionsTrackFound qcDashPlayer = "+qcDashPlayer+" trackCount = "+qcDashPlayer.getTrackCount(QCDashPlayerMediaType.TYPE_TEXT));
        MSDCUILog.i("onCaptionsTrackFound setSelectedTrack to 0 - "+subtitleTrackIndex);
        // Always selects text track 0 once captions are found, whatever subtitleTrackIndex holds.
        mQcDashPlayer.setSelectedTrack(QCDashPlayerMediaType.TYPE_TEXT,0);
    }

    public void onTimedTextReceived( String text){
        // Do nothing
    }

    public void onAdScheduleMessage(int programID, int adrelativePtsTime, int duration) {
        MSDCUILog.i("onAdScheduleMessage::after - " + adrelativePtsTime + ", programID - " +programID + ", duration - " +duration);
        // Only a positive delay shows a toast; a zero or negative adrelativePtsTime is just
        // logged.
        if (MSDCUIApplication.getAppContext() != null && adrelativePtsTime > 0) {
            Toast.makeText(MSDCUIApplication.getAppContext(), "scheduling ad in " + adrelativePtsTime + "sec ..", Toast.LENGTH_LONG).show();
        }
    }

    public void onAdStartMessage(int programID, int adStartingInSec) {
        MSDCUILog.i("onAdStartMessage:: ad starting in - " + adStartingInSec + ", programID - " + programID);
        if (MSDCUIApplication.getAppContext() != null) {
            Toast.makeText(MSDCUIApplication.getAppContext(), "starting ad in " + adStartingInSec + "sec ..", Toast.LENGTH_LONG).show();
        }
        // The ad URL goes to the player only when the application holds a non-empty one; otherwise
        // the ad start is only announced.
        if (MSDCUIApplication.adUrl != null && (!MSDCUIApplication.adUrl.isEmpty())) {
            mQcDashPlayer.setAdUrl(MSDCUIApplication.adUrl);
        }
    }

    public void onAdEndMessage(int programID, int adEndinginSec) {
        MSDCUILog.i("onAdEndMessage::adEndinginSec - " + adEndinginSec + ", programID - " + programID );
        if (MSDCUIApplication.getAppContext() != null) {
            Toast.makeText(MSDCUIApplication.getAppContext(), "ending ad in " + adEndinginSec + "sec ..", Toast.LENGTH_LONG).show();
        }
    }

    public void setVideoPath(String path) {
        if (mQcDashPlayer != null) {
            // Prepares the stream with null as the second argument; the READY state that follows
            // starts playback through onStateChanged.
            mQcDashPlayer.prepare(path,null);
        }
    }

    public void start() {
        // Does nothing unless the player is already READY. For example, start() called straight
        // after setVideoPath is skipped, but playback still begins when preparation finishes,
        // through onStateChanged.
        if (mQcDashPlayer != null && mQcDashPlayer.getPlaybackState() == QCDashPlayerState.STATE_READY) {
            mQcDashPlayer.start();
        }
    }

    public void pause() {
        // Acts only while playing, so a repeated pause is a no-op.
        if (mQcDashPlayer != null && mQcDashPlayer.isPlaying()) {
            mQcDashPlayer.pause();
        }
    }

    public void stopPlayback() {
        if (mQcDashPlayer != null) {
            mQcDashPlayer.stop();
        }
    }

    public void release() {
        if (mQcDashPlayer != null) {
            mQcDashPlayer.release();
        }
    }

    public boolean isPlaying() {
        if (mQcDashPlayer != null) {
            return mQcDashPlayer.isPlaying();
        }
        return false;
    }

    public void setSubtitleTrackIndex(int subtitleTrackIndex) {
        this.subtitleTrackIndex = subtitleTrackIndex;
    }

    public void setSubtitleLayout(View layout) {
        MSDCUILog.i("setSubtitleLayout");
        // A layout of any other View type is ignored, with only the first log line written.
        if (layout instanceof QCDashPlayerSubtitleLayout) {
            MSDCUILog.i("setSubtitleLayout instanceof QCDashPlayerSubtitleLayout");
            if (mQcDashPlayer != null) {
                MSDCUILog.i("setSubtitleLayout: setSubtitleLayout called for QC Dash player");
                mQcDashPlayer.setSubtitleLayout((QCDashPlayerSubtitleLayout)layout);
            }
        }
    }

    private void registerSurfaceCallback(){
        getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                MSDCUILog.i("surfaceCreated-"+holder.getSurface().hashCode());
                // Rebinds the player each time a new surface is created, for example when the view
                // is shown again after its surface was destroyed.
                mQcDashPlayer.setSurface(holder.getSurface());


            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder, int format, int width,
                    int height) {
                MSDCUILog.i("surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                MSDCUILog.i("surfaceDestroyed");
                // Detaches the surface before the callback returns, as the surface is released right
                // after, and so that it cannot clear a surface that surfaceCreated binds later.
                MSDCUILog.i("surfaceDestroyed::setSurface null");
                mQcDashPlayer.setSurface(null);
                MSDCUILog.i("surfaceDestroyed::setSurface null end");
            }
            
          });
    }


}
