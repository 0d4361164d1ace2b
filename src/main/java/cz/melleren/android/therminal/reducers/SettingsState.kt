/*
 * Settings updated by settingsReducer: period 2, duration 1, both flags off by default.
 */
package cz.melleren.android.therminal.reducers

data class SettingsState(
    val trackingPeriod: Int = 2,
    val trackingDuration: Int = 1,
    val weatherOn:Boolean = false,
    val longPress:Boolean = false
)
