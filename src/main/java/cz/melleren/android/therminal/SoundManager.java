/*
 * Singleton that plays, for alarm, error, finish and schedule events, the ringtone and vibration
 * chosen for each event in the default SharedPreferences. Each event method passes its matching
 * pair of enum constants to processTrigger, which stops any held ringtone, plays the new one on
 * the notification stream and vibrates if enabled. The playing ringtone is kept in a static field
 * so stop can end it. setContext must run before any event, since preferences are read through
 * that context.
 */
package cz.melleren.android.therminal;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Plays the configured ringtones and vibrations for device events
 */
public final class SoundManager {

    /**
     * Property reference passed as the key to the context delegate.
     */
    static final KProperty[] properties;

    static {
        MutablePropertyReference1Impl contextProperty = new MutablePropertyReference1Impl(SoundManager.class, "context", "getContext()Landroid/content/Context;", 0);
        Reflection.mutableProperty1(contextProperty);
        properties = new KProperty[]{contextProperty};
    }

    public static final SoundManager INSTANCE = new SoundManager();

    private static final ReadWriteProperty contextDelegate = Delegates.INSTANCE.notNull();

    /**
     * Constant names double as preference keys, e.g. RINGTONE_ALARM holds the ringtone URI string
     * for alarms.
     */
    private enum RINGTONE {
        RINGTONE_ALARM,
        RINGTONE_ERROR,
        RINGTONE_FINISH,
        RINGTONE_SCHEDULE
    }

    private static Ringtone currentRingtone;

    /**
     * Constant names are keys of boolean preferences that default to false.
     */
    private enum VIBRATION {
        VIBRATION_ALARM,
        VIBRATION_ERROR,
        VIBRATION_FINISH,
        VIBRATION_SCHEDULE
    }

    /**
     * Length of each event vibration, 500 milliseconds.
     */
    private static long VIBRATION_DURATION_IN_MILLISECONDS = 500L;

    private SoundManager() {}

    private final Ringtone getRingtone(RINGTONE ringtone) {
        // A missing key gives null and so no ringtone.
        String uri = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(ringtone.toString(), null);
        return uri != null ? RingtoneManager.getRingtone(SoundManager.INSTANCE.getContext(), Uri.parse(uri)) : null;
    }

    private final boolean isVibrateOn(VIBRATION vibration) {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(vibration.toString(), false);
    }

    private final void processTrigger(RINGTONE ringtone, VIBRATION vibration) {
        // Stopping first means at most one ringtone held by this manager plays at a time.
        stop();
        try {
            Ringtone newRingtone;

            currentRingtone = newRingtone = getRingtone(ringtone);
            if (newRingtone != null) {
                // Play on the notification stream
                newRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
            }
            if ((newRingtone = currentRingtone) != null) {
                newRingtone.play();
            }
            // Vibration does not depend on a ringtone being configured, but it is skipped if
            // playback threw first.
            if (isVibrateOn(vibration)) {
                TherminalApplication.Companion.getAppComponent().vibrator().vibrate(VIBRATION_DURATION_IN_MILLISECONDS);
            }
        }
        catch (Exception exception) {
            // Any failure drops the ringtone reference, so a later stop returns false.
            currentRingtone = null;
        }
    }

    public final Context getContext() {
        return (Context) contextDelegate.getValue(this, properties[0]);
    }

    public final void onAlarm() {
        processTrigger(RINGTONE.RINGTONE_ALARM, VIBRATION.VIBRATION_ALARM);
    }

    public final void onError() {
        processTrigger(RINGTONE.RINGTONE_ERROR, VIBRATION.VIBRATION_ERROR);
    }

    public final void onFinish() {
        processTrigger(RINGTONE.RINGTONE_FINISH, VIBRATION.VIBRATION_FINISH);
    }

    public final void onSchedule() {
        processTrigger(RINGTONE.RINGTONE_SCHEDULE, VIBRATION.VIBRATION_SCHEDULE);
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        contextDelegate.setValue(this, properties[0], context);
    }

    /**
     * Returns true only when a ringtone was held and stopped without an exception.
     */
    public final boolean stop() {
        boolean stopped = false;
        try {
            Ringtone ringtone = currentRingtone;
            if (ringtone != null) {
                ringtone.stop();
                currentRingtone = null;
                stopped = true;
            }
        }
        catch (Exception exception) {
            currentRingtone = null;
        }
        return stopped;
    }
}
