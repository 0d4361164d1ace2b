/*
 * Holds one position fix with its accuracy and timestamp, and converts it to an osmdroid point.
 */
package cz.melleren.android.therminal.location

import org.osmdroid.util.GeoPoint

data class GsmLocation(
        val latitude: Double,
        val longitude: Double,
        val accuracy: Float,
        val timestamp: Long
) {
    /**
     * Only latitude and longitude carry over; accuracy and timestamp are dropped.
     */
    fun toGeoPoint() = GeoPoint(latitude, longitude)
}
