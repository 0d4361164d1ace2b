/*
 * Dagger module method that exposes the injected AndroidVibrator under the Vibrator interface.
 */
package cz.melleren.android.therminal.utils;

import kotlin.jvm.internal.Intrinsics;

public final class VibratorModule {
   public final Vibrator provideVibrator(AndroidVibrator vibrator) {
      Intrinsics.checkNotNullParameter(vibrator, "vibrator");
      // Returns the argument unchanged; only the declared type differs.
      return vibrator;
   }
}
