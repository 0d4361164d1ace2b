/*
 * Distance in metres beyond which MarkerManager starts a new marker.
 */
package cz.melleren.android.therminal.tracking;

public final class MarkersKt {
    static final float LOCATION_DIFF = 50.0f;
}
