/*
 * Gives each error category a user-facing label, read from string resources through the
 * application's global context each time getLabel is called.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.Intrinsics;

public enum ErrorType {

    HEATING {
        @Override
        public String getLabel() {
            // Each constant supplies its own body, and a null from getString fails the Intrinsics
            // check instead of being returned.
            String string = TherminalApplication.Companion.getGlobalContext()
                    .getString(R.string.msg_failure);
            Intrinsics.checkNotNullExpressionValue(string, "TherminalApplication.glo…ing(R.string.msg_failure)");
            return string;
        }
    },

    OTHER {
        @Override
        public String getLabel() {
            String string = TherminalApplication.Companion.getGlobalContext()
                    .getString(R.string.msg_error);
            Intrinsics.checkNotNullExpressionValue(string, "TherminalApplication.glo…tring(R.string.msg_error)");
            return string;
        }
    };

    public abstract String getLabel();
}
