/*
 * Holds one flag telling whether tracking settings are available.
 */
package cz.melleren.android.therminal.fragments

data class MainSettingsProps(
        val isTrackingSettingsAvailable: Boolean
)
