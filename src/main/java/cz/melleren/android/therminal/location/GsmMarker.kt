package cz.melleren.android.therminal.location

import android.app.Activity

import cz.melleren.android.therminal.R

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import java.text.DateFormat
import java.util.Date

import kotlin.math.roundToInt

/**
 * The car's position as located from the cells it reported, pinned by the bottom centre of the
 * last-location icon. The title says when the cells were reported and how far off the position
 * may be.
 */
class GsmMarker(map: MapView, location: GsmLocation, activity: Activity) : Marker(map) {

    init {
        position = location.toGeoPoint()
        icon = activity.resources.getDrawable(R.drawable.marker_last)
        setAnchor(ANCHOR_CENTER, ANCHOR_BOTTOM)

        // A timestamp of 0 or less is shown without a time, as for the GPS last location.
        var text = if (location.timestamp > 0) {
            activity.getString(R.string.last_known_location_at) + " " +
                    DateFormat.getDateTimeInstance().format(Date(location.timestamp))
        } else {
            activity.getString(R.string.last_known_location)
        }
        if (location.accuracy > 0) {
            text += "\n\u00b1" + location.accuracy.roundToInt() + " m"
        }
        title = text
    }
}
