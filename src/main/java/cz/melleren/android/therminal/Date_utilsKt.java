/*
 * Formats epoch-millisecond timestamps with the default locale's date and time styles, and
 * measures whole minutes or days between two Calendars in either order.
 */
package cz.melleren.android.therminal;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Date_utilsKt {
    private static final int MILLIS_IN_SECOND = 1000;

    public static final String formatDateTime(long timestamp) {
        return DateFormat.getDateTimeInstance().format(new Date(timestamp));
    }

    public static final String formatTime(long timestamp) {
        return DateFormat.getTimeInstance().format(new Date(timestamp));
    }

    // Whole minutes between the two dates, regardless of their order.
    public static final int minutesBetween(Calendar d1, Calendar d2) {
        // When the two are equal, before and after are both false, so both locals refer to d2 and
        // the result is 0.
        Calendar earlier = d1.before(d2) ? d1 : d2;
        Calendar later = d1.after(d2) ? d1 : d2;
        // Integer division truncates: 119,999 ms gives 119 s and then 1 minute.
        return (int) ((later.getTimeInMillis() - earlier.getTimeInMillis()) / MILLIS_IN_SECOND / 60);
    }

    public static final int daysBetween(Calendar d1, Calendar d2) {
        // Built on the truncated minutes, so 2,879 minutes gives 47 hours and then 1 day.
        return minutesBetween(d1, d2) / 60 / 24;
    }

    public static final Calendar toCalendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }
}
