package cz.melleren.android.therminal.security.log;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import cz.melleren.android.therminal.BaseActivity;
import cz.melleren.android.therminal.R;
import cz.melleren.android.therminal.TherminalApplicationKt;

import d.b.b.d_2;

import h.h_2;
import h.y.d.k_2;
import h.y.d.l_2;

import m.g_2;

/**
 * Shows all logged records and marks them all read when the screen stops.
 */
public final class LogListActivity extends BaseActivity {

    private final h.g_2 logs;

    private ListView listView;
    CursorAdapter adapter;
    private g_2 logSubscription;

    public LogListActivity() {
        logs = h_2.a(new LogsProvider());
    }

    private final class LogsProvider extends l_2<d.b.b.b_2> implements h.y.c.a<d.b.b.b_2> {

        LogsProvider() {
            super(0);
        }

        @Override
        public final d.b.b.b_2 invoke() {
            return TherminalApplicationKt.getComponent(LogListActivity.this).securityLogger().getLogsObservable();
        }
    }


    private final d.b.b.b_2 getLogs() {
        return (d.b.b.b_2) logs.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logger);

        View findViewById = findViewById(R.id.logger_list);
        k_2.d(findViewById, "findViewById(R.id.logger_list)");
        this.listView = (ListView) findViewById;

        // The adapter has no cursor until onResume delivers the first query result.
        adapter = new LogAdapter(this, null);

        ListView listView = this.listView;
        if (listView == null) {
            k_2.s("listView");
            throw null;
        }
        if (adapter == null) {
            k_2.s("adapter");
            throw null;
        }
        listView.setAdapter(adapter);
    }

    /**
     * Stops list updates while paused. onResume subscribes again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        g_2 subscription = logSubscription;
        if (subscription != null) {
            subscription.b();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every table change delivers a new cursor. changeCursor closes the previous one. The UI
        // work is posted to the main thread because results may arrive on another thread.
        logSubscription = getLogs()
                .I(new m.j.b_2<d_2.e_2>() {
                    @Override
                    public final void call(d_2.e_2 query) {
                        final Cursor cursor = query.b();
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                CursorAdapter cursorAdapter = adapter;
                                if (cursorAdapter != null) {
                                    cursorAdapter.changeCursor(cursor);
                                } else {
                                    k_2.s("adapter");
                                    throw null;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Everything is marked read on leaving, including rows the user never scrolled to.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TherminalApplicationKt.getComponent(this).securityLogger().markRead();
    }
}
