package com.qualcomm.dashplayer.impl;

import android.text.Layout;

import com.google.android.exoplayer2.text.Cue;

/**
 * A caption cue as the player hands it to QCDashPlayerSubtitleLayout: a copy of the decoder's cue,
 * so the API does not expose the decoder's own type. The empty cue, with "" text, clears the
 * captions on screen.
 */
public class QCDashPlayerSubtitleCue {

    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final float size;

    /** The empty cue. */
    public QCDashPlayerSubtitleCue() {
        this("", null, Cue.DIMEN_UNSET, Cue.TYPE_UNSET, Cue.TYPE_UNSET, Cue.DIMEN_UNSET,
                Cue.TYPE_UNSET, Cue.DIMEN_UNSET);
    }

    public QCDashPlayerSubtitleCue(CharSequence text, Layout.Alignment textAlignment, float line,
            int lineType, int lineAnchor, float position, int positionAnchor, float size) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.size = size;
    }
}
