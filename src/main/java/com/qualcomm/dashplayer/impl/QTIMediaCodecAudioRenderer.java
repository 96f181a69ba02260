/*
 * Extends the ExoPlayer MediaCodec audio renderer. When the constructor's boolean is true, the
 * renderer offers no media clock and gates decoded buffers itself. The constructor wraps the given
 * capabilities and processors in a DefaultAudioSink. In gating mode, after onStreamChanged the
 * renderer drops output buffers timed before the playback position until one catches up, and it
 * holds back any buffer more than 200 ms ahead. getPositionUs reports the larger of the base
 * position and the last value it reported, so the position only moves back through
 * onPositionReset.
 */
package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.util.MediaClock;

import java.nio.ByteBuffer;

public class QTIMediaCodecAudioRenderer extends MediaCodecAudioRenderer
{
    private static final String TAG = "QCDASH_MediaCodecAudioTrackRenderer";

    /**
     * When true, getMediaClock returns null and processOutputBuffer applies the drop and hold-back
     * checks; when false, both defer to the base class.
     */
    private boolean useIMediaClock = true;
    /**
     * Largest position handed out by getPositionUs; onPositionReset sets it to the seek target,
     * which is the only way it can go down.
     */
    private long currentPositionUs;
    /**
     * Raised by onStreamChanged and cleared by the first output buffer whose time is not behind
     * the playback position, so the drop check runs only at the start of a new stream.
     */
    private boolean streamChanged = false;

  public QTIMediaCodecAudioRenderer(Context context, MediaCodecSelector mediaCodecSelector, boolean value, Handler handler,
                                          AudioRendererEventListener eventListener, AudioCapabilities audioCapabilities, AudioProcessor... audioProcessors)
  {
    super(context, mediaCodecSelector,
            handler, eventListener, new DefaultAudioSink(
                    audioCapabilities, audioProcessors));

    useIMediaClock = value;
  }

  /**
   * Returning null means this renderer supplies no clock, so the player has to take its time from
   * another source.
   */
  @Override
  public MediaClock getMediaClock()
  {
    if (useIMediaClock) {
      return null;
    }
    Log.e(TAG, "getMediaClock");
    return super.getMediaClock();
  }

  @Override
  protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs)
          throws ExoPlaybackException
  {
    Log.e(TAG, "onStreamChanged offsetUs " + offsetUs);
    super.onStreamChanged(formats, startPositionUs, offsetUs);

    streamChanged = true;
  }

  @Override
  protected void onPositionReset(long positionUs, boolean joining)
          throws ExoPlaybackException {
    super.onPositionReset(positionUs, joining);
    currentPositionUs = positionUs;
  }

  @Override
  public long getPositionUs() {
    long currentPositionUs = super.getPositionUs();
    // Example: stored 5,000,000 µs and the base class now reports 4,990,000 µs; 5,000,000 is
    // returned again, so the position does not step backwards between resets.
    this.currentPositionUs = Math.max(this.currentPositionUs, currentPositionUs);
    return this.currentPositionUs;
  }

  @Override
  protected boolean processOutputBuffer(long positionUs, long timeUs, MediaCodecAdapter codec, ByteBuffer buffer, int bufferIndex, int bufferFlags, int sampleCount, long bufferPresentationTimeUs, boolean shouldSkip, boolean isLastBuffer, Format format) throws ExoPlaybackException
  {
    if (useIMediaClock)
    {
      if (streamChanged)
      {
        // Example: at position 1,000,000 µs, a buffer at 980,000 µs is dropped, while a buffer at
        // 1,000,000 µs ends the dropping and goes on to the check below.
        if (bufferPresentationTimeUs < positionUs) {
          if (codec != null) { // null when the renderer bypasses the codec (raw PCM)
            codec.releaseOutputBuffer(bufferIndex, false);
          }
          // True marks the buffer as consumed, so the base class moves on without passing it to
          // the sink.
          return true;
        }
        streamChanged = false;
      }
      // 200000 µs is 200 ms; returning false leaves the buffer unconsumed, so the base class
      // offers it again on a later render call, when the position may have caught up.
      if (bufferPresentationTimeUs > positionUs + 200000)
        return false;
    }
    return super.processOutputBuffer(positionUs, timeUs, codec, buffer, bufferIndex, bufferFlags, sampleCount, bufferPresentationTimeUs, shouldSkip, isLastBuffer, format);
  }
  }
