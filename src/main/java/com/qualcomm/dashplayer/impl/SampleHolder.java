package com.qualcomm.dashplayer.impl;

import com.google.android.exoplayer2.C;

import java.nio.ByteBuffer;

/**
 * Holds one media sample. The native data source fills it in the read callback, so the field
 * names are shared with the native side.
 */
public final class SampleHolder {

    /** The sample data; for a native read, the same direct buffer lent to native_readDataAsync. */
    public ByteBuffer data;
    /** The size of the sample in bytes. */
    public int size;
    /** Sample flags; C.BUFFER_FLAG_END_OF_STREAM marks the end of the stream. */
    public int flags;
    /** The presentation time of the sample in microseconds. */
    public long timeUs;
    /** The track (or caption channel) the sample belongs to. */
    public int track;

    /**
     * @param bufferReplacementMode Only 0 is used: the holder never allocates, whoever fills it
     *     sets data.
     */
    public SampleHolder(int bufferReplacementMode) {
    }

    public boolean isEOSFrame() {
        return (flags & C.BUFFER_FLAG_END_OF_STREAM) != 0;
    }
}
