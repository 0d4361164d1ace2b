/*
 * Dagger factory that yields a Vibrator by passing a provider-supplied AndroidVibrator through
 * VibratorModule.provideVibrator. It holds the module instance and the vibrator provider from
 * construction; each get() call fetches a vibrator from the provider and returns it through the
 * module, with no caching.
 */
package cz.melleren.android.therminal.utils;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VibratorModule_ProvideVibratorFactory implements Provider {
   private final Provider<AndroidVibrator> vibratorProvider;
   private final VibratorModule module;

   public VibratorModule_ProvideVibratorFactory(VibratorModule module, Provider<AndroidVibrator> vibratorProvider) {
      this.module = module;
      this.vibratorProvider = vibratorProvider;
   }

   public static VibratorModule_ProvideVibratorFactory create(VibratorModule module, Provider<AndroidVibrator> vibratorProvider) {
      return new VibratorModule_ProvideVibratorFactory(module, vibratorProvider);
   }

   public static Vibrator provideVibrator(VibratorModule module, AndroidVibrator vibrator) {
      Vibrator provided = module.provideVibrator(vibrator);
      // Throws a NullPointerException with this message if the module ever returns null, so
      // injection fails at the point of provision.
      Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
      return provided;
   }

   @Override
   public Vibrator get() {
      // The vibrator provider decides whether the instance is shared; this factory just forwards
      // what it returns.
      return provideVibrator(this.module, this.vibratorProvider.get());
   }
}
