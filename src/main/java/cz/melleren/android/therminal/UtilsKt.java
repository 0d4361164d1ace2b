/*
 * Helpers for reading a color resource on any API level and for heating time limits, which depend
 * on the heater type in SettingsManager.
 */
package cz.melleren.android.therminal;

import android.content.Context;
import android.os.Build;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class UtilsKt {
    public static final int DRIVER_LATE_OFFSET_MINUTES = 10;
    /**
     * The same 10 minutes as DRIVER_LATE_OFFSET_MINUTES, in milliseconds: 10 × 60 × 1000 = 600000.
     */
    public static final long DRIVER_LATE_OFFSET = 600000L;

    public static final int getColorCompat(Context context, int colorResId) {
        Intrinsics.checkNotNullParameter(context, "$this$getColorCompat");
        // Context.getColor exists from API 23 onward. Older versions go through
        // Resources.getColor.
        return Build.VERSION.SDK_INT >= 23 ? context.getColor(colorResId) : context.getResources().getColor(colorResId);
    }

    /**
     * Returns the upper heating limit in minutes: 180 for an electrical heater. For a fuel heater
     * it is the larger of 120 and the configured maximum fuel time, so 90 gives 120 and 150 gives
     * 150.
     */
    public static final int getMaximumHeatingDurationFromConfigInMinutes() {
        int duration;
        HEATER_TYPE heaterType = SettingsManager.INSTANCE.getHeaterType();
        if (heaterType == HEATER_TYPE.ELECTRICAL) {
            duration = 180;
        } else if (heaterType == HEATER_TYPE.FUEL) {
            Comparable longest = ArraysKt.maxOrNull(new Integer[]{120, SettingsManager.INSTANCE.getConfig().getMaxFuelTime()});
            // The array is never empty, so maxOrNull cannot return null and this check always
            // passes.
            Intrinsics.checkNotNull(longest);
            duration = ((Number) longest).intValue();
        } else {
            // Any other heater type, including null, throws here.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return duration;
    }

    public static final int getTimeBeforeStart() {
        int time;
        HEATER_TYPE heaterType = SettingsManager.INSTANCE.getHeaterType();
        if (heaterType == HEATER_TYPE.ELECTRICAL) {
            // 10800000 ms is 3 hours, matching the 180 minutes above. The fuel value of 7200000 ms
            // is 2 hours, matching its 120-minute floor.
            time = 10800000;
        } else if (heaterType == HEATER_TYPE.FUEL) {
            time = 7200000;
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return time;
    }

    public static final long minutesToMilliseconds(int minutes) {
        // Casting to long before multiplying keeps large minute counts from overflowing int. For
        // example, 60 gives 3600000.
        return (long) minutes * 60 * 1000;
    }
}
