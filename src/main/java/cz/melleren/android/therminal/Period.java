/*
 * Immutable hours, minutes and seconds value. The companion builds it from milliseconds or from a
 * minute count. Conversion back to milliseconds and the text form both use only hours and minutes.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class Period {
    public static final Companion Companion = new Companion(null);
    private final int hour;
    private final int minute;
    private final int second;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Takes milliseconds; any negative input yields zero. Example: 3,723,000 ms gives 1 hour,
         * then 123,000 ms remain, giving 2 minutes, then 3,000 ms remain, giving 3 seconds.
         */
        public static Period fromDuration(long duration) {
            if (duration < 0) {
                return zero();
            }
            int hours = (int) (((duration / ((long) 60)) / ((long) 60)) / ((long) 1000));
            long m = duration - (hours * 60 * 60 * 1000);
            long m2 = (m / ((long) 60)) / ((long) 1000);
            return new Period(hours, (int) m2, (int) ((m - ((((long) 60) * m2) * ((long) 1000))) / ((long) 1000)));
        }

        public final Period minutes(int minutes) {
            // Example: 135 minutes becomes 2 hours and 15 minutes; only the second is defaulted
            // through the mask.
            return new Period(minutes / 60, minutes % 60, 0, 4, (DefaultConstructorMarker) null);
        }

        public static Period zero() {
            return new Period(0, 0, 0, 4, (DefaultConstructorMarker) null);
        }
    }

    public Period() {
        // Mask 7 sets bits 1, 2 and 4, so all three fields default to zero.
        this(0, 0, 0, 7, null);
    }

    public Period(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getSecond() {
        return this.second;
    }

    // Hours and minutes in milliseconds; seconds are not included.
    public final long getMillis() {
        return (((long) this.hour) * ((long) 60) * ((long) 60) * 1000) + (this.minute * 60 * 1000);
    }

    // Default-argument constructor: bits in the mask select which fields fall back to zero.
    public Period(int hour, int minute, int second, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : hour, (mask & 2) != 0 ? 0 : minute, (mask & 4) != 0 ? 0 : second);
    }

    @Override
    public String toString() {
        // Zero-padded hours and minutes only; for example, 1 hour, 2 minutes, 3 seconds prints as
        // "01:02".
        String format = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(this.hour), Integer.valueOf(this.minute)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        return format;
    }
}
