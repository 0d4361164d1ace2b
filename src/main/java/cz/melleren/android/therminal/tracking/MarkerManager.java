/*
 * Collapses a stream of tracking positions into a stack of map markers and publishes the stack
 * after every change. A position more than LOCATION_DIFF (50) metres from the top marker starts a
 * new marker; a closer one only moves the top marker's last timestamp forward. Subscribers receive
 * the same mutable Stack instance each time, and it is also the subject's initial value.
 */
package cz.melleren.android.therminal.tracking;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

import java.util.Stack;

import rx.subjects.BehaviorSubject;

public final class MarkerManager {
    private final Context context;
    private final Stack<MarkerWrapper> markers;
    private final BehaviorSubject<Stack<MarkerWrapper>> subject;

    public MarkerManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.markers = new Stack<>();
        BehaviorSubject<Stack<MarkerWrapper>> create = BehaviorSubject.create(this.markers);
        Intrinsics.checkNotNullExpressionValue(create, "BehaviorSubject.create(markers)");
        this.subject = create;
    }

    public final Context getContext() {
        return this.context;
    }

    public final BehaviorSubject<Stack<MarkerWrapper>> getSubject() {
        return this.subject;
    }

    /**
     * Returns the distance in metres, which Location.distanceBetween writes into the first slot of
     * the array.
     */
    private final float distanceBetween(LatLng latLng, LatLng latLng2) {
        float[] fArr = new float[1];
        Location.distanceBetween(latLng.latitude, latLng.longitude, latLng2.latitude, latLng2.longitude, fArr);
        return fArr[0];
    }

    private final void addItemToStack(TrackingItem trackingItem) {
        // A new marker starts with its first and last timestamps both set to the item's time.
        this.markers.push(new MarkerWrapper(trackingItem.getTimestamp(), trackingItem.getTimestamp(), trackingItem.getLatLng()));
    }

    public final void addTrackingItem(TrackingItem trackingItem) {
        Intrinsics.checkNotNullParameter(trackingItem, "item");
        if (this.markers.size() > 0) {
            MarkerWrapper peek = this.markers.peek();
            // Only the top marker's fixed position is compared. For example, a point 40 m away
            // merges into it, and a later point 60 m from that same position starts a new marker.
            if (distanceBetween(peek.getLatLng(), trackingItem.getLatLng()) > MarkersKt.LOCATION_DIFF) {
                addItemToStack(trackingItem);
            } else {
                peek.setTimestampLast(trackingItem.getTimestamp());
            }
        } else {
            addItemToStack(trackingItem);
        }
        this.subject.onNext(this.markers);
    }

    public final void clear() {
        this.markers.clear();
        this.subject.onNext(this.markers);
    }
}
