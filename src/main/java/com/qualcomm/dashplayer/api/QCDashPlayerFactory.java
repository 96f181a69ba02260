/*
 * Non-instantiable factory: createPlayer builds a new QCDashPlayerImpl for each call and returns
 * it as the QCDashPlayer interface.
 */
package com.qualcomm.dashplayer.api;

import android.content.Context;

import com.qualcomm.dashplayer.impl.QCDashPlayerImpl;

public final class QCDashPlayerFactory {

    // To prevent object creation
    private QCDashPlayerFactory() {
    }

    public static QCDashPlayer createPlayer(Context context) {
        return new QCDashPlayerImpl(context);
    }
}
