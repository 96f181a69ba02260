package com.qualcomm.dashplayer.api;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.qualcomm.dashplayer.impl.QCDashPlayerSubtitleCue;
import com.qualcomm.dashplayer.impl.QCDashSubtitlePainter;

import java.util.List;

/**
 * Layout that shows rendered subtitles.
 */
public class QCDashPlayerSubtitleLayout extends View {

    /**
     * The default fractional text size.
     */
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    /**
     * All cue and style state lives in the painter. Each setter calls invalidate only when the
     * matching painter setter returns true, so a false return skips the redraw.
     */
    private final QCDashSubtitlePainter subtitlePainter;

    public QCDashPlayerSubtitleLayout(Context context) {
        // Passing null attributes means no XML attributes are applied.
        this(context, null);
    }

    public QCDashPlayerSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The painter is created once per view and, being final, never replaced.
        subtitlePainter = new QCDashSubtitlePainter(context);
    }

    /**
     * Set the {@link QCDashPlayerSubtitleCue}s to render.
     * @param cues
     */
    public void setCues(List<QCDashPlayerSubtitleCue> cues) {
        if (subtitlePainter.setCues(cues)) {
            invalidate();
        }
    }

    /**
     * Set the text size to a given unit and value.
     *
     * @param unit The desired unit.
     * @param size The desired size in the given units.
     */
    public void setFixedTextSize(int unit, float size) {
        if (subtitlePainter.setFixedTextSize(unit, size)) {
            invalidate();
        }
    }

    /**
     * Set the text size to a fraction of the view's remaining height after its top and bottom
     * padding have been subtracted.
     * <p>
     * Equivalent to calling {@code setFractionalTextSize(fractionOfHeight, false)}.
     *
     * @param fractionOfHeight A fraction between 0 and 1.
     */
    public void setFractionalTextSize(float fractionOfHeight) {
        setFractionalTextSize(fractionOfHeight, false);
    }

    /**
     * Sets the text size to a fraction of the view's remaining height, with control over whether
     * padding is subtracted from the view's height.
     *
     * @param fractionOfHeight A fraction between 0 and 1.
     * @param ignorePadding Set to true if {@code fractionOfHeight} should be interpreted as a
     *     fraction of this view's height ignoring any top and bottom padding. Set to false if
     *     {@code fractionOfHeight} should be interpreted as a fraction of this view's remaining
     *     height after the top and bottom padding has been subtracted.
     */
    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        if (subtitlePainter.setFractionalTextSize(fractionOfHeight, ignorePadding)) {
            invalidate();
        }
    }

    /**
     * Sets whether styling embedded in the cues should be applied.
     *
     * @param applyEmbeddedStyles Whether styling embedded in the cues should be applied.
     */
    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        if (subtitlePainter.setApplyEmbeddedStyles(applyEmbeddedStyles)) {
            invalidate();
        }
    }

    /**
     * Set the captioning style to be used when rendering captions.
     *
     * @param style A style to be used when rendering captions.
     */
    public void setStyle(CaptioningManager.CaptionStyle style) {
        if (subtitlePainter.setStyle(style)) {
            invalidate();
        }
    }

    /**
     * Sets the padding between the bottom of this view and the text bounding boxes as a fraction
     * of this the view's height.
     *
     * @param bottomPaddingFraction The bottom padding fraction.
     */
    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        if (subtitlePainter.setBottomPaddingFraction(bottomPaddingFraction)) {
            invalidate();
        }
    }

    // Internal Methods.

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing happens in dispatchDraw rather than onDraw, and super is not called; a plain
        // View has no children to draw. Edges and each padding are passed separately, leaving the
        // painter to derive the text area. The edges are in parent coordinates, as getLeft and
        // getTop return them.
        subtitlePainter.draw(canvas, getLeft(), getPaddingLeft(), getTop(),
                getPaddingTop(), getRight(), getPaddingRight(), getBottom(), getPaddingBottom());
    }
}
