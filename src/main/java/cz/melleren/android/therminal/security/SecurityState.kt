/*
 * Holds one immutable snapshot of the security status, ten setting flags, the triggered zones, an
 * unread alarm count and the latest trigger.
 */
package cz.melleren.android.therminal.security

/**
 * By default the status is unknown, every flag is false, no zones are triggered, no alarms are
 * unread and there is no trigger.
 */
data class SecurityState(
    val status: SecurityStatus = SecurityStatus.UNKNOWN,

    val settingLockDoor: Boolean = false,
    val settingAlarmOn: Boolean = false,
    val settingArmOn: Boolean = false,
    val settingWindowClose: Boolean = false,
    val settingHatchClose: Boolean = false,
    val settingUnlockDoor: Boolean = false,
    val settingAlarmOff: Boolean = false,
    val settingArmOff: Boolean = false,
    val settingWindowOpen: Boolean = false,
    val settingHatchOpen: Boolean = false,

    val triggeredZones: Set<SecurityZone> = setOf(),
    val unreadAlarms: Int = 0,
    val lastTrigger: SecurityTrigger? = null
)
