/*
 * Defines the SQLite store for tracked positions: one table of timestamped points with speed,
 * course and a trashed flag, opened through SqlBrite so that reads become live queries. createItem
 * builds rows to insert. createObservable emits the untrashed rows in time order, and emits again
 * after each write to the table through the same BriteDatabase.
 */
package cz.melleren.android.therminal.tracking

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.google.android.gms.maps.model.LatLng

import com.squareup.sqlbrite.BriteDatabase
import com.squareup.sqlbrite.SqlBrite

import rx.Observable
import rx.Scheduler

val DB_NAME = "tracking"
val TABLE = "items"

val COLUMN_TIMESTAMP = "created"
val COLUMN_LATITUDE = "latitude"
val COLUMN_LONGITUDE = "longitude"
val COLUMN_SPEED = "speed"
val COLUMN_COURSE = "course"
val COLUMN_TRASHED = "trashed"

/**
 * Raising this makes onUpgrade drop and recreate the table, so every stored point is lost.
 */
val DB_VERSION = 5

private val CREATE = "create table $TABLE ("+
                     "_id integer primary key autoincrement, "+
                     "$COLUMN_TIMESTAMP integer, " +
                     "$COLUMN_LATITUDE float, " +
                     "$COLUMN_LONGITUDE float, " +
                     "$COLUMN_SPEED integer, " +
                     "$COLUMN_COURSE integer, " +
                     "$COLUMN_TRASHED integer default 0" +
                     ")"

/**
 * Query results are delivered on the given scheduler, which by default is a new thread.
 */
fun createTrackingDbHelper(context : Context, scheduler: Scheduler = rx.schedulers.Schedulers.newThread()) : BriteDatabase
{
    return SqlBrite.Builder().build().wrapDatabaseHelper(TrackingDBHelper(context), scheduler)
}

fun BriteDatabase.createObservable() : Observable<List<TrackingItem>>
{
    // Columns are found by name, and a missing column throws.
    return createQuery(TABLE, "SELECT * FROM $TABLE WHERE $COLUMN_TRASHED = 0 order by $COLUMN_TIMESTAMP")
        .mapToList { cursor ->
            TrackingItem(timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP)),
                         latLng = LatLng(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)),
                                         cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE))),
                         course = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COURSE)),
                         speed = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SPEED)))
        }
}

/**
 * Trashed is left unset, so new rows get the default 0 and show up in createObservable.
 */
fun createItem(latLng : LatLng, timestamp: Long, speed: Int, course: Int) : ContentValues
{
    val values = ContentValues()
    values.put(COLUMN_TIMESTAMP, timestamp)
    values.put(COLUMN_SPEED, speed)
    values.put(COLUMN_COURSE, course)
    values.put(COLUMN_LATITUDE, latLng.latitude)
    values.put(COLUMN_LONGITUDE, latLng.longitude)
    return values
}

private class TrackingDBHelper(context: Context)
    : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION)
{
    override fun onCreate(db: SQLiteDatabase)
    {
        db.execSQL(CREATE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    {
        // Example: a database at version 4 opened with DB_VERSION 5 loses its table and starts
        // empty.
        if (oldVersion < DB_VERSION)
        {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
            return
        }
    }
}
