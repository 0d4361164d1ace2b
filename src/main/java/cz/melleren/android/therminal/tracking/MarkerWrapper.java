package cz.melleren.android.therminal.tracking;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

/**
 * timestampFirst is fixed when the marker is created. timestampLast moves as nearby items are
 * merged into it.
 */
public final class MarkerWrapper {
    private final LatLng latLng;
    private final long timestampFirst;
    private long timestampLast;

    public MarkerWrapper(long j, long j2, LatLng latLng2) {
        Intrinsics.checkNotNullParameter(latLng2, "latLng");
        this.timestampFirst = j;
        this.timestampLast = j2;
        this.latLng = latLng2;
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

    public final void setTimestampLast(long j) {
        this.timestampLast = j;
    }
}
