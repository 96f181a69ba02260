package com.qualcomm.msdc_ui.multimedia;

import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;

import java.util.List;

/**
 * MSDC media player interface
 */
public interface IMSDCMediaPlayer {
    /**
     * Enables caption for area defined by Caption manager
     */
    public abstract void enableCaptions();

    /**
     * Disables caption from area defined by Caption manager
     */
    public abstract void disableCaptions();

    /**
     * Releases MSDC media player
     */
    public abstract void releaseMediaPlayer();

    /**
     * Sets dash manifest url
     *
     * @param url dash manifest as url
     */
    public abstract void setPlaybackURL(String url);

    /**
     * Pauses MSDC media player
     */
    public abstract void pauseMediaPlayer();

    /**
     * Starts MSDC media player
     */
    public abstract void startMediaPlayer();

    /**
     * Mutes MSDC media player
     */
    public abstract void mute();

    /**
     * Unmutes MSDC media player
     */
    public abstract void unmute();

    /**
     * Seeks to particular position of MSDC media player
     *
     * @param recordingDuration
     */
    public abstract void seekTo(int recordingDuration);

    /**
     * Streming service started for MSDC media player
     *
     * @param b starts streaming if b is true
     */
    public abstract void streamingServiceStarted(boolean b);

    /**
     * Streaming service stopped
     */
    public abstract void streamingServiceStopped();

    /**
     * Sets timed text state for MSDC media player
     *
     * @param b turns ot timed text if true
     */
    public abstract void setTimedTextState(boolean b);

    /**
     * Gets current playback position
     *
     * @return play position directly from player
     */
    public abstract long getCurrentPlaybackPosition();

    /**
     * Notifies MSDC media player where manifest is updated
     */
    public abstract void mpdUpdated();

    /**
     * Gets status of MSDC media player
     *
     * @return true if MSDC media player exists
     */
    public abstract boolean doesQCMediaPlayerExist();

    /**
     * Starts new MSDC media player playballback session
     */
    public abstract void startNewPlaybackSession();

    /**
     * Notifies of streaming stalled for MSDC media player
     */
    public abstract void streamingServiceStalled();

    /**
     * Resets MSDC playback history
     */
    public abstract void resetHistory();

    /**
     * Sets MSDC Media player state
     *
     * @param mulitmediaState
     */
    public abstract void setMultiMediaState(States_Enum.MULTIMEDIA_STATE mulitmediaState);

    /**
     * Gets playback status of MSDC player
     *
     * @return true if MSDC player is playing
     */
    public abstract boolean isMediaPlayerPlaying();

    /**
     * Goes to live playback position of MSDC player
     */
    public abstract void goToLivePlaybackPosition();

    /**
     * Gets TSB boundaries for start and end of playback
     *
     * @return track start and track end
     */
    public abstract long[] getTSBBoundaries();

    /**
     * Turns on timed text for MSDC player
     */
    public abstract void turnOnTimedText();

    /**
     * Turns off timed text for MSDC player
     */
    public abstract void turnOffTimedText();

    /**
     * Gets track count for mdedia type
     *
     * @param trackType
     * @return
     */
    public abstract int getTrackCount(QCDashPlayerMediaType trackType);

    /**
     * Sets currently selected track for MediaType
     *
     * @param mediaType renditionIndex
     */
    public abstract void setSelectedTrack(QCDashPlayerMediaType mediaType, int rendtionIndex);

    /**
     * Gets currently selected track be Media Type
     *
     * @param mediaType
     * @return
     */
    public abstract int getSelectedTrack(QCDashPlayerMediaType mediaType);

    /**
     * Gets track formats be media type video & audion
     *
     * @param mediaType
     * @return
     */
    public abstract List<String> getTrackFormatDesc(QCDashPlayerMediaType mediaType);

    /**
     * get captions track
     *
     * @return
     */
    public abstract List<String> getCaptionTracks();

}
