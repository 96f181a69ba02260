package com.qualcomm.dashplayer.impl;

import com.google.android.exoplayer2.Format;

import java.util.List;

/**
 * Format of a track as the native data source reports it (native_getFormat and
 * native_getCodecInitData). The native side creates it and sets the fields by name. Unknown
 * numbers stay Format.NO_VALUE.
 */
public final class MediaFormat {

    public String trackId;
    public String mimeType;
    public int bitrate = Format.NO_VALUE;
    public int maxInputSize = Format.NO_VALUE;
    public int width = Format.NO_VALUE;
    public int height = Format.NO_VALUE;
    public int channelCount = Format.NO_VALUE;
    public int sampleRate = Format.NO_VALUE;
    public String language;
    /** Codec specific data, such as the H.264 SPS and PPS. */
    public List<byte[]> initializationData;
    /** The CEA-608 channel of a caption track. */
    public int accessibilityChannel = Format.NO_VALUE;

    public MediaFormat() {
    }
}
