/*
 * Handles alarm broadcasts while holding a partial wake lock: it zeroes the stored time for the
 * alarm, then moves the device state or plays the finish sound according to the intent action.
 */
package cz.melleren.android.therminal

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import cz.melleren.android.therminal.logger.log
import rx.lang.kotlin.observable
import rx.android.schedulers.AndroidSchedulers
import cz.melleren.android.therminal.SoundManager.INSTANCE as SoundManager

class AlarmReceiver : BroadcastReceiver() {
	@SuppressLint("WakelockTimeout")
	override fun onReceive(context: Context?, intent: Intent?) {
		log("Alarm received: ${intent?.action}")
		val pm = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
		val wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmReceiver")
		// Held only for the synchronous part; released when onReceive ends.
		wakeLock.acquire()

		with(Alarmer) {
			// Zeroes the stored time saved under the name of this intent's alarm.
			Alarmer.context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putLong(alarmName(intent), 0L).commit()
			when (intent?.action) {
				ACTION_STARTED -> {
					Device.setStateRunning()
				}
				ACTION_FINISH -> {
					Device.setStateCompleted()
				}
				ACTION_TIMER -> {
					Device.setStateCommandSent()
				}
				ACTION_READY -> {
					SoundManager.onFinish()
				}
				// The weather branch works asynchronously after onReceive returns, so it takes its
				// own wake lock and releases it when the result arrives.
				ACTION_WEATHER -> {
					val weatherWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakelockWeather")
					weatherWakeLock.acquire()
					val rescheduleOnUpdate = intent?.getBooleanExtra(ARG_RESCHEDULE, false) ?: false
					// getFuelDuration runs on a new thread; its result is handled on the main
					// thread.
					observable<Int> {
						it.onNext(Device.getFuelDuration())
					}.observeOn(AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.newThread()).subscribe { weatherDuration ->
						if (weatherDuration == null || weatherDuration != 0) {
							Device.realDuration = weatherDuration
							if (rescheduleOnUpdate) {
								// With rescheduling, the finish time becomes now plus the fetched
								// duration and the command is marked sent.
								Device.finishTime =
									System.currentTimeMillis() + minutesToMilliseconds(weatherDuration!!)
								Device.setStateCommandSent()
							} else {
								// Otherwise the finish time stays and the timer alarm is moved
								// earlier by the fetched duration, so the run still ends then.
								setAlarmTimer(Device.finishTime - minutesToMilliseconds(weatherDuration!!))
							}
						} else {
							Device.state = HeaterStateCompleted(true)
						}
						weatherWakeLock.release()
					}
				}
			}
		}

		wakeLock.release()
	}
}
