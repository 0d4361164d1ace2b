package cz.melleren.android.therminal.communication

import h.e0.k_2
import java.text.ParseException

interface MessageProcessor {
    /**
     * Implementations may throw ParseException when a message's text cannot be parsed.
     */
    @Throws(ParseException::class)
    fun onMessageReceived(message: Message)

    // Hands the first capture group of the first match to processFunction, upper-cased if requested.
    fun k_2.process(text: String, upperCase: Boolean = true, processFunction: (String) -> Unit) {
        // Any null along this chain skips processFunction without error.
        find(text)?.a()?.get(1)?.a()?.let {
            processFunction(if (upperCase) it.toUpperCase() else it)
        }
    }
}
