package cz.melleren.android.therminal.fragments

import cz.melleren.android.therminal.ActionManager
import cz.melleren.android.therminal.MainActivityKt
import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.TherminalApplication

/**
 * Text shown briefly when a main tab is selected. The operation tab (0) names the current heating
 * mode, so it is read anew on every call; the other tabs name their screen. Any other index gives
 * an empty text.
 */
fun getHint(tab: Int): String {
    val res = when (tab) {
        MainActivityKt.OPERATION_FRAGMENT -> ActionManager.currentAction.name
        MainActivityKt.SECURITY_FRAGMENT -> R.string.hint_security
        MainActivityKt.LOCATION_FRAGMENT -> R.string.hint_location
        MainActivityKt.MAIN_SETTINGS_FRAGMENT -> R.string.hint_settings
        else -> return ""
    }
    return TherminalApplication.globalContext.getString(res)
}
