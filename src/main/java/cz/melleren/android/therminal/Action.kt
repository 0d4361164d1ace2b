/*
 * Defines the common shape of a heater action: integer mode codes, id, duration, period, finish
 * time and an optional settings dialog.
 */
package cz.melleren.android.therminal

import android.app.DialogFragment

abstract class Action {
	companion object {
		val ACTION_MODE_DIRECT = 0
		val ACTION_MODE_ALARM = 1
		val ACTION_MODE_INTERVAL = 2
		val ACTION_MODE_TIMER = 3
	}

	abstract val id: Int
	abstract val name: Int
	abstract val btnId: Int
	abstract val duration: Int
	abstract fun getPeriod(startTime: Long? = null): Period
	abstract val finishTime: Long
	open val settingsDialog: DialogFragment? = null

	open fun rescheduleOnWeatherUpdate(): Boolean = false

	/**
	 * Equality and hash both rest on id alone, so any two instances with the same id compare
	 * equal.
	 */
	override fun equals(other: Any?): Boolean {
		return other is Action && other.id == this.id
	}

	override fun hashCode(): Int {
		return id
	}
}
