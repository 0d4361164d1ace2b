/*
 * Defines the closed set of security actions, each carrying its data in an overridden payload
 * typed per variant: a status, a Boolean setting, a count, a zone set, an optional trigger or an
 * Int error code. The ten Setting variants also implement PreferenceConnected with a fixed key
 * string, and the command error variant also implements Event. Because the class is sealed, a when
 * over SecurityAction can cover every variant without an else branch.
 */
package cz.melleren.android.therminal.security

import cz.melleren.android.therminal.actions.Payload
import cz.melleren.android.therminal.events.Event
import cz.melleren.android.therminal.redux.PreferenceConnected

sealed class SecurityAction:Payload {

    data class SecurityStateUpdated(override val payload: SecurityStatus) : SecurityAction()

    /**
     * Each Setting variant pairs its Boolean payload with a key, and the ten keys in this file are
     * all distinct.
     */
    data class SettingLockDoorUpdated(override val payload: Boolean) :
        SecurityAction(), PreferenceConnected {
        override val key: String = "settingLockDoor"
    }

    data class SettingAlarmOnUpdated(override val payload: Boolean) :
        SecurityAction(), PreferenceConnected {
        override val key: String = "settingAlarmOn"
    }

    data class SettingArmOnUpdated(override val payload: Boolean) :
        SecurityAction(), PreferenceConnected {
        override val key: String = "settingArmOn"
    }

    data class SettingWindowCloseUpdated(override val payload: Boolean) :
        SecurityAction(), PreferenceConnected {
        override val key: String = "settingWindowClose"
    }

    data class SettingHatchCloseUpdated(override val payload: Boolean) :
        SecurityAction(), PreferenceConnected {
        override val key: String = "settingHatchClose"
    }

    /**
     * This second group of Setting variants mirrors the first, pairing unlock with lock, alarm off
     * with alarm on, arm off with arm on, and open with close.
     */
    data class SettingUnlockDoorUpdated(override val payload: Boolean) : SecurityAction(),
        PreferenceConnected {
        override val key: String = "settingUnlockDoor"
    }

    data class SettingAlarmOffUpdated(override val payload: Boolean) : SecurityAction(),
        PreferenceConnected {
        override val key: String = "settingAlarmOff"
    }

    data class SettingArmOffUpdated(override val payload: Boolean) : SecurityAction(),
        PreferenceConnected {
        override val key: String = "settingArmOff"
    }

    data class SettingWindowOpenUpdated(override val payload: Boolean) : SecurityAction(),
        PreferenceConnected {
        override val key: String = "settingWindowOpen"
    }

    data class SettingHatchOpenUpdated(override val payload: Boolean) : SecurityAction(),
        PreferenceConnected {
        override val key: String = "settingHatchOpen"
    }

    /**
     * The payload is typed Any here and in Lock and Unlock, yet data class equality still compares
     * it.
     */
    data class SecurityZonesCleared(override val payload: Any) : SecurityAction()

    data class Lock(override val payload: Any) : SecurityAction()
    data class Unlock(override val payload: Any) : SecurityAction()

    data class UnreadCountUpdated(override val payload: Int) : SecurityAction()
    data class UnreadZonesUpdated(override val payload: Set<SecurityZone>) : SecurityAction()
    /**
     * The trigger is nullable, so a null payload can be dispatched.
     */
    data class LastTriggerUpdated(override val payload: SecurityTrigger?) : SecurityAction()

    /**
     * This is the only variant here that also implements Event.
     */
    data class SecurityCommandError(override val payload: Int) : SecurityAction(), Event

}
