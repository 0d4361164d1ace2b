/*
 * Singleton that picks the fields to persist out of the app State. slicer reads zoom, location
 * data, the weather setting, security status and the current tab through the selectors, and
 * returns them keyed by the Values enum for its SharedPreferencesSaver base.
 */
package cz.melleren.android.therminal;

import android.annotation.SuppressLint;

import cz.melleren.android.therminal.redux.SharedPreferencesSaver;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

@SuppressLint("StaticFieldLeak")
public final class StateSaver extends SharedPreferencesSaver<StateSaver.Values, State> {

    public static final StateSaver INSTANCE = new StateSaver();

    /**
     * The global context is fetched once, when INSTANCE is built at class load, and handed to the
     * base constructor.
     */
    private StateSaver() {
        super(TherminalApplication.Companion.getGlobalContext());
    }

    @Override
    public Map<StateSaver.Values, Object> slicer(State state) {
        // Each of the eight Values constants appears exactly once as a key; a constant added to
        // the enum gets no entry unless a matching pair is added here.
        return MapsKt.mapOf(
                TuplesKt.to(StateSaver.Values.ZOOM, SelectorsKt.location(state).getZoom()),
                TuplesKt.to(StateSaver.Values.WEATHER_ON, SelectorsKt.settings(state).getWeatherOn()),
                TuplesKt.to(StateSaver.Values.GSM_LAST_KNOWN_LOCATION, SelectorsKt.location(state).getGsmLastKnownLocation()),
                TuplesKt.to(StateSaver.Values.CELL_STRING, SelectorsKt.location(state).getCellString()),
                TuplesKt.to(StateSaver.Values.LOCATION_MODE, SelectorsKt.location(state).getLocationMode()),
                TuplesKt.to(StateSaver.Values.GPS_LAST_KNOWN_LOCATION, SelectorsKt.lastKnownLocation(state)),
                TuplesKt.to(StateSaver.Values.SECURITY_STATUS, state.getSecurityStatus()),
                TuplesKt.to(StateSaver.Values.APP_TAB, state.getApp().getCurrentTab())
        );
    }

    public enum Values {
        ZOOM,
        GSM_LAST_KNOWN_LOCATION,
        WEATHER_ON,
        CELL_STRING,
        LOCATION_MODE,
        GPS_LAST_KNOWN_LOCATION,
        SECURITY_STATUS,
        APP_TAB,
    }

}
