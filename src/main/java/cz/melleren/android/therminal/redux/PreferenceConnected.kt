package cz.melleren.android.therminal.redux

/**
 * Implementers expose the preference key they are tied to through key.
 */
interface PreferenceConnected {
    val key: String
}
