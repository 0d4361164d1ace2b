/*
 * Carries the parsed security status together with the lock and unlock commands, button flags,
 * device config, triggered zones and alarm counters.
 */
package cz.melleren.android.therminal.security.status

import cz.melleren.android.therminal.DeviceConfig
import cz.melleren.android.therminal.security.SecurityCommand
import cz.melleren.android.therminal.security.SecurityTrigger
import cz.melleren.android.therminal.security.SecurityZone

/**
 * lastTrigger is nullable, while unreadAlarms holds a plain count.
 */
data class SecurityStatusProps(
    val securityStatus: SecurityStatusState,
    val lockCommand: SecurityCommand,
    val unlockCommand: SecurityCommand,
    val isLockButtonEnabled: Boolean,
    val isUnlockButtonEnabled: Boolean,
    val config: DeviceConfig,
    val longClickMode: Boolean,
    val triggeredZones: Set<SecurityZone>,
    val unreadAlarms: Int,
    val lastTrigger: SecurityTrigger?,
)
