/*
 * Holds app-level helpers. checkFirebase queues a push-registration command when a driver id is
 * set and the service is not registered yet, and Context.component returns the shared Dagger
 * component.
 */
@file:JvmName("TherminalApplicationKt")

package cz.melleren.android.therminal

import android.content.Context

import cz.melleren.android.therminal.server.CommandQueue
import cz.melleren.android.therminal.server.InitPushCommand
import cz.melleren.android.therminal.server.TherminalFirebaseInstanceIdService
import cz.melleren.android.therminal.SettingsManager.INSTANCE as SettingsManager

const val MINIMAL_DATE = 1451606400000L

internal fun checkFirebase() {
    val driverId = SettingsManager.getDriverId()
    if (driverId != "") {
        if (!TherminalFirebaseInstanceIdService.isRegistered) {
            // A null token is sent as an empty string.
            CommandQueue.add(InitPushCommand(TherminalFirebaseInstanceIdService.currentToken ?: ""))
        }
    }
}

val Context.component: AppComponent
    get() = TherminalApplication.appComponent
