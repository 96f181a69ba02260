package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.dashplayer.api.QCDashPlayerRepositionRangeInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An ExoPlayer DataSource wrapper for the QCDashPlayer for DASH Streaming.
 */
public final class QCDashDataSource implements DataSource, Handler.Callback {
    /**
     * Interface definition of the QCDashDataSource return values.
     */
    public static final int
            MAX_ENABLED_TRACK_TYPE = 4,
            NOTHING_READ = -2,    /** There is no data to be read. */
            FORMAT_READ = -4,    /** A transformation was achieved on input->formatHolder. */
            SAMPLE_READ = -3,    /** There is a sample to be returned in input->sampleBuffer. */
            STREAM_TYPE_H264 = 1, /** Stream type h.264 */
            STREAM_TYPE_H265 = 2; /** Stream type h.265 */

    /**
     * Message ids and statuses must each fit in one byte to survive the packing in onNativeNotify.
     */
    private static final int
            STREAM_TYPE_LIVE = 1,
            STREAM_TYPE_UNKNOWN = 2,
            STREAM_TYPE_VOD = 0,
            STATE_IDLE = 0,  /** Initial IDLE state */
            STATE_INITIALIZED = 1, /** Initialized state */
            STATE_PREPARING = 2, /** Preparing state while the native preparation is pending */
            STATE_PREPARED = 3,  /** Prepared state after preparation of the DASH data source is complete */
            STATE_STARTING = 4,  /**
                                  * Starting state after start, stays at Starting while waiting for the start callback.
                                  * In the successful start callback, moves the state to Started.
                                  */
            STATE_STARTED = 5,   /** Started state after data source has been started and is ready for use. */
            QDSS_STATUS_SUCCESS = 0,
            QDSS_STATUS_PENDING = 1,
            QDSS_STATUS_ERROR_UNSUPPORTED = 2,
            QDSS_STATUS_ERROR_BADPARAM = 3,
            QDSS_STATUS_ERROR_NORESOURCES = 4,
            QDSS_STATUS_ERROR_TIMEOUT = 5,
            QDSS_STATUS_ERROR_UNKNOWN = 6,
            QDSS_MSG_ID_BASE = 100,
            QDSS_MSG_ID_PREPARE = QDSS_MSG_ID_BASE,
            QDSS_MSG_ID_START = QDSS_MSG_ID_BASE + 1,
            QDSS_MSG_ID_PAUSE = QDSS_MSG_ID_BASE + 2,
            QDSS_MSG_ID_RESUME = QDSS_MSG_ID_BASE + 3,
            QDSS_MSG_ID_SEEK = QDSS_MSG_ID_BASE + 4,
            QDSS_MSG_ID_READ = QDSS_MSG_ID_BASE + 5,
            QDSS_MSG_ID_UNKNOWN = QDSS_MSG_ID_BASE + 6,
            QDSS_MSG_ID_EVENT = QDSS_MSG_ID_BASE + 50,
            QDSS_STATUS_BASE = 0,
            QDSS_STATUS_BUFFERING_START = QDSS_STATUS_BASE +     20,
            QDSS_STATUS_BUFFERING_END = QDSS_STATUS_BUFFERING_START + 1,
            QDSS_STATUS_TRACK_CONFIG_CHANGE = QDSS_STATUS_BUFFERING_START + 2,
            QDSS_STATUS_READ_SAMPLE_SUCCESS = QDSS_STATUS_BASE + 10,
            QDSS_STATUS_READ_SAMPLE_ERROR = QDSS_STATUS_BASE + 11,
            DEFAULT_SAMPLE_RATE = 24000,
            DEFAULT_FRAME_RATE = 25,
            DEFAULT_CHANNEL_COUNT = 2,
            MAX_BUFFER_PER_TRACK = 10,
            SIZE_ONE_MB = 1024*1024;

    private static final String TAG = "QCDashDataSource";
    public static File external;
    static {
        System.loadLibrary("dashdatasource");
    }

    private final String url;  /**< The URL used for streaming */
    private final String userAgent;  /**< The userAgent string used for DASH negotiations */
    private final Context context;
    private final Handler handler;
    private final EventLogger listener;
    private QCDashDataSource qcdataSource;
    private int streamType;
    private final ArrayList<ConcurrentLinkedQueue<SampleHolder>> dataQueues;
    private final ArrayList<ConcurrentLinkedQueue<ByteBuffer>> ByteBufferQueues;
    private boolean pendingSeek;   /**< synchronous seek flag */
    private long lastSeekPositionUs;/**< last seek position */
    private QCDashEia608Reader eia608Reader;
    private boolean enablecaption = true;
    private boolean enableTimedText = false;
    private boolean ccfound;

    private final Object lock = new Object();
    private int state;  /**< One of the STATE_* values which is reported by getState() */

    private long nativeContext; // accessed by native method.
    private volatile IOException sourceException;  /**< error cached by notifySourceError */

    public QCDashDataSource(String url, String userAgent, Context context, Looper playbackLooper, EventLogger listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.url = url;
        this.userAgent = userAgent;

        // uses handleMessage to handle the callbacks/messages from native.
        this.handler = new Handler(playbackLooper,this);
        streamType = STREAM_TYPE_UNKNOWN;

        // One queue per media type, indexed by QCDashPlayerMediaType code. Any code used elsewhere
        // must be below MAX_ENABLED_TRACK_TYPE (4).
        dataQueues = new ArrayList<>(MAX_ENABLED_TRACK_TYPE);
        for(int i = 0; i < MAX_ENABLED_TRACK_TYPE; ++i) {
            ConcurrentLinkedQueue<SampleHolder> trackDataQueue = new ConcurrentLinkedQueue<>();
            dataQueues.add(trackDataQueue);
        }

        ByteBufferQueues = new ArrayList<>(MAX_ENABLED_TRACK_TYPE);
        for(int i = 0; i < MAX_ENABLED_TRACK_TYPE; ++i) {
            ConcurrentLinkedQueue<ByteBuffer> byteBufferQueue = new ConcurrentLinkedQueue<ByteBuffer>();
            ByteBufferQueues.add(byteBufferQueue);
        }

        // Direct buffers shared with the native player for video and audio samples.
        for(int i = 0; i < MAX_BUFFER_PER_TRACK; ++i) {
            // videobufs and audiobufs are field initializers, so they already exist here even
            // though they are declared further down. This allocates 10 direct 1 MiB buffers each
            // for video and audio, 20 MiB in total. The text type gets no free buffers.
            videobufs.add(ByteBuffer.allocateDirect(SIZE_ONE_MB).order(ByteOrder.nativeOrder()));
            ByteBufferQueues.get(QCDashPlayerMediaType.TYPE_VIDEO.getCode()).add(videobufs.get(i));
            audiobufs.add(ByteBuffer.allocateDirect(SIZE_ONE_MB).order(ByteOrder.nativeOrder()));
            ByteBufferQueues.get(QCDashPlayerMediaType.TYPE_AUDIO.getCode()).add(audiobufs.get(i));
        }
        // external is static, so each new instance overwrites it. It stays null until an instance
        // is constructed, or when no external storage is available.
        external = context.getExternalFilesDir(null);
        Log.d(TAG, "constructor");
        pendingSeek = false;
        lastSeekPositionUs = -1;
        // Create a reader for EIA-608 (also known as "line 21 captions" and "CEA-608") captions
        Log.d(TAG, "calling eia608Reader constructor");
        // Captions are decoded from video samples into the text queue, which readData drains
        // through getSample.
        eia608Reader = new QCDashEia608Reader(dataQueues.get(QCDashPlayerMediaType.TYPE_TEXT.getCode()));

        setState(STATE_IDLE);  // initial state.
    }

    private static void onNativeNotify(Object context, int typeCode, int returnedIdCode, int statusCode, Object obj) {
        QCDashDataSource qcdsInst = ((WeakReference<QCDashDataSource>) context).get();
        if (qcdsInst == null) {
            return;
        }
        /* Pack the parameters into a single value for the message handler:
         * byte 0 = message id, byte 1 = media type (low byte of typeCode),
         * byte 2 = track (taken from byte 2 of typeCode), byte 3 = status. */
        int arg1 = ((typeCode & 0xff) << 8) | returnedIdCode | (typeCode & 0xff0000) | (statusCode << 24);

        // The packed value is sent as msg.what, and handleMessage unpacks it. The message id
        // occupies byte 0, the low byte of typeCode becomes byte 1, byte 2 of typeCode is kept in
        // place, and the status goes in byte 3. For example, typeCode 0x00020001, id 105 (read)
        // and status 10 pack to 0x0A020169. The id must fit in one byte; the largest used is 150.
        // The status must stay below 128, because the unpacking shift sign-extends.
        qcdsInst.handler.obtainMessage(arg1, obj).sendToTarget();
    }

    /**
     * Handles the messages posted from the native callbacks on the playback looper.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while nativeContext is 0 are logged and reported as unhandled.
        if(nativeContext == 0) {
            Log.e(TAG, "QCDashDataSource went away with unhandled events");
            return false;
        }

        int messageId, msgStatus, sourceInstanceType, msgMediaType, arg1 = msg.what;

        // Unpacking mirrors onNativeNotify. The "type" byte is the media type that indexes
        // dataQueues, and the byte read into msgMediaType is the track number.
        messageId = arg1 & 0xff;   // What Message Id
        sourceInstanceType = (arg1 & 0xff00) >> 8;   // Media type: video, audio or text
        msgMediaType = (arg1 & 0xff0000) >> 16;      // Track index
        msgStatus = (arg1 & 0xff000000) >> 24;       // What status triggered this message.
        Object obj = msg.obj;

        // The buffering and config-change statuses (20 to 22) are matched as message ids here.
        // They cannot collide with the 100 to 106 and 150 message ids. An id not listed returns
        // false, so the message is reported as unhandled.
        switch(messageId) {
            case QDSS_STATUS_BUFFERING_START:
                Log.i(TAG, "this " + this + " handleMessage: QDSS_STATUS_BUFFERING_START type "
                        + sourceInstanceType + " status " + msgStatus);
                break;
            case QDSS_STATUS_BUFFERING_END:
                Log.i(TAG, "this " + this + " handleMessage: QDSS_STATUS_BUFFERING_END type "
                        + sourceInstanceType + " status " + msgStatus);
                break;
            case QDSS_STATUS_TRACK_CONFIG_CHANGE:
                Log.i(TAG, "this " + this + " handleMessage: QDSS_STATUS_TRACK_CONFIG_CHANGE type "
                        + sourceInstanceType + " status " + msgStatus);
                break;

            case QDSS_MSG_ID_PREPARE: /** The callback after preparation of the DASH data source is complete. */
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_PREPARE status " + msgStatus);
                if (msgStatus == QDSS_STATUS_SUCCESS) {
                    setState(STATE_PREPARED);
                } else {
                    notifySourceError(new IOException("prepare error"), true);
                }
                break;
            case QDSS_MSG_ID_START: /** The callback after the DASH data source has been started and is ready for use. */
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_START status " + msgStatus);
                if (msgStatus == QDSS_STATUS_SUCCESS) {
                    setState(STATE_STARTED);
                    streamType = native_getStreamType();
                } else {
                    notifySourceError(new IOException("start error"), true);
                }
                break;
            case QDSS_MSG_ID_PAUSE: /** The callback after pause of the DASH data source playback. */
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_PAUSE status " + msgStatus);
                if(msgStatus != QDSS_STATUS_SUCCESS) {
                    notifySourceError(new IOException("pause error"), true);
                }
                break;
            case QDSS_MSG_ID_RESUME: /** The callback following resume of the DASH data source. */
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_RESUME status " + msgStatus);
                if(msgStatus != QDSS_STATUS_SUCCESS) {
                    notifySourceError(new IOException("resume error"), true);
                }
                break;
            case QDSS_MSG_ID_READ: /** This is the callback after a read of a DASH data sample. */
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_READ type "
                        + sourceInstanceType + " track " + msgMediaType + " status " + msgStatus);
                // This range check protects the dataQueues index. An out-of-range type is logged
                // and otherwise ignored.
                if (sourceInstanceType >= 0 && sourceInstanceType < MAX_ENABLED_TRACK_TYPE) {
                    SampleHolder sampleHolder = new SampleHolder(0);
                    if (msgStatus == QDSS_STATUS_READ_SAMPLE_SUCCESS && (obj != null)) {
                        sampleHolder.data = ((SampleHolder)obj).data;
                        sampleHolder.size = ((SampleHolder)obj).size;
                        sampleHolder.flags = ((SampleHolder)obj).flags;
                        sampleHolder.timeUs = ((SampleHolder)obj).timeUs;
                        sampleHolder.track = msgMediaType;

                        // Only the fields are copied from the native object. data is the same
                        // direct ByteBuffer that was handed to native_readDataAsync, so that
                        // buffer stays out of the free queue until readData or releaseCodecBuffers
                        // recycles it.
                        dataQueues.get(sourceInstanceType).add(sampleHolder);
                        if(sourceInstanceType == QCDashPlayerMediaType.TYPE_VIDEO.getCode()) { // for video only
                            // The channel-0 state is captured before consume, so the caption-found
                            // callback fires only on the transition from not found to found, not
                            // for every later video sample.
                            boolean ch0Found = eia608Reader.isChannelFound(0);
                            Log.d(TAG, "calling eia608Reader consume");
                            if(enablecaption || enableTimedText) {
                                eia608Reader.consume(sampleHolder);
                            }
                            if(!ch0Found && eia608Reader.isChannelFound(0)) {
                                if(handler != null && listener != null) {
                                    // This is posted to the same looper rather than run inline, so
                                    // it runs after the current message finishes.
                                    // listener.onCaptionsTrackFound is reached only if
                                    // getTrackCount has already seen a text track and set ccfound.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "calling onCaptionsTrackFound of listener ccfound " + ccfound);
                                            eia608Reader.enable(1);
                                            if(ccfound)
                                                listener.onCaptionsTrackFound();
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // A failed read, or a read with no object, queues nothing for this type.
                        // A buffer returned with a failed read goes back to the free queue.
                        if (obj != null && ((SampleHolder)obj).data != null) {
                            ByteBuffer failedBuf = ((SampleHolder)obj).data;
                            failedBuf.clear();
                            ByteBufferQueues.get(sourceInstanceType).add(failedBuf);
                        }
                        notifySourceError(new IOException("read error"), false);
                        sampleHolder.flags = C.BUFFER_FLAG_END_OF_STREAM;
                    }
                }
                break;
            case QDSS_MSG_ID_UNKNOWN: /** Unknown error from the underlying DASH decoder. */
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_UNKNOWN status " + msgStatus);
                if(msgStatus != QDSS_STATUS_SUCCESS) {
                    notifySourceError(new IOException("unknown error"), true);
                }
                break;
            case QDSS_MSG_ID_EVENT:
                Log.i(TAG, "this " + this + " handleMessage: QDSS_MSG_ID_EVENT status " + msgStatus);
                if (msgStatus != QDSS_STATUS_SUCCESS) {
                    notifySourceError(new IOException("unknown error"), true);
                } else {
                    EventMessage event = new EventMessage();
                    if(obj != null) {
                        event.relativePtsTime = ((EventMessage) obj).relativePtsTime;
                        event.breakDuration = ((EventMessage) obj).breakDuration;
                        event.adProgramId = ((EventMessage) obj).adProgramId;
                        event.messageType = ((EventMessage) obj).messageType;
                        Log.i(TAG, "this " + this + "ptsTime = " + event.relativePtsTime + "breakDuration = " + event.breakDuration
                                    + " adProgramId = " + event.adProgramId + "messageType = " + event.messageType);

                        // 0 schedules an ad, 1 starts it, anything else stops it.
                        if(event.messageType == 0) {
                            listener.scheduleAD(event.adProgramId, event.relativePtsTime, event.breakDuration);
                        } else if(event.messageType == 1) {
                            listener.startAD(event.adProgramId, event.relativePtsTime, event.breakDuration);
                        } else {
                            listener.stopAD(event.adProgramId, event.relativePtsTime, event.breakDuration);
                        }
                    }
                }
                break;
            default:
                return false;
        }

        return true;
    }

    private native final int native_register(Object weakRefObj);
    private native final int native_prepare(String uri, String userAgent);

    @Override
    public long open(DataSpec dataSpec) {
        // Registers with the native player and prepares it; returns the native prepare status.
        Log.d(TAG, "open");
        // Once preparing or beyond, open does not register again and returns C.LENGTH_UNSET.
        if (getState() >= STATE_PREPARING) {
            return C.LENGTH_UNSET;
        }
        // Native is given only a weak reference; onNativeNotify drops callbacks once this instance
        // is collected.
        int result = native_register(new WeakReference<QCDashDataSource>(this));
        if( result != 0) {
            // A registration failure returns 0 and leaves the state unchanged.
            notifySourceError(new IOException("register error"), true);
            return 0;
        }

        result = native_prepare(url, userAgent);
        if (result == QDSS_STATUS_PENDING) {
            setState(STATE_PREPARING);
        } else if (result == QDSS_STATUS_SUCCESS) {
            setState(STATE_PREPARED);
        } else {
            Log.e(TAG, "open native_prepare failed");
            notifySourceError(new IOException("prepare error"), true);
        }

        // This returns the QDSS status code (0 or 1 on success), not a data length.
        return result;
    }
    @Override
    public void addTransferListener(TransferListener transferListener) {
    }

    @Override
    public Uri getUri() {
        return qcdataSource == null ? null : qcdataSource.getUri();
    }

    @Override
    public void close() {
        Log.d(TAG, "close");
        // A second close, or a close before open, does nothing. The state is set to idle before
        // native_release.
        if (state == STATE_IDLE) { return; }
        setState(STATE_IDLE);
        native_release();
    }

    public void captionEnable(boolean enable) {
        Log.i(TAG, "called from mediasource " + enable);
        enablecaption = enable;
    }

    public void timedTextEnable(boolean enable) {
        Log.i(TAG, "called from mediasource timedTextEnable " + enable);
        enableTimedText = enable;
    }

    ArrayList<ByteBuffer> videobufs = new ArrayList<>(MAX_BUFFER_PER_TRACK);
    ArrayList<ByteBuffer> audiobufs = new ArrayList<>(MAX_BUFFER_PER_TRACK);
    /**
     * Reads the next sample of the given type into the input buffer.
     * @param inputBuffer The input buffer into which the sample is read.
     * @param type The type of the QCDash Player Media Type: video, audio or text
     * @param trackNumber The track number of the sample to be read.
     * @return SAMPLE_READ if a sample was put into the input buffer, NOTHING_READ otherwise.
     **/
    public int readData(DecoderInputBuffer inputBuffer, int type, int trackNumber) {
        Log.i(TAG, "readData " + type + " track " + trackNumber);
        int messageId = NOTHING_READ;
        // Reading needs the started state; an earlier call fails the assertion.
        Assertions.checkState(getState() >= STATE_STARTED);
        if (type == QCDashPlayerMediaType.TYPE_TEXT.getCode() && (enablecaption || enableTimedText)) {
            Log.d(TAG, "calling getSample of eia608 reader ");
            SampleHolder sHolder = eia608Reader.getSample();
            if (sHolder != null) {
                Log.d(TAG, "got sample from getSample of eia608 reader sHolder.track " + sHolder.track);

                // A key frame is marked when bit 0 is set or the flags equal 0x04000000 exactly.
                inputBuffer.ensureSpaceForWrite(sHolder.size);
                inputBuffer.timeUs = sHolder.timeUs;
                if ((sHolder.flags & 0x00000001) == 0x00000001 || sHolder.flags == 0x04000000) {
                    inputBuffer.addFlag(C.BUFFER_FLAG_KEY_FRAME);
                }
                // The end-of-stream holder from the caption reader has no data; it ends the text stream.
                if (sHolder.isEOSFrame()) {
                    inputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    inputBuffer.data.put(sHolder.data);
                }

                messageId = SAMPLE_READ;
                Log.d(TAG, "putting in buffer samples from sholder text track and res = " + messageId);
                Log.d(TAG, "calling fillcodecbuffer if dataqueues is not empty ");
            }
        } else if ((type == QCDashPlayerMediaType.TYPE_AUDIO.getCode()) ||
                (type == QCDashPlayerMediaType.TYPE_VIDEO.getCode())) {
            if (!dataQueues.get(type).isEmpty()) {
                SampleHolder sHolder = dataQueues.get(type).remove();
                if (sHolder != null && (sHolder.size != 0 || sHolder.isEOSFrame())) {
                    inputBuffer.ensureSpaceForWrite(sHolder.size);
                    inputBuffer.timeUs = sHolder.timeUs;
                    if ((sHolder.flags & 0x00000001) == 0x00000001 || sHolder.flags == 0x04000000) {
                        inputBuffer.addFlag(C.BUFFER_FLAG_KEY_FRAME);
                    }
                    if (sHolder.isEOSFrame()) {
                        inputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                    }
                    // A sample whose track differs from trackNumber is still removed and its
                    // buffer is still reissued, but nothing is copied. That sample is consumed
                    // without being returned.
                    if (sHolder.track == trackNumber) {
                        inputBuffer.data.put(sHolder.data);
                        messageId = SAMPLE_READ;
                    }
                    // The same buffer is cleared and immediately handed back to native for the
                    // next read. This keeps the number of buffers in flight per type constant.
                    ByteBuffer buf = sHolder.data;
                    buf.clear();  /** Reset position */
                    fillCodecBuffer(type, trackNumber, buf);
                } else if (sHolder != null && sHolder.data != null) {
                    // An empty sample's buffer goes back to the free queue.
                    sHolder.data.clear();
                    ByteBufferQueues.get(type).add(sHolder.data);
                }
            } else {
                Log.d(TAG, "calling fillcodecbuffer if dataqueues is empty and buf is null");
                // With nothing queued, a read is started from the free buffer queue. If that queue
                // is also empty, nothing happens.
                fillCodecBuffer(type, trackNumber, null);
            }
        }
        return messageId;
    }

    /**
     * Reports a discontinuity.
     * @return Always C.TIME_UNSET, as no discontinuity is reported.
     **/
    public long readDiscontinuity() {
        return C.TIME_UNSET;
    }

    /**
     * Fill Codec Buffer by handing a buffer to the native player for an asynchronous read.
     * @param type The type of the QCDash Player Media Type: video, audio or text
     * @param track The track number within the array of tracks (type) for which has been enabled.
     * @param sampleData The buffer to fill, or null to take one from the free buffer queue.
     * @return true to signify that two conditions are satisfied: 1) all operations succeeded and 2) the DashUrlSource is at a playable state;
     * false if otherwise.
     */
    public boolean fillCodecBuffer(int type, int track, ByteBuffer sampleData) {
        Log.d(TAG, "fillCodecBuffer " + type + "-" + track + "-" + sampleData);
        boolean rc = false;
        int messageId = NOTHING_READ;
        int state = getState();
        // This local copy shadows the state field, so one value is used for every check below.
        Assertions.checkState(state >= STATE_PREPARED);

        /* If no data buffer is given, take a buffer from the free buffer queue and hand it to the native read. */
        if(sampleData != null && state == STATE_STARTED && (type != QCDashPlayerMediaType.TYPE_TEXT.getCode())) {
            // true is returned only when the native call accepts the read with status 0. The
            // sample itself arrives later as a QDSS_MSG_ID_READ message.
            messageId = native_readDataAsync( type, track, sampleData);
            rc = (messageId == 0) ? true : false;
            if (!rc) {
                ByteBufferQueues.get(type).add(sampleData);
            }
        } else {
            if (!ByteBufferQueues.get(type).isEmpty()) {
                ByteBuffer buf = ByteBufferQueues.get(type).remove();
                // Reads are issued only once started, and never for text. Text samples come from
                // the caption reader instead.
                if(state == STATE_STARTED && (type != QCDashPlayerMediaType.TYPE_TEXT.getCode())) {
                    messageId = native_readDataAsync(type, track, buf);
                    rc = (messageId == 0) ? true : false;
                }
                if (!rc) {
                    ByteBufferQueues.get(type).add(buf);
                }
            }
        }
        return rc;
    }

    /**
     * Reads the codec initialization format of a track into the format holder.
     * @param type The type of the QCDash Player Media Type: video, audio or text
     * @param track The track number for which the caller wishes to start.
     * @param formatHolder A FormatHolder to populate in the case of reading a format. formatHolder.format may be null.
     * @return true if a format was read, and always true for text tracks once started.
     */
    public boolean getCodecInitData(int type, int track, FormatHolder formatHolder)
    {
        if (getState() < STATE_STARTED) {
            Log.d(TAG, "getCodecInitData " + type + " track " + track);
            return false;
        }

        // For text, true is returned even when native reports no format, and formatHolder is then
        // left unchanged.
        if(type == QCDashPlayerMediaType.TYPE_TEXT.getCode()) {
            MediaFormat format = (MediaFormat)native_getFormat(type, track);
            if (format != null) {
                Log.d(TAG, "getCodecInitData type  " + type + " track " + track);
                Log.d(TAG, "getCodecInitData trackId " + format.trackId + " mimeType " + format.mimeType + "accessibilityChannel" + format.accessibilityChannel);
                formatHolder.format = Format.createTextSampleFormat(format.trackId, format.mimeType, 0, format.language, format.accessibilityChannel, Format.OFFSET_SAMPLE_RELATIVE, null);
            }
            return true;
        }

        MediaFormat codecConfigData = (MediaFormat)native_getCodecInitData(type, track);  /** Obtain the configuration data for the initialization of the decoder for this track. */
        if (codecConfigData != null) {
            // Only an H.264 or H.265 mime type changes the caption reader's stream type. Any other
            // mime type leaves it as it was.
            if(codecConfigData.mimeType.equals(MimeTypes.VIDEO_H264)) {
                eia608Reader.setStreamType(STREAM_TYPE_H264);
            } else if(codecConfigData.mimeType.equals(MimeTypes.VIDEO_H265)) {
                eia608Reader.setStreamType(STREAM_TYPE_H265);
            }
            if(type == QCDashPlayerMediaType.TYPE_VIDEO.getCode()) {
                formatHolder.format = Format.createVideoSampleFormat(codecConfigData.trackId,codecConfigData.mimeType, null, codecConfigData.bitrate, codecConfigData.maxInputSize, codecConfigData.width, codecConfigData.height, DEFAULT_FRAME_RATE /*frameRate*/, codecConfigData.initializationData, null);
            } else if(type == QCDashPlayerMediaType.TYPE_AUDIO.getCode()) {
                // A channel count or sample rate of 0 or less falls back to 2 channels and 24000
                // Hz.
                formatHolder.format = Format.createAudioSampleFormat(codecConfigData.trackId, codecConfigData.mimeType, null, codecConfigData.bitrate, codecConfigData.maxInputSize, codecConfigData.channelCount > 0 ? codecConfigData.channelCount : DEFAULT_CHANNEL_COUNT, codecConfigData.sampleRate > 0 ? codecConfigData.sampleRate : DEFAULT_SAMPLE_RATE, codecConfigData.initializationData,null, 0, codecConfigData.language);
            } else {
               return false;
            }
            Log.i(TAG, "this " + this + " readData: FORMAT_READ type = " + type  + " mimeType = " + formatHolder.format.sampleMimeType
            );
            return  true;
        } else {
            return false;
        }
    }
    private final native int native_getTrackCount(int type);
    private final native Object native_getFormat(int type, int track);
    /**
     * Gets the number of tracks for a specified type of an inited data source.
     * @param type The type of the QCDash Player Media Type: video, audio or text
     * @return The total number of tracks of that type.
     */
    public int getTrackCount(int type) {
        Assertions.checkState(getState() >= STATE_PREPARED);
        // Seeing any text track sets ccfound. This gates onCaptionsTrackFound in the read
        // callback.
        if(type == QCDashPlayerMediaType.TYPE_TEXT.getCode() && native_getTrackCount(type) > 0) {
            ccfound = true;
            return native_getTrackCount(type);
        } else {
            return native_getTrackCount(type);
        }
    }

    /**
     * Returns the format info of a particular track type and track number of an inited data source.
     * @param type The type of the QCDash Player Media Type: video, audio or text
     * @param track The track number within the array of tracks of the determined type.
     * @return Format The format info of the track queried.
     */
    public Format getFormat(int type, int track) {
        Assertions.checkState(getState() >= STATE_PREPARED);
        MediaFormat formatts = (MediaFormat)native_getFormat(type, track);
        if (formatts == null) {
            return null;
        }
        if(type == QCDashPlayerMediaType.TYPE_TEXT.getCode()) {
            Log.d(TAG, "getFormat   " + type + " track " + track);
            Log.d(TAG, "getFormat trackId " + formatts.trackId + " mimeType " + formatts.mimeType + "accessibilityChannel " + formatts.accessibilityChannel);
            return Format.createTextSampleFormat(formatts.trackId, formatts.mimeType, 0, formatts.language, formatts.accessibilityChannel, Format.OFFSET_SAMPLE_RELATIVE, null);
        }else if (type == QCDashPlayerMediaType.TYPE_VIDEO.getCode()) {
            Log.i(TAG, "mime " + formatts.mimeType + " trackid " + formatts.trackId);
            // A video mime type containing "unknown" is reported as H.264.
            return Format.createVideoSampleFormat(formatts.trackId,formatts.mimeType.indexOf("unknown") == -1 ? formatts.mimeType : MimeTypes.VIDEO_H264, null, formatts.bitrate, formatts.maxInputSize, formatts.width, formatts.height, DEFAULT_FRAME_RATE /*frameRate*/, formatts.initializationData, null);

        }
        else if (type == QCDashPlayerMediaType.TYPE_AUDIO.getCode()) {
            Log.i(TAG, "mime " + formatts.mimeType + " trackid " + formatts.trackId);
            return Format.createAudioSampleFormat(formatts.trackId, formatts.mimeType, null, formatts.bitrate, formatts.maxInputSize, formatts.channelCount > 0 ? formatts.channelCount : DEFAULT_CHANNEL_COUNT, formatts.sampleRate > 0 ? formatts.sampleRate : DEFAULT_SAMPLE_RATE, formatts.initializationData,null, 0, formatts.language);
        }
        else
        {
            return null;
        }
    }

    /**
     * Clears a pending seek and starts the source if it is prepared but not yet started.
     * @return Always false.
     */
    public boolean continueBuffering() {
        int state = getState();
        Assertions.checkState(state >= STATE_PREPARED);
        boolean bBuffering = true;

        // pendingSeek is cleared on every call. continueBuffering always returns false.
        if (pendingSeek) {
            pendingSeek = false;
        }

        /** If we are not started, continue starting. */
        if (state == STATE_PREPARED) {
            // SUCCESS moves straight to started; PENDING waits in STATING until the
            // QDSS_MSG_ID_START callback moves it to started.
            int status = native_start();   /** This will initiate negotiations in the native code QC Dash Player. */
            if(status == QDSS_STATUS_SUCCESS) {
                setState(STATE_STARTED);
            } else if(status == QDSS_STATUS_PENDING) {
                setState(STATE_STARTING);
            } else {
                notifySourceError(new IOException("start error"), true);
            }
        }

        return !bBuffering;
    }

    private final native int native_seekToUs(long seekInUs);
    /**
     * Seeks the source to the seekUs location.
     * @param seekUs The seek location in microseconds.
     */
    public void seekToUs(long seekUs) {
        Assertions.checkState(getState() >= STATE_PREPARED);

        // A repeated seek to the same position is ignored until continueBuffering clears
        // pendingSeek.
        if (pendingSeek && lastSeekPositionUs == seekUs) {
            return;
        }

        int status = native_seekToUs(seekUs);
        if(status == QDSS_STATUS_SUCCESS) {
            for(int i = 0; i < MAX_ENABLED_TRACK_TYPE; ++i) {
                // On success, all queued samples of every type go back to the free queues and the
                // caption reader is cleared. This stops samples from before the seek being read
                // after it.
                releaseCodecBuffers(i);
            }
        } else {
            notifySourceError(new IOException("seek error"), true);
        }

        // The position and pending flag are recorded even when the native seek fails.
        lastSeekPositionUs = seekUs;
        pendingSeek = true;
    }

    private final native int native_getBufferedPositionUs();
    private final native int native_getStreamType();
    private final native int native_readDataAsync(int type, int track, ByteBuffer trackData);
    /**
     * Returns the queued sample buffers of a type to the free buffer queue.
     * @param type The type of the QCDash Player Media Type: video, audio or text
     */
    public void releaseCodecBuffers(int type) {
        if(getState() < STATE_PREPARED) return;

        while(!dataQueues.get(type).isEmpty()) {
            // Each queued sample's buffer goes back to the free queue cleared, ready for a new
            // native read.
            ByteBuffer buf = dataQueues.get(type).remove().data;
            buf.clear();
            ByteBufferQueues.get(type).add(buf);
        }
        Log.d(TAG, "calling clear of eia608 reader ");
        eia608Reader.clear();
    }

    private final native Object native_getCodecInitData(int type, int track);
    private final native int native_release();    /** For closing the DASH object. */
    private final native int native_disable(int type, int track);
    private final native int native_enable(int type, int track);
    private final native int native_flush(int type);
    private final native int native_start();
    private final native int native_pause();
    private final native int native_resume();

    /** Obtains the repositionable range i.e. what segments have been downloaded for a rewindable live stream. */
    private final native Object native_getRepositionRange();

    private final native boolean native_canResumeUninterrupted();

    /**
     * @return A boolean to indicate whether when pause is detected, the media can be resumed uninterruptedly.
     * If true, means that there are sufficient data segments buffered before repositioning and so underruns
     * can be minimized.
     */
    public synchronized boolean canResumeUninterrupted() {
        int state = getState();
        // When idle, native is not queried and the answer is false.
        return (state > STATE_IDLE) ? native_canResumeUninterrupted() : false;
    }
    /**
     * @return the valid repositionable range.
     */
    public synchronized QCDashPlayerRepositionRangeInfo getRepositionRange() {
        long max = 0, min = 0, depth = 0;
        int state = getState();
        // When idle, or when native returns null, a range of 0, 0, 0 is returned rather than null.
        if(state > STATE_IDLE) {
            QCDashPlayerRepositionRangeInfo repoSeg = (QCDashPlayerRepositionRangeInfo)native_getRepositionRange();
            if(repoSeg != null) {
                min = repoSeg.getLowerBoundary();
                max = repoSeg.getUpperBoundary();
                depth = repoSeg.getDepth();
            }
        }

        Log.d(TAG, "getRepositionRange " + min + " " + max + " " + depth);
        QCDashPlayerRepositionRangeInfo rmDashSegInfo = new QCDashPlayerRepositionRangeInfo(min, max, depth);
        return  rmDashSegInfo;
    }

    /**
     * Pauses the media of the QCDash Player source.
     */
    public synchronized void pause() {
        if(getState() == STATE_STARTED) {
            int pauseStatus = native_pause();  // returns the status
            // PENDING counts as success here; a later failure is reported through the
            // QDSS_MSG_ID_PAUSE callback.
            if(pauseStatus == QDSS_STATUS_PENDING) pauseStatus = QDSS_STATUS_SUCCESS;
            if(pauseStatus != QDSS_STATUS_SUCCESS) Log.e(TAG, "pause() error");
        }
    }

    /**
     * Resumes the media of the QCDash Player source.
     */
    public synchronized void resume() {
        if (getState() == STATE_STARTED) {
            int resumeStatus = native_resume(); // returns the status
            // PENDING counts as success here; a later failure is reported through the
            // QDSS_MSG_ID_RESUME callback.
            if (resumeStatus == QDSS_STATUS_PENDING) resumeStatus = QDSS_STATUS_SUCCESS;
            if (resumeStatus != QDSS_STATUS_SUCCESS) Log.e(TAG, "resume() error");
        }
    }

    /**
     * Copies bytes of the next queued sample of the first track type into buffer.
     * @param buffer The buffer into which the read data should be stored.
     * @param offset The start offset into buffer at which data may be stored.
     * @param readLength The maximum number of bytes to attempt to read.
     * @return The number of bytes copied, or NOTHING_READ if no sample is queued.
     */
    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // The return value is a byte count, or NOTHING_READ when no sample is queued.
        int rc = NOTHING_READ;
        Assertions.checkState(getState() >= STATE_PREPARED);
        // This always reads queue index 0, whatever was opened. At most readLength bytes are
        // copied to offset; a fully read sample is removed and its buffer is recycled.
        SampleHolder sHolder = dataQueues.get(0).peek();

        if(sHolder != null) {
            // the sample data is a direct buffer, so it is copied out instead of using array().
            int length = Math.min(readLength, sHolder.data.remaining());
            sHolder.data.get(buffer, offset, length);
            rc = length;
            if (!sHolder.data.hasRemaining()) {
                dataQueues.get(0).remove(sHolder);
                sHolder.data.clear();
                ByteBufferQueues.get(0).add(sHolder.data);
            }
        }
        return rc;
    }

    /** internal methods. */
    public boolean isPrepared() {
        synchronized (lock) {
            return (state >= STATE_PREPARED);  /* Covers the prepared, starting and started states.  */
        }
    }

    /** Returns the current DashUrlSource state.  */
    public int getState() {
        synchronized (lock) {
            return state;
        }
    }
    /** Sets the current DashUrlSource state. */
    private void setState(int state)
    {
        // The state is written under lock so that getState and isPrepared called from other
        // threads see the latest value.
        synchronized (lock) {
            this.state = state;
        }
        Log.i(TAG, "this " + this + " setState " + state);
    }
    /**
     * Notifies an error event to the source. The error is logged, and cached when asked so that
     * maybeThrowError throws it to the media source.
     * @param exception The IOException corresponding to the error.
     * @param bCacheExceptionToBeThrown Whether the exception should be cached to be thrown.
     */
    private void notifySourceError(IOException exception, boolean bCacheExceptionToBeThrown)
    {
        Log.e(TAG,"notifySourceError");
        if (bCacheExceptionToBeThrown) {
            sourceException = exception;
        }
    }

    /** Throws the error cached by notifySourceError, if any. */
    public void maybeThrowError() throws IOException {
        if (sourceException != null) {
            throw sourceException;
        }
    }
    public static File getExternalFileStorageDir ()
    {
        // This logs null while external is null.
        Log.i(TAG, "getExternalfileStorageDir " + (external == null ? null : external.getPath()));
        return external;
    }
}
