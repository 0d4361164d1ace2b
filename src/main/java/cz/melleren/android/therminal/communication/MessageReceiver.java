/*
 * Fans each incoming message out to the registered processors in the order they were registered.
 */
package cz.melleren.android.therminal.communication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public interface MessageReceiver {
    MessageReceiver registerProcessor(MessageProcessor processor);

    void addMessage(Message message) throws ParseException;

    final class Impl implements MessageReceiver {

        /**
         * Duplicates are kept, so a processor registered twice sees each message twice.
         */
        private final List<MessageProcessor> processors = new ArrayList<>();

        @Override
        public MessageReceiver registerProcessor(MessageProcessor processor) {
            processors.add(processor);
            // Returning the receiver lets several registrations be chained.
            return this;
        }

        @Override
        public void addMessage(Message message) throws ParseException {
            for (MessageProcessor processor : processors) {
                // A ParseException from one processor ends the loop, so later processors never see
                // that message.
                processor.onMessageReceived(message);
            }
        }
    }
}
