/*
 * Schedules and cancels wake-up alarms that deliver a payload to AlarmHelperReceiver, serialized
 * as JSON along with its class name.
 */
package cz.melleren.android.therminal

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import cz.melleren.android.therminal.actions.Payload
import cz.melleren.android.therminal.logger.log
import java.util.Date
import cz.melleren.android.therminal.GsonExt.INSTANCE as GsonExt

object AlarmHelper {
	private val alarmManager = TherminalApplication.globalContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

	/**
	 * The request code is the payload's hashCode, so payloads with equal hashes share one
	 * PendingIntent slot and replace each other.
	 */
	private fun createPendingIntent(item: Payload): PendingIntent {
		val intent = Intent(TherminalApplication.globalContext, AlarmHelperReceiver::class.java).apply {
			putExtra("item", GsonExt.gson.toJson(item))
			putExtra("class", item::class.java.name)
		}
		return PendingIntent.getBroadcast(
			TherminalApplication.globalContext,
			item.hashCode(),
			intent,
			PendingIntent.FLAG_CANCEL_CURRENT
		)
	}

	/**
	 * Cancelling works by rebuilding a PendingIntent with the same request code and intent target
	 * as the one set.
	 */
	fun cancel(action: Payload) {
		alarmManager.cancel(createPendingIntent(action))
	}

	fun set(time: Long, action: Payload) {
		val pendingIntent = createPendingIntent(action)
		// From KitKat on, plain set may be deferred, so setExact keeps the wall-clock time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
		}
		log("AlarmHelper: time=${Date(time)}; action=$action")
	}
}
