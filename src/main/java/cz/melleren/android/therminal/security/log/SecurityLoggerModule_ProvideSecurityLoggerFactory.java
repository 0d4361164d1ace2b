/*
 * Provider that obtains the security logger from a SecurityLoggerModule and rejects a null result.
 */
package cz.melleren.android.therminal.security.log;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecurityLoggerModule_ProvideSecurityLoggerFactory implements Provider {
    private final SecurityLoggerModule module;

    public SecurityLoggerModule_ProvideSecurityLoggerFactory(SecurityLoggerModule securityLoggerModule) {
        this.module = securityLoggerModule;
    }

    public static SecurityLoggerModule_ProvideSecurityLoggerFactory create(SecurityLoggerModule securityLoggerModule) {
        return new SecurityLoggerModule_ProvideSecurityLoggerFactory(securityLoggerModule);
    }

    /**
     * Calls the module each time without caching, so every get returns a new logger. A null from
     * the module makes checkNotNull throw with the message below.
     */
    public static SecurityLogger provideSecurityLogger(SecurityLoggerModule securityLoggerModule) {
        SecurityLogger provideSecurityLogger = securityLoggerModule.provideSecurityLogger();
        Preconditions.checkNotNull(provideSecurityLogger, "Cannot return null from a non-@Nullable @Provides method");
        return provideSecurityLogger;
    }

    @Override // javax.inject.Provider
    public SecurityLogger get() {
        return provideSecurityLogger(this.module);
    }
}
