/*
 * Builds an ExoPlayer media source around one QCDashDataSource, created and opened when the source
 * is constructed and shared by every period it creates. Once the data source reports itself
 * prepared, maybeThrowSourceInfoRefreshError publishes a live, single-period timeline of unknown
 * duration, and createPeriod wraps the same data source in a QCDashMediaPeriod tracked by id.
 * Pause, resume, caption and reposition calls pass through to the data source. After pause,
 * releasing periods and the source is skipped until setIsPauseCalled clears the flag, and a
 * released source opens a fresh data source on the next prepare.
 */
package com.qualcomm.dashplayer.impl;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.qualcomm.dashplayer.api.QCDashPlayerRepositionRangeInfo;

import java.io.IOException;

/**
 * A {@link MediaSource} providing a single period whose data is loaded from a {@link QCDashDataSource}.
 */
public final class QCDashMediaSource extends BaseMediaSource {

  /**
   * Factory for creating {@link QCDashMediaSource}s from URIs.
   */
  public static final class Factory {

    /**
     * Only its createDataSource result is used, and that must be a QCDashDataSource, since the
     * source casts it.
     */
    private final DataSource.Factory dataSourceFactory;

    private int minLoadableRetryCount;
    private long livePresentationDelayMs;
    /**
     * Set by createMediaSource; after that the setters fail their state check, so configuration
     * must come before creation.
     */
    private boolean isCreateCalled;

    /**
     * @param dataSourceFactory A factory for the {@link QCDashDataSource} instance used by each
     *     created source.
     */
    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = Assertions.checkNotNull(dataSourceFactory);
      minLoadableRetryCount = DEFAULT_MIN_LOADABLE_RETRY_COUNT;
      livePresentationDelayMs = DEFAULT_LIVE_PRESENTATION_DELAY_PREFER_MANIFEST_MS;
    }

    /**
     * @param minLoadableRetryCount The minimum loadable retry count passed to created sources.
     * @return This factory, for convenience.
     */
    public Factory setMinLoadableRetryCount(int minLoadableRetryCount) {
      Assertions.checkState(!isCreateCalled);
      this.minLoadableRetryCount = minLoadableRetryCount;
      return this;
    }

    /**
     * @param livePresentationDelayMs The live presentation delay in milliseconds passed to
     *     created sources.
     * @return This factory, for convenience.
     */
    public Factory setLivePresentationDelayMs(long livePresentationDelayMs) {
      Assertions.checkState(!isCreateCalled);
      this.livePresentationDelayMs = livePresentationDelayMs;
      return this;
    }

    public QCDashMediaSource createMediaSource(Uri manifestUri) {
      return createMediaSource(manifestUri, null, null);
    }

    /**
     * The listener is registered only when both handler and listener are non-null.
     */
    public QCDashMediaSource createMediaSource(Uri manifestUri, Handler eventHandler, MediaSourceEventListener eventListener) {
      isCreateCalled = true;
      return new QCDashMediaSource(
          Assertions.checkNotNull(manifestUri),
          dataSourceFactory,
          minLoadableRetryCount,
          livePresentationDelayMs,
          eventHandler,
          eventListener);
    }

    public int[] getSupportedTypes() {
      return new int[]{C.TYPE_DASH};
    }

  }

  /**
   * 5,000,000 us, i.e. five seconds.
   */
  private static final long MIN_LIVE_DEFAULT_START_POSITION_US = 5000000;

  /**
   * The default value for {@code livePresentationDelayMs}.
   */
  public static final long DEFAULT_LIVE_PRESENTATION_DELAY_PREFER_MANIFEST_MS = -1;

  /**
   * A fixed live presentation delay in milliseconds.
   */
  public static final long DEFAULT_LIVE_PRESENTATION_DELAY_FIXED_MS = 30000;

  /**
   * The default minimum loadable retry count.
   */
  public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;

  private static final String TAG = "QCDashMediaSource";

  /**
   * Five seconds, in milliseconds.
   */
  private static final int NOTIFY_MANIFEST_INTERVAL_MS = 5000;

  private final DataSource.Factory dataSourceFactory;
  private final MediaSourceEventListener.EventDispatcher eventDispatcher;

  private long manifestLoadEndTimestamp;
  private long manifestLoadStartTimestamp;

  private Uri manifestUri;
  private long elapsedRealtimeOffsetMs;
  /**
   * While true, releasePeriod and releaseSource do nothing; pause sets it, resume leaves it as is,
   * and only setIsPauseCalled clears it.
   */
  private boolean isPauseCalled;

  private Handler handler;

  private Loader loader;
  private LoaderErrorThrower loaderErrorThrower;

  private final long livePresentationDelayMs;
  private final SparseArray<QCDashMediaPeriod> periodsById;
  private final int minLoadableRetryCount;

  private int firstPeriodId;

  /**
   * Shared by every period; null between releaseSource and the next prepareSourceInternal.
   */
  private QCDashDataSource dataSource;


  @SuppressWarnings("ParameterNumber")
  private QCDashMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory,
      int minLoadableRetryCount, long livePresentationDelayMs, Handler eventHandler,
      MediaSourceEventListener eventListener) {
    this.manifestUri = manifestUri;
    this.dataSourceFactory = dataSourceFactory;
    this.minLoadableRetryCount = minLoadableRetryCount;
    this.livePresentationDelayMs = livePresentationDelayMs;

    eventDispatcher = new MediaSourceEventListener.EventDispatcher();
    if (eventHandler != null && eventListener != null) {
      eventDispatcher.addEventListener(eventHandler, eventListener);
    }
    periodsById = new SparseArray<>();
    // Created and opened at construction, so pause, resume and getRepositionRange act on it even
    // before the source is prepared.
    dataSource = (QCDashDataSource) dataSourceFactory.createDataSource();
    dataSource.open(null);
    isPauseCalled = false;
  }

  public void pause() {
    if (dataSource != null) {
      dataSource.pause();
      isPauseCalled = true;
    }
  }

  public void resume() {
    if (dataSource != null) {
      dataSource.resume();
    }
  }

  public void setIsPauseCalled(boolean isPauseCalled) {
    this.isPauseCalled = isPauseCalled;
  }

  public boolean canResumeUninterrupted() {
    if (dataSource != null)
      return dataSource.canResumeUninterrupted();
    // Without a data source, resuming without interruption is reported as impossible.
    return false;
  }

  public QCDashPlayerRepositionRangeInfo getRepositionRange() {
      Log.d(TAG, "getRepositionRange");
      if (dataSource != null)
          return dataSource.getRepositionRange();
      // Null once the data source has been released.
      return null;
  }

  @Override
  public MediaItem getMediaItem() {
    return MediaItem.fromUri(manifestUri);
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    loader = new Loader("Loader:QCDashMediaSource");
    loaderErrorThrower = loader;
    handler = new Handler();
    // Only needed after releaseSource has nulled the data source; the first prepare reuses the one
    // opened in the constructor.
    if (dataSource == null) {
      dataSource = (QCDashDataSource) dataSourceFactory.createDataSource();
      dataSource.open(null);
    }

  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    Log.d(TAG, "maybeThrowSourceInfoRefreshError");
    // Data source errors are rethrown first; a prepared data source then republishes the same
    // live, unknown-duration timeline on every call.
    dataSource.maybeThrowError();
    if (dataSource.isPrepared())
    {
      Timeline timeline;
      long durationUs =  C.TIME_UNSET;
      boolean isLive = true;
      timeline = new SinglePeriodTimeline(durationUs, isLive, false, false, null, getMediaItem());
      refreshSourceInfo(timeline);
    } else {
       // loaderErrorThrower is only set in prepareSourceInternal, so this path requires the source
       // to have been prepared.
       loaderErrorThrower.maybeThrowError();
    }
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId periodId, Allocator allocator, long startPositionUs) {
    Log.d(TAG, "createPeriod");
    // Always period index 0, so every period gets id firstPeriodId and a later put replaces an
    // earlier entry in periodsById.
    int periodIndex = 0;
    // Events are dispatched for window index 0 with a media time offset of 0.
    MediaSourceEventListener.EventDispatcher periodEventDispatcher = eventDispatcher.withParameters(0, periodId, 0);
    QCDashMediaPeriod qcmediaPeriod = new QCDashMediaPeriod(firstPeriodId + periodIndex, periodIndex, dataSource, periodEventDispatcher);
    periodsById.put(qcmediaPeriod.id, qcmediaPeriod);
    return qcmediaPeriod;
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    // Skipped while paused, so the period stays in periodsById and is not released.
    if (!isPauseCalled)
    {
      Log.d(TAG, "releasePeriod");
      QCDashMediaPeriod dashMediaPeriod = (QCDashMediaPeriod) mediaPeriod;
      dashMediaPeriod.release();
      periodsById.remove(dashMediaPeriod.id);
    }
  }

  @Override
  protected void releaseSourceInternal() {
    releaseSource();
  }

  /**
   * Public so callers can release directly; it closes the data source, releases the loader, drops
   * pending handler messages and forgets all periods, and prepareSourceInternal recreates the
   * loader, handler and data source.
   */
  public void releaseSource() {
    if (!isPauseCalled)
    {
      Log.d(TAG, "releaseSource");
      if (dataSource != null) {
        dataSource.close();
        dataSource = null;
      }
      loaderErrorThrower = null;
      if (loader != null) {
        loader.release();
        loader = null;
      }
      manifestLoadStartTimestamp = 0;
      manifestLoadEndTimestamp = 0;
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
        handler = null;
      }
      elapsedRealtimeOffsetMs = 0;
      periodsById.clear();
    }
  }
  /**
   * Passes straight to the data source, which must exist: between releaseSource and the next
   * prepare it is null.
   */
  public void captionEnable(boolean flag) {
    dataSource.captionEnable(flag);
  }
  public void timedTextEnable(boolean flag) {
    dataSource.timedTextEnable(flag);
  }
}
