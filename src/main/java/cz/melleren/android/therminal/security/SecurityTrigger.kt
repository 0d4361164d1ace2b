/*
 * Pairs a date with the security zone it concerns, and builds such a pair from the current row of
 * a database cursor.
 */
package cz.melleren.android.therminal.security

import android.database.Cursor
import cz.melleren.android.therminal.security.log.SecurityLogger
import java.util.Date

data class SecurityTrigger(
    val date: Date,
    val zone: SecurityZone
) {
    companion object {
        fun fromCursor(cursor: Cursor?): SecurityTrigger? {
            // A null cursor gives null. A missing column throws, so the caller must have placed
            // the cursor on a row.
            if (cursor == null) return null
            val date = SecurityLogger.COMPANION.format.parse(
                cursor.getString(cursor.getColumnIndexOrThrow("created"))
            )
            val zone = SecurityZone.valueOf(
                cursor.getString(cursor.getColumnIndexOrThrow("zone"))
            )
            return SecurityTrigger(date!!, zone)
        }
    }
}
