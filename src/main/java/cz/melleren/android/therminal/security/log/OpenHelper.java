/*
 * Creates and versions the SQLite file that stores alarm records. It has one table whose columns
 * match the names in OpenHelperKt.
 */
package cz.melleren.android.therminal.security.log;

import static cz.melleren.android.therminal.security.log.OpenHelperKt.TABLE_ALARMS;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class OpenHelper extends SQLiteOpenHelper {


    private final String DB_CREATE;

    public OpenHelper(Context context) {
        super(context, "alarms.db", null, 3);
        Intrinsics.checkNotNullParameter(context, "context");
        // is_alarm and is_read default to 0, so a row inserted without them is a non-alarm, unread
        // record.
        DB_CREATE =
                "create table alarms (" +
                        "_id integer primary key autoincrement, " +
                        "created DATETIME not null," +
                        " zone text not null, " +
                        "is_alarm integer default 0, is_read integer default 0" +
                        ")";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL(DB_CREATE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and creates it again, so stored alarm records are
        // lost on upgrade.
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS + ";");
        }
        onCreate(db);
    }

}
