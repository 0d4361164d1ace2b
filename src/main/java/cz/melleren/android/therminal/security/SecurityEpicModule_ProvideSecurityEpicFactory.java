/*
 * Dagger provider that builds a SecurityEpic. On each get it pulls a Notifier from the notifier
 * provider and delegates to the module's provide method. The static helper refuses a null result
 * from the module instead of returning it.
 */
package cz.melleren.android.therminal.security;

import cz.melleren.android.therminal.notifications.Notifier;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecurityEpicModule_ProvideSecurityEpicFactory implements Provider<SecurityEpic> {
  private final SecurityEpicModule module;

  private final Provider<Notifier> notifierProvider;

  public SecurityEpicModule_ProvideSecurityEpicFactory(SecurityEpicModule module,
      Provider<Notifier> notifierProvider) {
    this.module = module;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public SecurityEpic get() {
    // A fresh Notifier is requested and a new epic is built on every call. Nothing is cached here.
    return provideSecurityEpic(module, notifierProvider.get());
  }

  public static SecurityEpicModule_ProvideSecurityEpicFactory create(SecurityEpicModule module,
      Provider<Notifier> notifierProvider) {
    return new SecurityEpicModule_ProvideSecurityEpicFactory(module, notifierProvider);
  }

  public static SecurityEpic provideSecurityEpic(SecurityEpicModule module, Notifier notifier) {
    // If the module returns null, this check fails with the given message rather than passing null
    // on.
    return Preconditions.checkNotNull(module.provideSecurityEpic(notifier), "Cannot return null from a non-@Nullable @Provides method");
  }
}
