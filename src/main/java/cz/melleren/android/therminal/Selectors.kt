/*
 * Selector functions read slices of the State snapshot and derive view data from it: availability
 * flags, which location data to request, tab icons and map markers. They keep no state of their
 * own apart from the lazily loaded icon drawables, which need TherminalApplication.globalContext
 * to be set before first use.
 */
package cz.melleren.android.therminal

import android.graphics.drawable.Drawable
import android.location.Location

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.maps.model.LatLng

import cz.melleren.android.therminal.location.LocationMode
import cz.melleren.android.therminal.security.status.OnOffState
import cz.melleren.android.therminal.tracking.MIN_SPEED_TO_SHOW_IN_TITLE
import cz.melleren.android.therminal.tracking.TRACKING_VALUE_UNKNOWN

import kotlin.math.pow

/**
 * Matched with contains, so any version string holding "10." followed by a digit from 1 to 4 and a
 * dot hides the course, for example 10.3.7.
 */
private val VERSIONS_TO_FORBID_COURSE = Regex("10\\.[1-4]\\..*")

/**
 * Each icon is loaded once on first access and then shared by every getTabIcons call.
 */
private val ICON_OPERATION by lazy { getDrawable(R.drawable.heating_white) }
private val ICON_SECURITY_ON by lazy { getDrawable(R.drawable.shield_v) }
private val ICON_SECURITY_OFF by lazy { getDrawable(R.drawable.shield_x) }
private val ICON_TRACKING_OFF by lazy { getDrawable(R.drawable.geo_white_off) }
private val ICON_TRACKING_ON by lazy { getDrawable(R.drawable.geo_white_on) }
private val ICON_SETTINGS by lazy { getDrawable(R.drawable.settings_white) }

fun application(state: State) = state.app

fun config(state: State) = state.config

fun device(state: State) = state.device

/**
 * A missing second point yields Float.MAX_VALUE, so it never counts as close.
 */
private fun distanceBetween(item1: LatLng, item2: LatLng?): Float {
    if (item2 == null) {
        return Float.MAX_VALUE
    }

    val floatArray = FloatArray(1)
    Location.distanceBetween(
        item1.latitude,
        item1.longitude,
        item2.latitude,
        item2.longitude,
        floatArray
    )
    return floatArray[0]
}

fun getLocationDiff(state: State): Float {
    val zoom = location(state).zoom
    // The threshold in metres doubles with each zoom level out: zoom 15 gives 5 * 2^5 = 160 and
    // zoom 20 gives 5.
    return 5f * 2.0.pow(20 - zoom).toFloat()
}

/**
 * Walks the location items in order and merges each item that lies within getLocationDiff of the
 * last marker into that marker. The merged marker keeps the first item's position, so later items
 * are measured against that point. Its title becomes a range from titleTimestamp to the newest
 * item's time and drops any speed line.
 */
fun getMarkers(state: State): List<MetaMarker> {
    val markers = ArrayList<MetaMarker>()
    var titleTimestamp = 0L
    var marker: MetaMarker? = null
    for (item in location(state).items) {
        val previous = marker
        val current =
            if (previous != null && !(distanceBetween(item.latLng, previous.position) > getLocationDiff(state))) {
                // close to the previous marker: merge into it and extend its time range
                markers.remove(previous)
                previous.copy(title = "${titleTimestamp.formatDateTime()} \u2013 ${item.timestamp.formatTime()}")
            } else {
                var title = item.timestamp.formatDateTime()
                // Rotation and speed appear only when the config version allows the course and the
                // item moves at least MIN_SPEED_TO_SHOW_IN_TITLE.
                var rotation = TRACKING_VALUE_UNKNOWN
                if (isTrackingCourseVisible(state) && item.speed >= MIN_SPEED_TO_SHOW_IN_TITLE) {
                    title = title + "\n" + item.speed + " " + getString(R.string.kmph)
                    rotation = item.course
                }
                titleTimestamp = item.timestamp
                MetaMarker(item.latLng, title, rotation)
            }
        marker = current
        markers.add(current)
    }
    return markers.toList()
}

internal fun getDrawable(resourceId: Int): Drawable =
    ResourcesCompat.getDrawable(TherminalApplication.globalContext.resources, resourceId, null)!!.run {
        DrawableCompat.wrap(this)
    }


/**
 * Returns the tab icons; the security and tracking icons reflect the current state.
 */
fun getTabIcons(state: State) =
    listOf(
        ICON_OPERATION,
        if (state.securityStatus.alarm == OnOffState.ON) ICON_SECURITY_ON else ICON_SECURITY_OFF,
        if (isTrackingEnabled(state)) ICON_TRACKING_ON else ICON_TRACKING_OFF,
        ICON_SETTINGS
    )

fun isGpsLocationAvailable(state: State): Boolean {
    return config(state).gpsAvailable && lastKnownLocation(state) != null
}

fun isTrackingAvailable(state: State): Boolean {
    val history = location(state)
    // Unlike isGpsLocationAvailable, this also requires the location history to be in GPS mode.
    return config(state).gpsAvailable && history.locationMode == LocationMode.GPS && lastKnownLocation(state) != null
}

fun isTrackingCourseVisible(state: State): Boolean {
    val version = config(state).version
    // An empty version also hides the course.
    return version.isNotEmpty() && !version.contains(VERSIONS_TO_FORBID_COURSE)
}

fun isTrackingEnabled(state: State) = location(state).isTrackingEnabled

fun lastKnownLocation(state: State) = location(state).lastKnownLocation

fun location(state: State) = state.location

fun needGpsDataOnStatus(state: State) =
    application(state).currentTab == MainActivityKt.LOCATION_FRAGMENT && application(state).isMainActivityInForeground && location(
        state
    ).locationMode == LocationMode.GPS

fun needGsmDataOnStatus(state: State) =
    application(state).currentTab == MainActivityKt.LOCATION_FRAGMENT && application(state).isMainActivityInForeground && location(
        state
    ).locationMode == LocationMode.GSM

/**
 * Unlike needGsmDataOnStatus, this ignores the current tab and the foreground state.
 */
fun needsLocationFromYandex(state: State) = location(state).locationMode == LocationMode.GSM

fun settings(state: State) = state.settings
