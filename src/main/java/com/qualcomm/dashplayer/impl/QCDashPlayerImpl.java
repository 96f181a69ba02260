/*
 * Wraps a SimpleExoPlayer behind the QCDashPlayer interface and adds DASH playback, ad switching,
 * captions and timed text around it. The constructor builds the player with an adaptive track
 * selector and routes each batch of player cues to timed-text listeners and to a subtitle layout.
 * prepare infers the content type from the URI: DASH gets a QCDashMediaSource and its URI is
 * recorded, while other progressive content gets a ProgressiveMediaSource. Ads are driven by
 * callbacks. setAdUrl posts a delayed task that pauses and prepares the ad source, and stopAD
 * posts a delayed task that re-prepares the main source from the recorded URI. The paused, isAD
 * and releasePending flags are shared by these paths and decide whether start resumes the main
 * source and whether position and range queries read the player.
 */
package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MediaFormatUtil;
import com.google.android.exoplayer2.util.Util;
import com.qualcomm.dashplayer.api.QCDashPlayer;
import com.qualcomm.dashplayer.api.QCDashPlayerListener;
import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.dashplayer.api.QCDashPlayerRepositionRangeInfo;
import com.qualcomm.dashplayer.api.QCDashPlayerState;
import com.qualcomm.dashplayer.api.QCDashPlayerSubtitleLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class QCDashPlayerImpl implements QCDashPlayer {
    private static final String TAG = "QCDASH_PlayerImpl";

    /**
     * Static, so every instance hands the same meter to its player builder.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Read only in the constructor when the renderers factory is built, so a change affects only
     * players constructed afterwards.
     */
    public static boolean useIMediaClock = true;

    public static final int RENDERER_COUNT = 4;
    /**
     * In the shown code prepare sets BUILT and release resets to IDLE. prepare checks for BUILT to
     * decide whether it must stop the previous content first.
     */
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;

    private static final NumberFormat TIME_FORMAT;

    static {
        // The locale is fixed to US so the decimal separator in logged session times does not
        // follow the device locale. Two fraction digits means 1500 ms is logged as "1.50".
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
    }
    /**
     * Whether anything is logged is decided by the fixed "QCDASH_Player" tag, not by the caller's
     * TAG, which only labels the output line.
     */
    public static void logd(String TAG, String msg) {
        if (Log.isLoggable("QCDASH_Player", Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }
    /**
     * Both flags are read in onCues for every cue batch. Captions go to the layout by default, and
     * timed text goes to listeners only after enableTimedText(true).
     */
    private boolean isCaptionEnabled = true;
    private boolean isTimedTextEnabled = false;
    private QCDashMediaSource mediaSource;
    private MediaSource adMediaSource;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the
     * constructing thread. The ad start and stop tasks run on that thread.
     */
    private final Handler mainHandler;
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is
     * iterating over it.
     */
    private final CopyOnWriteArrayList<QCDashPlayerListener> listeners;
    private SimpleExoPlayer player;
    /**
     * Both tasks are kept in fields so that release, and setAdUrl for the start task, can cancel a
     * post that has not run yet.
     */
    private Runnable stopTask;
    private Runnable startTask;
    /**
     * Holds the last state sent to listeners, so maybeReportPlayerState notifies only when the
     * state actually changes.
     */
    private QCDashPlayerState lastReportedPlaybackState;
    private int rendererBuildingState;
    private Surface surface;
    /**
     * pause sets this and start clears it, so the media source is paused and resumed at most once
     * per transition.
     */
    private boolean paused;
    /**
     * Set by stop and release. While it is true, getCurrentPosition returns 0, getRepositionRange
     * returns null and pause skips mediaSource.pause.
     */
    private boolean releasePending;
    private QTIRenderersFactory renderersFactory;
    private EventLogger eventLogger;
    private long sessionStartTimeMs;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    /**
     * Stays false until onCaptionsTrackFound is called, and until then getTrackCount reports 0
     * text tracks.
     */
    private boolean ccTextFound;
    private Context context;
    private QCDashPlayerSubtitleLayout subtitleLayout;
    private final Object ccTextLock = new Object();
    /**
     * Recorded only by a DASH prepare. stopAD's task rebuilds the main content from it.
     */
    private String playURI="";
    private boolean isAD = false;
    /**
     * Set by startAD and used as the delay of the next ad start task, so a value of 5 posts the
     * task 5000 ms later.
     */
    private long adStartingInSec = 0;

    @Override
    public String getPlayerVersion() {
        return QCDashVersion.getQCDASHVersion();
    }
    /**
     * The track selector is created first because both the event logger and the player take it.
     * The player also gets the shared bandwidth meter and the custom renderers factory.
     */
    public QCDashPlayerImpl(Context context) {
        Log.i(TAG, "QC DASH player version: " + getPlayerVersion());
        this.sessionStartTimeMs = SystemClock.elapsedRealtime();
        this.context = context;

        mainHandler = new Handler();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        renderersFactory = new QTIRenderersFactory(context, useIMediaClock);
        eventLogger = new EventLogger(trackSelector);
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setBandwidthMeter(BANDWIDTH_METER).build();
        // With this off, ExoPlayer does not throw when it is called from a thread other than its
        // application looper.
        player.setThrowsWhenUsingWrongThread(false);
        // The event logger is registered as player, metadata and analytics listener. prepare later
        // hands it this instance through setDashplayer.
        player.addListener(eventLogger);
        player.addMetadataOutput(eventLogger);
        player.addAnalyticsListener(eventLogger);
        // Each cue batch is used twice: once for timed-text listeners and once for the subtitle
        // layout, each gated by its own flag.
        player.addTextOutput(new TextOutput() {
            @Override
            public void onCues(List<Cue> cues) {
                Log.i(TAG, " addTextOutput onCues");

                // Each cue with non-null text is forwarded separately, so a batch of three text
                // cues produces three onTimedTextReceived calls.
                if (isTimedTextEnabled == true) {
                    for (Cue cue : cues) {
                        if (cue.text == null) {
                            continue;
                        }
                        String timedTextStr = cue.text.toString();
                        onTimedTextReceived(timedTextStr);
                    }
                }
                if (subtitleLayout != null && isCaptionEnabled == true) {
                    // Unlike the timed-text loop, this one converts every cue, including cues with
                    // null text. An empty batch passes an empty list to setCues.
                    List<QCDashPlayerSubtitleCue> cueList = new ArrayList<>();
                    for (Cue cue: cues) {
                        Log.i(TAG, "onCues:: text " + cue.text);
                        Log.i(TAG, "onCues:: text " + cue.text + " " + cue.position + " " + cue.positionAnchor + " " + cue.size);
                        // add subTitle Cue to cueList
                        cueList.add(new QCDashPlayerSubtitleCue(cue.text, cue.textAlignment, cue.line, cue.lineType,
                                cue.lineAnchor, cue.position, cue.positionAnchor, cue.size));
                    }
                    subtitleLayout.setCues(cueList);
                } else {
                    // This branch is also taken when a layout is set but captions are disabled.
                    Log.i(TAG, "onCues:: subtitleLayout is null");
                }
            }
        });
        listeners = new CopyOnWriteArrayList<>();
        lastReportedPlaybackState = QCDashPlayerState.STATE_IDLE;
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        surface = null;
        paused = false;
        releasePending = false;
        ccTextFound = false;
    }

    @Override
    public void addListener(QCDashPlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(QCDashPlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(String URI, String userAgent) {
        Log.i(TAG, "prepare [" + getSessionTimeString() + "] MPD URL [" + URI + "]");
        Log.i(TAG, "QC DASH player version: " + getPlayerVersion());
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
            stop();
            releasePending = false;
        }
        eventLogger.setDashplayer(this);
        // This must run before buildMediaSource, because the progressive branch builds its source
        // from mediaDataSourceFactory.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        Uri uri = Uri.parse(URI);
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                // The cast holds because buildMediaSource returns a QCDashMediaSource for the DASH
                // type.
                mediaSource = (QCDashMediaSource) buildMediaSource(URI, mainHandler);
                player.prepare(mediaSource);
                playURI = URI;
                break;
            case C.TYPE_OTHER:
                // Non-DASH content is kept in adMediaSource and leaves mediaSource and playURI as
                // they were.
                adMediaSource = buildMediaSource(URI,mainHandler);
                player.prepare(adMediaSource);
                break;
            default:
                adMediaSource = buildMediaSource(URI,mainHandler);
                player.prepare(adMediaSource);
                break;
        }
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
        maybeReportPlayerState();
        // Styling is applied only if a subtitle layout was set before prepare.
        configureSubtitleView();
    }

    @Override
    public void start() {
        Log.i(TAG, "start [" + getSessionTimeString() + "]");
        if (paused && !isAD) {
            if (mediaSource != null) {
                if (!mediaSource.canResumeUninterrupted() && mediaSource.getRepositionRange() != null) {
                    seekTo(mediaSource.getRepositionRange().getLowerBoundary());
                }
                mediaSource.resume();
            }
            paused = false;
        }

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause [" + getSessionTimeString() + "]");
        if (!paused) {
            if(mediaSource != null && releasePending != true)
            {
               mediaSource.pause();
            }
            paused = true;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        Log.i(TAG, "seekTo [" + getSessionTimeString() + "]");
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public void stop() {
        Log.i(TAG, "stop [" + getSessionTimeString() + "]");
        if (player != null) {
            // This is set before stopping so that position and range queries stop reading the
            // player during the stop. prepare() clears it again after its own stop.
            releasePending = true;
            player.stop();
            Log.i(TAG, "player.stop called over");
            player.setPlayWhenReady(false);
            seekTo(0);
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release [" + getSessionTimeString() + "]");
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        releasePending = true;
        surface = null;
        mainHandler.removeCallbacks(startTask);
        mainHandler.removeCallbacks(stopTask);
        if(mediaSource != null)
        {
            // Clears the source's pause flag before the source is released.
            mediaSource.setIsPauseCalled(false);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            Log.i(TAG, "player release called ");
            player.release();
            Log.i(TAG, "player release call over");
        }

        player = null;
        if (mediaSource != null) {
            mediaSource.releaseSource();
        }
        mediaSource = null;
        adMediaSource = null;
        trackSelector = null;
        eventLogger = null;
    }

    @Override
    public void setSurface(Surface surface) {
        if (surface == null) {
            this.blockingClearSurface();
        }
        else {
            this.surface = surface;
            this.pushSurface(false);
        }
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }


    @Override
    public void setSubtitleLayout(QCDashPlayerSubtitleLayout subTitleLayout) {
        subtitleLayout = subTitleLayout;
    }

    @Override
    public QCDashPlayerSubtitleLayout getSubtitleLayout() {
        return subtitleLayout;
    }

    @Override
    public int getTrackCount(QCDashPlayerMediaType type) {

        if( (type == QCDashPlayerMediaType.TYPE_TEXT) && (ccTextFound == false))
        {
            Log.i(TAG, "getTrackCount type text");
            return 0; // no caption track found yet
        }

        TrackGroupArray trackGroups = player.getCurrentTrackGroups();
        if (trackGroups.isEmpty()) {
            return 0;
        }

        int videoTrackCount = 0;
        int audioTrackCount = 0;
        int textTrackCount = 0;
        TrackGroup trackGroup = null;
        Format format = null;
        int trackgrouplength = player.getCurrentTrackGroups().length;
        for(int i = 0 ;i < trackgrouplength;i++)
        {
          trackGroup = trackGroups.get(i);
          for (int j = 0; j < trackGroup.length; j++)
          {
            format = trackGroup.getFormat(j);
            if(format.sampleMimeType.contains("video"))
            {
               videoTrackCount++;
            }
            if(format.sampleMimeType.contains("audio"))
            {
               audioTrackCount++;
            }
            if(format.sampleMimeType.contains("text") || format.sampleMimeType.contains("application/cea-608"))
            {
               textTrackCount++;
            }
          }
        }

        if (type == QCDashPlayerMediaType.TYPE_VIDEO) {
            return videoTrackCount;
        } else if(type == QCDashPlayerMediaType.TYPE_AUDIO){
            return audioTrackCount;
        }
        else if (type == QCDashPlayerMediaType.TYPE_TEXT) {
            return textTrackCount;
        }
        return 0;
    }

    @Override
    public MediaFormat getTrackFormat(QCDashPlayerMediaType type, int index) {
        // index is only checked against the count. The result is the currently playing video or
        // audio format whatever the index, and TYPE_TEXT always gives null.
        if (index >= 0 && index < getTrackCount(type)) {
            Format format = null;
            if (type == QCDashPlayerMediaType.TYPE_VIDEO) {
                format = player.getVideoFormat();
            }
            else if (type == QCDashPlayerMediaType.TYPE_AUDIO) {
                format = player.getAudioFormat();
            }
            return format != null ? MediaFormatUtil.createMediaFormatFromFormat(format) : null;
        }
        return null;
    }

    @Override
    public int getSelectedTrack(QCDashPlayerMediaType type) {
        TrackSelectionArray trackSelectArray = player.getCurrentTrackSelections();
        ExoTrackSelection trackSelect = (ExoTrackSelection) trackSelectArray.get(type.getCode());
        if (trackSelect == null) {
            return C.INDEX_UNSET;
        }
        Log.i(TAG, "getSelectedTrack " +" " + trackSelect.getSelectedIndex() + " " + trackSelect.getSelectedIndexInTrackGroup());
        return  trackSelect.getSelectedIndexInTrackGroup();
    }

    @Override
    public void setSelectedTrack(QCDashPlayerMediaType type, int index) {
        TrackGroupArray trackGroupArray = null;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if(mappedTrackInfo != null)
          trackGroupArray = mappedTrackInfo.getTrackGroups(type.getCode());
        Log.i(TAG, "setSelectedTrack"+type + " " + index);
        if(!(trackGroupArray == null) && !trackGroupArray.isEmpty()) {
          int videoTrackCount = 0;
          int audioTrackCount = 0;
          int textTrackCount = 0;
          TrackGroup trackGroup = null;
          Format format = null;
          int trackgrouplength = trackGroupArray.length;
          int selectedVideoTrackGroupsIndex = 0;
          int selectedAudioTrackGroupsIndex = 0;
          int selectedTextTrackGroupsIndex = 0;
          // For each type the scan keeps the index of the last group that holds a matching format.
          // With audio groups [one track, two tracks], the audio group index ends as 1.
          for(int i = 0 ;i < trackgrouplength;i++)
          {
            trackGroup = trackGroupArray.get(i);
            for (int j = 0; j < trackGroup.length; j++)
            {
              format = trackGroup.getFormat(j);
              if(format.sampleMimeType.contains("video"))
              {
                 videoTrackCount++;
                 selectedVideoTrackGroupsIndex = i;
              }
              if(format.sampleMimeType.contains("audio"))
              {
                 audioTrackCount++;
                 selectedAudioTrackGroupsIndex = i;
              }
              if(format.sampleMimeType.contains("text")  || format.sampleMimeType.contains("application/cea-608"))
              {
                 textTrackCount++;
                 selectedTextTrackGroupsIndex = i;
              }
            }
          }

          // If no format matches, the index stays 0 and the first group is used.
          int activeTrackGrpIdx = 0;
          if (type == QCDashPlayerMediaType.TYPE_VIDEO)
            activeTrackGrpIdx = selectedVideoTrackGroupsIndex;
          else if (type == QCDashPlayerMediaType.TYPE_AUDIO)
            activeTrackGrpIdx = selectedAudioTrackGroupsIndex;
          else if (type == QCDashPlayerMediaType.TYPE_TEXT)
            activeTrackGrpIdx = selectedTextTrackGroupsIndex;
          else
            return;

          Log.i(TAG, "rendererTrackGroups.length " + trackGroupArray.length + "  Trackgroup length " + audioTrackCount + "  " + type.getCode());
          if(trackGroupArray.get(activeTrackGrpIdx).length == 0)
          { 
            Log.i(TAG, "setSelectedTrack failure for " + type);
            return;
          }
          // An index at or above the group length is rejected, and so is index 1 when the group holds a
          // single track.
          if(index >= trackGroupArray.get(activeTrackGrpIdx).length || ((index == 1) && (trackGroupArray.get(activeTrackGrpIdx).length == 1))) { 
            Log.i(TAG, "setSelectedTrack failure for " + type);
            return;
           }
    
          // Selects track index within group activeTrackGrpIdx. It is built on the current
          // parameters so that other settings are kept, and it replaces any earlier override for
          // this renderer and group array.
          DefaultTrackSelector.SelectionOverride override =new DefaultTrackSelector.SelectionOverride(
                activeTrackGrpIdx, index);
          trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(type.getCode(), trackGroupArray, override));
        }
        return;
    }

    @Override
    public String[] getCaptionsLanguages() {

        String captionLanguage[] = new String[0];
        QCDashPlayerMediaType type = QCDashPlayerMediaType.TYPE_TEXT;
        // The type code is the text renderer's index, as in setSelectedTrack. The player's own
        // groups are compacted, so the text group is taken from those mapped to that renderer.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray trackGroups = mappedTrackInfo != null ? mappedTrackInfo.getTrackGroups(type.getCode()) : TrackGroupArray.EMPTY;
        // Returns an empty array when no mapping exists yet or the text renderer has no groups.
        if (trackGroups.isEmpty()) {
            return captionLanguage;
        }
        TrackGroup trackGroup = trackGroups.get(0);
        if (trackGroups.isEmpty()) {
            return captionLanguage;
        }
        // Only the first text group is read. A group of two tracks tagged "en" and "es" gives
        // ["en", "es"], and an untagged format leaves its entry null.
        captionLanguage = new String[trackGroup.length ];
        Format format = null;
        for (int j = 0; j < trackGroup.length; j++)
        {
            format = trackGroup.getFormat(j);
            captionLanguage[j] = format.language;
            Log.i(TAG, "getTrackCount captionLanguage[j] " + captionLanguage[j]);
        }
        return  captionLanguage;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (releasePending == true) {
            Log.i(TAG, "getCurrentPosition api ,after stop release is pending ");
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public QCDashPlayerState getPlaybackState() {
        return QCDashPlayerState.get(player.getPlaybackState());
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayWhenReady();
        }
        return false;
    }

    @Override
    public void setMute(boolean mute) {
        if (mute) {
            player.setVolume(0.0f);
        }
        else {
            player.setVolume(1.0f);
        }
    }

    @Override
    public QCDashPlayerRepositionRangeInfo getRepositionRange() {
        if(releasePending == true){
            Log.i(TAG, "getRepositionRange api relase pending");
            return null;
        }
        return (mediaSource != null) ? mediaSource.getRepositionRange() : new QCDashPlayerRepositionRangeInfo();
    }

    @Override
    public void setAdUrl(String adURL) {
        if(startTask != null) {
            mainHandler.removeCallbacks(startTask);
            startTask = null;
        }

        if ((adURL == null) || adURL.isEmpty()) {
            Log.i(TAG, "setAdUrl called with empty or null string");
        } else {
            startADTask(adURL);
        }

    }

    public void startAD(int adProgramId, int triggerTimeInS , int duration) {
        // Only the trigger time is stored. duration is just logged and passed on.
        Log.i(TAG, "startAD adProgramId - " + adProgramId + " after " + triggerTimeInS + " sec for " + duration );
        adStartingInSec = triggerTimeInS;
        for (QCDashPlayerListener listener : listeners) {
            listener.onAdStartMessage(adProgramId, triggerTimeInS);
        }
    }

    public void scheduleAD(int adProgramId, int triggerTimeInS , int duration) {
        // Only notifies listeners and changes no player state.
        Log.i(TAG, "scheduleAD adProgramId - " + adProgramId + " after " + triggerTimeInS + " sec for " + duration + " sec");
        for (QCDashPlayerListener listener : listeners) {
          listener.onAdScheduleMessage(adProgramId, triggerTimeInS, duration);
        }
    }

    public void startADTask(final String adUrl) {
        // Runs on the main handler's thread after the delay. pause stops the main source, and isAD
        // makes the next start skip resuming it. The ad URI must infer as DASH or OTHER, otherwise
        // buildMediaSource throws inside the task.
        startTask = new Runnable() {
            public void run() {
                pause();
                isAD = true;
                adMediaSource = buildMediaSource(adUrl,mainHandler);
                Log.i(TAG, "start AdTask preparing admediasource with adurl "+ adUrl);
                player.prepare(adMediaSource);
            }
        };
        // adStartingInSec is a long, so the product is computed in long: a trigger of 10 s gives
        // 10000 ms.
        mainHandler.postDelayed(startTask, adStartingInSec*1000);
    }


    /**
     * The flag is set once, but listeners are notified on every call.
     */
    public void onCaptionsTrackFound() {

        Log.i(TAG, "onCaptionsTrackFound");
        if (ccTextFound == false)
        ccTextFound = true;
        for (QCDashPlayerListener listener : listeners) {
            listener.onCaptionsTrackFound(this);
        }
    }

    @Override
    public void enableCaptions(boolean val) {
        isCaptionEnabled = val;
        mediaSource.captionEnable(val);
        if (isCaptionEnabled == false) {
            Log.i(TAG, "set enable caption false sending empty cue in cueList");

            List<QCDashPlayerSubtitleCue> cueList = new ArrayList<>();
            cueList.add(new QCDashPlayerSubtitleCue());
            subtitleLayout.setCues(cueList);
        }
    }

    @Override
    public void enableTimedText(boolean val) {
        Log.i(TAG, "set TimedText "+val);

        isTimedTextEnabled = val;
        mediaSource.timedTextEnable(val);

    }

    public void onTimedTextReceived(String timedTextCue) {
        Log.i(TAG, "onTimedTextReceived");

        for (QCDashPlayerListener listener : listeners) {
            listener.onTimedTextReceived(timedTextCue);
        }
    }


    /**
     * Listeners get the duration as the ad's end value. The task runs duration seconds later, and
     * the 1000L factor keeps the product in long arithmetic.
     */
    public void stopAD(int adProgramId, int triggerTimeInS , int duration) {
        Log.i(TAG, "stopAD adProgramId - " + adProgramId + " relativePtsTime " + triggerTimeInS + " adEndingInSec " + duration);
        for (QCDashPlayerListener listener : listeners) {
             listener.onAdEndMessage(adProgramId, duration);
        }

        // stop() sets releasePending, and this task clears it again, as does prepare. Until
        // it runs, getCurrentPosition returns 0 and getRepositionRange returns null. The main
        // source is rebuilt from playURI, which only a DASH prepare records. So the cast on the
        // rebuilt source holds only while that URI still infers as DASH.
        stopTask = new Runnable() {
             // Because the ad start task called pause, paused is still true here. After isAD is
             // cleared, the next start resumes the rebuilt source. stop cleared playWhenReady, so
             // the main content stays paused until start is called.
             public void run() {
                 stop();
                 isAD = false;
                 if (mediaSource != null) {
                     mediaSource.setIsPauseCalled(false);
                     mediaSource.releaseSource();
                 }
                 mediaSource = null;
                 mediaSource = (QCDashMediaSource) buildMediaSource(playURI,mainHandler);
                 releasePending = false;
                 Log.i(TAG, "preparing mediaSource for normalContent");
                 player.prepare(mediaSource);
             }
        };
        mainHandler.postDelayed(stopTask, duration*1000L);
    }


    /**
     * State changes are routed through maybeReportPlayerState, so listeners see only actual
     * transitions.
     */
    public void onPlayerStateChanged() {
        Log.i(TAG, "onPlayerStateChanged called from exoplayer");
        maybeReportPlayerState();
    }

    /**
     * Fans the error out to every listener through onError.
     */
    public void onPlayerError(ExoPlaybackException exoPlaybackException) {
        onError(exoPlaybackException);
    }

    public void onPlayWhenReadyCommitted() { }

    public void onDroppedFrames(int count, long elapsedMs) {
        Log.i(TAG, "droppedFrames [" + getSessionTimeString() + ", " + count + "]");
    }

    /**
     * Forwards the size, rotation and pixel ratio to every listener unchanged.
     */
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.i(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unAppliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
        for (QCDashPlayerListener listener : listeners) {
            listener.onVideoSizeChanged(this, width, height, unAppliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    public void onDrawnToSurface(Surface surface) { }


    /**
     * DASH gets a QCDashMediaSource backed by a per-URI data source factory. OTHER gets a
     * progressive source built from mediaDataSourceFactory, which only prepare sets. Every other
     * inferred type throws IllegalStateException.
     */
    private MediaSource buildMediaSource(String URI, Handler handler) {
        Log.d(TAG, "buildMediaSource");
        Uri uri = Uri.parse(URI);
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                 return new QCDashMediaSource.Factory(
                        buildQCDataSourceFactory(context, URI))
                                .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "QCDASH_Player"));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "QCDASH_Player"), bandwidthMeter);
    }

    /**
     * Reads the player's playback looper and the event logger, so it needs a player that has not
     * been released.
     */
    private DataSource.Factory buildQCDataSourceFactory(Context context, String URI) {

        return new QCDataSourceFactory(context,
                Util.getUserAgent(context, "QCDASH_Player"), URI,
                player.getPlaybackLooper(),
                eventLogger);
    }

    private void blockingClearSurface() {
        surface = null;
        pushSurface(true);
    }

    /**
     * Attaches the current surface field to the player; a null field detaches video output.
     */
    private void pushSurface(boolean blockForSurfacePush) {
        player.setVideoSurface(surface);
    }

    private void onError(Exception e) {
        Log.d(TAG, "error [" + getSessionTimeString() + "]", e);
        for (QCDashPlayerListener listener : listeners) {
            listener.onError(this, e);
        }
    }

    private void printInternalError(String type, Exception e) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", " + type + "]", e);
    }

    /**
     * Codes 1 to 4 map to single letters for the state log line, and any other code maps to "?".
     */
    private String getStateString(int state) {
        switch (state) {
            case 1:
                return "I";
            case 2:
                return "B";
            case 3:
                return "R";
            case 4:
                return "E";
            default:
                return "?";
        }
    }

    /**
     * Time since construction in seconds: 2500 ms elapsed gives "2.50".
     */
    private String getSessionTimeString() {
        return getTimeString(SystemClock.elapsedRealtime() - sessionStartTimeMs);
    }

    private String getTimeString(long timeMs) {
        return TIME_FORMAT.format((timeMs) / 1000f);
    }

    /**
     * Only a change is reported, and it is recorded after all listeners have been notified. A null
     * mapped state is skipped without updating the last reported state.
     */
    private void maybeReportPlayerState() {
        if (player != null) {
            boolean playWhenReady = player.getPlayWhenReady();
            QCDashPlayerState playbackState = getPlaybackState();
            if (playbackState != null) {
                Log.i(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", lastState " + getStateString(lastReportedPlaybackState.getCode()) + ", newState " + getStateString(playbackState.getCode()) + "]");
                // Send the state changed event if the state has changed.
                if (lastReportedPlaybackState != playbackState) {
                    for (QCDashPlayerListener listener : listeners) {
                        listener.onStateChanged(this, playbackState);
                    }
                    lastReportedPlaybackState = playbackState;
                }
            }
        }
    }
    /**
     * On API 19 and up, the layout takes its style from the system captioning settings. Its text
     * size is the user font scale times 0.0533, so a scale of 1.5 gives 0.07995.
     */
    private void configureSubtitleView() {
        if (subtitleLayout !=null && Util.SDK_INT >= 19) {
            CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            subtitleLayout.setStyle(captioningManager.getUserStyle());
            subtitleLayout.setFractionalTextSize(captioningManager.getFontScale() * 0.0533f);
        }
    }
}
