/*
 * Keeps one process-wide record of the heater's current state and of the current run: when it
 * started, when it should finish, how long it heats and whether a schedule started it. Each setter
 * of those fields writes a snapshot to private shared preferences through saveState, but only once
 * initialize has supplied the context and, if asked, restored the last snapshot. Replacing the
 * state calls forgetState on the old state object and initState on the new one, then sends a local
 * broadcast and emits on deviceStateSubject. The IHeaterState calls are passed on to whichever
 * state object is current.
 */
package cz.melleren.android.therminal

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.JsonSyntaxException

import cz.melleren.android.therminal.weather.WeatherManager
import cz.melleren.android.therminal.weather.getElectricalDurationFromTemp
import cz.melleren.android.therminal.weather.getFuelDurationFromTemp
import cz.melleren.android.therminal.logger.log

import rx.subjects.PublishSubject

import java.util.Calendar
import java.util.Date

import kotlin.math.min
import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager
import cz.melleren.android.therminal.ErrorHandler.INSTANCE as ErrorHandler
import cz.melleren.android.therminal.GsonExt.INSTANCE as GsonExt

object Device : IHeaterState {
    val TAG_DEVICE = "DEVICE"

    /**
     * Set only by initialize; Delegates.notNull throws on any read before that.
     */
    private var context: Context by Delegates.notNull()
    var commandSender: CommandSender by Delegates.notNull()
    /**
     * Still false while initialize restores fields on its first call, so those restoring setters
     * do not write partial snapshots back.
     */
    private var initialized = false

    var fromSchedule: Boolean = false
        private set(value) {
            field = value
            saveState()
        }

    /**
     * Bound to the main looper so showToastError can be called from any thread; the message's what
     * field carries the string resource id shown.
     */
    private val toaster = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }

            Toast.makeText(context, msg.what, Toast.LENGTH_SHORT).show()
        }
    }

    var realDuration: Int = 0 //duration the device should heat for
        get() {
            // Unset duration falls back to the default for the current mode without storing it
            if (field == 0) {
                return if (fromSchedule) getDefaultHeatingDuration() else ActionManager.duration
            }

            return field
        }
        set(value) {
            field = value
            saveState()
        }

    var startTime: Long = 0L
        set(value) {
            field = value
            saveState()
        }

    fun getDefaultHeatingDuration(): Int {
        // Both branches read the default preferences; only the key depends on heater type.
        val (sharedPreferences, key) = when (SettingsManager.heaterType) {
            HEATER_TYPE.FUEL -> PreferenceManager.getDefaultSharedPreferences(context) to "operation_time"
            HEATER_TYPE.ELECTRICAL -> PreferenceManager.getDefaultSharedPreferences(context) to "operation_time_el"
        }
        // The value is stored as text, so a missing key gives 30, and non-numeric text makes toInt
        // throw.
        return sharedPreferences.getString(key, "30")!!.toInt()
    }

    private var _state: HeaterState = HeaterStateUnknown()
    val deviceStateSubject: PublishSubject<HeaterState> = PublishSubject.create<HeaterState>()

    private fun saveState() {
        synchronized(this) {
            if (!initialized) {
                return
            }

            val updated = System.currentTimeMillis()
            val sharedPreferences = context.getSharedPreferences(TAG_DEVICE, Context.MODE_PRIVATE)
            // realDuration is read through its getter, so a zero field is stored as the fallback
            // duration rather than 0.
            sharedPreferences.edit()
                .putLong("startTime", startTime)
                .putInt("realDuration", realDuration)
                .putBoolean("fromSchedule", fromSchedule)
                .putLong("finishTime", finishTime)
                .putLong("updated", updated)
                .putString("state", GsonExt.gson.toJson(state, HeaterState::class.java))
                .apply()
        }
    }

    var finishTime: Long = 0L
        set(value) {
            field = value
            // Only a positive time schedules the finish alarm; 0, as used by reset, just clears
            // and saves.
            if (value > 0) {
                log("Heating should finish at " + Date(value))
                val finish = Calendar.getInstance().apply {
                    timeInMillis = value
                }
                Alarmer.setAlarmFinish(finish.timeInMillis)
            }
            saveState()
        }

    fun getFuelDuration(): Int {
        // Used whenever no temperature is available or the temperature lookup throws.
        val defaultDuration = if (fromSchedule) getDefaultHeatingDuration() else ActionManager.currentAction.duration
        // Manual interval actions are capped by the configured maximum, e.g. an interval of 45
        // against a maximum of 30 gives 30; scheduled runs and other actions use the maximum
        // directly.
        val actionTimeInMinutes = if (!fromSchedule && ActionManager.currentAction is ActionInterval) {
            min(ActionManager.currentAction.duration, getMaximumHeatingDurationFromConfigInMinutes())
        } else {
            getMaximumHeatingDurationFromConfigInMinutes()
        }

        WeatherManager.update(false)
        // Any exception from reading the temperature or from the duration functions falls back to
        // defaultDuration.
        return try {
            val temperature = WeatherManager.temperature
            if (temperature != null) {
                when (SettingsManager.heaterType) {
                    HEATER_TYPE.FUEL -> {
                        val toReturn = getFuelDurationFromTemp(
                            SettingsManager.size,
                            temperature,
                            actionTimeInMinutes
                        )
                        log("Duration for size ${SettingsManager.size} and temp $temperature: $toReturn")
                        toReturn
                    }
                    HEATER_TYPE.ELECTRICAL -> {
                        val toReturn = getElectricalDurationFromTemp(temperature, actionTimeInMinutes)
                        log("Duration for temp $temperature: $toReturn")
                        toReturn
                    }
                }
            } else {
                Log.e(TAG_DEVICE, "Temperature is null, falling back to default duration.")
                defaultDuration
            }
        } catch (e: Exception) {
            Log.e(TAG_DEVICE, "Failed to get duration for current temperature, falling back to default.")
            defaultDuration
        }
    }

    /**
     * Compares against new Off and Unknown instances, so this depends on how HeaterState defines
     * equality.
     */
    val canSwitchMode: Boolean
        get() = state == HeaterStateOff() || state == HeaterStateUnknown()

    // --- GUI ---

    fun start(finishTime: Long, fromSchedule: Boolean = false) {
        log("Starting device, fromSchedule=" + fromSchedule)
        // fromSchedule is set first so the snapshots written by the next two setters already carry
        // the new flag; each assignment saves once.
        this.fromSchedule = fromSchedule
        this.finishTime = finishTime
        this.startTime = System.currentTimeMillis()
    }

    fun setError(res: Int) = ErrorHandler.dispatchError(DeviceError(ErrorType.OTHER, res))

    fun initialize(context: Context, restore: Boolean) {
        synchronized(this) {
            this.context = context
            val sharedPreferences = context.getSharedPreferences(TAG_DEVICE, Context.MODE_PRIVATE)
            if (restore) {
                // These go through the setters, so a saved finishTime above zero schedules the
                // finish alarm again.
                startTime = sharedPreferences.getLong("startTime", 0L)
                realDuration = sharedPreferences.getInt("realDuration", 0)
                fromSchedule = sharedPreferences.getBoolean("fromSchedule", false)
                finishTime = sharedPreferences.getLong("finishTime", 0L)

                val lastState = sharedPreferences.getString("state", null)
                if (lastState != null) {
                    try {
                        // Assigned to the backing field, so no initState, broadcast or subject
                        // emission happens for the restored state.
                        _state = GsonExt.gson.fromJson(lastState, HeaterState::class.java)
                    } catch (e: JsonSyntaxException) {
                        // Unreadable saved state is ignored and the current state kept
                    }
                }
            }
        }
        // Set only after the synchronized restore, so every later setter call persists.
        initialized = true
        commandSender = CommandSender(context)
    }

    fun reset() {
        // fromSchedule is cleared before realDuration, so the saved fallback duration comes from
        // ActionManager rather than preferences.
        finishTime = 0L
        startTime = 0L
        fromSchedule = false
        realDuration = 0
    }

    fun showToastError(@StringRes what: Int) = toaster.obtainMessage(what).sendToTarget()

    var state: HeaterState
        get() = _state
        set(value) {
            // The old state is released before the new one is initialised, in that order.
            _state.forgetState()
            _state = value
            log("LocationState changed to ${value.name}; Heating duration is $realDuration")
            value.initState()

            // Uses context, so setting state before initialize throws.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("cz.melleren.android.therminal.STATE_CHANGED"))
            deviceStateSubject.onNext(value)
            saveState()
        }

    // --- STATE ---

    override fun setStateCommandSent() = state.setStateCommandSent()
    override fun setStateCompleted() = state.setStateCompleted()
    override fun setStateOff() = state.setStateOff()
    override fun setStateRunning() = state.setStateRunning()
    override fun setStateWaiting() = state.setStateWaiting()
    override fun setStateError() = state.setStateError()
    override fun setStatePowerUp() {
        // Records a start time only when none exists yet, e.g. the heater powered up without start
        // having been called.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }

        state.setStatePowerUp()
    }
}
