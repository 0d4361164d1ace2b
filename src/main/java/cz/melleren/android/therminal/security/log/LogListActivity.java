/*
 * Shows the alarm log in a list that follows the database live while the screen is in the
 * foreground. The log query comes lazily from the app component's security logger. It is
 * subscribed in onResume and unsubscribed in onPause, so updates stop while the screen is hidden.
 * Each emission runs the query and hands the new cursor to the adapter on the UI thread. Every
 * onStop marks all records read.
 */
package cz.melleren.android.therminal.security.log;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import cz.melleren.android.therminal.BaseActivity;
import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.TherminalApplicationKt;

import com.squareup.sqlbrite.SqlBrite;

import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import rx.Subscription;

public final class LogListActivity extends BaseActivity {

    /**
     * Resolved on the first getLogs call, which happens in onResume, after onCreate.
     */
    private final kotlin.Lazy logs;

    private ListView listView;
    /**
     * Package-visible and set in onCreate; the checks below throw if it is read before then.
     */
    CursorAdapter adapter;
    private Subscription logSubscription;

    public LogListActivity() {
        logs = LazyKt.lazy(new LogsProvider());
    }

    private final class LogsProvider extends Lambda<com.squareup.sqlbrite.QueryObservable> implements kotlin.jvm.functions.Function0<com.squareup.sqlbrite.QueryObservable> {

        LogsProvider() {
            super(0);
        }

        @Override
        public final com.squareup.sqlbrite.QueryObservable invoke() {
            return TherminalApplicationKt.getComponent(LogListActivity.this).securityLogger().getLogsObservable();
        }
    }


    private final com.squareup.sqlbrite.QueryObservable getLogs() {
        return (com.squareup.sqlbrite.QueryObservable) logs.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logger);

        View findViewById = findViewById(R.id.logger_list);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.logger_list)");
        this.listView = (ListView) findViewById;

        // Starts with no cursor, and rows arrive when the subscription made in onResume first
        // emits.
        adapter = new LogAdapter(this, null);

        ListView listView = this.listView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
            throw null;
        }
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Subscription subscription = logSubscription;
        // Stops further emissions, while the adapter keeps its last cursor until the next emission
        // or onDestroy.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        logSubscription = getLogs()
                .subscribe(new rx.functions.Action1<SqlBrite.Query>() {
                    @Override
                    public final void call(SqlBrite.Query query) {
                        // The query runs on the thread that delivers the emission. Only the
                        // adapter swap moves to the UI thread, because views must be changed
                        // there.
                        final Cursor cursor = query.run();
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                CursorAdapter cursorAdapter = adapter;
                                if (cursorAdapter != null) {
                                    // changeCursor closes the cursor it replaces, so each older
                                    // query result is released here.
                                    cursorAdapter.changeCursor(cursor);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                    throw null;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Closes the adapter's last cursor; changeCursor closed the earlier ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only when the screen finishes, so merely leaving the screen
        // marks the whole log read.
        TherminalApplicationKt.getComponent(this).securityLogger().markRead();
    }
}
