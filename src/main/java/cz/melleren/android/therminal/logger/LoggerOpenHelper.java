/*
 * Opens the SQLite database logs.db at schema version 3 and creates one table of timestamped
 * messages in it. On an upgrade the table is rebuilt from scratch.
 */
package cz.melleren.android.therminal.logger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_DATE;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_FOR_USER;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_ID;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.COLUMN_TEXT;
import static cz.melleren.android.therminal.logger.LoggerOpenHelperKt.TABLE_LOGS;

public final class LoggerOpenHelper extends SQLiteOpenHelper {

    private final String DB_CREATE;

    public LoggerOpenHelper(Context context) {
        super(context, "logs.db", null, 3);
        Intrinsics.checkNotNullParameter(context, "context");
        // Rows get an autoincrement id, a creation time from SQLite's CURRENT_TIMESTAMP in UTC
        // unless one is given, and a forUser flag of 0, so only rows inserted with forUser 1
        // appear in the presenter's query.
        DB_CREATE = "create table " + TABLE_LOGS + " (" + COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                COLUMN_TEXT + " text not null, " +
                COLUMN_FOR_USER + " integer default 0)";
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        if (database != null) {
            database.execSQL(DB_CREATE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (database != null) {
            // Upgrading drops the table and every stored log, whatever the old version was;
            // onCreate then recreates the table empty.
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGS + ";");
        }
        onCreate(database);
    }
}
