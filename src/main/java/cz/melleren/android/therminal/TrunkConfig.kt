/*
 * Holds trunk open and close permissions; isEnabled is true if either is allowed.
 */
package cz.melleren.android.therminal

data class TrunkConfig(val canOpen: Boolean = true, val canClose: Boolean = true) {
    fun isEnabled() = canOpen || canClose
}
