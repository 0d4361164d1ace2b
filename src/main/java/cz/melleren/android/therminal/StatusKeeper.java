package cz.melleren.android.therminal;

import android.content.Context;
import android.util.Log;

import h.a0.a;
import h.c0.i_2;
import h.g_2;
import h.h_2;
import h.y.d.p;
import h.y.d.w;

import java.util.concurrent.TimeUnit;

import m.b_2;
import m.l.a.c_2;

/**
 * Single shared holder of vehicle status; all state is static, so every caller sees the same
 * values.
 */
public final class StatusKeeper implements IStatusKeeper {

    static final i_2[] $$delegatedProperties;
    public static final StatusKeeper INSTANCE;
    private static final h.a0.c_2 contextDelegate;
    private static final g_2 driverStatusSubjectDelegate;
    private static final g_2 gsmStatusSubjectDelegate;
    private static final m.q.a<CoolantStatus> coolantStatus;
    private static final m.q.a<FuelStatus> fuelStatus;
    private static final m.q.a<LockStatus> lockStatus;
    // Kept so the periodic re-emission stays subscribed
    private static final m.g_2 statusUpdater;
    private static GsmStatus gsmStatus;
    private static TemperatureStatus tempStatus;
    private static VoltageStatus voltStatus;
    private static GpsStatus gpsStatus;
    private static final StatusParser.Listener parserListener;
    private static StatusKeeper.Listener listener;
    /**
     * Set at the start of every parse, even when the report holds no recognised field.
     */
    private static long statusUpdated;

    public final StatusKeeper.Listener getListener() {
        return listener;
    }

    public final void setListener(StatusKeeper.Listener listener) {
        StatusKeeper.listener = listener;
    }

    public final m.q.a<CoolantStatus> getCoolantStatus() {
        return coolantStatus;
    }

    public final m.q.a<FuelStatus> getFuelStatus() {
        return fuelStatus;
    }

    public final m.q.a<DriverStatus> getDriverStatusSubject() {
        return (m.q.a<DriverStatus>) driverStatusSubjectDelegate.getValue();
    }

    @Override
    public DriverStatus getDriverEnabled() {
        // Read from preferences on every call (mode 0 is private); false until a value has been
        // saved.
        return new DriverStatus(getContext().getSharedPreferences("statusSettings", 0).getBoolean("driverEnabled", false));
    }

    @Override
    public void setDriverEnabled(DriverStatus value) {
        // Saved before listeners and the subject are notified, so anything calling
        // getDriverEnabled from a callback already sees the new value.
        getContext().getSharedPreferences("statusSettings", 0).edit().putBoolean("driverEnabled", value.getActual()).apply();
        Log.d("STATUS_KEEPER", "Driver status set to " + value);
        StatusKeeper.Listener currentListener = listener;
        if(currentListener != null) {
            currentListener.driverChanged(value);
        }
        getDriverStatusSubject().f(value);
    }

    public final GpsStatus getGpsStatus() {
        return gpsStatus;
    }

    /**
     * GPS changes reach only the listener; there is no subject for them.
     */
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
    public m.q.a<LockStatus> getLockStatus() {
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

    /**
     * GSM changes reach only the subject, not the listener.
     */
    public final void setGsmStatus(GsmStatus value) {
        gsmStatus = value;
        getGsmStatusSubject().f(value);
    }

    public final m.q.a<GsmStatus> getGsmStatusSubject() {
        return (m.q.a<GsmStatus>) gsmStatusSubjectDelegate.getValue();
    }

    public final Context getContext() {
        return (Context) contextDelegate.b(this, $$delegatedProperties[0]);
    }

    public final void setContext(Context context) {
        contextDelegate.a(this, $$delegatedProperties[0], context);
    }

    @Override
    public void updateStatus(String text, Long timestamp) {
        // Passes StatusKeeper itself as the keeper and keeps the given timestamp. A fresh parser
        // per report, wired to parserListener so voltage and temperature land in the setters
        // below.
        StatusParser parser = new StatusParser(text, null, timestamp, 2, null);
        parser.setListener(parserListener);
        parser.parse();
    }

    private StatusKeeper() {
    }

    static {
        p contextProperty = new p(StatusKeeper.class, "context", "getContext()Landroid/content/Context;", 0);
        w.e(contextProperty);
        $$delegatedProperties = new i_2[]{contextProperty};
        INSTANCE = new StatusKeeper();
        contextDelegate = a.a.a();
        // The driver subject is seeded from the saved setting, which needs the context.
        driverStatusSubjectDelegate = h_2.a(DriverStatusSubjectProvider.INSTANCE);
        gsmStatusSubjectDelegate = h_2.a(GsmStatusSubjectProvider.INSTANCE);
        // Every status starts as an inactive placeholder, so getters and subscribers have a value
        // before the first report.
        coolantStatus = c_2.b(new CoolantStatus(false, null, null, 7, null));
        fuelStatus = c_2.b(new FuelStatus(false, null, null, 7, null));
        lockStatus = c_2.b(LockStatus.Unknown.INSTANCE);
        // Every minute the current coolant, fuel and lock values are pushed to subscribers again.
        statusUpdater = b_2.p(1L, TimeUnit.MINUTES).I(StatusUpdaterAction.INSTANCE);
        gsmStatus = new GsmStatus(false, null, false, null, 15, null);
        tempStatus = new TemperatureStatus(false, null, null, 7, null);
        voltStatus = new VoltageStatus(false, null, null, 7, null);
        gpsStatus = new GpsStatus(false, 1, null);
        // Parsed values are stored as actual, with the report's timestamp; a temperature of null
        // from "n/a" is still marked actual.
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

    public interface Listener {
        void temperatureChanged(TemperatureStatus status);

        void voltageChanged(VoltageStatus status);

        void gpsChanged(GpsStatus status);

        void driverChanged(DriverStatus status);
    }
}
