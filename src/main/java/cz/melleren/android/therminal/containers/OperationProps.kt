/*
 * Holds the weather flag and the current device error, null when none.
 */
package cz.melleren.android.therminal.containers

import cz.melleren.android.therminal.DeviceError

data class OperationProps(
        val weatherOn: Boolean,
        val currentError: DeviceError?
)
