/*
 * Maps store state to props for the location screen and turns user input into location actions
 * dispatched to the store.
 */
package cz.melleren.android.therminal.containers;

import cz.melleren.android.therminal.SelectorsKt;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.location.LocationMode;
import cz.melleren.android.therminal.reducers.LocationAction;

public final class LocationContainer extends Container<LocationProps> {
    @Override
    public LocationProps getProps(State state) {
        // A fresh LocationProps is built from eleven selected values on every state. Container
        // compares it with the last one, so an unchanged state avoids a callback only if
        // LocationProps compares by value.
        return new LocationProps(
                SelectorsKt.isTrackingAvailable(state),
                SelectorsKt.isTrackingEnabled(state),
                SelectorsKt.isTrackingCourseVisible(state),
                state.getApp().getCurrentTab(),
                SelectorsKt.lastKnownLocation(state),
                SelectorsKt.getMarkers(state),
                SelectorsKt.location(state).getZoom(),
                SelectorsKt.getLocationDiff(state),
                SelectorsKt.location(state).getLocationMode(),
                SelectorsKt.location(state).getGsmLastKnownLocation(),
                SelectorsKt.isGpsLocationAvailable(state)
        );
    }

    // The action constructors are called with their default arguments.
    public final void onStartTracking() {
        // Each handler only dispatches an action, and any resulting change comes back later
        // through getProps.
        dispatch(new LocationAction.StartTracking());
    }

    public final void onStopTracking() {
        dispatch(new LocationAction.StopTracking());
    }

    public final void onZoomChanged(int zoom) {
        // The zoom level goes into the action as given, with no range check here.
        dispatch(new LocationAction.ZoomUpdated(zoom));
    }

    public final void onLocationModeChanged(LocationMode locationMode) {
        dispatch(new LocationAction.LocationModeUpdate(locationMode));
    }
}
