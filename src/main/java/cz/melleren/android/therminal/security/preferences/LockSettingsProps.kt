/*
 * Holds the enabled and checked state of each lock setting as one immutable value. Every flag
 * defaults to false, so LockSettingsProps() means all disabled and unchecked.
 */
package cz.melleren.android.therminal.security.preferences

data class LockSettingsProps(
        val doorLockEnabled: Boolean = false,
        val armOnEnabled: Boolean = false,
        val alarmOnEnabled: Boolean = false,
        val windowCloseEnabled: Boolean = false,
        val hatchCloseEnabled: Boolean = false,
        val doorLockChecked: Boolean = false,
        val armOnChecked: Boolean = false,
        val alarmOnChecked: Boolean = false,
        val windowCloseChecked: Boolean = false,
        val hatchCloseChecked: Boolean = false,
        val windowCloseDependent: Boolean = false
)
