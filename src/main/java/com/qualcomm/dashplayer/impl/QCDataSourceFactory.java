package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * {@link DataSource.Factory} for instances of {@link QCDashDataSource}.
 */
public final class QCDataSourceFactory implements DataSource.Factory {

  private final Context context;
  private final EventLogger listener;
  private final String userAgent;
  private final String url;
  private final Looper looper;

  /**
   * @param context A context.
   * @param userAgent The User-Agent string that should be used.
   */
  public QCDataSourceFactory(Context context, String userAgent, String url) {
    // Passes no looper and no event logger.
    this(context, userAgent,url, null, null);
  }

  /**
   * @param context A context.
   * @param userAgent The User-Agent string that should be used.
   * @param listener An optional listener.
   */
  public QCDataSourceFactory(Context context, String userAgent, String url, Looper looper, EventLogger listener) {
    // Keeps the application context, so the factory does not hold a shorter-lived one. context
    // must not be null.
    this.context = context.getApplicationContext();
    this.listener = listener;
    this.userAgent = userAgent;
    this.url = url;
    this.looper = looper;
  }

  @Override
  public QCDashDataSource createDataSource() {
    return new QCDashDataSource(url, userAgent, context, looper, listener);
  }

}
