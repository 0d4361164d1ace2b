/*
 * Reads incoming text messages for alarm triggers and status reports and turns them into sounds,
 * log entries, notifications and store actions. onMessageReceived first searches for an alarm
 * trigger and maps the reported zone text to SecurityZone values. It plays the alarm sound once,
 * then logs each zone with the parsed time; the logger callback decides whether to notify. It then
 * runs the status pattern through process. That dispatches the parsed status and, for engine or
 * heater letters, an update timestamp plus a delayed check that marks the value obsolete if no
 * newer update arrives. Companion holds the conditional dispatch and age test those timers share.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.LocalizationKt;
import cz.melleren.android.therminal.MainActivityKt;
import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.SoundManager;
import cz.melleren.android.therminal.State;
import cz.melleren.android.therminal.UtilsKt;
import cz.melleren.android.therminal.actions.Payload;
import cz.melleren.android.therminal.communication.Message;
import cz.melleren.android.therminal.communication.MessageProcessor;
import cz.melleren.android.therminal.notifications.NotificationId;
import cz.melleren.android.therminal.notifications.Notifier;
import cz.melleren.android.therminal.reducers.AppState;
import cz.melleren.android.therminal.security.log.SecurityLogger;
import cz.melleren.android.therminal.security.status.EngineStateIsObsolete;
import cz.melleren.android.therminal.security.status.EngineStateUpdated;
import cz.melleren.android.therminal.security.status.HeaterStateIsObsolete;
import cz.melleren.android.therminal.security.status.HeaterStateUpdated;
import cz.melleren.android.therminal.security.status.OnOffState;
import cz.melleren.android.therminal.security.status.SecurityStatusUpdated;
import cz.melleren.android.therminal.security.status.SelectorsKt;
import cz.melleren.android.therminal.utils.DatesKt;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import redux.api.Store;

import rx.Observable;
import rx.functions.Action1;

public final class SecurityMessageProcessor implements MessageProcessor {
    public static final Companion Companion = new Companion();
    /**
     * Group 1 captures the zone text and group 2 the timestamp, including an optional (GMT)
     * suffix. The first separator in the time is an unescaped dot, so any character matches there.
     */
    private static final Regex SECURITY_TRIGGER = new Regex("ALARM: (.+) triggered at (\\d{2}.\\d{2}/\\d{2}-\\d{2}-\\d{4}(|\\(GMT\\))),");
    /**
     * Keys are searched for as substrings inside the zone text, not matched as exact tokens. A
     * single trigger naming several zones therefore yields several entries.
     */
    private static final Map<String, SecurityZone> securityZoneMessageMapper = MapsKt.hashMapOf(
            TuplesKt.to("driver", SecurityZone.DRIVER_DOOR),
            TuplesKt.to("passenger", SecurityZone.PASSENGER_DOOR),
            TuplesKt.to("left rear", SecurityZone.LEFT_REAR_DOOR),
            TuplesKt.to("right rear", SecurityZone.RIGHT_REAR_DOOR),
            TuplesKt.to("trunk", SecurityZone.TRUNK),
            TuplesKt.to("bonnet", SecurityZone.BONNET),
            TuplesKt.to("tilt", SecurityZone.TILT_SENSOR),
            TuplesKt.to("acceleration", SecurityZone.ACCELERATION_SENSOR),
            TuplesKt.to("motion", SecurityZone.MOTION_SENSOR),
            TuplesKt.to("shock", SecurityZone.SHOCK_SENSOR),
            TuplesKt.to("engine", SecurityZone.ENGINE),
            TuplesKt.to("ignition", SecurityZone.IGNITION),
            TuplesKt.to("siren", SecurityZone.SIREN),
            TuplesKt.to("outer", SecurityZone.OUTER_SENSOR)
    );
    /**
     * Captures the letters and dots between STATUS: and the next comma. The capture is later split
     * on dots.
     */
    private static final Regex STATUS_REGEX = new Regex("STATUS:([A-z.]+),");

    private final SoundManager soundManager;
    private final SecurityLogger securityLogger;
    final Store<State> store;
    final Notifier notifier;

    public SecurityMessageProcessor(SoundManager soundManager,
                                    SecurityLogger securityLogger,
                                    Store<State> store,
                                    Notifier notifier) {
        this.soundManager = soundManager;
        this.securityLogger = securityLogger;
        this.store = store;
        this.notifier = notifier;
    }

    @Override
    public void onMessageReceived(Message message) {
        // Only the first trigger found in the message is examined.
        MatchResult result = SECURITY_TRIGGER.find(message.getText(), 0);
        if (result != null) {
            MatchGroupCollection matches = result.getGroups();
            if (matches != null) {
                // For zone text such as "driver and passenger", both the driver and passenger keys
                // match below.
                String zones = matches.get(1).getValue();
                final String time = matches.get(2).getValue();
                // Matches are collected before any sound or logging happens. Their order follows
                // the HashMap's iteration, not their order in the message.
                Map<String, SecurityZone> matching = new LinkedHashMap<>();
                for (Map.Entry<String, SecurityZone> entry : securityZoneMessageMapper.entrySet()) {
                    // This is a case-sensitive substring test, so a capitalized zone name such as
                    // "Driver" matches nothing.
                    if (zones.contains(entry.getKey())) {
                        matching.put(entry.getKey(), entry.getValue());
                    }
                }
                Collection<SecurityZone> matchedZones = matching.values();
                if (!matchedZones.isEmpty()) {
                    // The sound plays once per trigger however many zones matched, and not at all
                    // when none did.
                    soundManager.onAlarm();
                }
                for (final SecurityZone zone : matchedZones) {
                    // The same time string is parsed for each zone, so every log entry from one
                    // trigger carries the same date.
                    Date date = DatesKt.parseSmsDate(time);
                    // The notification work is handed to the logger as a callback, so whether and
                    // when it runs is decided by SecurityLogger.
                    securityLogger.addAlarm(date, zone, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            String message = LocalizationKt.getString(R.string.security__notification_prefix) + " "
                                    + LocalizationKt.getString(zone.getMessage());
                            // The state is read when the callback runs, not when the message
                            // arrived.
                            AppState app = store.getState().getApp();
                            // no notification while the security tab is visible
                            if (!app.isMainActivityInForeground()
                                    || app.getCurrentTab() != MainActivityKt.SECURITY_FRAGMENT) {
                                // Every zone uses the ALARM id, the same one the security epic
                                // removes when the security tab is selected.
                                notifier.sendNotification(R.drawable.alarm_warning, message, NotificationId.ALARM);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        }
        // This runs whether or not an alarm trigger was found, so one message can carry both an
        // alarm and a status.
        process(STATUS_REGEX, message.getText(), false, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String it) {
                // For a capture such as "x.e", split yields [x, e], and the whole list goes to the
                // store.
                List<String> parts = StringsKt.split(it, new String[]{"."}, false, 0);
                store.dispatch(new SecurityStatusUpdated(parts));

                // the engine state is reported as "e" or "E"
                String[] letters = {"e", "E"};
                boolean hasEngine = false;
                for (String letter : letters) {
                    // The check scans the whole capture, not a single part. For example, "Armed.h"
                    // contains an e and an h, so it sets off both the engine and the heater
                    // branches.
                    if (it.contains(letter)) {
                        hasEngine = true;
                        break;
                    }
                }
                if (hasEngine) {
                    // The timestamp stored here is what the delayed check later compares against.
                    store.dispatch(new EngineStateUpdated(Calendar.getInstance().getTimeInMillis()));
                    // Each engine report starts its own five-minute timer on RxJava's default
                    // computation scheduler, so the check dispatches off the caller's thread. A
                    // newer report refreshes the timestamp, so an earlier timer finds the value
                    // recent and dispatches nothing.
                    Observable.timer(5L, TimeUnit.MINUTES).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            Companion.dispatchIf(store, EngineStateIsObsolete.class, new Function0<Boolean>() {
                                @Override
                                public Boolean invoke() {
                                    // The value is obsolete only if more than five minutes have
                                    // passed since the last engine update and the engine state is
                                    // not UNKNOWN. This 5 must match the timer above, or the check
                                    // runs too early and never fires.
                                    return Companion.isObsolete(SelectorsKt.securityStatus(store.getState()).getEngineUpdated(), 5)
                                            && SelectorsKt.securityStatus(store.getState()).getEngine() != OnOffState.UNKNOWN;
                                }
                            });
                        }
                    });
                }
                // the heater state is reported as "h" or "H"
                String[] heaterLetters = {"h", "H"};
                boolean hasHeater = false;
                for (String letter : heaterLetters) {
                    if (it.contains(letter)) {
                        hasHeater = true;
                        break;
                    }
                }
                if (hasHeater) {
                    store.dispatch(new HeaterStateUpdated(Calendar.getInstance().getTimeInMillis()));
                    // The heater uses the same scheme with a fifteen-minute window.
                    Observable.timer(15L, TimeUnit.MINUTES).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            Companion.dispatchIf(store, HeaterStateIsObsolete.class, new Function0<Boolean>() {
                                @Override
                                public Boolean invoke() {
                                    // This 15 must match the timer's fifteen minutes. A shorter
                                    // timer would check too early and find nothing obsolete.
                                    return Companion.isObsolete(SelectorsKt.securityStatus(store.getState()).getHeaterUpdated(), 15)
                                            && SelectorsKt.securityStatus(store.getState()).getHeater() != OnOffState.UNKNOWN;
                                }
                            });
                        }
                    });
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void process(Regex regex, String text, boolean upperCase, Function1<? super String, Unit> processFunction) {
        MessageProcessor.DefaultImpls.process(this, regex, text, upperCase, processFunction);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The payload is built reflectively only when the condition holds, so each payload class
         * needs an accessible no-argument constructor.
         */
        final void dispatchIf(Store<State> store, Class<? extends Payload> payload, Function0<Boolean> condition) {
            if (condition.invoke().booleanValue()) {
                try {
                    store.dispatch(payload.newInstance());
                } catch (InstantiationException | IllegalAccessException e) {
                    // A reflection failure surfaces as the original checked exception, unwrapped.
                    // The throw keyword only satisfies the compiler, because sneakyThrow throws
                    // before it can return.
                    throw sneakyThrow(e);
                }
            }
        }

        final boolean isObsolete(long updated, int minutes) {
            // The comparison is strictly greater, so a value whose age exactly equals the window
            // is not yet obsolete.
            return now() - updated > UtilsKt.minutesToMilliseconds(minutes);
        }

        private long now() {
            return Calendar.getInstance().getTimeInMillis();
        }

        // rethrows a checked exception unchanged without declaring it
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }
}
