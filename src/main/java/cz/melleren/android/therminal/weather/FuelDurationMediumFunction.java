/*
 * Function that turns an outside temperature into a medium-size fuel heating duration, scaled by
 * the intensity setting.
 */
package cz.melleren.android.therminal.weather;

import cz.melleren.android.therminal.SettingsManager;

import kotlin.jvm.internal.Lambda;

final class FuelDurationMediumFunction extends Lambda implements kotlin.jvm.functions.Function1 {
   public static final FuelDurationMediumFunction INSTANCE = new FuelDurationMediumFunction();

   FuelDurationMediumFunction() {
      super(1);
   }

   // Linear in the temperature, scaled by the intensity setting
   public final int invoke(int temperature) {
      double duration = (double)temperature;
      double factor = 35.0D;
      // Base value 35 - 1.8 × temperature; at 10 degrees that is 35 - 18 = 17.
      duration = duration * -1.8D + factor;
      // The intensity is read on every call, so a settings change applies to the next computation.
      factor = SettingsManager.INSTANCE.getIntensity().kf();
      // The cast truncates toward zero, so any fractional part left after scaling is dropped.
      return (int)(duration * factor);
   }

   @Override
   public Object invoke(Object temperature) {
      // Boxed entry point used through the Function1 interface; it unboxes any Number to int and
      // delegates.
      return invoke(((Number)temperature).intValue());
   }
}
