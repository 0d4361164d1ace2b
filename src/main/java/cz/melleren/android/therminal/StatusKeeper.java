/*
 * Process-wide singleton holding the latest device status, all in static fields. Text messages go
 * to updateStatus, which runs a StatusParser bound to this keeper: voltage and temperature come
 * back through parserListener, driver and lock through the IStatusKeeper methods, and GSM, coolant
 * and fuel are pushed by the parser directly. Driver, GSM, coolant, fuel and lock are exposed as
 * BehaviorSubjects, while temperature, voltage and GPS are only stored and forwarded to the single
 * Listener. setContext must run before anything reads or writes the driver status.
 */
package cz.melleren.android.therminal;

import android.content.Context;
import android.util.Log;

import kotlin.properties.Delegates;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.lang.kotlin.SubjectsKt;

public final class StatusKeeper implements IStatusKeeper {

    /**
     * Holds the reflected "context" property that contextDelegate takes as its key on every get
     * and set.
     */
    static final KProperty[] properties;
    public static final StatusKeeper INSTANCE;
    /**
     * Delegates.notNull: reading the context before setContext throws IllegalStateException.
     */
    private static final kotlin.properties.ReadWriteProperty contextDelegate;
    /**
     * Created on the first getDriverStatusSubject call, not at class load, so the preference read
     * it performs waits until a context has been set.
     */
    private static final Lazy driverStatusSubjectDelegate;
    private static final Lazy gsmStatusSubjectDelegate;
    private static final rx.subjects.BehaviorSubject<CoolantStatus> coolantStatus;
    private static final rx.subjects.BehaviorSubject<FuelStatus> fuelStatus;
    private static final rx.subjects.BehaviorSubject<LockStatus> lockStatus;
    // Kept so the periodic re-emission stays subscribed
    private static final rx.Subscription statusUpdater;
    private static GsmStatus gsmStatus;
    private static TemperatureStatus tempStatus;
    private static VoltageStatus voltStatus;
    private static GpsStatus gpsStatus;
    private static final StatusParser.Listener parserListener;
    /**
     * Only one listener is kept; setListener replaces the previous one, and null turns
     * notifications off.
     */
    private static StatusKeeper.Listener listener;
    private static long statusUpdated;

    public final StatusKeeper.Listener getListener() {
        return listener;
    }

    public final void setListener(StatusKeeper.Listener listener) {
        StatusKeeper.listener = listener;
    }

    public final rx.subjects.BehaviorSubject<CoolantStatus> getCoolantStatus() {
        return coolantStatus;
    }

    public final rx.subjects.BehaviorSubject<FuelStatus> getFuelStatus() {
        return fuelStatus;
    }

    public final rx.subjects.BehaviorSubject<DriverStatus> getDriverStatusSubject() {
        return (rx.subjects.BehaviorSubject<DriverStatus>) driverStatusSubjectDelegate.getValue();
    }

    @Override
    public DriverStatus getDriverEnabled() {
        // Not cached: each call reads "driverEnabled" from the private "statusSettings"
        // preferences, defaulting to disabled.
        return new DriverStatus(getContext().getSharedPreferences("statusSettings", 0).getBoolean("driverEnabled", false));
    }

    @Override
    public void setDriverEnabled(DriverStatus value) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a following getDriverEnabled already sees the new value.
        getContext().getSharedPreferences("statusSettings", 0).edit().putBoolean("driverEnabled", value.getActual()).apply();
        Log.d("STATUS_KEEPER", "Driver status set to " + value);
        // Copied to a local so that a setListener(null) from another thread between the check and
        // the call cannot cause a NullPointerException.
        StatusKeeper.Listener currentListener = listener;
        if(currentListener != null) {
            currentListener.driverChanged(value);
        }
        getDriverStatusSubject().onNext(value);
    }

    public final GpsStatus getGpsStatus() {
        return gpsStatus;
    }

    public final void setGpsStatus(GpsStatus value) {
        gpsStatus = value;
        StatusKeeper.Listener currentListener = listener;
        if(currentListener != null) {
            currentListener.gpsChanged(value);
        }
    }

    public final TemperatureStatus getTempStatus() {
        return tempStatus;
    }

    public final void setTempStatus(TemperatureStatus value) {
        tempStatus = value;
        StatusKeeper.Listener currentListener = listener;
        if(currentListener != null) {
            currentListener.temperatureChanged(value);
        }
    }

    public final VoltageStatus getVoltStatus() {
        return voltStatus;
    }

    public final void setVoltStatus(VoltageStatus value) {
        voltStatus = value;
        StatusKeeper.Listener currentListener = listener;
        if(currentListener != null) {
            currentListener.voltageChanged(value);
        }
    }

    @Override
    public rx.subjects.BehaviorSubject<LockStatus> getLockStatus() {
        return lockStatus;
    }

    @Override
    public long getStatusUpdated() {
        return statusUpdated;
    }

    @Override
    public void setStatusUpdated(long value) {
        statusUpdated = value;
    }

    public final GsmStatus getGsmStatus() {
        return gsmStatus;
    }

    public final void setGsmStatus(GsmStatus value) {
        // Assigned before the subject is touched, so if this call is the first access, the lazily
        // created subject is already seeded with the new value.
        gsmStatus = value;
        getGsmStatusSubject().onNext(value);
    }

    public final rx.subjects.BehaviorSubject<GsmStatus> getGsmStatusSubject() {
        return (rx.subjects.BehaviorSubject<GsmStatus>) gsmStatusSubjectDelegate.getValue();
    }

    public final Context getContext() {
        return (Context) contextDelegate.getValue(this, properties[0]);
    }

    public final void setContext(Context context) {
        contextDelegate.setValue(this, properties[0], context);
    }

    @Override
    public void updateStatus(String text, Long timestamp) {
        // Mask 2 makes the parser use StatusKeeper.INSTANCE as its keeper while keeping the given
        // timestamp, which may itself be null.
        StatusParser parser = new StatusParser(text, null, timestamp, 2, null);
        // Without this listener, voltage and temperature in the message would be parsed and then
        // dropped.
        parser.setListener(parserListener);
        parser.parse();
    }

    private StatusKeeper() {
    }

    static {
        MutablePropertyReference1Impl contextProperty = new MutablePropertyReference1Impl(StatusKeeper.class, "context", "getContext()Landroid/content/Context;", 0);
        Reflection.mutableProperty1(contextProperty);
        properties = new KProperty[]{contextProperty};
        INSTANCE = new StatusKeeper();
        contextDelegate = Delegates.INSTANCE.notNull();
        driverStatusSubjectDelegate = LazyKt.lazy(DriverStatusSubjectProvider.INSTANCE);
        gsmStatusSubjectDelegate = LazyKt.lazy(GsmStatusSubjectProvider.INSTANCE);
        // Seeded so getValue has a value before any message arrives, which the periodic
        // re-emission pushes out.
        coolantStatus = SubjectsKt.BehaviorSubject(new CoolantStatus(false, null, null, 7, null));
        fuelStatus = SubjectsKt.BehaviorSubject(new FuelStatus(false, null, null, 7, null));
        lockStatus = SubjectsKt.BehaviorSubject(LockStatus.Unknown.INSTANCE);
        // Subscribed while the class initializes, so the minute ticks start on first use of
        // StatusKeeper; interval emits on RxJava's computation scheduler, so StatusUpdaterAction
        // runs off the caller's thread.
        statusUpdater = Observable.interval(1L, TimeUnit.MINUTES).subscribe(StatusUpdaterAction.INSTANCE);
        gsmStatus = new GsmStatus(false, null, false, null, 15, null);
        tempStatus = new TemperatureStatus(false, null, null, 7, null);
        voltStatus = new VoltageStatus(false, null, null, 7, null);
        gpsStatus = new GpsStatus(false, 1, null);
        // Wraps raw parser values as actual statuses carrying the message timestamp, and routes
        // them through the setters so the Listener is notified.
        parserListener = new StatusParser.Listener() {
            @Override
            public void voltageChanged(float value, Long timestamp) {
                StatusKeeper.INSTANCE.setVoltStatus(new VoltageStatus(true, Float.valueOf(value), timestamp));
            }

            @Override
            public void temperatureChanged(Integer value, Long timestamp) {
                StatusKeeper.INSTANCE.setTempStatus(new TemperatureStatus(true, value, timestamp));
            }
        };
    }

    /**
     * Called synchronously, on the caller's thread, for each change made through setTempStatus,
     * setVoltStatus, setGpsStatus and setDriverEnabled.
     */
    public interface Listener {
        void temperatureChanged(TemperatureStatus status);

        void voltageChanged(VoltageStatus status);

        void gpsChanged(GpsStatus status);

        void driverChanged(DriverStatus status);
    }
}
