/*
 * Declares the player contract returned by the factory. It covers preparing a manifest URL with an
 * optional proxy URL, controlling playback and seeking, choosing tracks by media type and index,
 * captions, timed text, subtitle layout, and muting. State, errors, caption discovery and ad
 * events are reported to listeners added through addListener.
 */
package com.qualcomm.dashplayer.api;

import android.media.MediaFormat;
import android.view.Surface;

public interface QCDashPlayer {

    /**
     * Sentinel track indices; -1 is never a valid array index, so it can mark a disabled track.
     */
    int TRACK_DISABLED = -1;
    int TRACK_DEFAULT = 0;
    /**
     * Sentinel for a time or position that is not known.
     */
    long UNKNOWN_TIME = -1L;

    // Channel Selection for the CCs
    // Whether Captions have been turned ON for viewing
    void enableCaptions(boolean enable);

    // Timed Text Callback SetUp
    void enableTimedText(boolean enable);

    void addListener(QCDashPlayerListener emitter);

    void removeListener(QCDashPlayerListener emitter);

    void setAdUrl(String adUrl);

    String getPlayerVersion();

    void prepare(String manifestUrl, String manifestProxyUrl);

    QCDashPlayerState getPlaybackState();

    void setSelectedTrack(QCDashPlayerMediaType type, int index);

    int getSelectedTrack(QCDashPlayerMediaType type);

    MediaFormat getTrackFormat(QCDashPlayerMediaType type, int indexInTrackGroup);

    int getTrackCount(QCDashPlayerMediaType type);

    void start();

    void pause();

    void stop();

    void release();

    // returns the Language codes for supported Captions
    String[] getCaptionsLanguages();

    QCDashPlayerRepositionRangeInfo getRepositionRange();

    void seekTo(long positionMs);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setSurface(Surface surface);

    Surface getSurface();

    void setMute(boolean mute);

    public QCDashPlayerSubtitleLayout getSubtitleLayout();

    public void setSubtitleLayout(QCDashPlayerSubtitleLayout layout);

}
