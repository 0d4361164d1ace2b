/*
 * Defines two redux-observable epics, built once in the static initializer. locationEpic starts or
 * stops TrackerService and dispatches follow-up actions in response to tracking, GPS availability
 * and location-mode actions, and configEpic saves each new config version through SettingsManager.
 * Each epic receives the action stream and the store and returns observables whose values are
 * whatever the map lambdas return. Because the side effects sit inside map, they run only while
 * the returned observable is subscribed.
 */
package cz.melleren.android.therminal;

import android.content.ComponentName;
import android.content.Intent;

import cz.melleren.android.therminal.location.LocationMode;
import cz.melleren.android.therminal.reducers.ConfigAction;
import cz.melleren.android.therminal.reducers.LocationAction;
import cz.melleren.android.therminal.reducers.SettingsState;
import cz.melleren.android.therminal.tracking.TrackerService;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import redux.api.Store;
import redux.observable.Epic;

import rx.Observable;
import rx.functions.Func1;

public final class EpicsKt {
    private static final Epic<State> locationEpic;
    private static final Epic<State> configEpic;

    static {
        // The casts make each method reference target Kotlin's Function2, the type
        // Epic.Companion.invoke takes.
        Epic.Companion epicFactory = Epic.Companion;
        locationEpic = epicFactory.invoke(
                (Function2<Observable<? extends Object>, Store<State>, Observable<? extends Object>>) EpicsKt::locationActions);
        configEpic = epicFactory.invoke(
                (Function2<Observable<? extends Object>, Store<State>, Observable<? extends Object>>) EpicsKt::configActions);
    }

    public static final Epic<State> getLocationEpic() {
        return locationEpic;
    }

    public static final Epic<State> getConfigEpic() {
        return configEpic;
    }

    private static Observable<? extends Object> locationActions(Observable<? extends Object> actions, Store<State> store) {
        // Starts the tracker service with the configured duration and period.
        Observable startTracking = actions.ofType(LocationAction.StartTracking.class)
                .map((Func1<LocationAction.StartTracking, ComponentName>) tracking -> {
                    Intent intent = new Intent(TherminalApplication.Companion.getGlobalContext(),
                            TrackerService.class);
                    // Duration and period are read from the settings in the state at the moment
                    // the action arrives, not when the epic was created.
                    SettingsState settings = ((State) store.getState()).getSettings();
                    intent.putExtra("TRACKING_DURATION", settings.getTrackingDuration());
                    intent.putExtra("TRACKING_PERIOD", settings.getTrackingPeriod());
                    // Dispatched before startService, so the old tracking items are cleared before
                    // the new service run begins.
                    store.dispatch(new LocationAction.TrackingItemsCleared());
                    // Emits the value returned by startService.
                    return TherminalApplication.Companion.getGlobalContext().startService(intent);
                });
        Observable stopTracking = actions.ofType(LocationAction.StopTracking.class)
                .map((Func1<LocationAction.StopTracking, Boolean>) tracking -> {
                    // The pending alarm is cancelled before the service is stopped.
                    AlarmHelper.INSTANCE.cancel(new LocationAction.StopTracking());
                    // Emits the Boolean returned by stopService.
                    return TherminalApplication.Companion.getGlobalContext().stopService(
                            new Intent(TherminalApplication.Companion.getGlobalContext(), TrackerService.class));
                });
        // Falls back to GSM when GPS is no longer available.
        Observable gpsAvailabilityUpdated = actions.ofType(ConfigAction.GpsAvailabilityUpdated.class)
                .map((Func1<ConfigAction.GpsAvailabilityUpdated, Unit>) updated -> {
                    if (!SelectorsKt.isGpsLocationAvailable((State) store.getState())) {
                        store.dispatch(new LocationAction.LocationModeUpdate(LocationMode.GSM));
                    }
                    // Runs after the possible switch to GSM so the check below sees that mode.
                    stopTrackingIfNeeded(store);
                    return Unit.INSTANCE;
                });
        Observable locationModeUpdated = actions.ofType(LocationAction.LocationModeUpdate.class)
                .map((Func1<LocationAction.LocationModeUpdate, Unit>) update -> {
                    stopTrackingIfNeeded(store);
                    return Unit.INSTANCE;
                });
        // The four streams are merged so that one subscription handles all four action types.
        return Observable.merge(startTracking, stopTracking, gpsAvailabilityUpdated, locationModeUpdated);
    }

    // Tracking continues only while it is available and the location mode is not GSM.
    private static void stopTrackingIfNeeded(Store<State> store) {
        // Trace: tracking available and mode not GSM returns early; tracking unavailable or mode
        // GSM falls through to the enabled check.
        if (SelectorsKt.isTrackingAvailable((State) store.getState())) {
            // State is re-read through store.getState() for each check instead of being held in a local.
            if (SelectorsKt.location((State) store.getState()).getLocationMode() != LocationMode.GSM) {
                return;
            }
        }
        // StopTracking is dispatched only if tracking is currently enabled, and it is then handled
        // by the stopTracking branch of this epic.
        if (((State) store.getState()).getLocation().isTrackingEnabled()) {
            store.dispatch(new LocationAction.StopTracking());
        }
    }

    /**
     * Each VersionUpdated payload is saved; the stream emits Unit, a placeholder value.
     */
    private static Observable<? extends Object> configActions(Observable<? extends Object> actions, Store<State> store) {
        return actions.ofType(ConfigAction.VersionUpdated.class)
                .map((Func1<ConfigAction.VersionUpdated, Unit>) updated -> {
                    SettingsManager.INSTANCE.setConfigVersion(updated.getPayload());
                    return Unit.INSTANCE;
                });
    }
}
