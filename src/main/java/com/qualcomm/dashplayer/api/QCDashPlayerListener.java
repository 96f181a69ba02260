/*
 * Receives player events. State, error and video-size callbacks carry the originating player.
 * Timed text and ad callbacks carry only their payloads, with ad times in milliseconds.
 */
package com.qualcomm.dashplayer.api;

public interface QCDashPlayerListener {

    void onStateChanged(QCDashPlayer player, QCDashPlayerState state);

    void onError(QCDashPlayer player, final Exception error);

    void onVideoSizeChanged(QCDashPlayer player, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onCaptionsTrackFound(QCDashPlayer player);

    void onTimedTextReceived(String text);

    void onAdStartMessage(int adEventId, int ptsTimeMs);

    void onAdEndMessage(int adEventId, int ptsTimeMs);

    void onAdScheduleMessage(int adEventId, int durationMs, int ptsTimeMs);
}
