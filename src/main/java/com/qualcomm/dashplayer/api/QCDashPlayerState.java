/*
 * Enumerates playback states with integer codes 1 to 4 and a reverse lookup from code to state.
 */
package com.qualcomm.dashplayer.api;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum QCDashPlayerState {
    STATE_IDLE(1),
    STATE_BUFFERING(2),
    STATE_READY(3),
    STATE_ENDED(4);

    private int code;

    QCDashPlayerState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private static final Map<Integer, QCDashPlayerState> lookup =
            new HashMap<Integer, QCDashPlayerState>();

    static {
        for (QCDashPlayerState s : EnumSet.allOf(QCDashPlayerState.class))
            lookup.put(s.getCode(), s);
    }

    /**
     * Backed by a map built once from all constants. Codes without a state, such as 0 or 5, return
     * null.
     */
    public static QCDashPlayerState get(int code) {
        return lookup.get(code);
    }

}
