/*
 * Immutable app state whose defaults are tab 0, both flags false and an empty balance.
 */
package cz.melleren.android.therminal.reducers

data class AppState(
    val currentTab: Int = 0,
    val isMainActivityInForeground: Boolean = false,
    val showBalanceDialog: Boolean = false,
    val balance: String = ""
)
