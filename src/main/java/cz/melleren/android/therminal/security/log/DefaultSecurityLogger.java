/*
 * Stores alarm records in a SQLite table through a SqlBrite-wrapped helper and turns table changes
 * into actions passed to the dispatch callback. addAlarm inserts a record only when no row with
 * the same formatted date, zone and alarm flag exists, and runs the caller's callback only after
 * that insert. init starts a live query over unread rows. Each change to the table re-runs that
 * query, which dispatches the unread count, the set of unread zones and the newest unread trigger.
 * getLogsObservable gives readers a live, newest-first view of every record, and markRead flags
 * them all as read, which fires the unread query again.
 */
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

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import rx.Subscription;

public final class DefaultSecurityLogger implements SecurityLogger {

    /**
     * Receives every action this class produces and is set once in the constructor.
     */
    private final Function1<Object, Unit> dispatch;
    private BriteDatabase alarmDB;
    /**
     * Holds the live unread-rows watch that init starts; it stays null until init runs.
     */
    private Subscription unreadNotificationsSubscription;

    public DefaultSecurityLogger(Context context, Function1<Object, Unit> dispatch) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dispatch, "dispatch");
        this.dispatch = dispatch;

        OpenHelper helper = new OpenHelper(context);
        // Query results are delivered on the RxJava IO scheduler, so the subscriber callbacks
        // below run off the main thread.
        BriteDatabase db = new SqlBrite.Builder()
                .build()
                .wrapDatabaseHelper(helper, rx.schedulers.Schedulers.io());

        Intrinsics.checkNotNullExpressionValue(db, "SqlBrite.Builder().build\u2026ontext), Schedulers.io())");
        this.alarmDB = db;
    }

    /**
     * Dates are compared as strings in the shared yyyy-MM-dd HH:mm:ss format. Two alarms for one
     * zone within the same second therefore count as duplicates, and the second is dropped without
     * calling onSuccess.
     */
    private final void addRecord(final Date date, final SecurityZone zone, final boolean isAlarm, final kotlin.jvm.functions.Function0<Unit> onSuccess) {
        final String dateString = COMPANION.getFormat().format(date);
        final String zoneString = zone.name();

        // take(1) ends the watch after the first result, so neither a match already stored nor the
        // insert below, which retriggers this query, runs the callback again.
        alarmDB.createQuery(
                TABLE_ALARMS,
                "SELECT * FROM " + TABLE_ALARMS + " WHERE " + COLUMN_DATE + " = ? AND " + COLUMN_ZONE + " = ? AND " + COLUMN_IS_ALARM + " = ?",
                dateString, zoneString, String.valueOf(isAlarm ? 1 : 0)

        ).take(1).subscribe(new rx.functions.Action1<SqlBrite.Query>() {
            @Override
            public final void call(SqlBrite.Query query) {
                Cursor cursor = query.run();
                // A null cursor is treated as no match, so the record is inserted.
                int count = (cursor != null) ? cursor.getCount() : 0;
                if (count == 0) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_DATE, dateString);
                    values.put(COLUMN_ZONE, zoneString);
                    values.put(COLUMN_IS_ALARM, isAlarm ? 1 : 0);
                    alarmDB.insert(TABLE_ALARMS, values);
                    // Runs only after an actual insert, on the thread that delivered the query.
                    onSuccess.invoke();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void addAlarm(Date date, SecurityZone zone, kotlin.jvm.functions.Function0<Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(zone, "zone");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        addRecord(date, zone, true, onSuccess);
    }

    @Override
    public com.squareup.sqlbrite.QueryObservable getLogsObservable() {
        // Emits once on subscribe and again after every change to the alarms table. The selected
        // columns include _id, which CursorAdapter requires.
        com.squareup.sqlbrite.QueryObservable logs = alarmDB.createQuery(
                TABLE_ALARMS,
                "SELECT " + COLUMN_ID + ", " + COLUMN_IS_READ + ", " + COLUMN_DATE + ", " + COLUMN_ZONE + " from " + TABLE_ALARMS
                        + " ORDER BY " + COLUMN_DATE + " DESC"
        );
        Intrinsics.checkNotNullExpressionValue(logs, "alarmDB.createQuery(\n   \u2026LUMN_DATE DESC\"\n        )");

        return logs;
    }

    /**
     * Starts the unread watch. Calling it again starts a second subscription and replaces the
     * stored one.
     */
    public final void init() {
        Subscription subscription = alarmDB.createQuery(
                TABLE_ALARMS,
                "SELECT * FROM " + TABLE_ALARMS + " WHERE " + COLUMN_IS_READ + " = 0 ORDER BY " + COLUMN_DATE + " DESC"
        ).subscribe(new rx.functions.Action1<SqlBrite.Query>() {
            @Override
            public final void call(SqlBrite.Query query) {
                Cursor cursor = query.run();
                int unreadCount = (cursor != null) ? cursor.getCount() : 0;
                // The count is dispatched before the zone and trigger updates, and it is 0 when
                // the cursor is null.
                dispatch.invoke(new SecurityAction.UnreadCountUpdated(unreadCount));

                if (cursor != null) {
                    // Walks every row once and collects the zone of each row that fromCursor can
                    // parse, skipping rows that yield no trigger or zone. Duplicates collapse in
                    // the set, so three unread alarms in one zone give a one-element set.
                    cursor.moveToFirst();
                    Collection<SecurityZone> zones = new ArrayList<>();
                    Iterator iterator = kotlin.ranges.RangesKt.until(0, cursor.getCount()).iterator();
                    while (iterator.hasNext()) {
                        ((IntIterator) iterator).nextInt();
                        SecurityTrigger t = SecurityTrigger.Companion.fromCursor(cursor);
                        SecurityZone zone = (t != null) ? t.getZone() : null;
                        // The cursor advances even when a row yields no zone, so one unparsable
                        // row does not stall the loop.
                        cursor.moveToNext();
                        if (zone != null) {
                            zones.add(zone);
                        }
                    }
                    Set<SecurityZone> unreadZones = CollectionsKt.toSet(zones);
                    dispatch.invoke(new SecurityAction.UnreadZonesUpdated(unreadZones));
                }

                // The loop left the cursor past the end, so it is rewound here. Because of the
                // DESC order, the first row is the newest unread record. Nothing is dispatched
                // when there are no unread rows.
                if (cursor != null && cursor.moveToFirst()) {
                    SecurityTrigger lastAlarm = SecurityTrigger.Companion.fromCursor(cursor);
                    dispatch.invoke(new SecurityAction.LastTriggerUpdated(lastAlarm));
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        });

        Intrinsics.checkNotNullExpressionValue(subscription, "alarmDB.createQuery(\n   \u2026or?.close()\n            }");
        unreadNotificationsSubscription = subscription;
    }

    @Override
    public void markRead() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_READ, Integer.valueOf(1));
        // A null where clause updates every row. The change re-runs init's query, which then
        // dispatches a count of zero and an empty zone set.
        alarmDB.update(TABLE_ALARMS, values, null);
    }
}
