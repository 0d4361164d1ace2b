package cz.melleren.android.therminal.communication

import kotlin.text.Regex
import java.text.ParseException

interface MessageProcessor {
    /**
     * Implementations may throw ParseException when a message's text cannot be parsed.
     */
    @Throws(ParseException::class)
    fun onMessageReceived(message: Message)

    // Hands the first capture group of the first match to processFunction, upper-cased if requested.
    fun Regex.process(text: String, upperCase: Boolean = true, processFunction: (String) -> Unit) {
        // Any null along this chain skips processFunction without error.
        find(text)?.groups?.get(1)?.value?.let {
            processFunction(if (upperCase) it.toUpperCase() else it)
        }
    }
}
