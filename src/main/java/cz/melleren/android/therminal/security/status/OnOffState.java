/*
 * On/off status with UNKNOWN and OBSOLETE values; isOn is true only for ON.
 */
package cz.melleren.android.therminal.security.status;

public enum OnOffState {
    ON, OFF, UNKNOWN, OBSOLETE;

    public final boolean isOn() {
        return this == ON;
    }

}
