package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import java.util.ArrayList;

/**
 * The default renderers, with QTIMediaCodecAudioRenderer as the audio renderer. The order stays
 * video, audio, text, metadata, so QCDashPlayerMediaType codes are renderer indices.
 */
public class QTIRenderersFactory extends DefaultRenderersFactory {

    private final boolean useIMediaClock;

    /**
     * @param useIMediaClock Whether the audio renderer stays out of being the playback clock.
     */
    public QTIRenderersFactory(Context context, boolean useIMediaClock) {
        super(context);
        this.useIMediaClock = useIMediaClock;
    }

    @Override
    protected void buildAudioRenderers(Context context, int extensionRendererMode,
            MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback,
            AudioSink audioSink, Handler eventHandler, AudioRendererEventListener eventListener,
            ArrayList<Renderer> out) {
        out.add(new QTIMediaCodecAudioRenderer(context, mediaCodecSelector, useIMediaClock,
                eventHandler, eventListener, AudioCapabilities.getCapabilities(context)));
    }
}
