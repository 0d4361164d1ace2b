/*
 * Groups the values the location screen renders: tracking flags, the selected tab, the last known
 * tracked position, map markers and zoom, the location mode, and an optional GSM location. As a
 * data class, two instances compare equal field by field.
 */
package cz.melleren.android.therminal.containers

import cz.melleren.android.therminal.MetaMarker
import cz.melleren.android.therminal.location.GsmLocation
import cz.melleren.android.therminal.location.LocationMode
import cz.melleren.android.therminal.tracking.TrackingItem

data class LocationProps(
        val isTrackingAvailable: Boolean,
        val isTrackingEnabled: Boolean,
        val isCourseVisible: Boolean,
        val currentTab: Int,
        val lastKnownLocation: TrackingItem?,
        val markers: List<MetaMarker>,
        val zoom: Int,
        val locationDiff: Float,
        val locationMode: LocationMode,
        val gsmLocation: GsmLocation?,
        val isGpsLocationAvailable: Boolean
)
