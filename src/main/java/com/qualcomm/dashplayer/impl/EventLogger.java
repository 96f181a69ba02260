/*
 * Receives player and analytics callbacks, writes them to the log with the milliseconds since
 * construction, and forwards the ones the player wrapper needs to a QCDashPlayerImpl. Until
 * setDashplayer is called, or after it is set to null, every callback still logs but forwards
 * nothing, because each forward checks the field first. Track changes are logged using the mapped
 * track info of the track selector passed in. The last public methods are plain relays for caption
 * and ad events that carry no player state.
 */
package com.qualcomm.dashplayer.impl;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;

/**
 * Logs player events and hands them on to the QCDashPlayerImpl set with setDashplayer: state
 * changes, errors, video size, dropped frames and first frame. It also relays the caption-found
 * and ad events of QCDashDataSource.
 */
public class EventLogger implements Player.Listener, AnalyticsListener {

    private static final String TAG = "QCDASH_EventLogger";

    /**
     * Used only to list mapped tracks when the tracks change.
     */
    private final MappingTrackSelector trackSelector;
    private final long startTimeMs;
    /**
     * The target of the forwards; it may stay null, and every forward checks it first.
     */
    private QCDashPlayerImpl dashplayer;

    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        // The zero point for getSessionTimeString.
        startTimeMs = SystemClock.elapsedRealtime();
    }

    public void setDashplayer(QCDashPlayerImpl dashplayer) {
        this.dashplayer = dashplayer;
    }

    // Player.Listener

    @Override
    public void onPlaybackStateChanged(int state) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + state + "]");
        // Only signals that the state changed; the receiver reads the new state itself.
        if (dashplayer != null) {
            dashplayer.onPlayerStateChanged();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Log.d(TAG, "playWhenReady [" + getSessionTimeString() + ", " + playWhenReady + "]");
        if (dashplayer != null) {
            // Neither the new value nor the reason is passed on, only the fact of the change.
            dashplayer.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
        if (dashplayer != null) {
            // Logged with the exception's stack trace before forwarding.
            dashplayer.onPlayerError(e);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Log.d(TAG, "videoSizeChanged [" + videoSize.width + ", " + videoSize.height + "]");
        if (dashplayer != null) {
            // Width, height, rotation not applied by the decoder, and pixel aspect ratio are
            // passed as separate values.
            dashplayer.onVideoSizeChanged(videoSize.width, videoSize.height,
                    videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        // There is no mapping before tracks are selected, so an empty list is logged.
        if (info == null) {
            Log.d(TAG, "Tracks []");
            return;
        }
        // Writes one line per track, such as "Tracks renderer 1 [name] group 0 track 2 format".
        for (int i = 0; i < info.getRendererCount(); i++) {
            TrackGroupArray groups = info.getTrackGroups(i);
            for (int g = 0; g < groups.length; g++) {
                for (int t = 0; t < groups.get(g).length; t++) {
                    Log.d(TAG, "Tracks renderer " + i + " [" + info.getRendererName(i) + "] group " + g
                            + " track " + t + " " + Format.toLogString(groups.get(g).getFormat(t)));
                }
            }
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Log.d(TAG, "metadata " + metadata.get(i));
        }
    }

    // AnalyticsListener

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsedMs) {
        if (dashplayer != null) {
            dashplayer.onDroppedFrames(count, elapsedMs);
        }
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        Log.d(TAG, "renderedFirstFrame [" + output + "]");
        // Only Surface outputs are forwarded; other outputs are just logged.
        if (dashplayer != null && output instanceof Surface) {
            dashplayer.onDrawnToSurface((Surface) output);
        }
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
        Log.d(TAG, "audioDecoderInitialized [" + getSessionTimeString() + ", " + decoderName + "]");
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
        Log.d(TAG, "videoDecoderInitialized [" + getSessionTimeString() + ", " + decoderName + "]");
    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // An audio underrun is logged as an error, with the buffer size in bytes and ms and the
        // time since the last feed.
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", audioTrackUnderrun [" + bufferSize
                + ", " + bufferSizeMs + ", " + elapsedSinceLastFeedMs + "]]");
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
            IOException error, boolean wasCanceled) {
        // Load errors are only logged, never forwarded.
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", loadError]", error);
    }

    // Relays from QCDashDataSource

    public void onCaptionsTrackFound() {
        Log.d(TAG, "onCaptionsTrackFound");
        if (dashplayer != null) {
            dashplayer.onCaptionsTrackFound();
        }
    }

    /**
     * The ad program id, relative PTS time and break duration are passed through unchanged;
     * startAD and stopAD do the same.
     */
    public void scheduleAD(int adProgramId, int relativePtsTime, int breakDuration) {
        if (dashplayer != null) {
            dashplayer.scheduleAD(adProgramId, relativePtsTime, breakDuration);
        }
    }

    public void startAD(int adProgramId, int relativePtsTime, int breakDuration) {
        if (dashplayer != null) {
            dashplayer.startAD(adProgramId, relativePtsTime, breakDuration);
        }
    }

    public void stopAD(int adProgramId, int relativePtsTime, int breakDuration) {
        if (dashplayer != null) {
            dashplayer.stopAD(adProgramId, relativePtsTime, breakDuration);
        }
    }

    private String getSessionTimeString() {
        // Milliseconds since this logger was built: started at 5000 with the clock now at 7350, it
        // gives "2350".
        return String.valueOf(SystemClock.elapsedRealtime() - startTimeMs);
    }
}
