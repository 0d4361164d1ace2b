/*
 * Open state of four windows, each UNKNOWN by default, nested as SecurityStatusState.windows.
 */
package cz.melleren.android.therminal.security.status

data class WindowState(
        val driver: OpenState = OpenState.UNKNOWN,
        val passenger: OpenState = OpenState.UNKNOWN,
        val left: OpenState = OpenState.UNKNOWN,
        val right: OpenState = OpenState.UNKNOWN
)
