/*
 * Reduces security actions into SecurityState, with each action type replacing one field through
 * copy and leaving the rest unchanged. Preference updates go through processPrefUpdate, which maps
 * a preference key to the matching boolean setting field. So settings can arrive either as direct
 * actions or from shared preferences.
 */
package cz.melleren.android.therminal.security

import cz.melleren.android.therminal.redux.PrefPayload
import cz.melleren.android.therminal.redux.PrefUpdated

import redux.api.Reducer

val securityReducer = Reducer<SecurityState> { state, action ->
    when (action) {
        is SecurityAction.SecurityStateUpdated -> state.copy(status = action.payload)
        is SecurityAction.SettingLockDoorUpdated -> state.copy(settingLockDoor = action.payload)
        is SecurityAction.SettingAlarmOnUpdated -> state.copy(settingAlarmOn = action.payload)
        is SecurityAction.SettingArmOnUpdated -> state.copy(settingArmOn = action.payload)
        is SecurityAction.SettingWindowCloseUpdated -> state.copy(settingWindowClose = action.payload)
        is SecurityAction.SettingHatchCloseUpdated -> state.copy(settingHatchClose = action.payload)
        is SecurityAction.SettingUnlockDoorUpdated -> state.copy(settingUnlockDoor = action.payload)
        is SecurityAction.SettingAlarmOffUpdated -> state.copy(settingAlarmOff = action.payload)
        is SecurityAction.SettingArmOffUpdated -> state.copy(settingArmOff = action.payload)
        is SecurityAction.SettingWindowOpenUpdated -> state.copy(settingWindowOpen = action.payload)
        is SecurityAction.SettingHatchOpenUpdated -> state.copy(settingHatchOpen = action.payload)
        is PrefUpdated -> processPrefUpdate(state, action.payload)
        is SecurityAction.UnreadCountUpdated -> state.copy(unreadAlarms = action.payload)
        is SecurityAction.UnreadZonesUpdated -> state.copy(triggeredZones = action.payload)
        is SecurityAction.LastTriggerUpdated -> state.copy(lastTrigger = action.payload)
        else -> state
    }
}

/**
 * Key strings match the setting field names one to one; for example, PrefPayload("settingArmOn",
 * true) returns a copy with settingArmOn = true.
 */
fun processPrefUpdate(state: SecurityState,  payload: PrefPayload): SecurityState {
    return when (payload.key) {
        "settingAlarmOn" -> state.copy(settingAlarmOn = payload.value)
        "settingArmOn" -> state.copy(settingArmOn = payload.value)
        "settingWindowClose" -> state.copy(settingWindowClose = payload.value)
        "settingHatchClose" -> state.copy(settingHatchClose = payload.value)
        "settingUnlockDoor" -> state.copy(settingUnlockDoor = payload.value)
        "settingAlarmOff" -> state.copy(settingAlarmOff = payload.value)
        "settingArmOff" -> state.copy(settingArmOff = payload.value)
        "settingWindowOpen" -> state.copy(settingWindowOpen = payload.value)
        "settingHatchOpen" -> state.copy(settingHatchOpen = payload.value)
        "settingLockDoor" -> state.copy(settingLockDoor = payload.value)
        else -> state
    }
}
