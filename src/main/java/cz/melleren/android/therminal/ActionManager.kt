/*
 * Keeps the current heater action as a mode code in the "settings" preferences and rebuilds an
 * Action from it on every read. init must run first: it stores the context that every preference
 * access needs, and it subscribes to heater type changes.
 */
package cz.melleren.android.therminal

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cz.melleren.android.therminal.logger.log
import kotlin.properties.Delegates
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

object ActionManager {
	/**
	 * Unset until init runs; reading it earlier throws IllegalStateException.
	 */
	private var context: Context by Delegates.notNull()
	fun init(context: Context) {
		ActionManager.context = context
		SettingsManager.heaterTypeObservable.subscribe {
			log("HEATER_TYPE changed to $it")
			// Every heater type change resets the interval action's duration to 0.
			ActionInterval.Companion.setDuration(0)
		}
	}

	private fun fromCode(code: Int): Action = when (code) {
		Action.ACTION_MODE_DIRECT -> ActionDirect()
		Action.ACTION_MODE_INTERVAL -> ActionInterval()
		Action.ACTION_MODE_ALARM -> ActionAlarm()
		Action.ACTION_MODE_TIMER -> ActionTimer()
		else -> throw IllegalArgumentException("Wrong code: $code")
	}

	/**
	 * Each get returns a new instance from the stored code, defaulting to direct mode; an unknown
	 * code throws. Set commits the id synchronously before broadcasting, so receivers read the new
	 * mode.
	 */
	var currentAction: Action
		get() {
			val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
			val code = prefs.getInt("heaterMode", Action.ACTION_MODE_DIRECT)
			return fromCode(code)
		}
		set(value) {
			context.getSharedPreferences("settings", Context.MODE_PRIVATE)
				.edit().putInt("heaterMode", value.id).commit()
			LocalBroadcastManager.getInstance(context)
				.sendBroadcast(Intent("cz.melleren.android.therminal.NOTIFICATION_ACTION_CHANGED"))
		}

	val duration get() = currentAction.duration
	val finishTime get() = currentAction.finishTime

	fun valueToDuration(value: Int): Int {
		val array =
			if (SettingsManager.heaterType == HEATER_TYPE.FUEL) SettingsManager.config.fuelEntryValues
			else SettingsManager.config.electricalEntryValues
		// value indexes the entry array chosen by heater type, e.g. with entries "15","30", value
		// 1 gives 30; an out-of-range index throws.
		return array[value].toInt()
	}
}
