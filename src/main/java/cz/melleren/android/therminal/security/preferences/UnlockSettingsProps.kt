/*
 * Immutable bundle of unlock settings, all false by default: each of five actions has an enabled
 * flag and a checked flag, plus a separate windowOpenDependent flag.
 */
package cz.melleren.android.therminal.security.preferences

data class UnlockSettingsProps(
    val doorUnlockEnabled: Boolean = false,
    val armOffEnabled: Boolean = false,
    val alarmOffEnabled: Boolean = false,
    val windowOpenEnabled: Boolean = false,
    val hatchOpenEnabled: Boolean = false,
    val doorUnlockChecked: Boolean = false,
    val armOffChecked: Boolean = false,
    val alarmOffChecked: Boolean = false,
    val windowOpenChecked: Boolean = false,
    val hatchOpenChecked: Boolean = false,
    val windowOpenDependent: Boolean = false,
)
