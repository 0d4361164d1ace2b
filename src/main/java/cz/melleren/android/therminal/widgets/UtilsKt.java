/*
 * Maps an enabled flag to a color through the app-level getColorCompat: white for true, grey for
 * false.
 */
package cz.melleren.android.therminal.widgets;

import android.content.Context;

import cz.melleren.android.therminal.R;

public final class UtilsKt {
    public static final int getColor(Context context, boolean z) {
        return cz.melleren.android.therminal.UtilsKt.getColorCompat(context, z ? R.color.white : R.color.grey);
    }
}
