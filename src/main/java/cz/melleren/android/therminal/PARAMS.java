/*
 * Intent and notification action names, all prefixed with the app package so they stay distinct
 * from other apps, plus the OFFSET_STARTING value.
 */
package cz.melleren.android.therminal;

public final class PARAMS {
    public static final String INTENT_STATE_CHANGED = "cz.melleren.android.therminal.STATE_CHANGED";
    public static final String NOTIFICATION_ACTION_CHANGED = "cz.melleren.android.therminal.NOTIFICATION_ACTION_CHANGED";
    public static final String NOTIFICATION_CONFIG_UPDATED = "cz.melleren.android.therminal.NOTIFICATION_CONFIG_UPDATED";
    public static final String NOTIFICATION_STATUS = "cz.melleren.android.therminal.STATUS";
    public static final int OFFSET_STARTING = 3;
    /**
     * Single instance; the private constructor blocks any others.
     */
    public static final PARAMS INSTANCE = new PARAMS();

    private PARAMS() {
    }
}
