/*
 * Immutable location-tracking snapshot whose defaults describe an idle start: tracking off, no
 * items, zoom 0, GSM mode, no known locations and an empty cell string.
 */
package cz.melleren.android.therminal.reducers

import cz.melleren.android.therminal.location.GsmLocation
import cz.melleren.android.therminal.location.LocationMode
import cz.melleren.android.therminal.tracking.TrackingItem

/**
 * Updates go through copy, so each change yields a new instance and earlier snapshots stay
 * unchanged.
 */
data class LocationState(
    val isTrackingEnabled: Boolean = false,
    val items: List<TrackingItem> = emptyList(),
    val zoom: Int = 0,
    val lastKnownLocation : TrackingItem? = null,
    val locationMode: LocationMode = LocationMode.GSM,
    val gsmLastKnownLocation : GsmLocation? = null,
    val cellString: String = ""

)
