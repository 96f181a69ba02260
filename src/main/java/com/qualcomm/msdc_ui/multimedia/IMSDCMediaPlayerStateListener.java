package com.qualcomm.msdc_ui.multimedia;

/**
 * State listener interface for MSDC media player
 */
public interface IMSDCMediaPlayerStateListener {
    /**
     * Invoked when a video is done playing
     */
    void onPlaybackCompleted();

    /**
     * Invoked when video player starts playing.
     */
    void onPlaybackStarted();

    /**
     * Invoked when video player stops playing.
     */
    void onPlaybackStopped();

    /**
     * Invoked when video player encounters some issue during
     * playback.
     *
     * @param error
     */
    void onPlaybackError(int error);

    /**
     * Invoked when video player is paused on user request
     */
    void onPlaybackPaused();
}
