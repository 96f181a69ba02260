package com.qualcomm.msdc_ui.multimedia;

import android.view.SurfaceHolder;

import com.qualcomm.dashplayer.api.QCDashPlayerSubtitleLayout;
import com.qualcomm.msdc_ui.multimedia.impl.MSDCDashPlayerImpl;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;

/**
 * Manages MSDC Media player
 */

public class MSDCMediaManager {
    /**
     * Creates an instance of MSDC media player
     *
     * @param msdcMediaPlayerStateListener
     * @param surfaceHolder
     * @param mediaPlaybackChoice
     * @param subtitleLayout
     *
     * @return instance of MSDCMediaPlayer
     */
    public static IMSDCMediaPlayer getMSDCMediaPlayerInstance(
            IMSDCMediaPlayerStateListener msdcMediaPlayerStateListener,
            SurfaceHolder surfaceHolder,
            States_Enum.MEDIAPLAYER_CHOICE mediaPlaybackChoice,
            QCDashPlayerSubtitleLayout subtitleLayout) {
        // Each call builds a new MSDCDashPlayerImpl and nothing is cached here. A caller keeps the
        // instance it receives and releases it through releaseMediaPlayer.
        IMSDCMediaPlayer mIMSDCMediaPlayer = new MSDCDashPlayerImpl(msdcMediaPlayerStateListener, surfaceHolder, mediaPlaybackChoice, subtitleLayout);
        return mIMSDCMediaPlayer;
    }

}
