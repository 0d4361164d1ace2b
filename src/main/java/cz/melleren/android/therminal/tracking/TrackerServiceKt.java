/*
 * Constants for tracking: notification id 100, a one-minute update period, and two string keys
 * named for tracking duration and period.
 */
package cz.melleren.android.therminal.tracking;

public final class TrackerServiceKt {
    private static final long NOTIFICATION_UPDATE_PERIOD_IN_MINUTES = 1;
    public static final int ONGOING_NOTIFICATION_ID = 100;
    public static final String TRACKING_DURATION = "TRACKING_DURATION";
    public static final String TRACKING_PERIOD = "TRACKING_PERIOD";
}
