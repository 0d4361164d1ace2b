/*
 * Keeps device data fresh with two timers: a 60 s push timer that asks the command sender for
 * data, and a 90 s status timer that runs doUpdate. Under this object's lock, both timers are
 * rebuilt when resumed changes or device state changes, and the status timer is also rebuilt when
 * the modem's online state changes. They run while resumed or while the device needs an update,
 * and the status timer also needs the modem online.
 */
package cz.melleren.android.therminal.server

import android.util.Log

import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.HeaterState
import cz.melleren.android.therminal.ModemState
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.logger.log

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import cz.melleren.android.therminal.ModemState.INSTANCE as ModemState

class ServerUpdater : Component<Props>
{
    /**
     * The first props, or a change of resumed, rebuilds both timers. props is stored only
     * afterwards, and the device-state and online callbacks read it with !!, so props must be set
     * before they fire.
     */
    override fun propsUpdated(oldProps: Props?, newProps: Props)
    {
        if (oldProps == null || oldProps.resumed != newProps.resumed)
        {
            managePushSubscription(newProps.resumed)
        }
        if (oldProps == null || oldProps.resumed != newProps.resumed)
        {
            manageStatusSubscription(newProps.resumed)
        }

        this.props = newProps
    }

    private val TAG = "SERVER_UPDATER"

    private val container = ServerUpdaterContainer()

    var pushSubscription : Subscription? = null
    /**
     * This is the status timer period, the least gap doUpdate allows between status requests, and
     * the age beyond which a push is forced.
     */
    val UPDATE_PERIOD_IN_MS = 90000L
    val PUSH_PERIOD_IN_MS = 60000L

    private var lastUpdate = 0L
    private var lastPush = 0L

    /**
     * Each subscribe starts a new timer whose first tick comes one full period later, on RxJava's
     * computation scheduler.
     */
    val updateObservable = Observable.interval(UPDATE_PERIOD_IN_MS, TimeUnit.MILLISECONDS)
    val pushObservable = Observable.interval(PUSH_PERIOD_IN_MS, TimeUnit.MILLISECONDS)
    var statusSubscription : Subscription? = null
    private var props: Props? = null

    init
    {
        container.connect(this)

        Device.deviceStateSubject.subscribe(object : rx.functions.Action1<HeaterState> {
            override fun call(t: HeaterState) {
                managePushSubscription(props!!.resumed)
                manageStatusSubscription(props!!.resumed)
            }
        })

        // With both stamps still at 0, this call stamps lastUpdate, forces a push and sends a
        // status request.
        doUpdate()

        ModemState.onlineSubject.subscribe(object : rx.functions.Action1<Boolean> {
            override fun call(b: Boolean) {
                manageStatusSubscription(props!!.resumed)
            }
        })
    }

    private fun doPushUpdate()
    {
        lastPush = System.currentTimeMillis()
        Device.commandSender.sendData()
    }

    private fun doUpdate()
    {
        // Example: with the last update at t=0, a call at t=60 s sees 60000 < 90000 and only logs,
        // while a call at t=95 s goes ahead.
        if (System.currentTimeMillis() - lastUpdate >= UPDATE_PERIOD_IN_MS)
        {
            onUpdate()

            // While the 60 s push timer runs, this only fires when pushing is off or no push has
            // happened yet.
            if (System.currentTimeMillis() - lastPush > UPDATE_PERIOD_IN_MS)
            {
                log("Push was too long ago, forcing data request")
                doPushUpdate()
            }

            Device.commandSender.sendStatus(false)
        }
        else
        {
            log("It's too early to update, last update was at ${Date(lastUpdate)}")
        }
    }

    private fun isModemOnline() : Boolean
    {
        return ModemState.isOnline()
    }

    private fun managePushSubscription(resumed: Boolean)
    {
        // Both rebuild methods share one lock, so each rebuild finishes its unsubscribe and
        // resubscribe before another starts.
        synchronized(this)
        {
            pushSubscription?.unsubscribe()

            if ((resumed == true) || Device.state.needsUpdate())
            {
                Log.d(TAG, "Push-update is turned on")
                pushSubscription = pushObservable.subscribe(object : rx.functions.Action1<Long>
                {
                    override fun call(t: Long?)
                    {
                        Log.d(TAG, "Requesting push update from subscription")
                        doPushUpdate()
                    }
                })

                // Each rebuild pushes at once with no age check, since the timer's first tick is
                // 60 s away.
                doPushUpdate()
            }
            else
            {
                Log.d(TAG, "Push-update is turned off")
            }
        }
    }

    private fun manageStatusSubscription(resumed: Boolean)
    {
        synchronized(this){
            statusSubscription?.unsubscribe()

            if (((resumed == true) || Device.state.needsUpdate()) && isModemOnline())
            {
                Log.d(TAG, "Auto-update is turned on")
                // This runs at once but is still subject to the 90 s check in doUpdate. It runs
                // before the timer starts, so the timer's ticks are a full period after its stamp.
                doUpdate()

                statusSubscription = updateObservable.subscribe(object : rx.functions.Action1<Long>
                {
                    override fun call(t: Long?)
                    {
                        Log.d(TAG, "Requesting status update from subscription")
                        doUpdate()
                    }
                })
            }
            else
            {
                Log.d(TAG, "Auto-update is turned off")
            }
        }
    }

    fun onUpdate()
    {
        lastUpdate = System.currentTimeMillis()
    }
}
