/*
 * Dagger provider for the notifier: get asks the held NotifierModule for one on each call, and
 * throws a NullPointerException with the message if the module returns null.
 */
package cz.melleren.android.therminal.notifications;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotifierModule_ProvideNotifierFactory implements Provider {
  private final NotifierModule module;

  public NotifierModule_ProvideNotifierFactory(NotifierModule module) {
    this.module = module;
  }

  /**
   * Static creation helper; the module passed in is kept for the provider's whole lifetime.
   */
  public static NotifierModule_ProvideNotifierFactory create(NotifierModule module) {
    return new NotifierModule_ProvideNotifierFactory(module);
  }

  public static Notifier provideNotifier(NotifierModule instance) {
    Notifier notifier = instance.provideNotifier();
    Preconditions.checkNotNull(notifier, "Cannot return null from a non-@Nullable @Provides method");
    return notifier;
  }

  @Override
  public Notifier get() {
    return provideNotifier(module);
  }
}
