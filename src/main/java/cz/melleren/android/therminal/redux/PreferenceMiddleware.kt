/*
 * Links boolean shared preferences and the store in both directions. A dispatched
 * PreferenceConnected action writes its boolean payload to the default shared preferences. Any
 * change to a connected key, including those writes, makes the listener dispatch PrefUpdated with
 * the stored value to the application store.
 */
package cz.melleren.android.therminal.redux

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.actions.Payload

import redux.api.Dispatcher
import redux.api.Store
import redux.api.enhancer.Middleware

class PreferenceMiddleware<T>(context: Context, connectedKeys: Array<String>): Middleware<T> {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Held in a field so the registered listener stays referenced; a missing key reads as false.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (connectedKeys.contains(key)) {
            TherminalApplication.store.dispatch(PrefUpdated(PrefPayload(key, prefs.getBoolean(key, false))))
        }

    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }


    @SuppressLint("CommitPrefEdits")
    override fun dispatch(store: Store<T>?, next: Dispatcher?, action: Any?) {
        if (action is PreferenceConnected && action is Payload) {
            if (action.payload !is Boolean) {
                throw IllegalArgumentException("Wrong payload type: ${action.payload?.javaClass}")
            }
            prefs
                .edit()
                .putBoolean(action.key, action.payload as Boolean)
                .apply()
        }
        // Every action, whether it was written to preferences or not, still goes on down the
        // chain.
        next?.dispatch(action)
    }
}
