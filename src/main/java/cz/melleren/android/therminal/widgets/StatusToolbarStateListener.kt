/*
 * Passes each store state change to the UI thread to refresh the toolbar.
 */
package cz.melleren.android.therminal.widgets

import redux.api.Store

internal class StatusToolbarStateListener(val toolbar: StatusToolbar) : Store.Subscriber {

    override fun onStateChanged() {
        toolbar.activity.runOnUiThread(StatusToolbarStateListenerRunnable(this))
    }
}
