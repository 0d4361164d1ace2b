package cz.melleren.android.therminal;

import android.content.Intent;

import c.m.a.a;

import h.y.d.g_2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import m.b_2;

/**
 * Base for statuses that stop being actual a fixed number of minutes after their update.
 */
public abstract class TimerStatus extends Status {
    private final long actualTimeout;
    private final boolean actual;

    @Override // cz.melleren.android.therminal.Status
    public final boolean getActual() {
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
        this.actualTimeout = actualTimeout;
        this.actual = actual;
        // Broadcasts a status update once the timeout has passed
        b_2.N(getActualTimeout(), TimeUnit.MINUTES).I(new m.j.b_2<Long>() {
            @Override // m.j.b_2
            public final void call(Long tick) {
                a.b(TherminalApplication.Companion.getGlobalContext()).d(new Intent("cz.melleren.android.therminal.STATUS"));
            }
        });
    }

    public TimerStatus(boolean actual, Long updated, long actualTimeout, int mask, g_2 marker) {
        this((mask & 1) != 0 ? false : actual, (mask & 2) != 0 ? null : updated, actualTimeout);
    }
}
