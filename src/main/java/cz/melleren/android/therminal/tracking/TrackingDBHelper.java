package cz.melleren.android.therminal.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class TrackingDBHelper extends SQLiteOpenHelper {
    public TrackingDBHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super(context, DbKt.getDB_NAME(), (SQLiteDatabase.CursorFactory) null, DbKt.getDB_VERSION());
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        if (sQLiteDatabase != null) {
            sQLiteDatabase.execSQL(DbKt.CREATE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        if (sQLiteDatabase != null) {
            sQLiteDatabase.execSQL("drop table if exists " + DbKt.getTABLE());
        }
        onCreate(sQLiteDatabase);
    }
}
