/*
 * Holds one shared date-time formatter in the default locale's style, used to show log dates to
 * the user.
 */
package cz.melleren.android.therminal.security.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class LogListActivityKt {

    private static final DateFormat displayFormat = SimpleDateFormat.getDateTimeInstance();

    public static final DateFormat getDisplayFormat() {
        return displayFormat;
    }
}
