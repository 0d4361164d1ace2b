/*
 * Lists the stored log entries and offers menu actions to clear or copy them. The presenter is
 * built from this view and the shared loggerDB. It sends new cursors and text to copy back through
 * updateCursor and copyData. Both callbacks launch on the main dispatcher, so the adapter and
 * clipboard are only touched on the main thread, whichever thread the presenter calls from.
 * Clearing opens ClearLogDialog, while copying is left to the presenter.
 */
package cz.melleren.android.therminal.logger

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CursorAdapter
import android.widget.ListView
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.arch.PresenterActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class LoggerActivity : PresenterActivity<LoggerContract.Presenter>(), LoggerContract.View, CoroutineScope {

    /**
     * Every coroutine launched from this activity is a child of this job and runs on
     * Dispatchers.Main.
     */
    private val parentJob = Job()
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private lateinit var adapter: CursorAdapter
    private lateinit var listView: ListView

    override fun createPresenter() = LoggerPresenter(this, loggerDB)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.logger)
        listView = findViewById(R.id.logger_list)
        // The adapter must exist before updateCursor runs, because the lateinit field throws if it
        // is read unassigned.
        adapter = LogAdapter(this).apply {
            listView.adapter = this
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.log, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item has a null itemId and falls through to the default handling.
        return when (item?.itemId) {
            R.id.clear_log -> {
                ClearLogDialog().show(fragmentManager, null)
                true
            }
            R.id.copy_log -> {
                presenter.onCopyClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun updateCursor(cursor: Cursor) {
        launch {
            // changeCursor closes the cursor it replaces, so each new cursor from the presenter
            // releases the previous one.
            adapter.changeCursor(cursor)
        }
    }

    override fun copyData(data: String) {
        launch {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("log", data)
            clipboard.primaryClip = clip
        }
    }
}
