/*
 * Holds a temperature reading that counts as actual for 10 minutes. It formats the reading as a
 * signed whole number followed by a small °C unit, or "---" when there is no reading.
 */
package cz.melleren.android.therminal;

import android.text.Html;
import android.text.Spanned;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class TemperatureStatus extends TimerStatus {
    /**
     * A null value means no reading and is shown as "---".
     */
    private final Integer value;

    public TemperatureStatus() {
        // Mask 7 sets bits 1, 2 and 4, so all three parameters take their defaults: not actual, no
        // value, no update time.
        this(false, null, null, 7, null);
    }

    /**
     * The value is a whole number and "---" has no dot, so the split always gives one part and
     * only the unit ends up inside small. For example, 5 becomes "+5<small>°C</small>" and -3
     * becomes "-3<small>°C</small>".
     */
    public final CharSequence format() {
        Integer value = this.value;
        String withPlus = value != null ? withPlus(value.intValue()) : null;
        if (withPlus == null) {
            withPlus = "---";
        }
        // The decimal part and the unit are rendered smaller
        List parts = StringsKt.split(withPlus, new String[]{"."}, false, 0);
        Spanned fromHtml = Html.fromHtml(parts.get(0) + "<small>" + (parts.size() > 1 ? "." + parts.get(1) : "") + "°C</small>");
        Intrinsics.checkNotNullExpressionValue(fromHtml, "Html.fromHtml(\"${parts[0\u2026s[1] else \"\"}\u00b0C</small>\")");
        return fromHtml;
    }

    private final String withPlus(int number) {
        // Zero is handled separately because %+d would give "+0".
        if (number == 0) {
            return "0";
        }
        String format = String.format("%+d", Arrays.copyOf(new Object[]{Integer.valueOf(number)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    public final Integer getValue() {
        return this.value;
    }

    public TemperatureStatus(boolean actual, Integer value, Long updated) {
        // This temperature reading stays actual for 10 minutes after its update.
        super(actual, updated, 10L);
        this.value = value;
    }

    /**
     * In the default-argument constructor, bit 1 resets actual to false, bit 2 sets value to null
     * and bit 4 sets updated to null. Any bit left clear keeps the argument that was passed.
     */
    public TemperatureStatus(boolean actual, Integer value, Long updated, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? null : value, (mask & 4) != 0 ? null : updated);
    }
}
