/*
 * Timer-backed status that carries a fuel reading as text, which format returns unchanged for
 * display.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FuelStatus extends TimerStatus {

    private final String value;

    public FuelStatus() {
        // Mask 7 sets bits 1, 2 and 4, so all three arguments are replaced: actual becomes false,
        // value "" and started null.
        this(false, null, null, 7, null);
    }

    public FuelStatus(boolean actual, String value, Long started) {
        super(actual, started, 30L);
        // value must not be null. The defaulting constructor swaps a null for "" only when bit 2
        // of the mask is set.
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    public /* synthetic */ FuelStatus(boolean actual, String value, Long started, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? "" : value, (mask & 4) != 0 ? null : started);
    }

    public final CharSequence format() {
        return value;
    }

    public final String getValue() {
        return value;
    }
}
