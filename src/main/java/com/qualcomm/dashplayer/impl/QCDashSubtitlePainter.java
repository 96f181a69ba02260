package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints subtitle {@link QCDashPlayerSubtitleCue}s.
 */
public class QCDashSubtitlePainter {

  private static final int FRACTIONAL = 0;
  private static final int FRACTIONAL_IGNORE_PADDING = 1;
  private static final int ABSOLUTE = 2;

  /**
   * Default bottom padding is 8% of viewport height; for example, 80 px on a 1000 px view.
   */
  public static final float DEFAULT_BOTTOM_PADDING_FRACTION = 0.08f;
  public static final float DEFAULT_SIZE_FRACTION = 0.0533f;

  private final Context context;
  private final List<CuePainter> painters;

  private List<QCDashPlayerSubtitleCue> cues;
  private int textSizeType;
  private float textSize;
  private boolean applyEmbeddedStyles;
  private CaptionStyleCompat style;
  private float bottomPaddingFraction;

  public QCDashSubtitlePainter(Context context) {
    this.painters = new ArrayList<>();
    textSizeType = FRACTIONAL;
    textSize = DEFAULT_SIZE_FRACTION;
    applyEmbeddedStyles = true;
    style = CaptionStyleCompat.DEFAULT;
    bottomPaddingFraction = DEFAULT_BOTTOM_PADDING_FRACTION;
    this.context = context;
  }

  /**
   * Sets the cues to be painted by this painter.
   *
   * @param cues The cues to be painted by this renderer.
   * @return Whether the output changed as a result.
   */
  public boolean setCues(List<QCDashPlayerSubtitleCue> cues) {
    if (this.cues == cues) {
      return false;
    }
    this.cues = cues;
    int cueCount = cues == null ? 0 : cues.size();
    for (int i = painters.size(); i < cueCount; i++) {
      painters.add(new CuePainter(context));
    }
    return true;
  }

  /**
   * Sets the text size to one derived from {@link TypedValue#COMPLEX_UNIT_PX},
   * {@link TypedValue#COMPLEX_UNIT_DIP} or {@link TypedValue#COMPLEX_UNIT_SP}.
   *
   * @param unit The desired unit.
   * @param size The desired size in the given units.
   * @return Whether the output changed as a result.
   */
  public boolean setFixedTextSize(int unit, float size) {
    Context context = this.context;
    Resources resources = context == null ? Resources.getSystem() : context.getResources();
    return setTextSize(ABSOLUTE,
        TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
  }

  /**
   * Sets the text size to be a fraction of the view's remaining height after its top and bottom
   * padding have been subtracted.
   *
   * @param fractionOfHeight A fraction between 0 and 1.
   * @param ignorePadding Set to true if {@code fractionOfHeight} should be interpreted as a
   *     fraction of this view's height ignoring any top and bottom padding. Set to false if
   *     {@code fractionOfHeight} should be interpreted as a fraction of this view's remaining
   *     height after the top and bottom padding has been subtracted.
   * @return Whether the output changed as a result.
   */
  public boolean setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
    return setTextSize(ignorePadding ? FRACTIONAL_IGNORE_PADDING : FRACTIONAL, fractionOfHeight);
  }

  private boolean setTextSize(int textSizeType, float textSize) {
    if (this.textSizeType == textSizeType && this.textSize == textSize) {
      return false;
    }
    this.textSizeType = textSizeType;
    this.textSize = textSize;
    return true;
  }

  /**
   * Sets whether styling embedded within the cues should be applied.
   *
   * @param applyEmbeddedStyles Whether styling embedded within the cues should be applied.
   * @return Whether the output changed as a result.
   */
  public boolean setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
    if (this.applyEmbeddedStyles == applyEmbeddedStyles) {
      return false;
    }
    this.applyEmbeddedStyles = applyEmbeddedStyles;
    return true;
  }

  /**
   * Sets the style used for painting.
   *
   * @param style The style to use.
   * @return Whether the output changed as a result.
   */
  public boolean setStyle(CaptioningManager.CaptionStyle style) {
    CaptionStyleCompat captionStyle = CaptionStyleCompat.createFromCaptionStyle(style);
    if(this.style == captionStyle)
      return false;
    this.style = captionStyle;
    return true;
  }

  /**
   * Sets the bottom padding fraction to apply when {@link Cue#line} is {@link Cue#DIMEN_UNSET},
   * as a fraction of the viewport height
   *
   * @param bottomPaddingFraction The bottom padding fraction.
   * @return Whether the output changed as a result.
   */
  public boolean setBottomPaddingFraction(float bottomPaddingFraction) {
    if (this.bottomPaddingFraction == bottomPaddingFraction) {
      return false;
    }
    this.bottomPaddingFraction = bottomPaddingFraction;
    return true;
  }

  /**
   * Draws the current cues into the canvas with the specified styling.
   *
   * @param canvas The canvas into which to draw.
   * @param rawLeft The raw left position, to which {@code paddingLeft} is added.
   * @param paddingLeft The left padding.
   * @param rawTop The raw top position, to which {@code paddingTop} is added.
   * @param paddingTop The top padding.
   * @param rawRight The raw right position, from which {@code paddingRight} is subtracted.
   * @param paddingRight The right padding.
   * @param rawBottom The raw bottom position, from which {@code paddingBottom} is subtracted.
   * @param paddingBottom The bottom padding.
   */
  public void draw(Canvas canvas, int rawLeft, int paddingLeft, int rawTop, int paddingTop, int rawRight, int paddingRight, int rawBottom, int paddingBottom) {
    int cueCount = (cues == null) ? 0 : cues.size();

    int cueBoxLeft = rawLeft + paddingLeft;
    int cueBoxTop = rawTop + paddingTop;
    int cueBoxRight = rawRight - paddingRight;
    int cueBoxBottom = rawBottom - paddingBottom;
    if (cueBoxBottom <= cueBoxTop || cueBoxRight <= cueBoxLeft) {
      // Nothing to draw.
      return;
    }

    float textSizePx;
    // Fractional sizes scale with box height. For example, with rawTop 0, rawBottom 1000 and 50 px
    // padding top and bottom, the default 0.0533 gives about 48 px, or 53.3 px when padding is
    // ignored.
    if (textSizeType == ABSOLUTE) {
      textSizePx = textSize;
    } else {
      float viewportSize = textSizeType == FRACTIONAL ? (cueBoxBottom - cueBoxTop)
          : (rawBottom - rawTop);
      textSizePx = textSize * viewportSize;
    }
    if (textSizePx <= 0) {
      // Text has no height.
      return;
    }

    for (int i = 0; i < cueCount; i++) {
      QCDashPlayerSubtitleCue qcCue = cues.get(i);
      // setCues has grown painters to at least the current cue count, so index i is present.
      CuePainter Painter = painters.get(i);
      // A fresh Cue is built from the subtitle cue on every draw.
      Cue cue = new Cue(qcCue.text, qcCue.textAlignment, qcCue.line, qcCue.lineType, qcCue.lineAnchor, qcCue.position,
              qcCue.positionAnchor, qcCue.size);
      Painter.draw(cue, applyEmbeddedStyles, style, textSizePx, bottomPaddingFraction, canvas,
          cueBoxLeft, cueBoxTop, cueBoxRight, cueBoxBottom);
    }
  }

}
