/*
 * Exposes a fixed build version string for this DASH player implementation through a static
 * getter.
 */
package com.qualcomm.dashplayer.impl;

public class QCDashVersion {
    public static String getQCDASHVersion() {
         return VERSION;
    }

    private static final String VERSION = "5.4.04.01.0";
}
