/*
 * Open/closed status with UNKNOWN; isOpen is true only for OPENED, so UNKNOWN counts as not open.
 */
package cz.melleren.android.therminal.security.status;

public enum OpenState {
    CLOSED, OPENED, UNKNOWN;

    public final boolean isOpen() {
        return this == OPENED;
    }

}
