/*
 * Pairs an error category with a string resource id for display.
 */
package cz.melleren.android.therminal

data class DeviceError(
    val type: ErrorType,
    val res: Int
) {
    fun format(): String = "${type.label}: ${getString(res)}"
}
