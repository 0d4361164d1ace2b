package cz.melleren.android.therminal.actions

/**
 * Callers check isSavable to tell which payloads may be saved.
 */
interface Payload {
    val payload: Any?

    // Payloads are not savable unless they say otherwise.
    val isSavable: Boolean
        get() = false
}
