package cz.melleren.android.therminal.security.log;

import static cz.melleren.android.therminal.security.log.OpenHelperKt.COLUMN_DATE;
import static cz.melleren.android.therminal.security.log.OpenHelperKt.COLUMN_ID;
import static cz.melleren.android.therminal.security.log.OpenHelperKt.COLUMN_IS_ALARM;
import static cz.melleren.android.therminal.security.log.OpenHelperKt.COLUMN_IS_READ;
import static cz.melleren.android.therminal.security.log.OpenHelperKt.COLUMN_ZONE;
import static cz.melleren.android.therminal.security.log.OpenHelperKt.TABLE_ALARMS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cz.melleren.android.therminal.security.SecurityAction;
import cz.melleren.android.therminal.security.SecurityTrigger;
import cz.melleren.android.therminal.security.SecurityZone;

import d.b.b.a;
import d.b.b.d_2;

import h.t;
import h.u.i_2;
import h.u.x;
import h.y.c.l_2;
import h.y.d.k_2;
import h.y.d.v;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import m.g_2;

/**
 * Keeps security records in SQLite and pushes the unread count, unread zones and last unread
 * trigger through dispatch.
 */
public final class DefaultSecurityLogger implements SecurityLogger {

    private final l_2<Object, t> dispatch;
    private a alarmDB;
    private g_2 unreadNotificationsSubscription;

    public DefaultSecurityLogger(Context context, l_2<Object, t> dispatch) {
        k_2.e(context, "context");
        k_2.e(dispatch, "dispatch");
        this.dispatch = dispatch;

        OpenHelper helper = new OpenHelper(context);
        a db = new d_2.c_2()
                .a()
                .b(helper, m.p.a.d());

        k_2.d(db, "SqlBrite.Builder().build\u2026ontext), Schedulers.io())");
        this.alarmDB = db;
    }

    /**
     * Inserts only when no row has the same date string, zone and alarm flag. Dates are stored to
     * the second, so a second record for one zone within the same second is dropped and onSuccess
     * is not called.
     */
    private final void addRecord(final Date date, final SecurityZone zone, final boolean isAlarm, final h.y.c.a<t> onSuccess) {
        // Filled in after subscribing. If the first result arrives before that, unsubscribing is
        // skipped, and the re-run after the insert finds the new row and inserts nothing.
        final v subscription = new v<g_2>();

        final String dateString = COMPANION.getFormat().format(date);
        final String zoneString = zone.name();

        subscription.e = alarmDB.c(
                TABLE_ALARMS,
                "SELECT * FROM " + TABLE_ALARMS + " WHERE " + COLUMN_DATE + " = ? AND " + COLUMN_ZONE + " = ? AND " + COLUMN_IS_ALARM + " = ?",
                dateString, zoneString, String.valueOf(isAlarm ? 1 : 0)

        ).I(new m.j.b_2<d_2.e_2>() {
            @Override
            public final void call(d_2.e_2 query) {
                Cursor cursor = query.b();
                // A null cursor counts as no match, so the record is inserted.
                int count = (cursor != null) ? cursor.getCount() : 0;
                if (count == 0) {
                    // stop watching before inserting so the insert does not retrigger this query
                    g_2 sup = (g_2) subscription.e;
                    if (sup != null) {
                        sup.b();
                    }
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_DATE, dateString);
                    values.put(COLUMN_ZONE, zoneString);
                    values.put(COLUMN_IS_ALARM, isAlarm ? 1 : 0);
                    alarmDB.H(TABLE_ALARMS, values);
                    // Runs only after a new row was written.
                    onSuccess.invoke();
                }
                // The cursor is closed whether or not a row was inserted.
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void addAlarm(Date date, SecurityZone zone, h.y.c.a<t> onSuccess) {
        k_2.e(date, "date");
        k_2.e(zone, "zone");
        k_2.e(onSuccess, "onSuccess");
        addRecord(date, zone, true, onSuccess);
    }

    /**
     * Returns all rows, newest first by the stored date text.
     */
    @Override
    public d.b.b.b_2 getLogsObservable() {
        d.b.b.b_2 logs = alarmDB.c(
                TABLE_ALARMS,
                "SELECT " + COLUMN_ID + ", " + COLUMN_IS_READ + ", " + COLUMN_DATE + ", " + COLUMN_ZONE + " from " + TABLE_ALARMS
                        + " ORDER BY " + COLUMN_DATE + " DESC"
        );
        k_2.d(logs, "alarmDB.createQuery(\n   \u2026LUMN_DATE DESC\"\n        )");

        return logs;
    }

    /**
     * Must be called to start unread tracking. Every change to the table re-runs the query and
     * dispatches again.
     */
    public final void init() {
        g_2 subscription = alarmDB.c(
                TABLE_ALARMS,
                "SELECT * FROM " + TABLE_ALARMS + " WHERE " + COLUMN_IS_READ + " = 0 ORDER BY " + COLUMN_DATE + " DESC"
        ).I(new m.j.b_2<d_2.e_2>() {
            @Override
            public final void call(d_2.e_2 query) {
                Cursor cursor = query.b();
                // With a null cursor only a count of 0 is dispatched. Zones and last trigger are
                // not updated.
                int unreadCount = (cursor != null) ? cursor.getCount() : 0;
                dispatch.invoke(new SecurityAction.UnreadCountUpdated(unreadCount));

                if (cursor != null) {
                    cursor.moveToFirst();
                    Collection<SecurityZone> zones = new ArrayList<>();
                    // Walks exactly count rows. Rows whose trigger or zone is null are skipped.
                    Iterator iterator = h.b0.d_2.i(0, cursor.getCount()).iterator();
                    while (iterator.hasNext()) {
                        ((x) iterator).c();
                        SecurityTrigger t = SecurityTrigger.Companion.fromCursor(cursor);
                        SecurityZone zone = (t != null) ? t.getZone() : null;
                        cursor.moveToNext();
                        if (zone != null) {
                            zones.add(zone);
                        }
                    }
                    // A zone with several unread rows appears once.
                    Set<SecurityZone> unreadZones = i_2.G(zones);
                    dispatch.invoke(new SecurityAction.UnreadZonesUpdated(unreadZones));
                }

                // Rewinds to the newest unread row. With no unread rows nothing is dispatched, so
                // the previous last trigger stays.
                if (cursor != null && cursor.moveToFirst()) {
                    SecurityTrigger lastAlarm = SecurityTrigger.Companion.fromCursor(cursor);
                    dispatch.invoke(new SecurityAction.LastTriggerUpdated(lastAlarm));
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        });

        k_2.d(subscription, "alarmDB.createQuery(\n   \u2026or?.close()\n            }");
        unreadNotificationsSubscription = subscription;
    }

    /**
     * A null where clause marks every row read, which drives init's unread count to 0.
     */
    @Override
    public void markRead() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ, Integer.valueOf(1));
        alarmDB.a0(TABLE_ALARMS, values, null);
    }
}
