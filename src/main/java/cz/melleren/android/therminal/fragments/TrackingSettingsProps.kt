/*
 * Carries the single flag that decides whether the tracking settings can be edited.
 */
package cz.melleren.android.therminal.fragments

data class TrackingSettingsProps(val isTrackingSettingsAvailable: Boolean)
