/*
 * Singleton that reads and writes the Therminal settings in the default SharedPreferences, using
 * an application context that init must store before any other call. Typed getters and setters
 * reach preferences either through SettingsDelegate instances or by direct reads, while the device
 * config is kept as Gson JSON under one key. setConfig persists a new config, then brings
 * dependent settings in line with it and notifies through a local broadcast and store actions.
 * init also registers a listener that forwards tracking and long-press changes to the store, and
 * builds shared observables that emit the heater type and driver id when their keys change.
 */
package cz.melleren.android.therminal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cz.melleren.android.therminal.reducers.ConfigAction;
import cz.melleren.android.therminal.reducers.SettingsAction;
import cz.melleren.android.therminal.utils.SettingsDelegate;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import kotlin.properties.Delegates;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import rx.Observable;
import rx.lang.kotlin.SubjectsKt;

/**
 * Object holding current settings values for Therminal application
 */
public final class SettingsManager {

    /**
     * Property references looked up by position: each delegate call below passes the entry for its
     * own property, e.g. index 0 for context, 4 for driverIdListener and 10 for driverId, so the
     * order of this array must stay matched to those indices.
     */
    static final KProperty[] properties;

    static {
        MutablePropertyReference1Impl contextProperty = new MutablePropertyReference1Impl(SettingsManager.class, "context", "getContext()Landroid/content/Context;", 0);
        Reflection.mutableProperty1(contextProperty);
        MutablePropertyReference1Impl heaterTypeObservableProperty = new MutablePropertyReference1Impl(SettingsManager.class, "heaterTypeObservable",
            "getHeaterTypeObservable()Lrx/Observable;", 0);
        Reflection.mutableProperty1(heaterTypeObservableProperty);
        MutablePropertyReference1Impl prefListenerProperty = new MutablePropertyReference1Impl(SettingsManager.class, "prefListener",
            "getPrefListener()Landroid/content/SharedPreferences$OnSharedPreferenceChangeListener;", 0);
        Reflection.mutableProperty1(prefListenerProperty);
        MutablePropertyReference1Impl driverIdObservableProperty = new MutablePropertyReference1Impl(SettingsManager.class, "driverIdObservable",
            "getDriverIdObservable()Lrx/Observable;", 0);
        Reflection.mutableProperty1(driverIdObservableProperty);
        MutablePropertyReference1Impl driverIdListenerProperty = new MutablePropertyReference1Impl(SettingsManager.class, "driverIdListener",
            "getDriverIdListener()Landroid/content/SharedPreferences$OnSharedPreferenceChangeListener;", 0);
        Reflection.mutableProperty1(driverIdListenerProperty);
        MutablePropertyReference1Impl settingsListenerProperty = new MutablePropertyReference1Impl(SettingsManager.class, "settingsListener",
            "getSettingsListener()Landroid/content/SharedPreferences$OnSharedPreferenceChangeListener;", 0);
        Reflection.mutableProperty1(settingsListenerProperty);
        PropertyReference1Impl savePasswordProperty = new PropertyReference1Impl(SettingsManager.class, "savePassword", "getSavePassword()Z", 0);
        Reflection.property1(savePasswordProperty);
        MutablePropertyReference1Impl configVersionProperty = new MutablePropertyReference1Impl(SettingsManager.class, "configVersion", "getConfigVersion()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(configVersionProperty);
        MutablePropertyReference1Impl autosetupProperty = new MutablePropertyReference1Impl(SettingsManager.class, "autosetup", "getAutosetup()Z", 0);
        Reflection.mutableProperty1(autosetupProperty);
        PropertyReference1Impl longClickModeProperty = new PropertyReference1Impl(SettingsManager.class, "longClickMode", "getLongClickMode()Z", 0);
        Reflection.property1(longClickModeProperty);
        MutablePropertyReference1Impl driverIdProperty = new MutablePropertyReference1Impl(SettingsManager.class, "driverId", "getDriverId()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(driverIdProperty);
        properties = new KProperty[]{
            contextProperty,
            heaterTypeObservableProperty,
            prefListenerProperty,
            driverIdObservableProperty,
            driverIdListenerProperty,
            settingsListenerProperty,
            savePasswordProperty,
            configVersionProperty,
            autosetupProperty,
            longClickModeProperty,
            driverIdProperty,
        };
    }

    public static final String SETTINGS_FILE = "settings";

    /**
     * Singleton accessor
     */
    public static final SettingsManager INSTANCE = new SettingsManager();

    /**
     * Application context to fetch settings with
     */
    private static final kotlin.properties.ReadWriteProperty contextDelegate = Delegates.INSTANCE.notNull();

    /**
     * Kotlin notNull delegates: reading any of these before its setter has run throws
     * IllegalStateException, so init must run before the observables or listeners are read.
     */
    private static final kotlin.properties.ReadWriteProperty heaterTypeObservableDelegate = Delegates.INSTANCE.notNull();
    private static final kotlin.properties.ReadWriteProperty prefListenerDelegate = Delegates.INSTANCE.notNull();
    private static final kotlin.properties.ReadWriteProperty driverIdObservableDelegate = Delegates.INSTANCE.notNull();
    private static final kotlin.properties.ReadWriteProperty driverIdListenerDelegate = Delegates.INSTANCE.notNull();
    private static final kotlin.properties.ReadWriteProperty settingsListenerDelegate = Delegates.INSTANCE.notNull();
    /**
     * Built with the same key and default as the direct read in getPassword; setPassword consults
     * it to decide whether the password is persisted.
     */
    private static final SettingsDelegate<Boolean> savePasswordDelegate = new SettingsDelegate<>("save_password", Boolean.TRUE);
    /**
     * Receives every password passed to setPassword; being a BehaviorSubject, it also replays the
     * latest one to each new subscriber.
     */
    private static final rx.subjects.BehaviorSubject<String> passwordSubject = SubjectsKt.BehaviorSubject();
    private static final SettingsDelegate<String> configVersionDelegate = new SettingsDelegate<>(null, "", 1, null);

    private SettingsManager() {}

    /**
     * Reads through the stored context, so it throws if init has not set the context yet.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getBoolean(key, defaultValue);
    }

    private Context getContext() {
        return (Context) contextDelegate.getValue(this, properties[0]);
    }

    SharedPreferences.OnSharedPreferenceChangeListener getDriverIdListener() {
        return (SharedPreferences.OnSharedPreferenceChangeListener) driverIdListenerDelegate.getValue(this, properties[4]);
    }

    SharedPreferences.OnSharedPreferenceChangeListener getPrefListener() {
        return (SharedPreferences.OnSharedPreferenceChangeListener) prefListenerDelegate.getValue(this, properties[2]);
    }

    private boolean getSavePassword() {
        return savePasswordDelegate.getValue(this, properties[6]);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener getSettingsListener() {
        return (SharedPreferences.OnSharedPreferenceChangeListener) settingsListenerDelegate.getValue(this, properties[5]);
    }

    /**
     * checkNotNull turns a null result into an exception here, rather than handing null on to the
     * valueOf and parseInt callers.
     */
    private String getString(String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String value = prefs.getString(key, defaultValue);
        Intrinsics.checkNotNull(value);
        return value;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences already hold the new
     * value, so an immediate getBoolean sees it.
     */
    private void putBoolean(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString(key, value).apply();
    }

    private void setContext(Context context) {
        contextDelegate.setValue(this, properties[0], context);
    }

    /**
     * Holding the listener in the manager keeps it strongly reachable, since SharedPreferences
     * keeps registered listeners only through weak references.
     */
    void setDriverIdListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        driverIdListenerDelegate.setValue(this, properties[4], onSharedPreferenceChangeListener);
    }

    void setPrefListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        prefListenerDelegate.setValue(this, properties[2], onSharedPreferenceChangeListener);
    }

    private void setSettingsListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        settingsListenerDelegate.setValue(this, properties[5], onSharedPreferenceChangeListener);
    }

    /**
     * Requests current config from device and enables auto setup
     */
    public final void autoSetup() {
        // Shows a toast, asks the device for its config, and only after sending the request sets
        // the autosetup flag.
        Toast.makeText(getContext(), getContext().getString(R.string.msg_sending_config_request), Toast.LENGTH_SHORT).show();
        Device.INSTANCE.getCommandSender().sendConfig();

        setAutosetup(true);
    }

    public final boolean getAutosetup() {
        return autosetupDelegate.getValue(this, properties[8]);
    }

    /**
     * Device config from SharedPreferences
     */
    public final DeviceConfig getConfig() {
        // A null string means no config has been saved yet.
        String json = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("config", null);

        if (json == null) {
            // Keep this default identical to the fallback in the catch branch.
            return new DeviceConfig();
        }

        DeviceConfig deviceConfig;

        try {
            // Malformed JSON falls back to the same default as a missing entry, so callers never
            // see a parse exception.
            deviceConfig = new Gson().fromJson(json, DeviceConfig.class);
        } catch (JsonSyntaxException ex) {
            deviceConfig = new DeviceConfig();
        }

        Intrinsics.checkNotNullExpressionValue(deviceConfig, "try {\n                Gs\u2026iceConfig()\n            }");

        return deviceConfig;
    }

    public final String getConfigVersion() {
        return configVersionDelegate.getValue(this, properties[7]);
    }

    public final String getDriverId() {
        return driverIdDelegate.getValue(this, properties[10]);
    }

    public final Observable<String> getDriverIdObservable() {
        return (Observable) driverIdObservableDelegate.getValue(this, properties[3]);
    }

    /**
     * Engine turned on indicator
     */
    public final boolean getEngineOn() {
        // The key carries the heater type name, e.g. engineOn__FUEL, so each heater type keeps its
        // own engine flag and switching type changes which flag is read.
        return getBoolean("engineOn__" + getHeaterType().name(), false);
    }

    /**
     * Fan turned on indicator
     */
    public final boolean getFanOn() {
        // Per heater type like the engine flag, e.g. fanOn__ELECTRICAL.
        return getBoolean("fanOn__" + getHeaterType().name(), false);
    }

    public final HEATER_TYPE getHeaterType() {
        // The stored text must match a HEATER_TYPE constant or valueOf throws
        // IllegalArgumentException; with nothing stored the result is FUEL.
        return HEATER_TYPE.valueOf(getString("heater_type", HEATER_TYPE.FUEL.name()));
    }

    public final Observable<HEATER_TYPE> getHeaterTypeObservable() {
        return (Observable) heaterTypeObservableDelegate.getValue(this, properties[1]);
    }

    public final INTENSITY getIntensity() {
        // Same enum lookup as the heater type, defaulting to HIGH.
        return INTENSITY.valueOf(getString("intensity", INTENSITY.HIGH.name()));
    }

    public final boolean getLongClickMode() {
        return longClickModeDelegate.getValue(this, properties[9]);
    }

    /**
     * Whether the fuel heater should overheat because the driver is late
     */
    public final boolean getNeedOverHeat() {
        // Only the fuel heater can need overheating; every other type returns false.
        if (getHeaterType() == HEATER_TYPE.FUEL) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean late = prefs.getBoolean("driver_late", false);
            // True only when driver_late is set and the run came from the schedule or the current
            // action is an alarm or timer; e.g. driver late during a manual run gives false.
            return late && (Device.INSTANCE.getFromSchedule() || ActionManager.INSTANCE.getCurrentAction() instanceof ActionAlarm || ActionManager.INSTANCE.getCurrentAction() instanceof ActionTimer);
        }

        return false;
    }

    public final String getPassword() {
        String password;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // With saving on, the persisted password wins, falling back to a built-in default; with
        // saving off, only the in-memory value from setPassword is used, which is empty until it
        // is first set.
        if (prefs.getBoolean("save_password", true)) {
            password = prefs.getString("password", "1234");

            Intrinsics.checkNotNull(password);
            Intrinsics.checkNotNullExpressionValue(password, "prefs.getString(\"password\", \"1234\")!!");
        } else {
            password = SettingsManager.password;
        }

        return password;
    }

    public final rx.subjects.BehaviorSubject<String> getPasswordSubject() {
        return passwordSubject;
    }

    public final SIZE getSize() {
        // Defaults to MEDIUM; an unknown stored name throws IllegalArgumentException.
        return SIZE.valueOf(getString("size", SIZE.MEDIUM.name()));
    }

    public final int getTrackingDuration() {
        // Stored as text; parseInt throws NumberFormatException on non-numeric values, and the
        // default is 1.
        return Integer.parseInt(getString("tracking_duration", "1"));
    }

    public final int getTrackingPeriod() {
        // Same string-to-int reading as the duration, with default 2.
        return Integer.parseInt(getString("tracking_period", "2"));
    }

    public final TrunkButton getTrunkButton() {
        // Read under the tailgate_button key, defaulting to BOTH.
        return TrunkButton.valueOf(getString("tailgate_button", TrunkButton.BOTH.name()));
    }

    /**
     * Initializes manager with given context
     * @param context Application context to use
     */
    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // The context is stored first because every preference access below and in the getters
        // goes through it.
        setContext(context);
        // The store-forwarding listener is held in settingsListener so it stays reachable while
        // registered.
        setSettingsListener(PrefListener.INSTANCE);

        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(getSettingsListener());

        // observable(...) runs HeaterTypeObservable once for each subscription, registering a
        // fresh preference listener per subscriber.
        setHeaterTypeObservable(rx.lang.kotlin.ObservablesKt.observable(new HeaterTypeObservable(context)));

        // The observable must already be stored before share() is applied to it. The result then
        // replaces it, so later callers get the share() result.
        Observable shared = getHeaterTypeObservable().share();
        Intrinsics.checkNotNullExpressionValue(shared, "heaterTypeObservable.share()");
        setHeaterTypeObservable(shared);

        // Same two-step wrapping for the driver id, so callers share one upstream subscription
        // while any of them are subscribed.
        setDriverIdObservable(rx.lang.kotlin.ObservablesKt.observable(new DriverIdObservable(context)));

        shared = getDriverIdObservable().share();
        Intrinsics.checkNotNullExpressionValue(shared, "driverIdObservable.share()");
        setDriverIdObservable(shared);
    }

    public final void setAutosetup(boolean autosetup) {
        autosetupDelegate.setValue(this, properties[8], autosetup);
    }

    /**
     * Updates current config in shared preferences
     *
     * @param value Device config object
     */
    public final void setConfig(DeviceConfig value) {
        Intrinsics.checkNotNullParameter(value, "value");

        Log.d("CONFIG", "Config changed!");
        // The config is persisted first, so the broadcast and store actions below can rely on
        // getConfig returning the new value.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("config", new Gson().toJson(value)).apply();

        // Clears the engine and fan flags the new config forbids; these keys use the heater type
        // current at this point, before any electrical-to-fuel switch further down.
        if (!value.getAutoStart()) {
            setEngineOn(false);
        }

        if (!value.allowsFan()) {
            setFanOn(false);
        }

        // The local broadcast goes out before the heater type and operation time are adjusted.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cz.melleren.android.therminal.NOTIFICATION_CONFIG_UPDATED"));

        // A config without the electrical heater moves a selected electrical type back to fuel.
        if (!value.getElHeaterEngine() && getHeaterType() == HEATER_TYPE.ELECTRICAL) {
            setHeaterType(HEATER_TYPE.FUEL);
        }

        String currentDurationValue = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("operation_time", "30");

        Intrinsics.checkNotNull(currentDurationValue);
        Intrinsics.checkNotNullExpressionValue(currentDurationValue, "PreferenceManager.getDef\u2026 \"30\"\n                )!!");
        // The operation time is stored as text with default 30; a non-numeric value throws
        // NumberFormatException here.
        int currentDuration = Integer.parseInt(currentDurationValue);

        // Clamps the stored duration to the config maximum, e.g. stored 30 with a maximum of 20
        // becomes "20"; a value at or below the maximum is left unchanged.
        if (currentDuration > value.getMaxFuelTime()) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("operation_time", String.valueOf(value.getMaxFuelTime())).apply();
        }

        // GPS availability is dispatched before the full config update.
        TherminalApplication.Companion.getStore().dispatch(new ConfigAction.GpsAvailabilityUpdated(value.getGps()));
        TherminalApplication.Companion.getStore().dispatch(new ConfigAction.ConfigUpdated(value));
    }

    public final void setConfigVersion(String v) {
        Intrinsics.checkNotNullParameter(v, "<set-?>");
        configVersionDelegate.setValue(this, properties[7], v);
    }

    public final void setDriverId(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        driverIdDelegate.setValue(this, properties[10], value);
    }

    public final void setDriverIdObservable(Observable<String> observable) {
        Intrinsics.checkNotNullParameter(observable, "<set-?>");
        driverIdObservableDelegate.setValue(this, properties[3], observable);
    }

    /**
     * Sets engine on indicator value
     */
    public final void setEngineOn(boolean value) {
        // The flag goes under the key for the heater type current at call time.
        String key = "engineOn__" + getHeaterType().name();
        putBoolean(key, value);
    }

    /**
     * Sets fan on indicator value
     */
    public final void setFanOn(boolean value) {
        String key = "fanOn__" + getHeaterType().name();
        putBoolean(key, value);
    }

    public final void setHeaterType(HEATER_TYPE value) {
        Intrinsics.checkNotNullParameter(value, "value");

        // A write to this key reaches HeaterTypeObservable listeners, which then emit the newly
        // read type.
        putString("heater_type", value.name());
    }

    public final void setHeaterTypeObservable(Observable<HEATER_TYPE> observable) {
        Intrinsics.checkNotNullParameter(observable, "<set-?>");
        heaterTypeObservableDelegate.setValue(this, properties[1], observable);
    }

    public final void setIntensity(INTENSITY value) {
        Intrinsics.checkNotNullParameter(value, "value");

        putString("intensity", value.name());
    }

    public final void setPassword(String value) {
        Intrinsics.checkNotNullParameter(value, "value");

        // The in-memory copy is updated on every call, so getPassword can return it when saving is
        // off; it is written to preferences only when savePassword is true.
        SettingsManager.password = value;

        if (getSavePassword()) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("password", value).apply();
        }

        // Subscribers receive the value only after it has been stored.
        passwordSubject.onNext(SettingsManager.password);

        Log.d("PASSWORD", "Current password changed");
    }

    public final void setSize(SIZE value) {
        Intrinsics.checkNotNullParameter(value, "value");

        putString("size", value.name());
    }

    /**
     * long_press is also one of the keys PrefListener forwards as LongPressModeUpdated.
     */
    private static final SettingsDelegate<Boolean> longClickModeDelegate = new SettingsDelegate<>("long_press", false);
    private static final SettingsDelegate<Boolean> autosetupDelegate = new SettingsDelegate<>(null, false, 1, null);
    /**
     * In-memory password; it starts empty and is held only for the life of the process.
     */
    private static String password = "";
    /**
     * driver_id is the key DriverIdObservable watches to emit new ids.
     */
    private static final SettingsDelegate<String> driverIdDelegate = new SettingsDelegate<>("driver_id", "");

    /**
     * Forwards tracking and long press setting changes to the store
     */
    private static final class PrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Single instance, stored in settingsListener and registered by init.
         */
        static final PrefListener INSTANCE = new PrefListener();

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // A null key carries no setting name to match, so it is ignored.
            if (key == null) {
                return;
            }

            SettingsAction action;

            // Each watched key is re-read through the manager getters, so the dispatched value
            // matches what those getters return; any other key returns without dispatching.
            switch (key) {
                case "tracking_duration":
                    action = new SettingsAction.TrackingDurationUpdated(SettingsManager.INSTANCE.getTrackingDuration());
                    break;
                case "tracking_period":
                    action = new SettingsAction.TrackingPeriodUpdated(SettingsManager.INSTANCE.getTrackingPeriod());
                    break;
                case "long_press":
                    action = new SettingsAction.LongPressModeUpdated(SettingsManager.INSTANCE.getLongClickMode());
                    break;
                default:
                    return;
            }

            TherminalApplication.Companion.getStore().dispatch(action);
        }
    }

    /**
     * Emits the heater type whenever it changes, until the subscriber unsubscribes
     */
    private static final class HeaterTypeObservable extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        /**
         * Context whose default preferences the listener is registered on and unregistered from.
         */
        private final Context context;

        HeaterTypeObservable(Context context) {
            super(1);
            this.context = context;
        }

        @Override
        public Object invoke(Object o) {
            invoke((rx.Subscriber) o);
            return kotlin.Unit.INSTANCE;
        }

        /**
         * Runs once per subscription: it replaces the manager's stored prefListener with a
         * listener bound to this subscriber and registers it; nothing is emitted at subscribe
         * time, only on later heater_type changes.
         */
        public final void invoke(final rx.Subscriber<? super HEATER_TYPE> subscriber) {
            Intrinsics.checkNotNullParameter(subscriber, "subscriber");
            SettingsManager manager = SettingsManager.INSTANCE;
            manager.setPrefListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    // Once subscriber.isUnsubscribed() is true, the next change of any key unregisters this
                    // listener instead of emitting.
                    if (subscriber.isUnsubscribed()) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .unregisterOnSharedPreferenceChangeListener(this);
                    } else if (Intrinsics.areEqual(key, "heater_type")) {
                        subscriber.onNext(SettingsManager.INSTANCE.getHeaterType());
                    }
                }
            });
            // Registers the listener just stored, read back from the manager so the registered
            // object is the same one the manager holds.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .registerOnSharedPreferenceChangeListener(manager.getPrefListener());
        }
    }

    /**
     * Emits the driver id whenever it changes, until the subscriber unsubscribes
     */
    private static final class DriverIdObservable extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        private final Context context;

        DriverIdObservable(Context context) {
            super(1);
            this.context = context;
        }

        @Override
        public Object invoke(Object o) {
            invoke((rx.Subscriber) o);
            return kotlin.Unit.INSTANCE;
        }

        /**
         * Runs once per subscription, replacing the stored driverIdListener and registering it;
         * emission waits for the next driver_id change.
         */
        public final void invoke(final rx.Subscriber<? super String> subscriber) {
            Intrinsics.checkNotNullParameter(subscriber, "subscriber");
            SettingsManager manager = SettingsManager.INSTANCE;
            manager.setDriverIdListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    // Once subscriber.isUnsubscribed() is true, the next change of any key unregisters this
                    // listener.
                    if (subscriber.isUnsubscribed()) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .unregisterOnSharedPreferenceChangeListener(this);
                    } else if (Intrinsics.areEqual(key, "driver_id")) {
                        // Emits the id read through getDriverId, not a value taken from the
                        // preferences argument.
                        subscriber.onNext(SettingsManager.INSTANCE.getDriverId());
                    }
                }
            });
            PreferenceManager.getDefaultSharedPreferences(context)
                    .registerOnSharedPreferenceChangeListener(manager.getDriverIdListener());
        }
    }
}
