/*
 * Holds the permission name string used for MSDC UI intents.
 */
package com.qualcomm.msdc_ui;

public final class Manifest {
    public static final class permission {
        public static final String EMBMS_MSDCUI_INTENTS = "com.qti.EMBMS_MSDCUI_INTENTS";
    }
}
