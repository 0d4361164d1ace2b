/*
 * Shared patterns and date formats for parsing location text: coordinates with hemisphere letters,
 * full fixes with speed, course and fix time and date, cell identifiers, and markers for
 * unavailable data.
 */
package cz.melleren.android.therminal.tracking;

import android.annotation.SuppressLint;

import kotlin.text.Regex;

import java.text.SimpleDateFormat;

public final class LocationParserKt {
    static final Regex CELL_INFO = new Regex("CELLINFO:([0-9A-z,]+)");
    @SuppressLint({"SimpleDateFormat"})
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
    @SuppressLint({"SimpleDateFormat"})
    static final SimpleDateFormat DATE_FORMAT_TZ = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss z");
    static final Regex GSM_LOCATION = new Regex("CELL:(\\d+.(\\d+).(\\d+).([A-F0-9]+).([A-F0-9]+))");
    static final Regex LOCATION_REGEX;
    static final Regex LOCATION_STATUS_REGEX = new Regex("LAT:([NS])([0-9.]+), LONG:([EW])([0-9.]+)");
    static final Regex LOCATION_UNAVAILABLE_REGEX;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append(LOCATION_STATUS_REGEX);
        // Appends speed, course, fix time and fix date to the coordinate pattern. Groups 1–4 hold
        // the coordinates, 5 the speed, 6 the course, 7 an optional G, 8 the time and 9 the date.
        sb.append(", SPEED:(\\d+), COURSE:(\\d+), (G?)TFIX:(\\d{2}\\.\\d{2}\\.\\d{2}), G?DFIX:(\\d{2}-\\d{2}-\\d{4})");
        LOCATION_REGEX = new Regex(sb.toString());
        LOCATION_UNAVAILABLE_REGEX = new Regex("LAT:n/a|LONG:n/a|LOCATION:n/a|GPSDATA:n/a");
    }
}
