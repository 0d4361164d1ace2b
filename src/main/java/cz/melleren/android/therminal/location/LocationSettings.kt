package cz.melleren.android.therminal.location

import rx.subjects.BehaviorSubject

/**
 * Location state shared through the app component, so every screen sees the same instance.
 */
interface LocationSettings {
    /**
     * Outcome of the latest fine-location permission request. Subscribers get the last outcome
     * at once, and nothing until a request has been answered.
     */
    val locationPermissionGranted: BehaviorSubject<Boolean>
}
