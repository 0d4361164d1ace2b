/*
 * Forwards each call and property read to a Java facade class; nothing is computed or cached here,
 * so every getter reads the facade's value on each access.
 */
package cz.melleren.android.therminal.tracking

import com.google.android.gms.maps.model.LatLng

import org.osmdroid.util.GeoPoint

/*
 * Kotlin names for the top-level declarations of this package that live in the Java facades
 * UtilsKt, TrackingItemKt and LocationParserKt.
 */

fun LatLng.toGeoPoint(): GeoPoint = UtilsKt.toGeoPoint(this)

fun getFirstCellPointed(str: String): String = UtilsKt.getFirstCellPointed(str)

/**
 * Keeps the facade's nullable result, so callers must handle null.
 */
fun splitCellInfo(str: String): List<List<String>>? = UtilsKt.splitCellInfo(str)

/**
 * Public, and read from other packages, as CourseMarker does when it checks for an unknown course;
 * the internal values below read the facades' static fields directly.
 */
val TRACKING_VALUE_UNKNOWN: Int get() = TrackingItemKt.getTRACKING_VALUE_UNKNOWN()
val MIN_SPEED_TO_SHOW_IN_TITLE: Int get() = TrackingItemKt.getMIN_SPEED_TO_SHOW_IN_TITLE()
internal val ACTUAL_FOR get() = TrackingItemKt.ACTUAL_FOR

internal val CELL_INFO get() = LocationParserKt.CELL_INFO
internal val GSM_LOCATION get() = LocationParserKt.GSM_LOCATION
internal val LOCATION_REGEX get() = LocationParserKt.LOCATION_REGEX
internal val LOCATION_STATUS_REGEX get() = LocationParserKt.LOCATION_STATUS_REGEX
internal val LOCATION_UNAVAILABLE_REGEX get() = LocationParserKt.LOCATION_UNAVAILABLE_REGEX
internal val DATE_FORMAT get() = LocationParserKt.DATE_FORMAT
internal val DATE_FORMAT_TZ get() = LocationParserKt.DATE_FORMAT_TZ
