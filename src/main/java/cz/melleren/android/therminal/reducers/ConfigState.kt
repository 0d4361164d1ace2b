/*
 * Immutable config state; the defaults are GPS unavailable, an empty version and a DeviceConfig
 * built with no arguments.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.DeviceConfig

data class ConfigState(
    val gpsAvailable: Boolean = false,
    val version: String = "",
    val currentConfig: DeviceConfig = DeviceConfig()
)
