/*
 * Keeps a device location and fetches the outside temperature for it, at most once an hour unless
 * the location moves. A location arrives either from the app store's last known tracking item,
 * through a subscription made in init, or from fused location updates started by
 * startLocationUpdates. Both paths meet in onLocationChanged, which stops updates, drops fixes
 * within 1000 m of the stored one and otherwise fetches at once. init must run first, because the
 * context and client are notNull delegates that throw IllegalStateException when read before
 * assignment.
 */
package cz.melleren.android.therminal.weather

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import cz.melleren.android.therminal.TherminalApplication
import cz.melleren.android.therminal.lastKnownLocation
import cz.melleren.android.therminal.logger.log
import cz.melleren.android.therminal.tracking.TrackingItem
import kotlin.properties.Delegates

internal object WeatherManager : LocationListener, ConnectionCallbacks {

    private var knownLocation: TrackingItem? = null

    /**
     * False when no tracked item is held; otherwise the item's own isActual decides.
     */
    fun isLocationActual(): Boolean {
        return knownLocation?.isActual() ?: false
    }

    private var context: Context by Delegates.notNull()

    var location: LatLng? = null

    /**
     * Set by startLocationUpdates and cleared by stopLocationUpdates; onConnected checks it so
     * that a start made before the client connected still gets its location request once the
     * connection is up.
     */
    private var requestingUpdates = false

    private val locationRequest = LocationRequest.create()

    private var googleApiClient: GoogleApiClient by Delegates.notNull()

    fun init(context: Context) {
        this.context = context

        googleApiClient = GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build()
        googleApiClient.connect()

        // Compares with the cached item so that only a changed tracked location reaches
        // onLocationChanged; a null result is still cached, but onLocationChanged ignores the null
        // it receives.
        TherminalApplication.store.subscribe {
            val lastKnownLocation = lastKnownLocation(TherminalApplication.store.getState())
            if (knownLocation != lastKnownLocation) {
                knownLocation = lastKnownLocation
                onLocationChanged(lastKnownLocation?.toLocation())
            }
        }
    }

    override fun onConnected(p0: Bundle?) {
        if (requestingUpdates && !isLocationActual()) {
            log("Enabled geolocation")
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this)
            } else {
                stopLocationUpdates()
            }
        }
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onLocationChanged(location: Location?) {
        // A single fix is enough, so updates are stopped before anything else, even when the fix
        // is later rejected as too close.
        if (location == null) return
        stopLocationUpdates()

        // Copied to a local so the null check lets the compiler treat it as non-null inside the
        // lambdas.
        val location1 = this.location
        if (location1 != null) {
            Location("mock").apply {
                latitude = location1.latitude
                longitude = location1.longitude
            }.run {
                location.distanceTo(this)
            }.let {
                // A fix 600 m from the stored location returns here and keeps the old location and
                // temperature; at 1500 m it is stored and fetched.
                if (it < 1000f) {
                    log("Don't update weather, because we're too close to previous udpate.")
                    return
                }
            }
        }

        this.location = LatLng(location.latitude, location.longitude)
        // Calls updateTemperature directly, so a real move skips the hourly check in update.
        updateTemperature(true)
    }

    fun startLocationUpdates(): Unit {
        // Repeated calls do nothing until stopLocationUpdates clears the flag.
        if (requestingUpdates) return
        requestingUpdates = true

        try {
            if (!isLocationActual()) {
                log("Enabled geolocation")
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this)
                } else {
                    // Without coarse location permission this clears the flag, so a later start
                    // call tries again.
                    stopLocationUpdates()
                }
            }

            // Runs even when no location request was made, so a current tracked location can still
            // be used.
            update()
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

    fun stopLocationUpdates() {
        requestingUpdates = false

        if (googleApiClient.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        }
    }

    var temperature: Int? = null
    /**
     * Zero means never fetched, so the first update always passes the check; it is set only on
     * success, so a failed fetch is retried on the next update.
     */
    var updated = 0L
    /**
     * 1000 * 60 * 60 = 3,600,000 ms.
     */
    private val UPDATE_TIMING = 1000 * 60 * 60 // 1 h

    fun update(inBackground: Boolean = true) {
        // Updated at 10:00 and called at 10:40 gives 2,400,000 ms, which is under the limit, so it
        // returns.
        if (System.currentTimeMillis() - updated < UPDATE_TIMING) {
            log("It's too early to update weather yet.")
            return
        }

        updateTemperature(inBackground)
    }

    private val runnable = Runnable {
        // Prefers the tracked item while it is actual and falls back to the last accepted fix.
        val location: LatLng? = if (isLocationActual()) {
            log("Getting location from device")
            knownLocation?.latLng
        } else {
            log("Getting location")
            this@WeatherManager.location
        }

        if (location == null) {
            log("Could not get temperature, because location is null")
            return@Runnable
        }

        try {
            this.temperature = getTemperature(location.latitude, location.longitude)
            log("Got new temperature: " + this.temperature)
            updated = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
            log("Could not get temperature from API")
        }
    }

    private fun updateTemperature(inBackground: Boolean) {
        // Runs on a new thread by default; false runs the fetch on the caller's thread and blocks
        // it.
        if (inBackground) {
            Thread(runnable).start()
        } else {
            runnable.run()
        }
    }
}
