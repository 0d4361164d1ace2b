/*
 * One map marker: a fixed position plus the span of time spent near it. timestampFirst is set at
 * creation. timestampLast is the only mutable field, and MarkerManager updates it as nearby
 * positions arrive.
 */
package cz.melleren.android.therminal.tracking;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class MarkerWrapper {
    private final LatLng latLng;
    private final long timestampFirst;
    private long timestampLast;

    public MarkerWrapper(long timestampFirst, long timestampLast, LatLng latLng) {
        Intrinsics.checkNotNullParameter(latLng, "latLng");
        this.timestampFirst = timestampFirst;
        this.timestampLast = timestampLast;
        this.latLng = latLng;
    }

    public final LatLng getLatLng() {
        return this.latLng;
    }

    public final long getTimestampFirst() {
        return this.timestampFirst;
    }

    public final long getTimestampLast() {
        return this.timestampLast;
    }

    public final void setTimestampLast(long timestampLast) {
        this.timestampLast = timestampLast;
    }
}
