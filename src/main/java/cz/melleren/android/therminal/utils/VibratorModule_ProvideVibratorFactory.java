package cz.melleren.android.therminal.utils;

import e.a.b_2;

import g.a.a;

/**
 * Provider that builds a Vibrator through VibratorModule, taking a fresh AndroidVibrator from its
 * provider on each get().
 */
public final class VibratorModule_ProvideVibratorFactory implements a {
   private final a<AndroidVibrator> vibratorProvider;
   private final VibratorModule module;

   public VibratorModule_ProvideVibratorFactory(VibratorModule module, a<AndroidVibrator> vibratorProvider) {
      this.module = module;
      this.vibratorProvider = vibratorProvider;
   }

   public static VibratorModule_ProvideVibratorFactory create(VibratorModule module, a<AndroidVibrator> vibratorProvider) {
      return new VibratorModule_ProvideVibratorFactory(module, vibratorProvider);
   }

   public static Vibrator provideVibrator(VibratorModule module, AndroidVibrator vibrator) {
      Vibrator provided = module.provideVibrator(vibrator);
      // A null result from the module is rejected here and never handed to callers.
      b_2.c(provided, "Cannot return null from a non-@Nullable @Provides method");
      return provided;
   }

   @Override
   public Vibrator get() {
      return provideVibrator(this.module, this.vibratorProvider.get());
   }
}
