/*
 * Fits one caption cue's text into a StaticLayout and paints it onto a canvas inside a cue box,
 * using a caption style for the window, per-line background, text color and edge effect. The
 * constructor builds two paints that are reused on every call. draw sizes the text, fits it to the
 * cue's width, places the block horizontally from position and vertically from line, and clamps it
 * inside the box. It then paints the window, the line backgrounds, any edge pass and the text, in
 * that order. Each call resets the text color and clears the shadow on the shared text paint.
 */
package com.qualcomm.dashplayer.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;

/**
 * Draws one {@link Cue} into a cue box, with the window, background and edge of a
 * {@link CaptionStyleCompat}. A cue without text draws nothing.
 */
public final class CuePainter {

    /** Space around the text, as a fraction of the text size. */
    private static final float INNER_PADDING_RATIO = 0.125f;

    /**
     * Two density-independent pixels in screen pixels, so a density of 3 gives 6 px. It is the
     * outline stroke width and the shadow radius and offset.
     */
    private final float edgeSizePx;
    /**
     * textPaint measures and draws the text; paint only fills the window and line background
     * rectangles.
     */
    private final TextPaint textPaint;
    private final Paint paint;

    public CuePainter(Context context) {
        edgeSizePx = 2 * context.getResources().getDisplayMetrics().density;
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param cue The cue to draw.
     * @param applyEmbeddedStyles Whether styling spans in the cue text are applied.
     * @param style The caption style.
     * @param textSizePx The text size in pixels.
     * @param bottomPaddingFraction Space below a cue without a line, as a fraction of the box height.
     * @param canvas The canvas to draw into.
     */
    public void draw(Cue cue, boolean applyEmbeddedStyles, CaptionStyleCompat style, float textSizePx,
            float bottomPaddingFraction, Canvas canvas, int cueBoxLeft, int cueBoxTop, int cueBoxRight,
            int cueBoxBottom) {
        CharSequence text = cue.text;
        // Empty or null text returns before any paint state is touched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!applyEmbeddedStyles) {
            // toString drops the spans, so the layout uses only the paint's typeface and size.
            text = text.toString();
        }
        int boxWidth = cueBoxRight - cueBoxLeft;
        int boxHeight = cueBoxBottom - cueBoxTop;
        // For example, a text size of 40 px gives padding round(5) = 5; a box 1000 wide with
        // cue.size 0.8 gives 800 - 10 = 790 px of width.
        int padding = Math.round(textSizePx * INNER_PADDING_RATIO);
        int availableWidth = (cue.size != Cue.DIMEN_UNSET ? Math.round(boxWidth * cue.size) : boxWidth)
                - 2 * padding;
        // A zero or negative width cannot be laid out, so the cue is skipped when the padding uses
        // up the space.
        if (availableWidth <= 0) {
            return;
        }

        textPaint.setTextSize(textSizePx);
        textPaint.setTypeface(style.typeface);
        Layout.Alignment alignment =
                cue.textAlignment == null ? Layout.Alignment.ALIGN_CENTER : cue.textAlignment;
        StaticLayout layout = new StaticLayout(text, textPaint, availableWidth, alignment, 1f, 0f, true);
        int textWidth = 0;
        // The widest line, rounded up, sets the block width, so the window fits the text rather
        // than the full available width.
        for (int i = 0; i < layout.getLineCount(); i++) {
            textWidth = Math.max(textWidth, (int) Math.ceil(layout.getLineWidth(i)));
        }
        textWidth += 2 * padding;
        int textHeight = layout.getHeight();

        int textLeft;
        if (cue.position != Cue.DIMEN_UNSET) {
            // With position 0.5, a middle anchor and a block 400 wide in a box at 0..1000, anchorX
            // is 500 and textLeft is 300.
            int anchorX = cueBoxLeft + Math.round(boxWidth * cue.position);
            textLeft = cue.positionAnchor == Cue.ANCHOR_TYPE_END ? anchorX - textWidth
                    : cue.positionAnchor == Cue.ANCHOR_TYPE_MIDDLE ? anchorX - textWidth / 2 : anchorX;
        } else {
            textLeft = cueBoxLeft + (boxWidth - textWidth) / 2;
        }
        // Keeps the block inside the box; when the block is wider than the box, max wins and the
        // left edge sits on the box's left.
        textLeft = Math.max(cueBoxLeft, Math.min(textLeft, cueBoxRight - textWidth));

        int textTop;
        if (cue.line == Cue.DIMEN_UNSET) {
            // A cue without a line sits at the bottom, raised by the padding fraction: a box 1000
            // high with 0.08 leaves 80 px below.
            textTop = cueBoxBottom - textHeight - Math.round(boxHeight * bottomPaddingFraction);
        } else if (cue.lineType == Cue.LINE_TYPE_FRACTION) {
            int anchorY = cueBoxTop + Math.round(boxHeight * cue.line);
            textTop = cue.lineAnchor == Cue.ANCHOR_TYPE_END ? anchorY - textHeight
                    : cue.lineAnchor == Cue.ANCHOR_TYPE_MIDDLE ? anchorY - textHeight / 2 : anchorY;
        } else {
            // A line number counts text lines from the top, or from the bottom when negative.
            int lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
            textTop = cue.line >= 0 ? cueBoxTop + Math.round(cue.line * lineHeight)
                    : cueBoxBottom + Math.round((cue.line + 1) * lineHeight) - textHeight;
        }
        // The same clamp vertically, so the block never leaves the top or bottom of the box.
        textTop = Math.max(cueBoxTop, Math.min(textTop, cueBoxBottom - textHeight));

        // A fully transparent color skips the fill.
        if (Color.alpha(style.windowColor) > 0) {
            paint.setColor(style.windowColor);
            canvas.drawRect(textLeft, textTop, textLeft + textWidth, textTop + textHeight, paint);
        }
        int saveCount = canvas.save();
        // Moves the origin to the text's top left inside the padding, so layout coordinates can be
        // used directly; restoreToCount at the end undoes it.
        canvas.translate(textLeft + padding, textTop);
        if (Color.alpha(style.backgroundColor) > 0) {
            paint.setColor(style.backgroundColor);
            for (int i = 0; i < layout.getLineCount(); i++) {
                // Each line gets its own background, widened by the padding on both sides.
                canvas.drawRect(layout.getLineLeft(i) - padding, layout.getLineTop(i),
                        layout.getLineRight(i) + padding, layout.getLineBottom(i), paint);
            }
        }
        if (style.edgeType == CaptionStyleCompat.EDGE_TYPE_OUTLINE) {
            // Outline pass: the text is drawn stroked in the edge color, then the paint goes back
            // to FILL so the final pass at the end fills over it.
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeWidth(edgeSizePx);
            textPaint.setColor(style.edgeColor);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            layout.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
        } else if (style.edgeType == CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW) {
            // The shadow is only set here; the final draw below applies it.
            textPaint.setShadowLayer(edgeSizePx, edgeSizePx, edgeSizePx, style.edgeColor);
        } else if (style.edgeType == CaptionStyleCompat.EDGE_TYPE_RAISED
                || style.edgeType == CaptionStyleCompat.EDGE_TYPE_DEPRESSED) {
            // Raised text has its edge below right, depressed text above left.
            float offset = style.edgeType == CaptionStyleCompat.EDGE_TYPE_RAISED ? edgeSizePx / 2 : -edgeSizePx / 2;
            // Raised or depressed: a first pass casts an edge-colored shadow, then the final pass
            // casts a white shadow the opposite way. A density of 2 gives an edge of 4 and an
            // offset of 2, or -2 when depressed.
            textPaint.setColor(style.foregroundColor);
            textPaint.setShadowLayer(edgeSizePx, offset, offset, style.edgeColor);
            layout.draw(canvas);
            textPaint.setShadowLayer(edgeSizePx, -offset, -offset, Color.WHITE);
        }
        textPaint.setColor(style.foregroundColor);
        layout.draw(canvas);
        // Clears the shadow so the next cue does not inherit it from the shared paint.
        textPaint.clearShadowLayer();
        canvas.restoreToCount(saveCount);
    }
}
