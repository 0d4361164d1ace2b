/*
 * Builds and wires the app's redux store. The root reducer sends each action to seven slice
 * reducers and copies the state with their results. initStore builds the first State from
 * StateSaver, SettingsManager and the default shared preferences, then applies the epic, log, save
 * and preference middlewares in that order. initLocationsSaver works with the store held by
 * TherminalApplication. It loads the stored tracking items into the store once. After that, on
 * every state change, it mirrors the items into the tracker database and the last known location
 * into the "data" preferences.
 */
package cz.melleren.android.therminal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import cz.melleren.android.therminal.device.DeviceState;
import cz.melleren.android.therminal.location.GsmLocation;
import cz.melleren.android.therminal.location.LocationMode;
import cz.melleren.android.therminal.reducers.AppKt;
import cz.melleren.android.therminal.reducers.AppState;
import cz.melleren.android.therminal.reducers.ConfigKt;
import cz.melleren.android.therminal.reducers.ConfigState;
import cz.melleren.android.therminal.reducers.LocationAction;
import cz.melleren.android.therminal.reducers.LocationKt;
import cz.melleren.android.therminal.reducers.LocationState;
import cz.melleren.android.therminal.reducers.SettingsKt;
import cz.melleren.android.therminal.reducers.SettingsState;
import cz.melleren.android.therminal.redux.MiddlewaresKt;
import cz.melleren.android.therminal.redux.PreferenceMiddleware;
import cz.melleren.android.therminal.security.ActionsKt;
import cz.melleren.android.therminal.security.ReducersKt;
import cz.melleren.android.therminal.security.SecurityState;
import cz.melleren.android.therminal.security.SecurityStatus;
import cz.melleren.android.therminal.security.status.SecurityStatusState;
import cz.melleren.android.therminal.tracking.DbKt;
import cz.melleren.android.therminal.tracking.TrackingItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Iterator;
import java.util.List;

import redux.api.Reducer;
import redux.api.Store;

import rx.Subscription;

public final class StoreKt {
    // Combines the reducers of all state slices into the root reducer
    private final static Reducer<State> reducer = new Reducer<State>() {
        @Override // redux.api.Reducer
        public final State reduce(State state, Object action) {
            Intrinsics.checkNotNullParameter(state, "state");
            Intrinsics.checkNotNullParameter(action, "action");
            Object reduce = LocationKt.getLocationReducer().reduce(state.getLocation(), action);
            Intrinsics.checkNotNullExpressionValue(reduce, "locationReducer.reduce(state.location, action)");
            LocationState locationState = (LocationState) reduce;
            Object reduce2 = ConfigKt.getConfigReducer().reduce(state.getConfig(), action);
            Intrinsics.checkNotNullExpressionValue(reduce2, "configReducer.reduce(state.config, action)");
            ConfigState configState = (ConfigState) reduce2;
            Object reduce3 = SettingsKt.getSettingsReducer().reduce(state.getSettings(), action);
            Intrinsics.checkNotNullExpressionValue(reduce3, "settingsReducer.reduce(state.settings, action)");
            SettingsState settingsState = (SettingsState) reduce3;
            Object reduce4 = AppKt.getAppReducer().reduce(state.getApp(), action);
            Intrinsics.checkNotNullExpressionValue(reduce4, "appReducer.reduce(state.app, action)");
            AppState appState = (AppState) reduce4;
            Object reduce5 = cz.melleren.android.therminal.device.ActionsKt.getDeviceReducer().reduce(state.getDevice(), action);
            Intrinsics.checkNotNullExpressionValue(reduce5, "deviceReducer.reduce(state.device, action)");
            DeviceState deviceState = (DeviceState) reduce5;
            Object reduce6 = ReducersKt.getSecurityReducer().reduce(state.getSecurity(), action);
            Intrinsics.checkNotNullExpressionValue(reduce6, "securityReducer.reduce(state.security, action)");
            SecurityState securityState = (SecurityState) reduce6;
            Object reduce7 = cz.melleren.android.therminal.security.status.ReducersKt.getSecurityStatusReducer().reduce(state.getSecurityStatus(), action);
            Intrinsics.checkNotNullExpressionValue(reduce7, "securityStatusReducer.re\u2026e.securityStatus, action)");
            // The arguments must follow the parameter order of State.copy: location, config,
            // settings, app, device, security, security status.
            return state.copy(locationState, configState, settingsState, appState, deviceState, securityState, (SecurityStatusState) reduce7);
        }
    };

    /**
     * Returns the single root reducer instance that initStore passes to createStore.
     */
    public static final Reducer<State> getReducer() {
        return reducer;
    }

    /**
     * The Ref.ObjectRef holders let the anonymous listeners below read and replace values they
     * capture. itemsRef and lastLocationRef hold what was last written, so the listener writes
     * only when something changes.
     */
    public static final void initLocationsSaver() {
        TherminalApplication.Companion companion = TherminalApplication.Companion;
        // Mode 0 opens the private "data" preferences file, where the last known location is
        // stored under "location".
        final SharedPreferences dataPrefs = companion.getGlobalContext().getSharedPreferences("data", 0);
        final Ref.ObjectRef itemsRef = new Ref.ObjectRef();
        // The holder starts as an empty list, matching the empty item list in the initial state.
        // While the store still has no items, the lists compare equal and the database table is
        // not wiped.
        itemsRef.element = CollectionsKt.emptyList();
        final Ref.ObjectRef lastLocationRef = new Ref.ObjectRef();
        // The holder starts null, so nothing is written until the last known location becomes
        // non-null or changes.
        lastLocationRef.element = null;
        final Ref.ObjectRef subscriptionRef = new Ref.ObjectRef();
        subscriptionRef.element = null;
        // Loads the stored tracking items into the store and unsubscribes after the first emission
        subscriptionRef.element = DbKt.createObservable(companion.getTrackerDB()).subscribe(new rx.functions.Action1<List<TrackingItem>>() {
            @Override // rx.functions.Action1
            public final void call(List<TrackingItem> trackingItems) {
                // This dispatch replaces the store's items with the rows read from the database.
                TherminalApplication.Companion.getStore().dispatch(new LocationAction.TrackingItemsLoaded(trackingItems));
                Subscription subscription = (Subscription) subscriptionRef.element;
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
        });
        // Persists the tracking items and the last known location whenever they change
        companion.getStore().subscribe(new Store.Subscriber() {
            @Override // redux.api.Store.Subscriber
            public final void onStateChanged() {
                TherminalApplication.Companion appCompanion = TherminalApplication.Companion;
                State state = (State) appCompanion.getStore().getState();
                Intrinsics.checkNotNullExpressionValue(state, "TherminalApplication.store.state");
                Iterable iterable = SelectorsKt.location(state).getItems();
                List savedItems = (List) itemsRef.element;
                // areEqual compares the lists with equals, element by element. A new list object
                // holding equal items does not trigger a rewrite.
                if (!Intrinsics.areEqual(savedItems, iterable)) {
                    itemsRef.element = iterable;
                    // A null where clause deletes every row. The loop below then reinserts each
                    // item in list order, so the table is rebuilt in full rather than patched. For
                    // example, if the items go from three to none, all rows are removed and none
                    // are inserted.
                    appCompanion.getTrackerDB().delete(DbKt.getTABLE(), null);
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        TrackingItem trackingItem = (TrackingItem) iterator.next();
                        TherminalApplication.Companion.getTrackerDB().insert(DbKt.getTABLE(), DbKt.createItem(trackingItem.getLatLng(), trackingItem.getTimestamp(), trackingItem.getSpeed(), trackingItem.getCourse()));
                    }
                }
                Object currentState = TherminalApplication.Companion.getStore().getState();
                Intrinsics.checkNotNullExpressionValue(currentState, "TherminalApplication.store.state");
                // The last known location is compared on its own, separately from the item list,
                // so either one can be written without the other.
                TrackingItem lastKnownLocation = SelectorsKt.lastKnownLocation((State) currentState);
                if (!Intrinsics.areEqual(lastLocationRef.element, lastKnownLocation)) {
                    lastLocationRef.element = lastKnownLocation;
                    // apply() writes asynchronously. A location that changes back to null is
                    // stored as Gson's JSON for null.
                    dataPrefs.edit().putString("location", GsonExt.INSTANCE.getGson().toJson(lastKnownLocation)).apply();
                }
            }
        });
    }

    /**
     * Builds the initial state from saved values, falling back to defaults, and creates the store
     * with the root reducer and the middleware chain.
     */
    public static final Store<State> initStore(final Context context, final MainEpic epic) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(epic, "epic");
        // The default preferences supply the ten boolean security settings used below. Each one
        // defaults to false when absent.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        TrackingItem gpsLastKnownLocation = (TrackingItem) StateSaver.INSTANCE.load(StateSaver.Values.GPS_LAST_KNOWN_LOCATION, null, TrackingItem.class);
        // A saved position of 0,0 is treated as no known location
        if (gpsLastKnownLocation != null) {
            LatLng latLng = gpsLastKnownLocation.getLatLng();
            // For example, a saved 0.0, 0.0 becomes null, while 0.0, 14.4 is kept, because both
            // coordinates must be zero.
            if (latLng != null && latLng.latitude == 0.0 && gpsLastKnownLocation.getLatLng().longitude == 0.0) {
                gpsLastKnownLocation = null;
            }
        }
        // Defaults when nothing is saved: zoom 15, location mode GSM, cell string "", weather off,
        // app tab 0, security status UNKNOWN, and an empty SecurityStatusState. Tracking items
        // start empty and are filled later by initLocationsSaver.
        return redux.StoreKt.createStore(reducer, new State(new LocationState(false, kotlin.collections.CollectionsKt.emptyList(), ((Number) StateSaver.INSTANCE.load(StateSaver.Values.ZOOM, 15, Integer.TYPE)).intValue(), gpsLastKnownLocation, (LocationMode) StateSaver.INSTANCE.load(StateSaver.Values.LOCATION_MODE, LocationMode.GSM, LocationMode.class), (GsmLocation) StateSaver.INSTANCE.load(StateSaver.Values.GSM_LAST_KNOWN_LOCATION, null, GsmLocation.class), (String) StateSaver.INSTANCE.load(StateSaver.Values.CELL_STRING, "", String.class)), new ConfigState(SettingsManager.INSTANCE.getConfig().getGps(), SettingsManager.INSTANCE.getConfigVersion(), SettingsManager.INSTANCE.getConfig()), new SettingsState(SettingsManager.INSTANCE.getTrackingPeriod(), SettingsManager.INSTANCE.getTrackingDuration(), ((Boolean) StateSaver.INSTANCE.load(StateSaver.Values.WEATHER_ON, Boolean.FALSE, Boolean.TYPE)).booleanValue(), SettingsManager.INSTANCE.getLongClickMode()), new AppState(((Number) StateSaver.INSTANCE.load(StateSaver.Values.APP_TAB, 0, Integer.TYPE)).intValue(), false, false, ""), new DeviceState(), new SecurityState(SecurityStatus.UNKNOWN, defaultSharedPreferences.getBoolean("settingLockDoor", false), defaultSharedPreferences.getBoolean("settingAlarmOn", false), defaultSharedPreferences.getBoolean("settingArmOn", false), defaultSharedPreferences.getBoolean("settingWindowClose", false), defaultSharedPreferences.getBoolean("settingHatchClose", false), defaultSharedPreferences.getBoolean("settingUnlockDoor", false), defaultSharedPreferences.getBoolean("settingAlarmOff", false), defaultSharedPreferences.getBoolean("settingArmOff", false), defaultSharedPreferences.getBoolean("settingWindowOpen", false), defaultSharedPreferences.getBoolean("settingHatchOpen", false), kotlin.collections.SetsKt.emptySet(), 0, null), (SecurityStatusState) StateSaver.INSTANCE.load(StateSaver.Values.SECURITY_STATUS, new SecurityStatusState(), SecurityStatusState.class)), redux.MiddlewareKt.applyMiddleware(redux.observable.EpicMiddlewareKt.createEpicMiddleware(epic), MiddlewaresKt.createLogMiddleware(), MiddlewaresKt.createSaveMiddleware(StateSaver.INSTANCE), new PreferenceMiddleware(context, ActionsKt.getConnectedKeys())));
    }
}
