/*
 * Holds the whole app state as one read-only snapshot with one slice per feature. Each field
 * defaults to its slice's default constructor, so State() is a complete initial value and changes
 * are made by copying.
 */
package cz.melleren.android.therminal

import cz.melleren.android.therminal.device.DeviceState
import cz.melleren.android.therminal.reducers.AppState
import cz.melleren.android.therminal.reducers.ConfigState
import cz.melleren.android.therminal.reducers.LocationState
import cz.melleren.android.therminal.reducers.SettingsState
import cz.melleren.android.therminal.security.SecurityState
import cz.melleren.android.therminal.security.status.SecurityStatusState

data class State(
    val location: LocationState = LocationState(),
    val config: ConfigState = ConfigState(),
    val settings: SettingsState = SettingsState(),
    val app: AppState = AppState(),
    val device: DeviceState = DeviceState(),
    val security: SecurityState = SecurityState(),
    val securityStatus: SecurityStatusState = SecurityStatusState()
)
