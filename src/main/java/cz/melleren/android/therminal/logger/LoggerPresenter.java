package cz.melleren.android.therminal.logger;

import android.database.Cursor;

import d.b.b.a;
import d.b.b.b_2;
import d.b.b.d_2;

import h.u.i_2;
import h.y.d.k_2;

import java.util.List;

import m.g_2;

import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_DATE;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_FOR_USER;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_ID;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_TEXT;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.TABLE_LOGS;

/**
 * Keeps both subscription handles in fields so onPause can release the live list and any pending
 * copy.
 */
public final class LoggerPresenter implements LoggerContract.Presenter {

    private final LoggerContract.View view;

    private b_2 logs;

    private g_2 copySubscription;

    private g_2 logSubscription;

    public LoggerPresenter(LoggerContract.View view, a loggerDB) {
        k_2.e(view, "view");
        k_2.e(loggerDB, "loggerDB");
        this.view = view;
        // 'localtime' turns the stored UTC time into device time; only forUser = 1 rows, newest
        // first.
        logs = loggerDB.c(
            TABLE_LOGS,
            "SELECT " + COLUMN_ID + ", datetime(" + COLUMN_DATE + ", 'localtime') as " + COLUMN_DATE + ", "
                + COLUMN_TEXT + " from logs WHERE " + COLUMN_FOR_USER + " = 1 ORDER BY "
                + COLUMN_DATE + " DESC"
        );
        k_2.d(logs, "loggerDB.createQuery(\n  \u2026 $COLUMN_DATE DESC\"\n    )");
    }

    @Override
    public void onResume() {
        // Stored in the field so onPause can release it; each resume replaces the previous handle.
        logSubscription = logs.I(new m.j.b_2<d_2.e_2>() {
            @Override
            public final void call(d_2.e_2 query) {
                Cursor cursor = query.b();
                // A null cursor is ignored, so the view keeps showing its last cursor.
                if (cursor != null) {
                    view.updateCursor(cursor);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Read into a local so the null test and the call use the same reference.
        g_2 logSubscription = this.logSubscription;
        if (logSubscription != null) {
            logSubscription.b();
        }
        g_2 copySubscription = this.copySubscription;
        if (copySubscription != null) {
            copySubscription.b();
        }
    }

    @Override
    public void onCopyClick() {
        copySubscription = logs.R(new m.j.d_2<Cursor, String>() {
            @Override
            public final String call(Cursor cursor) {
                // Uses columns 1 and 2, date then message, giving one line per row as "<date>:
                // <message>".
                return cursor.getString(1) + ": " + cursor.getString(2);
            }
        }).I(new m.j.b_2<List<String>>() {
            @Override
            public final void call(List<String> it) {
                k_2.d(it, "it");
                // Lines are joined with "\n" into one string with no prefix or suffix.
                String data = i_2.w(it, "\n", null, null, 0, null, null, 62, null);
                view.copyData(data);
                g_2 copySubscription = LoggerPresenter.this.copySubscription;
                if (copySubscription != null) {
                    copySubscription.b();
                }
            }
        });
    }
}
