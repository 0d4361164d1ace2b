package cz.melleren.android.therminal.widgets

import l.f.c_2

internal class StatusToolbarStateListener(val toolbar: StatusToolbar) : c_2.c_3 {

    override fun onStateChanged() {
        // Runs updateStatuses on the UI thread, since it touches views.
        toolbar.activity.runOnUiThread(StatusToolbarStateListenerRunnable(this))
    }
}
