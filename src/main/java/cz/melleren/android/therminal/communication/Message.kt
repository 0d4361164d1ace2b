/*
 * Holds one received text message together with its numeric timestamp.
 */
package cz.melleren.android.therminal.communication

data class Message(
        val timestamp: Long,
        val text: String
)
