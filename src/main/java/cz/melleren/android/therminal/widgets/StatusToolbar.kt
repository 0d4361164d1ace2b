package cz.melleren.android.therminal.widgets

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.a as DrawableCompat

import c.m.a.a as LocalBroadcastManager

import cz.melleren.android.therminal.ModemState
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.StatusKeeper
import cz.melleren.android.therminal.TherminalApplication

import m.g_2
import m.h.b.a as AndroidSchedulers
import m.j.b_2

class StatusToolbar(val activity: Activity) {

    /**
     * Looked up at construction, so this must be built after the activity's content view is set.
     */
    private val statusVoltage = activity.findViewById(R.id.statusVoltage) as TextView
    private val statusTemperature = activity.findViewById(R.id.statusTemperature) as TextView
    private val driverStatus = activity.findViewById(R.id.is_driver) as ImageView
    private val gpsStatus = activity.findViewById(R.id.gps_status) as ImageView
    private val gsmStatus = activity.findViewById(R.id.gsm_status) as ImageView
    private val roamingStatus = activity.findViewById(R.id.roaming_status) as TextView
    private val notificationUpdateHandler: Handler
    private val notificationUpdateRunnable: Runnable
    private val statusChangeListener: BroadcastReceiver
    private var updateSubscription: g_2? = null
    private var onlineSubscription: g_2? = null

    private fun getColor(active: Boolean): Int {
        return activity.resources.getColor(
                if (active) R.color.white else R.color.grey)
    }

    fun updateStatuses() {
        statusTemperature.text = StatusKeeper.tempStatus.format()

        updateTextColor(statusTemperature, StatusKeeper.tempStatus.actual)

        statusVoltage.text = StatusKeeper.voltStatus.format()

        updateTextColor(statusVoltage, StatusKeeper.voltStatus.actual)

        updateTint(driverStatus, StatusKeeper.driverEnabled.actual)

        updateTint(gpsStatus, StatusKeeper.gpsStatus.actual)

        // Levels 1 to 5 have their own icon; zero, negative or larger values show gsm_0.
        gsmStatus.setImageResource(when(StatusKeeper.gsmStatus.value) {
            1 -> R.drawable.gsm_1
            2 -> R.drawable.gsm_2
            3 -> R.drawable.gsm_3
            4 -> R.drawable.gsm_4
            5 -> R.drawable.gsm_5
            else -> R.drawable.gsm_0
        })
        // Icon is set first because updateTint replaces the view's current drawable.
        updateTint(gsmStatus, StatusKeeper.gsmStatus.actual && ModemState.isOnline)

        // INVISIBLE keeps the space reserved, so neighbouring views do not move.
        roamingStatus.visibility = if (StatusKeeper.gsmStatus.isRoaming) View.VISIBLE else View.INVISIBLE
        updateTextColor(roamingStatus, StatusKeeper.gsmStatus.actual)
    }

    private fun updateTextColor(view: TextView, actual: Boolean) {
        view.setTextColor(getColor(actual))
    }

    private fun updateTint(view: ImageView, enabled: Boolean) {
        view.setImageDrawable(DrawableCompat.r(view.drawable))
        DrawableCompat.n(view.drawable, getColor(enabled))
        view.invalidate()
    }

    fun onPause() {
        // Undoes each registration from onResume; the two must stay paired.
        LocalBroadcastManager.b(activity.applicationContext).e(statusChangeListener)
        notificationUpdateHandler.removeCallbacks(notificationUpdateRunnable)
        updateSubscription?.b()
        onlineSubscription?.b()
    }

    fun onResume() {
        LocalBroadcastManager.b(activity.applicationContext).c(statusChangeListener,
                IntentFilter("cz.melleren.android.therminal.STATUS"))
        // Runs once at once, then every UPDATE_INTERVAL until removed in onPause.
        notificationUpdateHandler.post(notificationUpdateRunnable)
        onlineSubscription = ModemState.onlineSubject.y(AndroidSchedulers.b()).I(b_2<Boolean> { updateStatuses() })
        TherminalApplication.store.a(StatusToolbarStateListener(this))
    }

    init {
        notificationUpdateRunnable = object: Runnable {
            override fun run() {
                updateStatuses()
                notificationUpdateHandler.postDelayed(this, StatusToolbar.Companion.UPDATE_INTERVAL)
            }
        }

        statusChangeListener = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateStatuses()
                // pressed is shared by every toolbar, since it lives in the companion.
                pressed = 0
            }
        }

        // Bound to the constructing thread's looper, so build this on the UI thread. The runnable
        // reads the handler only when run, so assigning it last is fine.
        notificationUpdateHandler = Handler()
    }

    companion object {

        /**
         * 60000 ms, one refresh per minute.
         */
        private const val UPDATE_INTERVAL = 60000L
        var pressed = 0L
    }
}
