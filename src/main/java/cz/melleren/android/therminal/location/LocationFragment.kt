/*
 * Shows an osmdroid map with tracked positions, a last-known or GSM location and the phone's own
 * position, all driven by LocationProps that LocationContainer pushes in. onAttach loads the
 * marker drawables and connects the phone locator once location permission is granted.
 * onCreateView builds the map and buttons and registers a one-shot layout listener that makes the
 * first container connection. From then on, propsUpdated diffs each new props against the stored
 * one to update buttons, zoom, centering and overlays. PhoneMarker overlays are handled apart from
 * every other overlay, and scroll or zoom gestures stop automatic re-centering until the
 * last-location button is pressed.
 */
package cz.melleren.android.therminal.location

import android.app.Activity
import android.app.Fragment
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton

import androidx.annotation.IdRes

import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng

import cz.melleren.android.therminal.R
import cz.melleren.android.therminal.formatDateTime
import cz.melleren.android.therminal.component
import cz.melleren.android.therminal.MetaMarker
import cz.melleren.android.therminal.containers.Component
import cz.melleren.android.therminal.containers.LocationContainer
import cz.melleren.android.therminal.containers.LocationProps
import cz.melleren.android.therminal.tracking.MIN_SPEED_TO_SHOW_IN_TITLE
import cz.melleren.android.therminal.tracking.TRACKING_VALUE_UNKNOWN
import cz.melleren.android.therminal.tracking.TrackingItem
import cz.melleren.android.therminal.tracking.toGeoPoint

import org.osmdroid.api.IMapController
import org.osmdroid.events.MapListener
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import rx.Subscription

import java.io.File

import kotlin.properties.Delegates

class LocationFragment() : Fragment(), MapListener, Component<LocationProps> {

    /**
     * Supplies props through propsUpdated after connect and receives user actions; it is
     * disconnected in onPause so no props arrive while paused.
     */
    private val container = LocationContainer()

    /**
     * Holds the last props applied. Null makes the next update count as the first, which sets
     * zoom, resets mapWasTouched and jumps rather than animates to the location.
     */
    private var props: LocationProps? = null
    /**
     * Set by scroll and zoom gestures so incoming locations no longer move the map; cleared by the
     * first props after null and by the last-location button.
     */
    private var mapWasTouched = false
    /**
     * Stays false until the map view has been laid out, so onResume does not connect the container
     * early; the layout listener makes that first connection instead.
     */
    private var layoutInitialized = false
    /**
     * Kept only to check whether its info window was open before a redraw, so it can be reopened
     * on the replacement marker.
     */
    private var currentGsmMarker: GsmMarker? = null
    /**
     * notNull delegates throw if read before onAttach (drawables) or onCreateView (views) assigns
     * them.
     */
    private var markerTrackingEmpty: Drawable by Delegates.notNull()
    private var markerTracking: Drawable by Delegates.notNull()
    private var markerLast: Drawable by Delegates.notNull()
    private var theMap: MapView by Delegates.notNull()
    private var mapController: IMapController by Delegates.notNull()
    private var btnLastLocation: ImageButton by Delegates.notNull()
    private var btnLocationMode: ImageButton by Delegates.notNull()
    private var btnTrackingControl: ImageButton by Delegates.notNull()
    private var locationPermissionSubscription: Subscription? = null
    private var showPhoneLocationSubscription: Subscription? = null
    private val phoneLocator = PhoneLocator()

    /**
     * When the result or its last location is null, the phone marker is removed and not redrawn.
     */
    private val onLocationUpdated = { locationResult: LocationResult? ->
        val latLng = locationResult?.lastLocation?.let {
            LatLng(it.latitude, it.longitude)
        }
        drawPhoneMarker(latLng)
    }

    /**
     * Removes itself on its first call, so it fires once per registration; each onCreateView
     * registers it again for the new view.
     */
    private val mapLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            theMap.viewTreeObserver.removeGlobalOnLayoutListener(this)
            layoutInitialized = true
            container.connect(this@LocationFragment)
        }
    }

    private fun closeInfoWindows() {
        org.osmdroid.views.overlay.infowindow.InfoWindow.closeAllInfoWindowsOn(theMap)
    }

    /**
     * Removes every non-phone overlay, tracking markers included, before adding the single GSM
     * marker; a null location leaves no GSM marker at all.
     */
    private fun drawGsmMarker(location: GsmLocation?) {
        val wasOpen = currentGsmMarker?.isInfoWindowOpen == true
        theMap.overlays.removeAll { it !is PhoneMarker }

        if (location == null) {
            return
        }

        currentGsmMarker = GsmMarker(theMap, location, activity).also {
            theMap.overlays.add(it)
        }
        theMap.invalidate()
        // Closes stale windows left by removed markers; if the old marker's window was open, the
        // new marker's window is reopened and the map pans to it.
        closeInfoWindows()
        if (wasOpen) {
            currentGsmMarker?.showInfoWindow()
            moveToCurrentLocation()
        }
    }

    /**
     * Rebuilds every non-phone overlay from scratch: one CourseMarker per MetaMarker, plus a
     * separate last-location marker when lastMarker is given.
     */
    private fun drawMarkers(markers: List<MetaMarker>, lastMarker: TrackingItem?, showCourse: Boolean) {
        theMap.overlays.removeAll { it !is PhoneMarker }

        markers.forEach { metaMarker ->
            CourseMarker(theMap, metaMarker.course).also {
                // The empty icon is also used when showCourse is false.
                it.icon = if (metaMarker.course == TRACKING_VALUE_UNKNOWN || !showCourse)
                    markerTrackingEmpty
                else
                    markerTracking

                it.position = metaMarker.position.toGeoPoint()
                it.title = metaMarker.title

                theMap.overlays.add(it)
            }
        }

        if (lastMarker != null) {
            org.osmdroid.views.overlay.Marker(theMap).also {
                it.position = lastMarker.latLng.toGeoPoint()
                // A timestamp above 0 adds the formatted time and ends the title with a newline,
                // so any speed goes on the next line; with timestamp 0, the speed is appended
                // directly after the plain label.
                it.title = if (lastMarker.timestamp > 0) {
                    getString(R.string.last_known_location_at) + " " +
                            formatDateTime(lastMarker.timestamp) + "\n"
                } else {
                    getString(R.string.last_known_location)
                }
                // Speed is shown only with course display on and at or above
                // MIN_SPEED_TO_SHOW_IN_TITLE, followed by the km/h string.
                if (showCourse && lastMarker.speed >= MIN_SPEED_TO_SHOW_IN_TITLE) {
                    it.title += lastMarker.speed.toString() + " " + getString(R.string.kmph)
                }
                it.icon = markerLast
                // Anchors horizontally centered at the bottom edge, so the icon's bottom point
                // sits on the position.
                it.setAnchor(org.osmdroid.views.overlay.Marker.ANCHOR_CENTER, org.osmdroid.views.overlay.Marker.ANCHOR_BOTTOM)

                theMap.overlays.add(it)
            }
        }

        theMap.invalidate()
    }

    /**
     * Touches only PhoneMarker overlays, so the tracking and GSM markers survive location updates.
     */
    private fun drawPhoneMarker(latLng: LatLng?) {
        theMap.overlays.removeAll { it is PhoneMarker }

        if (latLng != null) {
            PhoneMarker(theMap).also {
                it.position = GeoPoint(latLng.latitude, latLng.longitude)
                theMap.overlays.add(it)
            }
        }
        theMap.invalidate()
    }

    /**
     * The cast to T is unchecked, so a view of the wrong type fails with ClassCastException where
     * the result is assigned. The handler's return value is ignored.
     */
    private fun <T: View> initButton(view: View, @IdRes id: Int, handler: () -> Any): T {
        return (view.findViewById<View>(id) as T).apply {
            setOnClickListener { handler() }
        }
    }

    /**
     * Registering the fragment as MapListener is what routes gestures to onScroll and onZoom.
     */
    private fun initMap(view: View): MapView {
        return view.findViewById<MapView>(R.id.map).apply {
            setTileSource(tileSource)
            setMultiTouchControls(true)
            addMapListener(this@LocationFragment)
            setTilesScaledToDpi(true)
            // Hide zoom +/- buttons automatically
            zoomController.setVisibility(org.osmdroid.views.CustomZoomButtonsController.Visibility.NEVER);
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Runs before onCreateView creates the MapView, so osmdroid's tile cache goes under the
        // app cache directory.
        org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(File(activity.cacheDir.absolutePath, "osmdroid"))
        markerTrackingEmpty = resources.getDrawable(R.drawable.marker_empty)
        markerTracking = resources.getDrawable(R.drawable.marker)
        markerLast = androidx.core.graphics.drawable.DrawableCompat.wrap(resources.getDrawable(R.drawable.marker_last))

        // Every true emission connects the locator, whatever tab is shown; the subscription is
        // released in onDetach.
        locationPermissionSubscription = activity
                .component
                .locationSettings()
                .locationPermissionGranted.subscribe { granted ->
                    if (granted) {
                        phoneLocator.connect(activity, onLocationUpdated)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Throws if the inflater is null.
        val result = inflater?.inflate(R.layout.fragment_map, container, false)!!
        org.osmdroid.config.Configuration.getInstance().setUserAgentValue("cz.melleren.android.therminal")

        // Reset so a recreated view waits for its own layout before connecting.
        layoutInitialized = false

        theMap = initMap(result)
        mapController = theMap.controller
        theMap.viewTreeObserver.addOnGlobalLayoutListener(mapLayoutListener)

        btnLastLocation = initButton(result, R.id.btnLastLocation, this::handleBtnLastLocationClicked)
        btnTrackingControl = initButton(result, R.id.btnRunTracker, this::handleBtnTrackingClicked)
        btnLocationMode = initButton(result, R.id.btnLocationMode, this::handleBtnLocationModeClicked)

        return result
    }

    override fun onDetach() {
        super.onDetach()
        locationPermissionSubscription?.unsubscribe()
        // A grant reported after onDestroyView connected the locator again.
        phoneLocator.disconnect()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        showPhoneLocationSubscription?.unsubscribe()
        phoneLocator.disconnect()
    }

    override fun onPause() {
        super.onPause()
        container.disconnect()
    }

    override fun onResume() {
        super.onResume()
        // After a fresh onCreateView the first resume may come before layout; the layout listener
        // then makes the connection.
        if (layoutInitialized) {
            container.connect(this)
        }
    }

    override fun onScroll(event: org.osmdroid.events.ScrollEvent?): Boolean {
        mapWasTouched = true
        // Returning false leaves the event unconsumed for other listeners.
        return false
    }

    override fun onStart() {
        super.onStart()
        // Makes the next propsUpdated after a restart behave as the initial one.
        props = null
    }

    override fun onZoom(event: org.osmdroid.events.ZoomEvent?): Boolean {
        // The zoom level is truncated to an Int; a null event reports 0.
        handleZoomChanged(event?.zoomLevel?.toInt() ?: 0)
        return false
    }

    private fun moveToCurrentLocation() {
        // Picks the GSM location or the last known GPS location by mode and returns silently if
        // that location is null.
        if (props?.locationMode == LocationMode.GSM) {
            (props?.gsmLocation ?: return).let {
                mapController.animateTo(GeoPoint(it.latitude, it.longitude))
            }
        } else {
            (props?.lastKnownLocation ?: return).let {
                mapController.animateTo(GeoPoint(it.latLng.latitude, it.latLng.longitude))
            }
        }
    }

    override fun propsUpdated(oldProps: LocationProps?, newProps: LocationProps) {

        // All work runs on the UI thread. Diffs use the fragment's own stored props, not oldProps;
        // if activity is null, the update is dropped and props stays unchanged.
        activity?.runOnUiThread {
            val oldPropsValue = props

            setVisible(btnTrackingControl, newProps.isTrackingAvailable)
            btnTrackingControl.setImageResource(if (newProps.isTrackingEnabled)
                R.drawable.stop_tracker
            else
                R.drawable.start_tracker)

            setVisible(btnLocationMode, newProps.isGpsLocationAvailable)
            btnLocationMode.setImageResource(if (newProps.locationMode == LocationMode.GSM)
                R.drawable.location_mode_gps
            else
                R.drawable.location_mode_gsm)

            // The locator connects only on entering tab 2 and disconnects whenever the tab is not
            // 2. For example, 0 to 2 connects, 2 to 2 does nothing, and 2 to 1 disconnects.
            if ((oldPropsValue == null || oldPropsValue.currentTab != 2) && newProps.currentTab == 2) {
                phoneLocator.connect(activity, onLocationUpdated)
            }
            if (newProps.currentTab != 2) {
                phoneLocator.disconnect()
            }

            if (oldPropsValue == null || oldPropsValue.zoom != newProps.zoom) {
                mapController.setZoom(newProps.zoom)
            }

            if (oldPropsValue == null) {
                mapWasTouched = false
            }

            // With no previous props, null differs from any mode, so info windows are closed on
            // the first update too.
            if (oldPropsValue?.locationMode != newProps.locationMode) {
                closeInfoWindows()
            }

            // Follows the active mode's location only when it changed, is non-null and the user
            // has not moved the map. The first props jump with setCenter, and later ones animate.
            if (newProps.locationMode == LocationMode.GPS) {
                val newLocation = newProps.lastKnownLocation
                if (oldPropsValue?.lastKnownLocation != newLocation
                        && newLocation != null
                        && !mapWasTouched) {

                    if (oldPropsValue != null) {
                        mapController.animateTo(newLocation.latLng.toGeoPoint())
                    } else {
                        mapController.setCenter(newLocation.latLng.toGeoPoint())
                    }
                }
            } else {
                val newLocation = newProps.gsmLocation
                if (oldPropsValue?.gsmLocation != newLocation
                        && newLocation != null
                        && !mapWasTouched) {

                    if (oldPropsValue != null) {
                        mapController.animateTo(newLocation.toGeoPoint())
                    } else {
                        mapController.setCenter(newLocation.toGeoPoint())
                    }
                }
            }
            // The else-if chain redraws at most once per update. The first props always redraw,
            // since a null old mode differs from GPS.
            if (newProps.locationMode == LocationMode.GPS) {
                if (oldPropsValue?.locationMode != newProps.locationMode) {
                    drawMarkers(newProps.markers, newProps.lastKnownLocation, newProps.isCourseVisible)
                } else if (oldPropsValue?.markers != newProps.markers) {
                    drawMarkers(newProps.markers, newProps.lastKnownLocation, newProps.isCourseVisible)
                } else if (oldPropsValue?.zoom != newProps.zoom) {
                    drawMarkers(newProps.markers, newProps.lastKnownLocation, newProps.isCourseVisible)
                } else if (oldPropsValue?.lastKnownLocation != newProps.lastKnownLocation) {
                    drawMarkers(newProps.markers, newProps.lastKnownLocation, newProps.isCourseVisible)
                }
            }

            if (newProps.locationMode == LocationMode.GSM) {
                if (oldPropsValue?.locationMode != newProps.locationMode) {
                    drawGsmMarker(newProps.gsmLocation)
                } else if (oldPropsValue?.gsmLocation != newProps.gsmLocation) {
                    drawGsmMarker(newProps.gsmLocation)
                } else if (oldPropsValue?.zoom != newProps.zoom) {
                    drawGsmMarker(newProps.gsmLocation)
                }
            }

            // Stored last so every comparison above saw the previous props.
            props = newProps
        }
    }

    private fun setVisible(button: ImageButton, visible: Boolean) {
        // GONE also removes the button's space from the layout.
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun handleBtnLastLocationClicked() {
        // Re-enables auto-following for later props before jumping to the current location.
        mapWasTouched = false
        moveToCurrentLocation()
    }

    private fun handleBtnLocationModeClicked() {
        val currentLocationMode = props?.locationMode
        // Asks for the other mode; with no props yet, GSM is requested.
        container.onLocationModeChanged(
            if (currentLocationMode == LocationMode.GSM)
                LocationMode.GPS
            else
                LocationMode.GSM
        )
    }

    private fun handleBtnTrackingClicked() {
        // With no props yet, tracking is started.
        if (props?.isTrackingEnabled == true) {
            container.onStopTracking()
        } else {
            container.onStartTracking()
        }
    }

    private fun handleZoomChanged(newZoom: Int) {
        // Counts as user interaction, so auto-centering stops after any zoom and the container
        // records the new level.
        mapWasTouched = true
        container.onZoomChanged(newZoom)
    }
}
