/*
 * Schedules and cancels the heater's timed alarms through AlarmManager, and keeps each alarm's
 * trigger time in the private preferences file "alarm" so the alarms can be restored later. Every
 * alarm is a broadcast to AlarmReceiver, told apart by its intent action. setAlarm both arms an
 * alarm and records its time, while each cancel call disarms it and writes 0 as its time.
 * restoreAlarms reads the recorded times back and either re-arms them or clears them all when one
 * is stale. context must be assigned before any method here is called, since the alarm manager and
 * the preferences both come from it.
 */
package cz.melleren.android.therminal

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import cz.melleren.android.therminal.logger.log
import java.util.Calendar
import java.util.Date
import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

object Alarmer {

    /**
     * Preferences file holding one Long per alarm name below, where 0 means the alarm is not set.
     */
    val FILENAME = "alarm"

    /**
     * Keys under which alarm times are stored in FILENAME; alarmName maps a fired intent back to
     * one of them.
     */
    val ALARM_STARTED = "started"
    val ALARM_FINISH = "finish"
    val ALARM_TIMER = "timer"
    val ALARM_WEATHER = "weather"
    val ALARM_WEATHER_RESCHEDULE = "weatherReschedule"
    val ALARM_READY = "ready"

    /**
     * Broadcast actions; both weather alarms share ACTION_WEATHER and differ only by the
     * ARG_RESCHEDULE extra and the request code.
     */
    val ACTION_STARTED = "cz.melleren.android.therminal.ALARM_STARTED"
    val ACTION_FINISH = "cz.melleren.android.therminal.ALARM_FINISH"
    val ACTION_TIMER = "cz.melleren.android.therminal.ALARM_TIMER"
    val ACTION_WEATHER = "cz.melleren.android.therminal.WEATHER"
    val ACTION_READY = "cz.melleren.android.therminal.READY"

    val ARG_RESCHEDULE = "reschedule"

    /**
     * Reading this before it is assigned throws IllegalStateException, so it has to be set before
     * the first alarm call.
     */
    var context by Delegates.notNull<Context>()

    /**
     * Looked up once, on first use, from whatever context holds at that moment.
     */
    private val manager by lazy { context.getSystemService(Context.ALARM_SERVICE) as AlarmManager }

    private fun cancelAlarmFinish() {
        log("Alarm FINISH is canceled")
        manager.cancel(intentFinish)
        resetAlarmInFile(ALARM_FINISH)
    }

    private fun cancelAlarmReady() {
        log("Alarm READY is canceled")
        manager.cancel(intentReady)
        resetAlarmInFile(ALARM_READY)
    }

    /**
     * Each getter below builds a new PendingIntent on every read, and FLAG_CANCEL_CURRENT cancels
     * any existing one with the same action and request code before creating it.
     */
    private val intentFinish: PendingIntent
        get() {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = ACTION_FINISH

            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

    private val intentReady: PendingIntent
        get() {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = ACTION_READY

            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

    private val intentStarted: PendingIntent
        get() {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = ACTION_STARTED

            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

    private val intentTimer: PendingIntent
        get() {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = ACTION_TIMER

            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

    private val intentWeather: PendingIntent
        get() {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = ACTION_WEATHER

            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

    private val intentWeatherReschedule: PendingIntent
        get() {
            val intent = Intent(context, AlarmReceiver::class.java)
            intent.action = ACTION_WEATHER
            intent.putExtra(ARG_RESCHEDULE, true)

            // Extras do not count when PendingIntents are matched, so request code 1 keeps this one
            // from replacing or cancelling the weather alarm.
            return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

    /**
     * Uses an exact alarm on API 19 and later, where plain set may be deferred by the system;
     * older versions fall back to set.
     */
    fun AlarmManager.setCompatible(
        type: Int, triggerAtMillis: Long, operation: PendingIntent
    ) {
        Log.i("ALARMER", "Setting alarm on " + Date(triggerAtMillis).toString())
        when {
            Build.VERSION.SDK_INT >= 19 -> this.setExact(type, triggerAtMillis, operation)

            else -> this.set(type, triggerAtMillis, operation)
        }
    }

    // An alarm counts as past only when it is more than five minutes old
    private fun isTimeInPast(alarm: Long): Boolean {
        // With now at 12:00:00, an alarm stored for 11:56 is not past but one stored for 11:54 is.
        return alarm < System.currentTimeMillis() - 300000
    }

    // The name an alarm is stored under, for the intent it fires with.
    fun alarmName(intent: Intent?): String? = when (intent?.action) {
        ACTION_STARTED -> ALARM_STARTED
        ACTION_FINISH -> ALARM_FINISH
        ACTION_TIMER -> ALARM_TIMER
        ACTION_WEATHER -> if (intent.getBooleanExtra(ARG_RESCHEDULE, false)) ALARM_WEATHER_RESCHEDULE else ALARM_WEATHER
        ACTION_READY -> ALARM_READY
        else -> intent?.action
    }

    /**
     * Writing 0 marks the alarm as unset for restoreAlarms; commit writes synchronously before
     * returning.
     */
    private fun resetAlarmInFile(name: String) {
        context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(name, 0)
            .commit()
    }

    /**
     * mode must be one of the six alarm names, otherwise this throws before anything is armed or
     * stored.
     */
    private fun setAlarm(alarm: Long, mode: String) {
        if (mode == ALARM_STARTED) {
            manager.setCompatible(AlarmManager.RTC_WAKEUP, alarm, intentStarted)
        } else if (mode == ALARM_FINISH) {
            manager.setCompatible(AlarmManager.RTC_WAKEUP, alarm, intentFinish)
        } else if (mode == ALARM_TIMER) {
            manager.setCompatible(AlarmManager.RTC_WAKEUP, alarm, intentTimer)
        } else if (mode == ALARM_WEATHER) {
            manager.setCompatible(AlarmManager.RTC_WAKEUP, alarm, intentWeather)
        } else if (mode == ALARM_WEATHER_RESCHEDULE) {
            manager.setCompatible(AlarmManager.RTC_WAKEUP, alarm, intentWeatherReschedule)
        } else if (mode == ALARM_READY) {
            manager.setCompatible(AlarmManager.RTC_WAKEUP, alarm, intentReady)
        } else {
            throw IllegalArgumentException("Wrong alarm mode: $mode")
        }

        // The time is saved under the mode name so restoreAlarms can re-arm it; during a restore
        // this writes the same value again.
        context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(mode, alarm)
            .commit()

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = alarm

        log("Alarm \"$mode\" set to ${calendar.time}")
    }

    /**
     * Disarms all six alarms and zeroes every stored time.
     */
    fun cancel() {
        cancelAlarmStarted()
        cancelAlarmFinish()
        cancelAlarmTimer()
        cancelAlarmWeather()
        cancelAlarmWeatherReschedule()
        cancelAlarmReady()
    }

    fun cancelAlarmStarted() {
        log("Alarm STARTED is canceled")
        manager.cancel(intentStarted)
        resetAlarmInFile(ALARM_STARTED)
    }

    fun cancelAlarmTimer() {
        log("Alarm TIMER is canceled")
        manager.cancel(intentTimer)
        resetAlarmInFile(ALARM_TIMER)
    }

    fun cancelAlarmWeather() {
        log("Alarm WEATHER is canceled")
        manager.cancel(intentWeather)
        resetAlarmInFile(ALARM_WEATHER)
    }

    fun cancelAlarmWeatherReschedule() {
        log("Alarm WEATHER_RESCHEDULE is canceled")
        manager.cancel(intentWeatherReschedule)
        resetAlarmInFile(ALARM_WEATHER_RESCHEDULE)
    }

    /**
     * Returns true only when at least one stored alarm was re-armed.
     */
    fun restoreAlarms(): Boolean {
        log("Restoring alarms")
        val alarms = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
        val alarmKeys = arrayOf(ALARM_STARTED, ALARM_WEATHER, ALARM_FINISH, ALARM_TIMER, ALARM_WEATHER_RESCHEDULE, ALARM_READY)
        // Missing keys read as 0, the same as a cancelled alarm.
        val alarmValues = alarmKeys.map { AlarmData(alarms.getLong(it, 0), it) }

        log(alarmValues.toString())

        when {
            alarmValues.all { it.value == 0L } -> {
                log("All other alarms are not set, restoring completed.")
                return false
            }

            // A single stale alarm clears all six stored times; this branch only rewrites the
            // preferences and does not call manager.cancel.
            alarmValues.any({ it.value > 0L && isTimeInPast(it.value) }) -> {
                log("One of alarms is in past, kill them all.")
                alarmValues.forEach { alarms.edit().putLong(it.name, 0).commit() }
                return false
            }

            else -> {
                log("Restoring all alarms")
                // Alarms up to five minutes old pass the check above and are re-armed with their
                // past time, which AlarmManager fires immediately; at 12:00, for example, an alarm
                // stored for 11:57 fires at once.
                alarmValues.filter { it.value > 0L }.forEach { setAlarm(it.value, it.name) }
                return true
            }
        }
    }

    /**
     * READY is always armed at the given time, and only FINISH is pushed later when
     * SettingsManager.needOverHeat is on. With alarm twenty minutes ahead and the fuel term
     * forty-five minutes ahead, FINISH lands at the later of thirty and forty-five minutes, so
     * forty-five, while READY stays at twenty.
     */
    fun setAlarmFinish(alarm: Long) {
        val alarmTime = when {
            SettingsManager.needOverHeat -> {
                // Finish no sooner than ten minutes after the given time
                maxOf(alarm + 600000L, System.currentTimeMillis() + minutesToMilliseconds(SettingsManager.config.maxFuelTime))
            }
            else -> {
                alarm
            }
        }

        setAlarm(alarmTime, ALARM_FINISH)
        setAlarmReady(alarm)
    }

    fun setAlarmReady(alarm: Long) {
        setAlarm(alarm, ALARM_READY)
    }

    fun setAlarmStarted(alarm: Long) {
        setAlarm(alarm, ALARM_STARTED)
    }

    fun setAlarmTimer(alarm: Long) {
        setAlarm(alarm, ALARM_TIMER)
    }

    fun setAlarmWeather(alarm: Long) {
        setAlarm(alarm, ALARM_WEATHER)
    }

    fun setAlarmWeatherReschedule(alarm: Long) {
        setAlarm(alarm, ALARM_WEATHER_RESCHEDULE)
    }

}

/**
 * Starts heating until finish only when the device state allows it, then calls setStateWaiting;
 * otherwise it only logs and leaves the device as it is.
 */
fun Device.startHeatingIfIdle(finish: Long) {
    log("Checking if device is idle")

    if (this.state.canStartHeating()) {
        this.start(finish, true)
        setStateWaiting()

    } else {
        log("Cannot start scheduled heating because heater is not idle.")
    }
}
