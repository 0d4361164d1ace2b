package cz.melleren.android.therminal.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import cz.melleren.android.therminal.MainActivityKt

/**
 * Follows the phone's own position through the fused location provider while connected.
 */
class PhoneLocator {

    private var client: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    private val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(UPDATE_INTERVAL_MS)
            .setFastestInterval(FASTEST_UPDATE_INTERVAL_MS)

    /**
     * Starts the updates; each result goes to callback on the main thread. Does nothing while
     * already connected. Without fine-location permission it asks for it instead (request code
     * PERMISSIONS_REQUEST_FINE_LOCATION); the activity reports the answer to
     * LocationSettings.locationPermissionGranted, and a grant leads to connect again.
     */
    @SuppressLint("MissingPermission")
    fun connect(activity: Activity, callback: (LocationResult?) -> Unit) {
        if (client != null) return

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MainActivityKt.PERMISSIONS_REQUEST_FINE_LOCATION)
            return
        }

        val newCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                callback(result)
            }
        }
        client = LocationServices.getFusedLocationProviderClient(activity).also {
            it.requestLocationUpdates(locationRequest, newCallback, Looper.getMainLooper())
        }
        locationCallback = newCallback
    }

    /**
     * Stops the updates; safe to call when not connected.
     */
    fun disconnect() {
        val callback = locationCallback
        if (callback != null) {
            client?.removeLocationUpdates(callback)
        }
        client = null
        locationCallback = null
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 10_000L
        private const val FASTEST_UPDATE_INTERVAL_MS = 5_000L
    }
}
