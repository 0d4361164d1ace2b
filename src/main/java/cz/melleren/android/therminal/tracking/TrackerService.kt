/*
 * Runs a foreground service that keeps tracking on for a fixed time. Each start marks tracking on
 * in the store and schedules a StopTracking alarm at the end time. It also requests data and GPS
 * data from the device every period minutes, and refreshes the ongoing notification with the
 * remaining time each minute. onDestroy cancels both timers and marks tracking off.
 */
package cz.melleren.android.therminal.tracking

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cz.melleren.android.therminal.AlarmHelper
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.Period
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.minutesToMilliseconds
import cz.melleren.android.therminal.notifications.AndroidNotifier
import cz.melleren.android.therminal.notifications.NotificationId
import cz.melleren.android.therminal.reducers.LocationAction
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TrackerService : Service() {

    /**
     * End time in epoch milliseconds. Each start sets it, and every notification refresh reads it
     * to show the time left.
     */
    var stopTimestamp = 0L
    var subscriptionPeriod: Subscription? = null
    var subscriptionNotification: Subscription? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        TherminalApplication.store.dispatch(LocationAction.TrackingUpdated(true))

        // A missing intent or extra gives 0, which the check below rejects with an exception.
        val duration = intent?.getIntExtra(TrackerServiceKt.TRACKING_DURATION, 0) ?: 0
        val period = intent?.getIntExtra(TrackerServiceKt.TRACKING_PERIOD, 0) ?: 0
        if (period == 0 || duration == 0) throw IllegalArgumentException("Both duration and period should not be null or 0")

        // duration is multiplied by 60 before the minute conversion, so a duration of 2 is passed
        // on as 120 minutes.
        stopTimestamp = System.currentTimeMillis() + minutesToMilliseconds(duration * 60)
        AlarmHelper.set(stopTimestamp, LocationAction.StopTracking())
        // A repeated start replaces the timers of the previous one.
        subscriptionPeriod?.unsubscribe()
        subscriptionNotification?.unsubscribe()
        // With zero initial delay, the first data and GPS requests go out at once and then repeat
        // every period minutes. The sends run on the main thread.
        subscriptionPeriod = Observable
            .interval(0L, period.toLong(), TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Device.commandSender.sendData()
                Device.commandSender.sendGpsData()
            }
        // Unlike the poll, the first refresh comes one minute after start.
        subscriptionNotification = Observable
            .interval(1, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateNotification() }

        // The id matches updateNotification, so refreshes replace this notification.
        startForeground(TrackerServiceKt.ONGOING_NOTIFICATION_ID, createNotification())
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        subscriptionPeriod?.unsubscribe()
        subscriptionNotification?.unsubscribe()
        TherminalApplication.store.dispatch(LocationAction.TrackingUpdated(false))

        super.onDestroy()
    }


    private fun updateNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(TrackerServiceKt.ONGOING_NOTIFICATION_ID, createNotification())
    }

    private fun createNotification(): Notification {
        val notifier = AndroidNotifier(this)
        val notificationBuilder = notifier.notificationBuilder(
                R.drawable.geo_white_on, getString(R.string.notification__track_recording), NotificationId.TRACKING)

        // Time left until stopTimestamp, recomputed on each call.
        val period = Period.Companion.fromDuration(stopTimestamp - System.currentTimeMillis())
        notificationBuilder.setContentText(period.toString())

        return notificationBuilder.build()
    }

}
