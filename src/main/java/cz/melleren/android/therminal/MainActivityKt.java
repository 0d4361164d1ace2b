/*
 * Constants for the main screen: fragment indices 0 to 3, permission request codes 1 to 3, and a
 * 1.5-second hint duration. Values repeat across groups, so each is only meaningful within its own
 * group.
 */
package cz.melleren.android.therminal;

public final class MainActivityKt {
    private static final long HINT_DURATION_MS = 1500;
    public static final int LOCATION_FRAGMENT = 2;
    public static final int MAIN_SETTINGS_FRAGMENT = 3;
    public static final int OPERATION_FRAGMENT = 0;
    public static final int PERMISSIONS_REQUEST_FINE_LOCATION = 3;
    public static final int PERMISSIONS_REQUEST_LOCATION = 1;
    public static final int PERMISSIONS_REQUEST_MAP = 2;
    public static final int SECURITY_FRAGMENT = 1;
}
