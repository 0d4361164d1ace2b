/*
 * Lookup tables that turn status enums into drawable resource ids for the security status screen:
 * one for the heater's on/off state and six for openable body positions. Each table has an entry
 * for every constant of its enum, so a lookup by any constant finds a value. In the open-state
 * tables UNKNOWN reuses the closed drawable, so an element with unknown state is drawn as closed.
 */
package cz.melleren.android.therminal.security.status;

import cz.melleren.android.therminal.R;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class SecurityStatusFragmentKt {

    /**
     * OBSOLETE has its own drawable, while UNKNOWN maps to 0, which is not a valid Android
     * resource id, so a caller gets 0 rather than an image for that state.
     */
    static final Map<OnOffState, Integer> heaterDrawableMap = MapsKt.mapOf(TuplesKt.to(OnOffState.ON, R.drawable.heater_on),
            TuplesKt.to(OnOffState.OFF, R.drawable.heater_off),
            TuplesKt.to(OnOffState.OBSOLETE, R.drawable.heater_obsolete),
            TuplesKt.to(OnOffState.UNKNOWN, 0));

    /**
     * mapOf builds a read-only map; the values are boxed Integers, so the entries above cannot be
     * changed at runtime.
     */
    static final Map<OpenState, Integer> RES_TRUNK = MapsKt.mapOf(
            TuplesKt.to(OpenState.OPENED, R.drawable.elements_trunk_open),
            TuplesKt.to(OpenState.CLOSED, R.drawable.elements_trunk_closed),
            TuplesKt.to(OpenState.UNKNOWN, R.drawable.elements_trunk_closed));

    static final Map<OpenState, Integer> RES_HOOD = MapsKt.mapOf(
            TuplesKt.to(OpenState.OPENED, R.drawable.elements_hood_open),
            TuplesKt.to(OpenState.CLOSED, R.drawable.elements_hood_closed),
            TuplesKt.to(OpenState.UNKNOWN, R.drawable.elements_hood_closed));

    static final Map<OpenState, Integer> RES_LEFT_FRONT = MapsKt.mapOf(
            TuplesKt.to(OpenState.OPENED, R.drawable.elements_left_front_open),
            TuplesKt.to(OpenState.CLOSED, R.drawable.elements_left_front_closed),
            TuplesKt.to(OpenState.UNKNOWN, R.drawable.elements_left_front_closed));

    static final Map<OpenState, Integer> RES_RIGHT_FRONT = MapsKt.mapOf(
            TuplesKt.to(OpenState.OPENED, R.drawable.elements_right_front_open),
            TuplesKt.to(OpenState.CLOSED, R.drawable.elements_right_front_closed),
            TuplesKt.to(OpenState.UNKNOWN, R.drawable.elements_right_front_closed));

    static final Map<OpenState, Integer> RES_LEFT_REAR = MapsKt.mapOf(
            TuplesKt.to(OpenState.OPENED, R.drawable.elements_left_rear_open),
            TuplesKt.to(OpenState.CLOSED, R.drawable.elements_left_rear_closed),
            TuplesKt.to(OpenState.UNKNOWN, R.drawable.elements_left_rear_closed));

    static final Map<OpenState, Integer> RES_RIGHT_REAR = MapsKt.mapOf(
            TuplesKt.to(OpenState.OPENED, R.drawable.elements_right_rear_open),
            TuplesKt.to(OpenState.CLOSED, R.drawable.elements_right_rear_closed),
            TuplesKt.to(OpenState.UNKNOWN, R.drawable.elements_right_rear_closed));

}
