/*
 * Defines the three actions configReducer recognises; each carries, as its payload, the
 * replacement value for one ConfigState field.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.DeviceConfig
import cz.melleren.android.therminal.actions.Payload

sealed class ConfigAction : Payload {
  data class GpsAvailabilityUpdated(override val payload: Boolean) : ConfigAction()
  data class VersionUpdated(override val payload: String) : ConfigAction()
  data class ConfigUpdated(override val payload: DeviceConfig) : ConfigAction()
}
