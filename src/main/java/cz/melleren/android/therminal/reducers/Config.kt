/*
 * Reduces ConfigState by copying it with the field matching a ConfigAction set to its payload; any
 * other action, including app actions, leaves the state as it is.
 */
package cz.melleren.android.therminal.reducers

import redux.api.Reducer

val configReducer = Reducer<ConfigState> { state, action ->
  when (action) {
    is ConfigAction.GpsAvailabilityUpdated -> state.copy(gpsAvailable = action.payload)
    is ConfigAction.VersionUpdated -> state.copy(version = action.payload)
    is ConfigAction.ConfigUpdated -> state.copy(currentConfig = action.payload)
    else -> state
  }
}
