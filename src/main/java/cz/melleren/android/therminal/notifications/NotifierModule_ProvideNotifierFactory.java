package cz.melleren.android.therminal.notifications;

import e.a.b_2;

import g.a.a;

public final class NotifierModule_ProvideNotifierFactory implements a {
  private final NotifierModule module;

  public NotifierModule_ProvideNotifierFactory(NotifierModule module) {
    this.module = module;
  }

  public static NotifierModule_ProvideNotifierFactory create(NotifierModule module) {
    return new NotifierModule_ProvideNotifierFactory(module);
  }

  /**
   * Static form lets callers get a notifier without a factory instance.
   */
  public static Notifier provideNotifier(NotifierModule instance) {
    Notifier notifier = instance.provideNotifier();
    b_2.c(notifier, "Cannot return null from a non-@Nullable @Provides method");
    return notifier;
  }

  @Override
  public Notifier get() {
    // Delegates on every call, so each get() yields a new notifier.
    return provideNotifier(module);
  }
}
