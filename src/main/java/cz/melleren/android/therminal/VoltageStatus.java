/*
 * Holds a voltage reading that counts as actual for 30 minutes. It formats the reading with the
 * decimals and a V unit in smaller text, or "---" when there is no reading.
 */
package cz.melleren.android.therminal;

import android.text.Html;
import android.text.Spanned;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VoltageStatus extends TimerStatus {
    private final Float value;

    public VoltageStatus() {
        this(false, null, null, 7, null);
    }

    public final CharSequence format() {
        Float value = this.value;
        // Float.toString always gives at least one decimal. For example, 12.0 becomes "12.0" and
        // 12.5 becomes "12.5".
        String valueOf = value != null ? String.valueOf(value.floatValue()) : null;
        if (valueOf == null) {
            valueOf = "---";
        }
        // The decimal part and the unit are rendered smaller
        List parts = StringsKt.split(valueOf, new String[]{"."}, false, 0);
        // For example, "12.5" splits into "12" and "5", giving "12<small>.5V</small>". "---" has
        // no dot, so it becomes "---<small>V</small>".
        Spanned fromHtml = Html.fromHtml(parts.get(0) + "<small>" + (parts.size() > 1 ? "." + parts.get(1) : "") + "V</small>");
        Intrinsics.checkNotNullExpressionValue(fromHtml, "Html.fromHtml(\"${parts[0\u2026ts[1] else \"\"}V</small>\")");
        return fromHtml;
    }

    public final Float getValue() {
        return this.value;
    }

    public VoltageStatus(boolean actual, Float value, Long updated) {
        // This voltage reading stays actual for 30 minutes after its update.
        super(actual, updated, 30L);
        this.value = value;
    }

    /**
     * In the default-argument constructor, bit 1 resets actual to false, bit 2 sets value to null
     * and bit 4 sets updated to null. Mask 7 applies all three.
     */
    public VoltageStatus(boolean actual, Float value, Long updated, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? null : value, (mask & 4) != 0 ? null : updated);
    }
}
