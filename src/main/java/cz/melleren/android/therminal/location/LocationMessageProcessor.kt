package cz.melleren.android.therminal.location

import cz.melleren.android.therminal.State
import cz.melleren.android.therminal.communication.Message
import cz.melleren.android.therminal.communication.MessageProcessor
import cz.melleren.android.therminal.tracking.LocationParser

import redux.api.Store

/**
 * Hands every incoming message to the location parser, together with the store's state at the time
 * it arrives. The parser picks out GPS positions, cell info and GSM locations itself.
 */
class LocationMessageProcessor(private val store: Store<State>, private val parser: LocationParser) : MessageProcessor {

    override fun onMessageReceived(message: Message) {
        parser.parse(store.state, message)
    }
}
