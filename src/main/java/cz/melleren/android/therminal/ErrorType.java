package cz.melleren.android.therminal;

import h.y.d.k_2;

/**
 * Each label is read from string resources on every call, so the text follows the current app
 * configuration.
 */
public enum ErrorType {

    HEATING {
        @Override
        public String getLabel() {
            String string = TherminalApplication.Companion.getGlobalContext()
                    .getString(R.string.msg_failure);
            k_2.d(string, "TherminalApplication.glo…ing(R.string.msg_failure)");
            return string;
        }
    },

    OTHER {
        @Override
        public String getLabel() {
            String string = TherminalApplication.Companion.getGlobalContext()
                    .getString(R.string.msg_error);
            k_2.d(string, "TherminalApplication.glo…tring(R.string.msg_error)");
            return string;
        }
    };

    public abstract String getLabel();
}
