/*
 * Timer-backed GSM status that adds a nullable integer value and a roaming flag to the actual flag
 * and start time.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GsmStatus extends TimerStatus {
    /**
     * Null whenever the caller gives no value, including through the no-argument constructor, so
     * readers must check it.
     */
    private final Integer value;
    private final boolean isRoaming;

    public GsmStatus() {
        // Mask 15 sets all four bits, which gives actual false, value null, isRoaming false and
        // started null.
        this(false, null, false, null, 15, null);
    }

    public GsmStatus(boolean actual, Integer value, boolean isRoaming, Long started) {
        super(actual, started, 10L);
        this.value = value;
        this.isRoaming = isRoaming;
    }

    public /* synthetic */ GsmStatus(boolean actual, Integer value, boolean isRoaming, Long started, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? null : value, (mask & 4) != 0 ? false : isRoaming, (mask & 8) != 0 ? null : started);
    }

    public final Integer getValue() {
        return value;
    }

    public final boolean isRoaming() {
        return isRoaming;
    }
}
