/*
 * Adapts DispatcherModule to javax.inject.Provider: each get() calls the module's
 * provideDispatcher, which builds a new anonymous Dispatcher, and a null result is rejected
 * through checkNotNull. DaggerAppComponent wraps this provider so only one Dispatcher is created
 * per component.
 */
package cz.melleren.android.therminal;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DispatcherModule_ProvideDispatcherFactory implements Provider<Dispatcher> {
  private final DispatcherModule module;

  public DispatcherModule_ProvideDispatcherFactory(DispatcherModule module) {
    this.module = module;
  }

  @Override
  public Dispatcher get() {
    return provideDispatcher(module);
  }

  public static DispatcherModule_ProvideDispatcherFactory create(DispatcherModule module) {
    return new DispatcherModule_ProvideDispatcherFactory(module);
  }

  public static Dispatcher provideDispatcher(DispatcherModule instance) {
    return Preconditions.checkNotNull(
        instance.provideDispatcher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
