/*
 * Dagger-style provider that builds a new AndroidVibrator from whatever Context the injected
 * context provider supplies, each time get() is called.
 */
package cz.melleren.android.therminal.utils;

import android.content.Context;

import javax.inject.Provider;

public final class AndroidVibrator_Factory implements Provider {
  private final Provider<Context> contextProvider;

  public AndroidVibrator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AndroidVibrator_Factory create(Provider<Context> contextProvider) {
    return new AndroidVibrator_Factory(contextProvider);
  }

  public static AndroidVibrator newInstance(Context context) {
    return new AndroidVibrator(context);
  }

  @Override
  public AndroidVibrator get() {
    // No instance is cached: every call asks the context provider again and constructs a fresh
    // vibrator.
    return newInstance(this.contextProvider.get());
  }
}
