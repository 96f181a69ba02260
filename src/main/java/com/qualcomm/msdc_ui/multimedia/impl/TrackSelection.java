/*
 * Picks a subtitle track on a MediaPlayer once three things hold: a requested index is set, that
 * index is among the player's known subtitle tracks, and system captions are on. Two callbacks
 * drive it: a captioning listener updates the captions-enabled state, and an info listener
 * rebuilds the subtitle index list whenever the player reports a metadata update. Each callback
 * then retries the selection. After one selection succeeds, no further attempt is made until
 * captions are turned on again.
 */
package com.qualcomm.msdc_ui.multimedia.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.accessibility.CaptioningManager;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.util.ArrayList;

public class TrackSelection {

    /**
     * Set from the captioning state and cleared after a successful selectTrack, so each time
     * captions are enabled at most one selection is made.
     */
    private boolean isTrackSelectionNeeded = false;
    /**
     * -1 means no track has been requested; doTrackSelection skips any negative value.
     */
    private int subtitleTrackIndex = -1;
    /**
     * Positions in the player's track info array whose type is subtitle. Entries are only ever
     * added, never removed.
     */
    private ArrayList<Integer> subtitleTrackIndexList = new ArrayList<Integer>();
    private Context mContext = null;
    private CaptioningManager captioningManager = null;
    private CaptioningManager.CaptioningChangeListener captioningChangeListener = null;
    private MediaPlayer mMediaPlayer = null;

    public TrackSelection(Context context, MediaPlayer mediaPlayer) {
        mContext = context;
        mMediaPlayer = mediaPlayer;
    }

    public void setSubtitleTrackIndex(int subtitleTrackIndex) {
        this.subtitleTrackIndex = subtitleTrackIndex;
    }

    /**
     * addCaptioningChangeListener must run before the isEnabled call below, because it is what
     * sets captioningManager. An immediate attempt is made here, but it succeeds only if a
     * metadata update has already filled the list.
     */
    public void setCaptionsChangeListener() {
        MSDCUILog.i("setCaptionsChangeListener");
        addCaptioningChangeListener();
        listenForMediaInfoUpdates();
        isTrackSelectionNeeded = captioningManager.isEnabled();
        doTrackSelection();
    }

    private void doTrackSelection() {
        MSDCUILog.i("doTrackSelection : subtitleTrackIndex = "+subtitleTrackIndex + " subtitleTrackIndexList = " + subtitleTrackIndexList.toString() + " trackSelectionNeeded = "+isTrackSelectionNeeded);
        try {
            // Example: track info of video, audio, subtitle, subtitle gives the list [2, 3]; with
            // index 3 requested and captions on, selectTrack(3) is called and the flag is cleared.
            if( subtitleTrackIndex >= 0 && subtitleTrackIndexList.contains(subtitleTrackIndex) && isTrackSelectionNeeded ) {
                MSDCUILog.i("doTrackSelection : selectTrack() is invoked with index : " + subtitleTrackIndex);
                mMediaPlayer.selectTrack(subtitleTrackIndex);
                isTrackSelectionNeeded = false;
            }
            else {
                MSDCUILog.i("doTrackSelection : selectTrack() is not invoked");
            }
        }
        catch(Exception e) {
            MSDCUILog.i("doTrackSelection : selectTrack() failed");
            e.printStackTrace();
        }
    }

    private void addCaptioningChangeListener() {
        MSDCUILog.i("addCaptioningChangeListener");
        captioningManager = (CaptioningManager) mContext.getSystemService(Context.CAPTIONING_SERVICE);
        captioningChangeListener = new CaptioningManager.CaptioningChangeListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                MSDCUILog.i("onEnabledChanged : enabled = "+enabled);
                // Turning captions off only clears the flag; the selected track is not deselected.
                isTrackSelectionNeeded = enabled;
                doTrackSelection();
            }
        };
        captioningManager.addCaptioningChangeListener(captioningChangeListener);
    }

    /**
     * Removes the captioning listener, so the system service no longer holds this selection and its
     * player once the player is released.
     */
    public void removeCaptionsChangeListener() {
        MSDCUILog.i("removeCaptionsChangeListener");
        // The listener is set only after captioningManager, so it alone tells whether one was added.
        if (captioningChangeListener != null) {
            captioningManager.removeCaptioningChangeListener(captioningChangeListener);
            captioningChangeListener = null;
        }
    }

    private void listenForMediaInfoUpdates() {
        MSDCUILog.i("listenForMediaInfoUpdates");
        // MediaPlayer keeps a single info listener, so this replaces any listener set on the
        // player before.
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                MSDCUILog.i("onInfo : what = "+what + " extra = " + extra);
                if(what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
                    MSDCUILog.i("onInfo : MEDIA_INFO_METADATA_UPDATE received");
                    updateSubtitleTrackList();
                    doTrackSelection();
                }
                // Returning false reports the info as not handled here.
                return false;
            }
        });
    }

    private void updateSubtitleTrackList() {
        MSDCUILog.i("updateSubtitleTrackList");
        MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
        for(int i=0;i<trackInfo.length;i++) {
            // The contains check keeps repeated metadata updates from adding the same index twice.
            if(trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE && subtitleTrackIndexList.contains(i) == false) {
                subtitleTrackIndexList.add(i);
            }
        }
    }
}
