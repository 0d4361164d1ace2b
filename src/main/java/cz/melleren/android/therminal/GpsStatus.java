/*
 * Timer-backed GPS status that holds only the actual flag, which toString prints as, for example,
 * GpsStatus[true].
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GpsStatus extends TimerStatus {
    public GpsStatus() {
        this(false, 1, null);
    }

    public GpsStatus(boolean actual) {
        // Mask 2 lets TimerStatus's defaulting constructor use its own default for the second
        // argument, so the null passed there is not used.
        super(actual, null, 10L, 2, null);
    }

    public /* synthetic */ GpsStatus(boolean actual, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual);
    }

    @Override public String toString() {
        return "GpsStatus[" + getActual() + ']';
    }
}
