/*
 * Holds two flags telling whether lock and unlock settings are available.
 */
package cz.melleren.android.therminal.fragments

data class LockUnlockSettingsProps(
        val isLockSettingsAvailable: Boolean,
        val isUnlockSettingsAvailable: Boolean
)
