/*
 * Carries one boolean preference: its key and its new value.
 */
package cz.melleren.android.therminal.redux

data class PrefPayload(val key: String, val value: Boolean)
