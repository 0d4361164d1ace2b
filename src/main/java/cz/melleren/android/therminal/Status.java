/*
 * Base for status readings: each holds whether the reading is real and when it was taken, with the
 * current time filled in when no timestamp is given.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Status {

    private final boolean actual;
    private final long updated;

    public Status(boolean actual, Long updated) {
        this.actual = actual;
        // A null timestamp, including one cleared by mask bit 2, falls back to now, so updated
        // always holds a time.
        this.updated = updated != null ? updated : System.currentTimeMillis();
    }

    // Default-argument constructor: bit 2 of the mask leaves the timestamp unset
    public Status(boolean actual, Long updated, int mask, DefaultConstructorMarker marker) {
        this(actual, (mask & 2) != 0 ? null : updated);
    }

    public boolean getActual() {
        return this.actual;
    }

    public final long getUpdated() {
        return this.updated;
    }
}
