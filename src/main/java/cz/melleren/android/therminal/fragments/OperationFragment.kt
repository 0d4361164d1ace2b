/*
 * Shows the heater's state and timer on one screen, with controls for picking the action mode,
 * starting and stopping, the weather option and the fan and engine switches. Current data lives in
 * Device, ActionManager and SettingsManager, and syncInterfaceWithState reads all three to redraw
 * every control. That redraw runs on local broadcasts, heater-type emissions, mode and engine
 * changes, view restore and onResume. Listeners, the subscription and the container link are set
 * up in onResume and removed in onPause, so the screen only reacts while it is resumed. While a
 * run is active, a self-reposting runnable refreshes the timer once a second.
 */
package cz.melleren.android.therminal.fragments

import android.Manifest
import android.app.Fragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cz.melleren.android.therminal.ActionAlarm
import cz.melleren.android.therminal.ActionDirect
import cz.melleren.android.therminal.ActionInterval
import cz.melleren.android.therminal.ActionManager
import cz.melleren.android.therminal.ActionTimer
import cz.melleren.android.therminal.Device
import cz.melleren.android.therminal.ErrorHandler
import cz.melleren.android.therminal.HEATER_TYPE
import cz.melleren.android.therminal.HeaterStateCommandSent
import cz.melleren.android.therminal.HeaterStateCompleted
import cz.melleren.android.therminal.HeaterStateError
import cz.melleren.android.therminal.HeaterStateOff
import cz.melleren.android.therminal.HeaterStatePowerUp
import cz.melleren.android.therminal.HeaterStateRunning
import cz.melleren.android.therminal.HeaterStateUnknown
import cz.melleren.android.therminal.HeaterStateWaiting
import cz.melleren.android.therminal.MainActivityKt
import cz.melleren.android.therminal.Period
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.SettingsManager
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.containers.OperationFragmentContainer
import cz.melleren.android.therminal.containers.OperationProps
import cz.melleren.android.therminal.getColorCompat
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.widgets.FanEngineController
import cz.melleren.android.therminal.widgets.SquareImageButton
import cz.melleren.android.therminal.widgets.TimeView

import io.flutter.embedding.android.FlutterActivity

import java.util.Calendar

import kotlin.properties.Delegates

import rx.Subscription
import rx.functions.Action1
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.ErrorHandler.INSTANCE as ErrorHandler

/**
 * As a Component, the fragment receives OperationProps through propsUpdated while the container is
 * connected, which is between onResume and onPause.
 */
class OperationFragment : Fragment(), Component<OperationProps> {

    /**
     * Connected in onResume and disconnected in onPause; the fragment owns it for its whole life.
     */
    private val container = OperationFragmentContainer()

    /**
     * Stays null until the first propsUpdated, so error text falls back to the device state title
     * until then.
     */
    private var props: OperationProps? = null
    /**
     * The notNull views throw IllegalStateException if read before onCreateView assigns them, so
     * no listener may fire earlier.
     */
    private var stateText by Delegates.notNull<TextView>()
    var timer by Delegates.notNull<TimeView>()
    private var btnStart by Delegates.notNull<ImageButton>()
    private var actionGroup by Delegates.notNull<RadioGroup>()
    private var weatherBtn by Delegates.notNull<CheckBox>()
    private var scheduleBtn by Delegates.notNull<SquareImageButton>()
    private var heaterTypeSubscription: Subscription? = null
    private var fanEngineController by Delegates.notNull<FanEngineController>()

    /**
     * An unknown id leaves currentAction unchanged but still resyncs; the resync's check() with
     * the already checked id does not notify again, so this does not recurse.
     */
    private val actionSwitcher = RadioGroup.OnCheckedChangeListener { _, i: Int ->
        when (i) {
            R.id.action_alarm -> ActionManager.currentAction = ActionAlarm()
            R.id.action_timer -> ActionManager.currentAction = ActionTimer()
            R.id.action_interval -> ActionManager.currentAction = ActionInterval()
            R.id.action_direct -> ActionManager.currentAction = ActionDirect()
        }
        syncInterfaceWithState()
    }

    /**
     * Only stores the flag; unlike the engine listener it needs no redraw because nothing else
     * depends on fanOn alone.
     */
    private val fanChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
            SettingsManager.setFanOn(p1)
        }
    }

    /**
     * Resyncs because the fan switch's checked and enabled values are derived from engineOn.
     */
    private val engineChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
            SettingsManager.setEngineOn(p1)
            syncInterfaceWithState()
        }
    }

    /**
     * Registered in onResume for the state-changed and notification-config-updated actions and
     * unregistered in onPause.
     */
    private val stateChangeListener = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            syncInterfaceWithState()
        }
    }

    /**
     * The current action's settings dialog opens only while the device is in an off state;
     * settingsDialog may be null, in which case nothing is shown.
     */
    private val timerClickListener = object : View.OnClickListener {
        override fun onClick(p0: View?) {
            if (Device.state.isOffState()) {
                val dialog = ActionManager.currentAction.settingsDialog
                dialog?.show(fragmentManager, null)
            }
        }
    }

    /**
     * Reposts itself every 1000 ms until removeCallbacks cancels it in syncInterfaceWithState or
     * onPause.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            setTimerText()
            timerHandler.postDelayed(this, 1000)
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * timerRunnable runs on that thread.
     */
    private val timerHandler = Handler()

    // Mode buttons stay visible only while the mode may still be changed; otherwise only the current one is shown
    private fun blockActionButtons() {
        val buttons: List<View> = (0 until actionGroup.childCount).mapTo(ArrayList()) { actionGroup.getChildAt(it) }
        for (button in buttons) {
            // Buttons show only when a finish time is set or the device is off, and never for
            // scheduled runs; a scheduled run in progress hides all of them.
            if ((Device.finishTime != 0L || Device.state.isOffState()) && !Device.fromSchedule) {
                if (Device.canSwitchMode) {
                    button.visibility = View.VISIBLE
                } else if (button.id == ActionManager.currentAction.btnId) {
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.INVISIBLE
                }
            } else {
                button.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Off or unknown starts a run; error clears the error and then turns off; any other state,
     * including completed (shown as the OK button), turns the device off.
     */
    private fun handleStartBtnClick() {
        when (Device.state) {
            is HeaterStateOff, is HeaterStateUnknown -> {
                start()
            }
            is HeaterStateError -> {
                container.onClearError()
                stop()
            }
            else -> {
                stop()
            }
        }
    }

    private fun handleWeatherBtnClicked(p1: Boolean) {
        container.onWeatherBtnClicked(p1)
    }

    private fun setTimerElementsColor(colorId: Int) {
        timer.setColor(colorId)
        stateText.setTextColor(activity.getColorCompat(colorId))
    }

    /**
     * Picks what the timer shows from the device state; the finishTime, fromSchedule and state
     * checks are ordered, so the first match wins.
     */
    private fun setTimerText() {
        val period: Period

        if (Device.state is HeaterStateUnknown || Device.state is HeaterStateOff) {
            period = ActionManager.currentAction.getPeriod()
        } else if (Device.finishTime == 0L) {
            // With no finish time, the timer counts up from startTime. Example: startTime is
            // 330000 ms before now, so the elapsed duration passed to fromDuration is 330000 ms;
            // without a positive startTime it shows zero.
            period = if (Device.state.displayTimer() && Device.startTime > 0) {
                // Error and completed states freeze the count-up at the moment the state was
                // created instead of advancing with the clock.
                val time = if (Device.state is HeaterStateError || Device.state is HeaterStateCompleted) Device.state.created else System.currentTimeMillis()
                Period.Companion.fromDuration(time - Device.startTime)
            } else {
                Period.Companion.zero()
            }
        } else if (Device.fromSchedule) {
            // Scheduled runs show the local clock time of finishTime rather than a duration, with
            // seconds fixed at 0; a finish at 06:45 local shows 6:45:00.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = Device.finishTime
            period = Period(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0)
        } else if (Device.state is HeaterStateError) {
            // The countdown is frozen at the time ErrorHandler recorded, so the display stops
            // advancing after an error.
            period = ActionManager.currentAction.getPeriod(ErrorHandler.time)
        } else if (Device.state is HeaterStateCompleted) {
            period = ActionManager.currentAction.getPeriod(Device.state.created)
        } else {
            period = ActionManager.currentAction.getPeriod()
        }

        timer.setTime(period.hour, period.minute, period.second)
    }

    /**
     * Device.start receives the finish time computed by the current action before the state is set
     * to waiting.
     */
    private fun start() {
        log("Start button clicked")
        Device.start(ActionManager.finishTime)
        Device.setStateWaiting()
    }

    private fun stop() {
        Device.setStateOff()
    }

    /**
     * Redraws every control from Device, ActionManager, SettingsManager and props; it may be
     * called repeatedly and from many triggers.
     */
    private fun syncInterfaceWithState() {
        actionGroup.check(ActionManager.currentAction.btnId)

        for (i in 0 until actionGroup.childCount) {
            val current = actionGroup.getChildAt(i)
            current.invalidate()
        }

        // Cancelling before the possible repost below keeps at most one tick chain alive, so
        // repeated syncs do not speed up the timer.
        timerHandler.removeCallbacks(timerRunnable)

        // A current error from props takes precedence over the state's own title.
        stateText.text = this.props?.currentError?.format() ?: getString(Device.state.title)

        when (Device.state) {
            is HeaterStatePowerUp, is HeaterStateRunning, is HeaterStateWaiting, is HeaterStateCommandSent -> {
                btnStart.setImageResource(R.drawable.button_stop)
                timerHandler.post(timerRunnable)
                setTimerElementsColor(R.color.colorAccent)
            }
            is HeaterStateCompleted, is HeaterStateError -> {
                btnStart.setImageResource(R.drawable.button_ok)
                setTimerElementsColor(R.color.colorAccent)
            }
            else -> {
                // Only off states get the start icon and grey colour; any other state keeps
                // whatever icon and colour were set before.
                if (Device.state.isOffState()) {
                    btnStart.setImageResource(R.drawable.button_start)
                    setTimerElementsColor(R.color.grey)
                }
            }
        }

        blockActionButtons()

        weatherBtn.isEnabled = Device.state.isOffState()

        // Each listener is detached before its checked value is set and reattached after, so these
        // programmatic changes are not written back to SettingsManager. The fan shows as checked
        // whenever the engine is on, and cannot be toggled while the engine is on.
        fanEngineController
                .setEngineChangeListener(null)
                .engineChecked(SettingsManager.engineOn)
                .engineEnabled(Device.state.isOffState())
                .engineVisible(SettingsManager.config.autoStart)
                .setEngineChangeListener(engineChangeListener)
                .setFanChangeListener(null)
                .fanChecked(SettingsManager.fanOn || SettingsManager.engineOn)
                .setFanChangeListener(fanChangeListener)
                .fanEnabled(!SettingsManager.engineOn && Device.state.isOffState())
                .fanVisible(SettingsManager.config.allowsFan())

        // Sets the text immediately for states that get no timer tick; for running states the
        // posted runnable also sets it.
        setTimerText()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it to the parent; a null inflater fails here
        // through the !! operator.
        val root = inflater?.inflate(R.layout.fragment_operation, container, false)!!

        stateText = root.findViewById(R.id.heater_state)
        timer = root.findViewById(R.id.timer)
        timer.setOnClickListener(timerClickListener)
        actionGroup = root.findViewById(R.id.action_group)
        actionGroup.setOnCheckedChangeListener(actionSwitcher)
        btnStart = root.findViewById(R.id.start)
        scheduleBtn = root.findViewById(R.id.schedule_button)
        // withCachedEngine looks up an engine registered under the id "FlutterEngine" in
        // FlutterEngineCache; launching fails if none was cached under that id.
        scheduleBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(FlutterActivity
                        .withCachedEngine("FlutterEngine")
                        .build(activity))
            }
        })
        weatherBtn = root.findViewById(R.id.weather)
        // The container is notified before the permission check, so the option is recorded even if
        // location permission is then denied. The result arrives at the activity under
        // PERMISSIONS_REQUEST_LOCATION.
        weatherBtn.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                handleWeatherBtnClicked(p1)
                if (p1) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), MainActivityKt.PERMISSIONS_REQUEST_LOCATION)
                    }

                }
            }
        })
        fanEngineController = root.findViewById(R.id.fan_engine)

        return root
    }

    override fun onPause() {
        super.onPause()

        // Each setup step from onResume is undone here, so nothing triggers a redraw while the
        // fragment is paused.
        heaterTypeSubscription?.unsubscribe()

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(stateChangeListener)

        timerHandler.removeCallbacks(timerRunnable)

        // Both listeners are cleared because onResume installs only one of them, chosen by the
        // current longPress setting.
        btnStart.setOnClickListener(null)
        btnStart.setOnLongClickListener(null)

        container.disconnect()
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter("cz.melleren.android.therminal.STATE_CHANGED")
        filter.addAction("cz.melleren.android.therminal.NOTIFICATION_CONFIG_UPDATED")
        LocalBroadcastManager.getInstance(activity).registerReceiver(stateChangeListener, filter)

        syncInterfaceWithState()

        val state = TherminalApplication.store.state

        // With longPress enabled, a short tap does nothing; this guards start and stop against
        // accidental presses.
        if (state.settings.longPress) {
            btnStart.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    handleStartBtnClick()
                    return true
                }
            })
        } else {
            btnStart.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    handleStartBtnClick()
                }
            })
        }

        // A heater-type change can change which fan and engine controls are visible, so the whole
        // screen is resynced.
        heaterTypeSubscription = SettingsManager.getHeaterTypeObservable().subscribe(object : Action1<HEATER_TYPE> {
            override fun call(t: HEATER_TYPE?) {
                syncInterfaceWithState()
            }

        })

        // Connected last, after the views are wired, so an immediate propsUpdated finds all of
        // them ready.
        container.connect(this)
    }

    /**
     * Restoring the view state can reapply saved checkbox and radio values; resyncing afterwards
     * puts back the values held by Device, ActionManager and SettingsManager.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        syncInterfaceWithState()
    }

    /**
     * props is stored at once, on the calling thread, so the next syncInterfaceWithState sees it;
     * the view updates are posted to the UI thread because this may be called from another thread.
     */
    override fun propsUpdated(oldProps: OperationProps?, newProps: OperationProps) {
        this.props = newProps

        activity.runOnUiThread(object : Runnable {
            override fun run() {
                weatherBtn.isChecked = newProps.weatherOn
                stateText.text = newProps.currentError?.format() ?: getString(Device.state.title)
            }
        })
    }
}
