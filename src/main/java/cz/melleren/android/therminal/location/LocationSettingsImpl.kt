package cz.melleren.android.therminal.location

import rx.subjects.BehaviorSubject

/**
 * Holds one subject for its whole life; the component caches the instance, so MainActivity
 * reports into the same subject LocationFragment listens to.
 */
class LocationSettingsImpl : LocationSettings {
    override val locationPermissionGranted: BehaviorSubject<Boolean> = BehaviorSubject.create()
}
