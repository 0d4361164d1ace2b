/*
 * Drives the log screen from one live SQLBrite query over user-facing rows. onResume subscribes
 * and pushes each fresh cursor to the view, onCopyClick turns the current rows into text for the
 * view to copy, and onPause drops both subscriptions. The query re-emits whenever the logs table
 * changes.
 */
package cz.melleren.android.therminal.logger;

import android.database.Cursor;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.QueryObservable;
import com.squareup.sqlbrite.SqlBrite;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import rx.Subscription;

import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_DATE;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_FOR_USER;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_ID;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_TEXT;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.TABLE_LOGS;

public final class LoggerPresenter implements LoggerContract.Presenter {

    private final LoggerContract.View view;

    private QueryObservable logs;

    private Subscription copySubscription;

    private Subscription logSubscription;

    public LoggerPresenter(LoggerContract.View view, BriteDatabase loggerDB) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(loggerDB, "loggerDB");
        this.view = view;
        // Stored times are UTC, so datetime with 'localtime' converts them for display under the
        // same column name; columns come out as _id, created, message in that order, and the copy
        // mapping relies on that order.
        logs = loggerDB.createQuery(
            TABLE_LOGS,
            "SELECT " + COLUMN_ID + ", datetime(" + COLUMN_DATE + ", 'localtime') as " + COLUMN_DATE + ", "
                + COLUMN_TEXT + " from logs WHERE " + COLUMN_FOR_USER + " = 1 ORDER BY "
                + COLUMN_DATE + " DESC"
        );
        Intrinsics.checkNotNullExpressionValue(logs, "loggerDB.createQuery(\n  \u2026 $COLUMN_DATE DESC\"\n    )");
    }

    @Override
    public void onResume() {
        logSubscription = logs.subscribe(new rx.functions.Action1<SqlBrite.Query>() {
            @Override
            public final void call(SqlBrite.Query query) {
                // Each emission runs the query again and hands the view a new cursor; a null
                // cursor is skipped.
                Cursor cursor = query.run();
                if (cursor != null) {
                    view.updateCursor(cursor);
                }
            }
        });
    }

    @Override
    public void onPause() {
        Subscription logSubscription = this.logSubscription;
        if (logSubscription != null) {
            logSubscription.unsubscribe();
        }
        Subscription copySubscription = this.copySubscription;
        if (copySubscription != null) {
            copySubscription.unsubscribe();
        }
    }

    @Override
    public void onCopyClick() {
        copySubscription = logs.mapToList(new rx.functions.Func1<Cursor, String>() {
            @Override
            public final String call(Cursor cursor) {
                // Index 1 is the local created time and index 2 the message, so a row with created
                // T and message Started becomes "T: Started".
                return cursor.getString(1) + ": " + cursor.getString(2);
            }
        }).subscribe(new rx.functions.Action1<List<String>>() {
            @Override
            public final void call(List<String> it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Joins with newlines and no prefix, postfix or limit, so rows a and b yield a, a
                // newline, then b; an empty table yields an empty string.
                String data = CollectionsKt.joinToString(it, "\n", "", "", -1, "...", null);
                view.copyData(data);
                // The query keeps emitting on table changes, so the copy subscription is ended
                // after delivering; otherwise every new log would copy again.
                Subscription copySubscription = LoggerPresenter.this.copySubscription;
                if (copySubscription != null) {
                    copySubscription.unsubscribe();
                }
            }
        });
    }
}
