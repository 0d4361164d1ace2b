package cz.melleren.android.therminal;

import android.annotation.SuppressLint;

import cz.melleren.android.therminal.redux.SharedPreferencesSaver;

import h.p;
import h.u.y;

import java.util.Map;

/**
 * Holds the application-wide context in a static singleton, so the global context must already
 * exist when this class is first touched.
 */
@SuppressLint("StaticFieldLeak")
public final class StateSaver extends SharedPreferencesSaver<StateSaver.Values, State> {

    public static final StateSaver INSTANCE = new StateSaver();

    private StateSaver() {
        super(TherminalApplication.Companion.getGlobalContext());
    }

    @Override
    public Map<StateSaver.Values, Object> slicer(State state) {
        return y.e(
                p.a(StateSaver.Values.ZOOM, SelectorsKt.location(state).getZoom()),
                p.a(StateSaver.Values.WEATHER_ON, SelectorsKt.settings(state).getWeatherOn()),
                p.a(StateSaver.Values.GSM_LAST_KNOWN_LOCATION, SelectorsKt.location(state).getGsmLastKnownLocation()),
                p.a(StateSaver.Values.CELL_STRING, SelectorsKt.location(state).getCellString()),
                p.a(StateSaver.Values.LOCATION_MODE, SelectorsKt.location(state).getLocationMode()),
                p.a(StateSaver.Values.GPS_LAST_KNOWN_LOCATION, SelectorsKt.lastKnownLocation(state)),
                p.a(StateSaver.Values.SECURITY_STATUS, state.getSecurityStatus()),
                p.a(StateSaver.Values.APP_TAB, state.getApp().getCurrentTab())
        );
    }

    /**
     * Keys of the saved map; the order here need not match the order in slicer.
     */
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
