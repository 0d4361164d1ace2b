/*
 * Holds the process-wide logger state: a SqlBrite-wrapped database and an install UUID kept in the
 * "LOGGER" preferences. initLogger must run first, because loggerDB throws until it is assigned.
 * It reuses the stored UUID or creates and saves a new one. log writes each message to logcat and
 * to the logs table, with forUser stored as 1 or 0.
 */
@file:JvmName("UtilsKt")

package cz.melleren.android.therminal.logger

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.squareup.sqlbrite.BriteDatabase
import com.squareup.sqlbrite.SqlBrite
import rx.schedulers.Schedulers
import java.util.Date
import java.util.HashMap
import java.util.UUID
import kotlin.properties.Delegates

var uuid : String? = null

var loggerDB: BriteDatabase by Delegates.notNull()

fun clearLog() {
    // A null where clause deletes every row.
    loggerDB.delete("logs", null)
}

private fun generateUUID(context: Context) {
    uuid = UUID.randomUUID().toString()
    context.getSharedPreferences("LOGGER", Context.MODE_PRIVATE)
            .edit().putString("UUID", uuid).apply()
}

fun initLogger(context: Context) {
    loggerDB = SqlBrite.create().wrapDatabaseHelper(LoggerOpenHelper(context), Schedulers.io())
    uuid = context.getSharedPreferences("LOGGER", Context.MODE_PRIVATE).getString("UUID", null)
    if (uuid == null) {
        generateUUID(context)
    }
}

fun log(text: String, forUser: Boolean = false) {
    Log.d("THERMINAL_LOGGER", text)

    val content = ContentValues().apply {
        put("message", text)
        put("forUser", if (forUser) 1 else 0)
    }
    loggerDB.insert("logs", content)

    // Entry data is collected here but not passed on anywhere
    val map: MutableMap<String, String> = HashMap()
    val time = Date()
    map["time"] = time.toString()
    map["message"] = text
}
