/*
 * Defines the four actions appReducer recognises; each is a data class whose payload is the new
 * value for exactly one AppState field.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.actions.Payload

sealed class AppAction : Payload {
  data class TabSelected(override val payload: Int) : AppAction()
  data class MainActivityInForegroundUpdated(override val payload: Boolean) : AppAction()
  data class ShowBalanceDialog(override val payload: Boolean) : AppAction()
  data class BalanceUpdated(override val payload: String) : AppAction()
}
