/*
 * Runs on the UI thread and refreshes the toolbar's statuses.
 */
package cz.melleren.android.therminal.widgets

internal class StatusToolbarStateListenerRunnable(private val listener: StatusToolbarStateListener) : Runnable {

    override fun run() {
        listener.toolbar.updateStatuses()
    }
}
