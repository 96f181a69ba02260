/*
 * Adapts a QCDashDataSource to ExoPlayer's MediaPeriod contract for one period. Construction asks
 * the data source for track counts and formats per track type, builds a TrackGroup for each
 * non-empty type and creates one QCSampleStream per track. selectTracks hands the player the
 * prebuilt sample streams that match each selection, and each stream's readData pulls codec init
 * data and then samples straight from the shared data source. Buffering, seeking and
 * discontinuities are delegated to that data source, while the buffered position is derived from
 * the latest sample time each stream has read. prepare must run before updateManifest, since
 * prepare stores the callback.
 */
package com.qualcomm.dashplayer.impl;

import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A {@link MediaPeriod} backed by DASH player.
 */
final class QCDashMediaPeriod implements MediaPeriod {

    boolean loadingFinished;
    final int id;
    boolean loadingSucceeded;
    private static final String TAG = "QCDashMediaPeriod";
    /**
     * 7,000,000 us, i.e. seven seconds: the lowest value getBufferedPositionUs reports.
     */
    private static final int DEFAULT_MIN_BUFFER_US = 7000000;
    private int periodIndex;
    private QCDashDataSource dataSource;
    private Callback callback;
    private final MediaSourceEventListener.EventDispatcher eventDispatcher;
    /**
     * Static, so the last position passed to continueLoading is shared by every instance of this
     * class rather than kept per period.
     */
    private static long continueLoadingFromPositionUs = 0;
    private final TrackGroupArray trackGroups;
    /**
     * Indexed by track type 0 to 3, not by group position, and an entry is null when that type has
     * no tracks; so the index found in selectTracks equals the track type.
     */
    private final TrackGroupInfo[] trackGroupInfos;
    private ArrayList<QCSampleStream> sampleStreams;

    public QCDashMediaPeriod(int id, int periodIndex, QCDashDataSource dataSource,
            MediaSourceEventListener.EventDispatcher eventDispatcher) {
        this.id = id;
        this.periodIndex = periodIndex;
        this.dataSource = dataSource;
        this.eventDispatcher = eventDispatcher;
        // Must exist before buildTrackGroups runs, because each TrackGroupInfo constructor appends
        // its sample streams to this list.
        sampleStreams = new ArrayList<>(10);
        Pair<TrackGroupArray, TrackGroupInfo[]> result = buildTrackGroups();
        trackGroups = result.first;
        trackGroupInfos = result.second;
        loadingFinished = false;
    }

    /**
     * Stores the new index and asks the player for another continueLoading call; callback is only
     * set by prepare, so this must not run before prepare.
     */
    public void updateManifest(int periodIndex) {
        this.periodIndex = periodIndex;
        if (sampleStreams != null) {
            callback.onContinueLoadingRequested(this);
        }
    }

    public void release() {
        Log.d(TAG, "release");
        for (QCSampleStream qcSampleStream : sampleStreams)
        {
        }
    }

    @Override
    public void prepare(Callback callback, long positionUs) {
        Log.d(TAG, "prepare");
        // Prepares synchronously: track groups already exist from the constructor, so the player
        // is told at once and positionUs is not used.
        this.callback = callback;
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
            SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {


        // Every output slot is cleared first, so a null selection, or one whose group or track has
        // no matching stream, leaves that slot without a stream; mayRetainStreamFlags is not
        // consulted.
        for (int trackSelectionIndex = 0; trackSelectionIndex < selections.length; trackSelectionIndex++){
            streams[trackSelectionIndex] = null;
            if (selections[trackSelectionIndex] != null) {
                Log.e(TAG,"selectTracks selections[" + trackSelectionIndex + "]    getSelectedIndexInTrackGroup() "
                                + selections[trackSelectionIndex].getSelectedIndexInTrackGroup());
                TrackGroup curTrackGroup = selections[trackSelectionIndex].getTrackGroup();
                int trackGroupIndex = -1;
                // Groups are matched by reference to the TrackGroup objects built here; because
                // trackGroupInfos is indexed by type, the index found is the track type.
                for (int i = 0; i < trackGroupInfos.length; i++) {
                    if (trackGroupInfos[i] != null && trackGroupInfos[i].tGroup == curTrackGroup)
                    {
                        trackGroupIndex = i;
                    }
                }
                // A selection from an unknown group gets no stream; later selections are still
                // handled.
                if (trackGroupIndex == -1)
                {
                    continue;
                }
                for (QCSampleStream sampleStream: sampleStreams)
                {
                    Log.d(TAG, "sampleStream.trackType ==== " + sampleStream.trackType);
                    Log.d(TAG, "trackGroupIndex ==== " + trackGroupIndex);
                    // A stream matches when its type equals that group index and its track index
                    // equals the selected track; e.g. selecting track 1 in the group of type 2
                    // yields stream (2, 1). The reset flag tells the player the stream is newly
                    // assigned.
                    if (sampleStream.trackType == trackGroupIndex && sampleStream.trackIndex == selections[trackSelectionIndex].getSelectedIndexInTrackGroup())
                    {
                        streams[trackSelectionIndex] = sampleStream;
                        streamResetFlags[trackSelectionIndex] = true;
                    }
                }
            }
        }
        // Returns the requested position unchanged, as selection makes no position adjustment.
        return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        for (QCSampleStream qcSampleStream : sampleStreams)
        {
        }
    }

    @Override
    public boolean continueLoading(long positionUs) {
        // Buffering is driven by the data source itself; the method reports that loading
        // progressed on every call.
        dataSource.continueBuffering();
        continueLoadingFromPositionUs = positionUs;
        return true;
    }

    @Override
    public long getNextLoadPositionUs() {
        return 0;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        // SeekParameters are ignored; seeks go to exactly the requested position.
        return positionUs;
    }

    @Override
    public long readDiscontinuity() {
        // Discontinuities come from the one shared data source, so they apply to all streams
        // alike.
        return dataSource.readDiscontinuity ();
    }

    @Override
    public long getBufferedPositionUs() {
        // Once readData has set this flag, the period reports its buffer as reaching the end of
        // the source.
        if (loadingFinished) {
            return C.TIME_END_OF_SOURCE;
        }
        // Takes the largest last sample time over all streams, then raises it to at least
        // DEFAULT_MIN_BUFFER_US: streams at 3 s and 5 s yield 7,000,000 us, while a stream at 9 s
        // yields 9,000,000 us.
        long bufferedPositionUs = 0;
        for (QCSampleStream qcSampleStream : sampleStreams)
        {
            if (bufferedPositionUs < qcSampleStream.getLastBufferedPosition())
            {
                bufferedPositionUs = qcSampleStream.getLastBufferedPosition();
            }
        }
        return (bufferedPositionUs >= DEFAULT_MIN_BUFFER_US) ? bufferedPositionUs : DEFAULT_MIN_BUFFER_US;
    }

    @Override
    public long seekToUs(long positionUs) {
        Log.d(TAG, "seekToUs " + positionUs);
        // Each stream forwards the seek to the same data source, so with N streams the data source
        // receives N seek calls for one position.
        for (QCSampleStream qcSampleStream : sampleStreams)
        {
            qcSampleStream.seekToUs(positionUs);
        }
        return positionUs;
    }
    /**
     *  Helper method that builds {@link TrackGroupArray} and TrackGroupInfo[].
     *
     *  TrackGroupArray is used in selectTracks and getTrackGroups
     *  TrackGroupInfo is a helper class to keep track of per-track information
    */
    private Pair<TrackGroupArray, TrackGroupInfo[]> buildTrackGroups() {
        //first determine the number of TrackType that has non zero number of tracks
        //this sizes the TrackGroup array
        int confirmTrackGroupNum = 0;
        // Pass one over track types 0 to 3 only counts non-empty types, so the group array has no
        // null slots; e.g. counts {2, 0, 1, 0} give two groups.
        for (int trackType = 0; trackType < 4; trackType++) {
            final int trackCount = dataSource.getTrackCount(trackType);
            if (trackCount > 0) {
                confirmTrackGroupNum++;
            }
        }
        TrackGroup[] confirmedTrackGroups = new TrackGroup[confirmTrackGroupNum];
        TrackGroupInfo[] confirmedTrackGroupInfo = new TrackGroupInfo[4]; //should be the size of trackType
        int confirmTrackGroupIdx = 0;

        // Pass two fills groups in type order: with counts {2, 0, 1, 0}, group 0 holds type 0,
        // group 1 holds type 2, and infos 1 and 3 stay null. Both passes query getTrackCount, so
        // its answers must not change between them.
        for (int trackType = 0; trackType < 4; trackType++) {
            final int trackCount = dataSource.getTrackCount(trackType);
            Log.d(TAG, "buildTrackGroups trackCount "+ trackCount);
            if (trackCount > 0) {
                Format[] formats = new Format[trackCount];
                for (int i = 0; i < formats.length; i++) {
                    formats[i] = dataSource.getFormat(trackType, i);
                }
                confirmedTrackGroups[confirmTrackGroupIdx] = new TrackGroup(formats);
                // Creating the info also creates the sample streams for this type, so
                // sampleStreams ends up ordered by type then index: (0,0), (0,1), (2,0) in the
                // example.
                confirmedTrackGroupInfo[trackType] = new TrackGroupInfo(trackType, confirmedTrackGroups[confirmTrackGroupIdx], trackCount);
                confirmTrackGroupIdx++;
            } else {
                confirmedTrackGroupInfo[trackType] = null;
            }
        }
        return Pair.create(new TrackGroupArray(confirmedTrackGroups), confirmedTrackGroupInfo);
    }

    /**
     * TrackGroupInfo is a class that serves as a wrapper around a {@link TrackGroup} in
     * conjunction with per-track information.
     *
     */
    private final class TrackGroupInfo {

        public final int trackType;
        public final TrackGroup tGroup;
        public final int numTrackInGroup;

        public TrackGroupInfo(int trackType, TrackGroup trackgroup, int numTracksInGroup) {
            this.trackType = trackType;
            this.tGroup = trackgroup;
            this.numTrackInGroup = numTracksInGroup;
            // Side effect on the enclosing period: one sample stream per track is appended to
            // sampleStreams.
            for (int i = 0; i < numTrackInGroup; i++) {
                QCSampleStream sampleStream = new QCSampleStream(trackType, i);
                sampleStreams.add(sampleStream);
            }
        }
    }

    private final class QCSampleStream implements SampleStream {

        /**
         * Per-stream read states: a format must be delivered before samples, and the end-of-stream
         * state answers every later read with an end-of-stream buffer.
         */
        private static final int STREAM_STATE_SEND_FORMAT = 0;
        private static final int STREAM_STATE_SEND_SAMPLE = 1;
        private static final int STREAM_STATE_END_OF_STREAM = 2;

        public int trackType;
        public int trackIndex;
        /**
         * Timestamp of the last sample read, in us; stays 0 until the first sample and feeds
         * getBufferedPositionUs.
         */
        private long lastPositionUs;
        private int streamState;

        QCSampleStream(int trackType, int trackIndex) {
            Log.d(TAG, " QCSampleStream ID type " +trackType +" Index " + trackIndex);
            this.trackType = trackType;
            this.trackIndex = trackIndex;
            streamState = STREAM_STATE_SEND_FORMAT;
        }

        /**
         * A seek takes an ended stream back to sending samples; a stream still waiting to send its
         * format stays in that state.
         */
        public void seekToUs(long positionUs) {
            if (streamState == STREAM_STATE_END_OF_STREAM) {
                streamState = STREAM_STATE_SEND_SAMPLE;
            }
            dataSource.seekToUs(positionUs);
        }

        public long getLastBufferedPosition() {
            return lastPositionUs;
        }

        @Override
        public boolean isReady() {
            // Always ready, so the player keeps calling readData, which reports nothing read when
            // no data is available.
            return true;
        }

        @Override
        public void maybeThrowError() throws IOException {
            // Errors the data source caches after the period is prepared (start, pause...) surface here.
            dataSource.maybeThrowError();
        }

        @Override
        public int readData(FormatHolder formatHolder,
                DecoderInputBuffer buffer, int readFlags) {
            // When the player demands a format, it is sent again even if one was already
            // delivered.
            boolean formatRequired = (readFlags & FLAG_REQUIRE_FORMAT) != 0;
            if (streamState == STREAM_STATE_END_OF_STREAM) {
                Log.e(TAG,"readData STREAM_STATE_END_OF_STREAM ");
                buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                return C.RESULT_BUFFER_READ;
            }
            if (formatRequired || streamState == STREAM_STATE_SEND_FORMAT) {
                Log.e(TAG,"readData STREAM_STATE_SEND_FORMAT type " + trackType +" Index " + trackIndex);
                // getCodecInitData fills formatHolder; if it returns false the state is unchanged,
                // so the next call tries again.
                if (dataSource.getCodecInitData(trackType, trackIndex, formatHolder)) {
                    streamState = STREAM_STATE_SEND_SAMPLE;
                    return C.RESULT_FORMAT_READ;
                }
                return C.RESULT_NOTHING_READ;
            }
            // Only a result of -3 from the data source counts as a sample read, and its timestamp
            // becomes lastPositionUs; any other result reports nothing read.
            int result = dataSource.readData(buffer, trackType, trackIndex);
            if (result == -3) {
                loadingFinished = true;
                lastPositionUs = buffer.timeUs;
                Log.d(TAG, "readData new Sample " + trackType  + "  " + trackIndex +"  " + lastPositionUs );
                return C.RESULT_BUFFER_READ;
            } else {
                return C.RESULT_NOTHING_READ;
            }
        }

        @Override
        public int skipData(long positionUs) {
            // Skips nothing: reports zero samples skipped for any position.
            return 0;
        }
        
    }
}
