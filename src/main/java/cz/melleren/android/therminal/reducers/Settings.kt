/*
 * Pure reducer for SettingsState, where each recognised action overwrites exactly one field with
 * its payload through copy and leaves the other fields as they were.
 */
package cz.melleren.android.therminal.reducers

import redux.api.Reducer

/**
 * Any action not matched here returns the incoming state object itself.
 */
val settingsReducer = Reducer<SettingsState> { state, action ->
    when (action) {
        is SettingsAction.TrackingPeriodUpdated -> state.copy(trackingPeriod = action.payload)
        is SettingsAction.TrackingDurationUpdated -> state.copy(trackingDuration = action.payload)
        is SettingsAction.WeatherOnUpdated -> state.copy(weatherOn = action.payload)
        is SettingsAction.LongPressModeUpdated -> state.copy(longPress = action.payload)
        else -> state
    }
}
