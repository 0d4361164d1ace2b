/*
 * A base status whose actual flag holds only while fewer than actualTimeout minutes have passed
 * since the update. Each instance starts a timer of the same length that sends the local STATUS
 * broadcast, so receivers can read the status again once it has expired.
 */
package cz.melleren.android.therminal;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public abstract class TimerStatus extends Status {
    private final long actualTimeout;
    private final boolean actual;

    @Override // cz.melleren.android.therminal.Status
    public final boolean getActual() {
        // If the flag was false when the status was created, the status is never actual, whatever
        // its age.
        if (this.actual) {
            // The status stays actual only until the timeout has elapsed since the update
            return Date_utilsKt.minutesBetween(Date_utilsKt.toCalendar(getUpdated()), Calendar.getInstance()) < this.actualTimeout;
        }
        return false;
    }

    public final long getActualTimeout() {
        return this.actualTimeout;
    }

    public TimerStatus(boolean actual, Long updated, long actualTimeout) {
        super(actual, updated);
        // actualTimeout is assigned before the timer below reads it through getActualTimeout.
        // Reading it earlier would give a zero-minute timer.
        this.actualTimeout = actualTimeout;
        this.actual = actual;
        // Broadcasts a status update once the timeout has passed
        Observable.timer(getActualTimeout(), TimeUnit.MINUTES).subscribe(new rx.functions.Action1<Long>() {
            @Override // rx.functions.Action1
            public final void call(Long tick) {
                LocalBroadcastManager.getInstance(TherminalApplication.Companion.getGlobalContext()).sendBroadcast(new Intent("cz.melleren.android.therminal.STATUS"));
            }
        });
    }

    /**
     * In the default-argument constructor, bit 1 resets actual to false and bit 2 sets updated to
     * null. actualTimeout has no default.
     */
    public TimerStatus(boolean actual, Long updated, long actualTimeout, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? null : updated, actualTimeout);
    }
}
