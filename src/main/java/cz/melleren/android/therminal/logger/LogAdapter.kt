package cz.melleren.android.therminal.logger

import android.content.Context
import android.database.Cursor
import android.view.View
import android.widget.ResourceCursorAdapter
import android.widget.TextView

/**
 * One row per log entry from LoggerPresenter's query: the local time above the message. The
 * cursor comes later through changeCursor.
 */
class LogAdapter(context: Context) : ResourceCursorAdapter(context, android.R.layout.simple_list_item_2, null, 0) {

    override fun bindView(view: View, context: Context?, cursor: Cursor) {
        view.findViewById<TextView>(android.R.id.text1).text =
                cursor.getString(cursor.getColumnIndexOrThrow(LoggerOpenHelperKt.COLUMN_DATE))
        view.findViewById<TextView>(android.R.id.text2).text =
                cursor.getString(cursor.getColumnIndexOrThrow(LoggerOpenHelperKt.COLUMN_TEXT))
    }
}
