/*
 * Value pairing a map LatLng position with a title and an integer course.
 */
package cz.melleren.android.therminal

import com.google.android.gms.maps.model.LatLng

data class MetaMarker(val position: LatLng, val title: String, val course: Int)
