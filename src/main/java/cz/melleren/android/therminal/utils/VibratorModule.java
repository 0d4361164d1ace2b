package cz.melleren.android.therminal.utils;

import h.y.d.k_2;

public final class VibratorModule {
   /**
    * Binds AndroidVibrator as the implementation behind the Vibrator interface.
    */
   public final Vibrator provideVibrator(AndroidVibrator vibrator) {
      k_2.e(vibrator, "vibrator");
      return vibrator;
   }
}
