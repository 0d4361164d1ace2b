package cz.melleren.android.therminal.security.status;

import cz.melleren.android.therminal.R;

import h.p;
import h.u.y;

import java.util.Map;

public final class SecurityStatusFragmentKt {

    /**
     * Every OnOffState constant has an entry. UNKNOWN maps to 0, which is not a valid resource ID,
     * so no heater image is shown for it.
     */
    static final Map<OnOffState, Integer> heaterDrawableMap = y.e(p.a(OnOffState.ON, R.drawable.heater_on),
            p.a(OnOffState.OFF, R.drawable.heater_off),
            p.a(OnOffState.OBSOLETE, R.drawable.heater_obsolete),
            p.a(OnOffState.UNKNOWN, 0));

    /**
     * UNKNOWN uses the closed image in this map and all the other opening maps below. Adding an
     * OpenState constant needs a pair added to each map.
     */
    static final Map<OpenState, Integer> RES_TRUNK = y.e(
            p.a(OpenState.OPENED, R.drawable.elements_trunk_open),
            p.a(OpenState.CLOSED, R.drawable.elements_trunk_closed),
            p.a(OpenState.UNKNOWN, R.drawable.elements_trunk_closed));

    static final Map<OpenState, Integer> RES_HOOD = y.e(
            p.a(OpenState.OPENED, R.drawable.elements_hood_open),
            p.a(OpenState.CLOSED, R.drawable.elements_hood_closed),
            p.a(OpenState.UNKNOWN, R.drawable.elements_hood_closed));

    static final Map<OpenState, Integer> RES_LEFT_FRONT = y.e(
            p.a(OpenState.OPENED, R.drawable.elements_left_front_open),
            p.a(OpenState.CLOSED, R.drawable.elements_left_front_closed),
            p.a(OpenState.UNKNOWN, R.drawable.elements_left_front_closed));

    static final Map<OpenState, Integer> RES_RIGHT_FRONT = y.e(
            p.a(OpenState.OPENED, R.drawable.elements_right_front_open),
            p.a(OpenState.CLOSED, R.drawable.elements_right_front_closed),
            p.a(OpenState.UNKNOWN, R.drawable.elements_right_front_closed));

    static final Map<OpenState, Integer> RES_LEFT_REAR = y.e(
            p.a(OpenState.OPENED, R.drawable.elements_left_rear_open),
            p.a(OpenState.CLOSED, R.drawable.elements_left_rear_closed),
            p.a(OpenState.UNKNOWN, R.drawable.elements_left_rear_closed));

    static final Map<OpenState, Integer> RES_RIGHT_REAR = y.e(
            p.a(OpenState.OPENED, R.drawable.elements_right_rear_open),
            p.a(OpenState.CLOSED, R.drawable.elements_right_rear_closed),
            p.a(OpenState.UNKNOWN, R.drawable.elements_right_rear_closed));

}
