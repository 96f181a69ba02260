/*
 * Extends VideoView to keep the MediaPlayer it prepares, so the view can mute, unmute and manage
 * caption track selection. onPrepared stores the player and builds a TrackSelection for it with
 * the stored subtitle index. stopPlayback removes that selection's captions listener before the
 * player is stopped. The subtitle index must be set before preparation to reach a selection.
 */
package com.qualcomm.msdc_ui.multimedia.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

/**
 * Description	  : MSDC VideoView class extended from VideoView to needed methods.
 */

public class MSDCVideoView  extends VideoView implements MediaPlayer.OnPreparedListener{

	/**
	 * Null until the first onPrepared; while it is null, mute and unmute only log.
	 */
	private MediaPlayer mMediaPlayer = null;
    private TrackSelection mTrackSelection = null;
    private Context mContext = null;
    private int subtitleTrackIndex = -1;

    public MSDCVideoView(Context context) {
    	super(context);
    	MSDCUILog.i("MSDCVideoView is created");
        mContext = context;
        // Registering the view itself means onPrepared runs for every video this view prepares.
        setOnPreparedListener(this);
    }
    
   public MSDCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MSDCUILog.i("MSDCVideoView is created");
        mContext = context;
        setOnPreparedListener(this);
	}
   
   public MSDCVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		MSDCUILog.i("MSDCVideoView is created");
        mContext = context;
        setOnPreparedListener(this);
	}

    @Override
    public void onPrepared(MediaPlayer mp) {
    	MSDCUILog.i("onPrepared");
        mMediaPlayer = mp ;
        // The selection made for an earlier player stops listening before it is replaced.
        if (mTrackSelection != null) {
            mTrackSelection.removeCaptionsChangeListener();
        }
        mTrackSelection = new TrackSelection(mContext, mMediaPlayer);
        // The index is copied into the selection here, so a later setSubtitleTrackIndex call takes
        // effect only at the next onPrepared.
        mTrackSelection.setSubtitleTrackIndex(subtitleTrackIndex);
        mTrackSelection.setCaptionsChangeListener();
        MSDCUILog.i("mMediaPlayer instance saved");
    } 
    
    /**
     * The player is released here, so its track selection stops listening for captioning changes.
     */
    @Override
    public void stopPlayback() {
        if (mTrackSelection != null) {
            mTrackSelection.removeCaptionsChangeListener();
            mTrackSelection = null;
        }
        super.stopPlayback();
    }

    public void setSubtitleTrackIndex(int subtitleTrackIndex) {
        this.subtitleTrackIndex = subtitleTrackIndex;
    }
    
    public void mute() {
    	MSDCUILog.i("mute");
        if (mMediaPlayer != null ) {
            try {
                // Zero volume on both channels silences output; an IllegalStateException from the
                // player is printed and swallowed, so mute never throws it.
                mMediaPlayer.setVolume(0.0f,0.0f);
                MSDCUILog.i("mute : setVolume() called with 0.0f");
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        } else {
        	MSDCUILog.i("mute : mediaPlayer is null; setVolume() not called"); 
        }    	
    }   

    public void unmute() {
    	MSDCUILog.i("unmute");
        if (mMediaPlayer != null ) {
            try {
                // 1.0f per channel restores full volume, with the same exception handling as mute.
                mMediaPlayer.setVolume(1.0f, 1.0f);
                MSDCUILog.i("unmute : setVolume() called with 1.0f");
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        } else {
        	MSDCUILog.i("unmute : mediaPlayer is null; ; setVolume() not called"); 
        }
    }
}
