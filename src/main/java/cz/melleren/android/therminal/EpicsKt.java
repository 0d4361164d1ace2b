package cz.melleren.android.therminal;

import android.content.ComponentName;
import android.content.Intent;

import cz.melleren.android.therminal.location.LocationMode;
import cz.melleren.android.therminal.reducers.ConfigAction;
import cz.melleren.android.therminal.reducers.LocationAction;
import cz.melleren.android.therminal.reducers.SettingsState;
import cz.melleren.android.therminal.tracking.TrackerService;

import h.t;
import h.y.c.p;

import l.f.c_2;
import l.g.a;

import m.b_2;
import m.j.d_2;

public final class EpicsKt {
    private static final a<State> locationEpic;
    private static final a<State> configEpic;

    static {
        // Both epics are built once, when the class is loaded, and the getters below always return
        // those same instances.
        a.a_2 epicFactory = a.a;
        locationEpic = epicFactory.a(
                (p<b_2<? extends Object>, c_2<State>, b_2<? extends Object>>) EpicsKt::locationActions);
        configEpic = epicFactory.a(
                (p<b_2<? extends Object>, c_2<State>, b_2<? extends Object>>) EpicsKt::configActions);
    }

    public static final a<State> getLocationEpic() {
        return locationEpic;
    }

    public static final a<State> getConfigEpic() {
        return configEpic;
    }

    /**
     * Four branches, each reacting to one action class. All read the store when the action
     * arrives, never when the epic is built.
     */
    private static b_2<? extends Object> locationActions(b_2<? extends Object> actions, c_2<State> store) {
        // Starts the tracker service with the configured duration and period.
        b_2 startTracking = actions.B(LocationAction.StartTracking.class)
                .t((d_2<LocationAction.StartTracking, ComponentName>) tracking -> {
                    Intent intent = new Intent(TherminalApplication.Companion.getGlobalContext(),
                            TrackerService.class);
                    // Duration and period come from the settings as they are when StartTracking
                    // arrives.
                    SettingsState settings = ((State) store.b()).getSettings();
                    intent.putExtra("TRACKING_DURATION", settings.getTrackingDuration());
                    intent.putExtra("TRACKING_PERIOD", settings.getTrackingPeriod());
                    // Items are cleared on every start request, including one that arrives while
                    // the service is already running.
                    store.dispatch(new LocationAction.TrackingItemsCleared(null, 1, null));
                    return TherminalApplication.Companion.getGlobalContext().startService(intent);
                });
        b_2 stopTracking = actions.B(LocationAction.StopTracking.class)
                .t((d_2<LocationAction.StopTracking, Boolean>) tracking -> {
                    // The pending alarm is cancelled before the service is stopped.
                    AlarmHelper.INSTANCE.cancel(new LocationAction.StopTracking(null, 1, null));
                    return TherminalApplication.Companion.getGlobalContext().stopService(
                            new Intent(TherminalApplication.Companion.getGlobalContext(), TrackerService.class));
                });
        // Falls back to GSM when GPS is no longer available.
        b_2 gpsAvailabilityUpdated = actions.B(ConfigAction.GpsAvailabilityUpdated.class)
                .t((d_2<ConfigAction.GpsAvailabilityUpdated, t>) updated -> {
                    if (!SelectorsKt.isGpsLocationAvailable((State) store.b())) {
                        store.dispatch(new LocationAction.LocationModeUpdate(LocationMode.GSM));
                    }
                    // Runs after the GSM fallback is dispatched, so it sees the new mode when the
                    // store applies that action synchronously.
                    stopTrackingIfNeeded(store);
                    return t.a;
                });
        b_2 locationModeUpdated = actions.B(LocationAction.LocationModeUpdate.class)
                .t((d_2<LocationAction.LocationModeUpdate, t>) update -> {
                    stopTrackingIfNeeded(store);
                    return t.a;
                });
        return b_2.w(startTracking, stopTracking, gpsAvailabilityUpdated, locationModeUpdated);
    }

    // Tracking continues only while it is available and the location mode is not GSM.
    private static void stopTrackingIfNeeded(c_2<State> store) {
        if (SelectorsKt.isTrackingAvailable((State) store.b())) {
            // State is re-read through store.b() for each check instead of being held in a local.
            if (SelectorsKt.location((State) store.b()).getLocationMode() != LocationMode.GSM) {
                return;
            }
        }
        // StopTracking is dispatched only while tracking is enabled, so repeated mode or GPS
        // updates don't send redundant stops.
        if (((State) store.b()).getLocation().isTrackingEnabled()) {
            store.dispatch(new LocationAction.StopTracking(null, 1, null));
        }
    }

    private static b_2<? extends Object> configActions(b_2<? extends Object> actions, c_2<State> store) {
        return actions.B(ConfigAction.VersionUpdated.class)
                .t((d_2<ConfigAction.VersionUpdated, t>) updated -> {
                    // Each VersionUpdated payload is written to SettingsManager as the config
                    // version.
                    SettingsManager.INSTANCE.setConfigVersion(updated.getPayload());
                    return t.a;
                });
    }
}
