/*
 * Provides the security epic by wrapping the given notifier in a SecurityEpicImpl.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.notifications.Notifier;

public final class SecurityEpicModule {
    public final SecurityEpic provideSecurityEpic(Notifier notifier) {
        return new SecurityEpicImpl(notifier);
    }
}
