/*
 * Binds the status views of the given activity and repaints them from StatusKeeper and ModemState.
 * Four sources call updateStatuses: a handler loop once a minute, a local broadcast with the
 * STATUS action, the modem online subject, and the Redux store. onResume starts all four and
 * onPause stops them, so these two calls must come in pairs.
 */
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

import androidx.core.graphics.drawable.DrawableCompat

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cz.melleren.android.therminal.ModemState
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.StatusKeeper
import cz.melleren.android.therminal.TherminalApplication

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import cz.melleren.android.therminal.StatusKeeper.INSTANCE as StatusKeeper
import cz.melleren.android.therminal.ModemState.INSTANCE as ModemState

class StatusToolbar(val activity: Activity) {

    private val statusVoltage = activity.findViewById(R.id.statusVoltage) as TextView
    private val statusTemperature = activity.findViewById(R.id.statusTemperature) as TextView
    private val driverStatus = activity.findViewById(R.id.is_driver) as ImageView
    private val gpsStatus = activity.findViewById(R.id.gps_status) as ImageView
    private val gsmStatus = activity.findViewById(R.id.gsm_status) as ImageView
    private val roamingStatus = activity.findViewById(R.id.roaming_status) as TextView
    private val notificationUpdateHandler: Handler
    private val notificationUpdateRunnable: Runnable
    private val statusChangeListener: BroadcastReceiver
    private var updateSubscription: redux.api.Store.Subscription? = null
    private var onlineSubscription: Subscription? = null

    /**
     * Returns white for an active status and grey for one that is not.
     */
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

        // Levels 1 to 5 choose a signal icon. Any other value, such as 0 or 7, shows gsm_0.
        gsmStatus.setImageResource(when(StatusKeeper.gsmStatus.value) {
            1 -> R.drawable.gsm_1
            2 -> R.drawable.gsm_2
            3 -> R.drawable.gsm_3
            4 -> R.drawable.gsm_4
            5 -> R.drawable.gsm_5
            else -> R.drawable.gsm_0
        })
        // setImageResource has just replaced the drawable, so the tint must be set again after it.
        // The icon is white only when the GSM status is actual and the modem is online.
        updateTint(gsmStatus, StatusKeeper.gsmStatus.actual && ModemState.isOnline)

        // INVISIBLE keeps the roaming label's space in the layout.
        roamingStatus.visibility = if (StatusKeeper.gsmStatus.isRoaming) View.VISIBLE else View.INVISIBLE
        updateTextColor(roamingStatus, StatusKeeper.gsmStatus.actual)
    }

    private fun updateTextColor(view: TextView, actual: Boolean) {
        view.setTextColor(getColor(actual))
    }

    private fun updateTint(view: ImageView, enabled: Boolean) {
        // The drawable is wrapped first so that DrawableCompat.setTint works on it.
        view.setImageDrawable(DrawableCompat.wrap(view.drawable))
        DrawableCompat.setTint(view.drawable, getColor(enabled))
        view.invalidate()
    }

    fun onPause() {
        LocalBroadcastManager.getInstance(activity.applicationContext).unregisterReceiver(statusChangeListener)
        notificationUpdateHandler.removeCallbacks(notificationUpdateRunnable)
        updateSubscription?.unsubscribe()
        onlineSubscription?.unsubscribe()
    }

    fun onResume() {
        LocalBroadcastManager.getInstance(activity.applicationContext).registerReceiver(statusChangeListener,
                IntentFilter("cz.melleren.android.therminal.STATUS"))
        // The runnable runs at once and then posts itself again every interval.
        notificationUpdateHandler.post(notificationUpdateRunnable)
        // Updates are observed on the main thread because updateStatuses changes views.
        onlineSubscription = ModemState.onlineSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(Action1<Boolean> { updateStatuses() })
        updateSubscription = TherminalApplication.store.subscribe(StatusToolbarStateListener(this))
    }

    init {
        // The runnable reads notificationUpdateHandler only when it runs, so the handler can be
        // assigned later in this block.
        notificationUpdateRunnable = object: Runnable {
            override fun run() {
                updateStatuses()
                notificationUpdateHandler.postDelayed(this, StatusToolbar.Companion.UPDATE_INTERVAL)
            }
        }

        statusChangeListener = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateStatuses()
                // Resets the shared pressed counter to zero on every status broadcast.
                pressed = 0
            }
        }

        notificationUpdateHandler = Handler()
    }

    companion object {

        /**
         * Sixty thousand milliseconds, so one refresh per minute.
         */
        private const val UPDATE_INTERVAL = 60000L
        var pressed = 0L
    }
}
