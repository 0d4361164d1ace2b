/*
 * Holds one timestamped position fix. A known speed marks it as GPS data, and isActual stays true
 * until ACTUAL_FOR milliseconds after timestamp.
 */
package cz.melleren.android.therminal.tracking

import android.location.Location
import com.google.android.gms.maps.model.LatLng

data class TrackingItem(
        val timestamp: Long,
        val latLng: LatLng,
        val course: Int = TRACKING_VALUE_UNKNOWN,
        val speed: Int = TRACKING_VALUE_UNKNOWN) {

    fun isActual() = System.currentTimeMillis() < timestamp + ACTUAL_FOR

    fun isFromGpsData() = speed != TRACKING_VALUE_UNKNOWN

    fun toLocation() = Location("LOCATOR").apply {
        latitude = latLng.latitude
        longitude = latLng.longitude
    }
}
