/*
 * Enumerates media types, each with a fixed integer code, plus a reverse lookup from code to
 * constant.
 */
package com.qualcomm.dashplayer.api;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum QCDashPlayerMediaType {

    TYPE_VIDEO(0),
    TYPE_AUDIO(1),
    TYPE_TEXT(2),
    TYPE_METADATA(3),
    TYPE_UNKNOWN(4);

    private int code;

    QCDashPlayerMediaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Filled once during class initialization from every constant. As a result, get(2) returns
     * TYPE_TEXT, and any code outside 0 to 4, such as 5, returns null.
     */
    private static final Map<Integer, QCDashPlayerMediaType> lookup =
            new HashMap<Integer, QCDashPlayerMediaType>();

    static {
        for (QCDashPlayerMediaType s : EnumSet.allOf(QCDashPlayerMediaType.class))
            lookup.put(s.getCode(), s);
    }

    public static QCDashPlayerMediaType get(int code) {
        return lookup.get(code);
    }

}
