package cz.melleren.android.therminal.location

import k.c.f.e_2

data class GsmLocation(
        val latitude: Double,
        val longitude: Double,
        val accuracy: Float,
        val timestamp: Long
) {
    /**
     * Only the coordinates are passed on. Accuracy and timestamp are dropped.
     */
    fun toGeoPoint() = e_2(latitude, longitude)
}
