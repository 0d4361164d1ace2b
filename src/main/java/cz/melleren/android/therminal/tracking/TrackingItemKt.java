/*
 * Tracking constants: -1 marks an unknown course or speed, MIN_SPEED_TO_SHOW_IN_TITLE is 5, and
 * ACTUAL_FOR is 600000 ms, which is ten minutes.
 */
package cz.melleren.android.therminal.tracking;

public final class TrackingItemKt {
    static final long ACTUAL_FOR = 600000;
    private static final int MIN_SPEED_TO_SHOW_IN_TITLE = 5;
    private static final int TRACKING_VALUE_UNKNOWN = -1;

    public static final int getMIN_SPEED_TO_SHOW_IN_TITLE() {
        return MIN_SPEED_TO_SHOW_IN_TITLE;
    }

    public static final int getTRACKING_VALUE_UNKNOWN() {
        return TRACKING_VALUE_UNKNOWN;
    }
}
