/*
 * Four OpenState values that all start as UNKNOWN, so a default instance reports no known door.
 */
package cz.melleren.android.therminal.security.status

data class DoorState(
    val driver: OpenState = OpenState.UNKNOWN,
    val passenger: OpenState = OpenState.UNKNOWN,
    val left: OpenState = OpenState.UNKNOWN,
    val right: OpenState = OpenState.UNKNOWN,
)
