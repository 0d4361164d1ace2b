/*
 * Looks up a string resource through the application-wide context, so code without its own Context
 * can fetch localized text. A null result throws.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.Intrinsics;

public final class LocalizationKt {
    public static final String getString(int res) {
        String string = TherminalApplication.Companion.getGlobalContext().getResources().getString(res);
        Intrinsics.checkNotNullExpressionValue(string, "TherminalApplication.glo\u2026.resources.getString(res)");
        return string;
    }
}
