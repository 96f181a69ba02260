/*
 * Checks that the subtitle layout draws a cue's text on a background box and draws nothing for an
 * empty cue. The draw helper renders the layout into a fresh 320×240 bitmap and counts pixels of
 * one colour in the top and bottom halves. The test compares these counts before and after the cue
 * changes.
 */
package com.qualcomm.dashplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import com.google.android.exoplayer2.text.Cue;
import com.qualcomm.dashplayer.impl.QCDashPlayerSubtitleCue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QCDashPlayerSubtitleLayoutTest {

    /** Counts pixels of the given colour in the bottom half and in the top half of the view. */
    private static int[] draw(QCDashPlayerSubtitleLayout layout, int color) {
        // A new bitmap each call starts fully transparent, so pixels left over from an earlier
        // draw cannot be counted.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        layout.dispatchDraw(new Canvas(bitmap));
        int[] counts = new int[2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                if (bitmap.getPixel(x, y) == color) {
                    // Rows 0–119 count into slot 0 and rows 120–239 into slot 1; a pixel at y =
                    // 150 counts as bottom half.
                    counts[y < 120 ? 0 : 1]++;
                }
            }
        }
        return counts;
    }

    @Test
    public void drawsCueTextOnItsBackgroundAndEmptyCueClears() {
        QCDashPlayerSubtitleLayout layout = new QCDashPlayerSubtitleLayout(RuntimeEnvironment.getApplication());
        // Gives the view its 320×240 bounds so the cue position is worked out against the same
        // size as the bitmap.
        layout.layout(0, 0, 320, 240);
        layout.setCues(Collections.singletonList(new QCDashPlayerSubtitleCue("HELLO",
                Layout.Alignment.ALIGN_CENTER, Cue.DIMEN_UNSET, Cue.TYPE_UNSET, Cue.TYPE_UNSET,
                Cue.DIMEN_UNSET, Cue.TYPE_UNSET, Cue.DIMEN_UNSET)));

        // Default style: white text on black, placed near the bottom when no line is set.
        int[] black = draw(layout, Color.BLACK);
        // No black at all in the top half shows that the box is placed low, not merely that it is
        // drawn.
        assertEquals(0, black[0]);
        assertTrue(black[1] > 100);
        // White pixels inside the bottom half show that the text is drawn over the box.
        assertTrue(draw(layout, Color.WHITE)[1] > 10);

        // An empty cue replaces the previous list; because each draw starts from a blank bitmap,
        // zero black pixels mean no box is drawn.
        layout.setCues(Collections.singletonList(new QCDashPlayerSubtitleCue()));
        assertEquals(0, draw(layout, Color.BLACK)[1]);
    }
}
