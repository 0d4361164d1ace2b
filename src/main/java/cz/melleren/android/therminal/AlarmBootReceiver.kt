/*
 * Receives a broadcast and only logs that it fired, using neither context nor intent.
 */
package cz.melleren.android.therminal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cz.melleren.android.therminal.logger.log

class AlarmBootReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {
		log("AlarmBootReceiver fired")
	}
}
