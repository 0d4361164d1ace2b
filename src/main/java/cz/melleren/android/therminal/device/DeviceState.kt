/*
 * Holds the current device error; null, the default, means no error is set.
 */
package cz.melleren.android.therminal.device

import cz.melleren.android.therminal.DeviceError

data class DeviceState(val error: DeviceError? = null)
