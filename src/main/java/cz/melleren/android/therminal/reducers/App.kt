/*
 * Reduces AppState by copying it with one field replaced by the payload of a matching AppAction,
 * so earlier states are never modified; any other action, including config actions, returns the
 * state unchanged.
 */
package cz.melleren.android.therminal.reducers

import redux.api.Reducer

val appReducer = Reducer<AppState> { state, action ->
  when (action) {
    is AppAction.TabSelected -> state.copy(currentTab = action.payload)
    is AppAction.MainActivityInForegroundUpdated -> state.copy(isMainActivityInForeground = action.payload)
    is AppAction.ShowBalanceDialog -> state.copy(showBalanceDialog = action.payload)
    is AppAction.BalanceUpdated -> state.copy(balance = action.payload)
    else -> state
  }
}
