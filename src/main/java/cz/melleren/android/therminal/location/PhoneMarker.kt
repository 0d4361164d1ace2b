package cz.melleren.android.therminal.location

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * The phone's own position, drawn with osmdroid's default icon. It has a type of its own so the
 * map can keep it while redrawing the car's markers and replace only it when the phone moves.
 * It has no title, so tapping it opens no info window.
 */
class PhoneMarker(map: MapView) : Marker(map) {

    init {
        setInfoWindow(null)
    }
}
