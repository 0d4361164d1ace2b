/*
 * Dagger provider that asks the module for a balance repository on every get and keeps no cached
 * instance. Callers can use the static provideBalanceRepository to skip the provider object and
 * still get the same null check.
 */
package cz.melleren.android.therminal.balance;

import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BalanceRepositoryModule_ProvideBalanceRepositoryFactory implements Provider<BalanceRepository> {
  private final BalanceRepositoryModule module;

  public BalanceRepositoryModule_ProvideBalanceRepositoryFactory(BalanceRepositoryModule module) {
    this.module = module;
  }

  @Override
  public BalanceRepository get() {
    return provideBalanceRepository(module);
  }

  public static BalanceRepositoryModule_ProvideBalanceRepositoryFactory create(
      BalanceRepositoryModule module) {
    return new BalanceRepositoryModule_ProvideBalanceRepositoryFactory(module);
  }

  public static BalanceRepository provideBalanceRepository(BalanceRepositoryModule instance) {
    BalanceRepository repository = instance.provideBalanceRepository();
    // If the module returns null, this throws a NullPointerException carrying this message.
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
