/*
 * Builds the main epic by wrapping the given SecurityEpic in a new MainEpicImpl on each call.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.security.SecurityEpic;

public final class EpicModule {

    public EpicModule() {
        super();
    }

    public final MainEpic provideEpic(SecurityEpic securityEpic) {
        return new MainEpicImpl(securityEpic);
    }
}
