/*
 * Exposes the injected MessageReceiver.Impl under its MessageReceiver interface, returning it
 * unchanged.
 */
package cz.melleren.android.therminal.communication;

public final class CommunicationModule {

    public final MessageReceiver provideMessageReceiver(MessageReceiver.Impl impl) {
        return impl;
    }
}
