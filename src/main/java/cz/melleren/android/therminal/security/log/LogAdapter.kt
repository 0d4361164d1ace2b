/*
 * Binds each log list row to a trigger read from the cursor. The trigger's zone supplies the icon
 * and message, and its date is shown through displayFormat. The is_read column dims rows already
 * read.
 */
package cz.melleren.android.therminal.security.log

import android.content.Context
import android.database.Cursor
import android.view.View
import android.widget.ImageView
import android.widget.ResourceCursorAdapter
import android.widget.TextView
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.security.SecurityTrigger

class LogAdapter(context: Context, cursor: Cursor?) : ResourceCursorAdapter(context, R.layout.security__log_list_item, cursor, 0) {

    override fun bindView(view: View, context: Context?, cursor: Cursor?) {
        val trigger = SecurityTrigger.fromCursor(cursor)

        if (trigger != null) {
            // An is_read value of exactly 1 gives 40% opacity. Any other value keeps the row fully
            // opaque.
            view.alpha = if (cursor?.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1) 0.4f else 1.0f
            view.findViewById<ImageView>(R.id.icon).setImageResource(trigger.zone.icon)
            view.findViewById<TextView>(R.id.zone).setText(trigger.zone.message)
            view.findViewById<TextView>(R.id.date).text = displayFormat.format(trigger.date)
        }
    }
}
