/*
 * Provider for MainEpic: get() first pulls a SecurityEpic from its provider, then calls
 * EpicModule.provideEpic and fails through checkNotNull if that returns null. In
 * DaggerAppComponent the security epic provider is DoubleCheck-wrapped, so repeated get() calls
 * here reuse one SecurityEpic.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.security.SecurityEpic;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpicModule_ProvideEpicFactory implements Provider<MainEpic> {
  private final EpicModule module;

  private final Provider<SecurityEpic> securityEpicProvider;

  public EpicModule_ProvideEpicFactory(
      EpicModule module, Provider<SecurityEpic> securityEpicProvider) {
    this.module = module;
    this.securityEpicProvider = securityEpicProvider;
  }

  @Override
  public MainEpic get() {
    return provideEpic(module, securityEpicProvider.get());
  }

  public static EpicModule_ProvideEpicFactory create(
      EpicModule module, Provider<SecurityEpic> securityEpicProvider) {
    return new EpicModule_ProvideEpicFactory(module, securityEpicProvider);
  }

  /**
   * Static so the same null-checked call can be made with a module and a ready SecurityEpic,
   * without creating a factory.
   */
  public static MainEpic provideEpic(EpicModule instance, SecurityEpic securityEpic) {
    return Preconditions.checkNotNull(
        instance.provideEpic(securityEpic), "Cannot return null from a non-@Nullable @Provides method");
  }
}
