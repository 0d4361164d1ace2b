/*
 * Six OpenState values, the four fields of DoorState plus hoodlock and tailgate, each UNKNOWN
 * unless given.
 */
package cz.melleren.android.therminal.security.status

data class LockState(
    val driver: OpenState = OpenState.UNKNOWN,
    val passenger: OpenState = OpenState.UNKNOWN,
    val left: OpenState = OpenState.UNKNOWN,
    val right: OpenState = OpenState.UNKNOWN,
    val hoodlock: OpenState = OpenState.UNKNOWN,
    val tailgate: OpenState = OpenState.UNKNOWN,
)
