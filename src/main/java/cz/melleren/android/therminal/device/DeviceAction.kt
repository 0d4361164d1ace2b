/*
 * Wraps an optional DeviceError as a Payload action reporting that the device error changed.
 */
package cz.melleren.android.therminal.device

import cz.melleren.android.therminal.DeviceError
import cz.melleren.android.therminal.actions.Payload

sealed class DeviceAction: Payload {
  data class ErrorUpdated(override val payload: DeviceError?): DeviceAction()
}
