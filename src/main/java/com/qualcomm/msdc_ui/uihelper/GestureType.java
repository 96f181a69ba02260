/*
 * Gesture kinds that GestureScanner reports: four fling directions and three tap kinds.
 */
package com.qualcomm.msdc_ui.uihelper;

public enum GestureType {
    VERTICAL_DOWN_SWIPE,
    VERTICAL_UP_SWIPE,
    DOUBLE_TAP,
    DOUBLE_TAP_EVENT,
    SINGLE_TAP_CONFIRMED,
    HORIZONTAL_RIGHT_TO_LEFT_SWIPE,
    HORIZONTAL_LEFT_TO_RIGHT_SWIPE
}
