/*
 * Settings update actions, each a data class whose payload type matches the SettingsState field
 * that settingsReducer overwrites.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.actions.Payload

/**
 * Sealed, so all subtypes are declared below, and each meets Payload by overriding payload.
 */
sealed class SettingsAction : Payload {
    data class TrackingPeriodUpdated(override val payload: Int) : SettingsAction()
    data class TrackingDurationUpdated(override val payload: Int) : SettingsAction()
    data class WeatherOnUpdated(override val payload: Boolean) : SettingsAction()
    data class LongPressModeUpdated(override val payload: Boolean) : SettingsAction()

}
