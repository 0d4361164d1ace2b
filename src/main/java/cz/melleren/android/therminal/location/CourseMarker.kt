package cz.melleren.android.therminal.location

import cz.melleren.android.therminal.tracking.TRACKING_VALUE_UNKNOWN

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * One point of the recorded track, its icon turned to the course the car was heading, in degrees
 * clockwise from north (the icon must point north). A point without a known course stays upright.
 * The caller sets icon, position and title.
 */
class CourseMarker(map: MapView, course: Int) : Marker(map) {

    init {
        if (course != TRACKING_VALUE_UNKNOWN) {
            // osmdroid turns the icon counter-clockwise by the rotation.
            rotation = -course.toFloat()
        }
        // Turned against the map rather than the screen, so the course stays right on a rotated
        // map.
        isFlat = true
    }
}
