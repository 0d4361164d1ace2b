package cz.melleren.android.therminal;

import cz.melleren.android.therminal.security.SecurityEpic;

import e.a.b_2;

import g.a.a;

/**
 * Factory form of EpicModule.provideEpic. It holds the SecurityEpic provider rather than a
 * resolved instance.
 */
public final class EpicModule_ProvideEpicFactory implements a<MainEpic> {
  private final EpicModule module;

  private final a<SecurityEpic> securityEpicProvider;

  public EpicModule_ProvideEpicFactory(
      EpicModule module, a<SecurityEpic> securityEpicProvider) {
    this.module = module;
    this.securityEpicProvider = securityEpicProvider;
  }

  @Override
  public MainEpic get() {
    // The SecurityEpic provider is queried on every get(), not when the factory is built. Each
    // MainEpic gets whatever that provider returns at that moment.
    return provideEpic(module, securityEpicProvider.get());
  }

  public static EpicModule_ProvideEpicFactory create(
      EpicModule module, a<SecurityEpic> securityEpicProvider) {
    return new EpicModule_ProvideEpicFactory(module, securityEpicProvider);
  }

  public static MainEpic provideEpic(EpicModule instance, SecurityEpic securityEpic) {
    return b_2.c(
        instance.provideEpic(securityEpic), "Cannot return null from a non-@Nullable @Provides method");
  }
}
