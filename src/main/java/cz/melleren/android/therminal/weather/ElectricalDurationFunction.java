/*
 * Function that turns an outside temperature into an electrical-heating duration, scaled by the
 * intensity setting.
 */
package cz.melleren.android.therminal.weather;

import cz.melleren.android.therminal.SettingsManager;

import kotlin.jvm.internal.Lambda;

final class ElectricalDurationFunction extends Lambda implements kotlin.jvm.functions.Function1 {
   public static final ElectricalDurationFunction INSTANCE = new ElectricalDurationFunction();

   ElectricalDurationFunction() {
      super(1);
   }

   // Linear in the temperature, scaled by the intensity setting
   public final int invoke(int temperature) {
      double duration = (double)temperature;
      double factor = 81.0D;
      // Base value 81 - 6.6 × temperature; at 5 degrees that is 81 - 33 = 48, and above about 12
      // degrees it turns negative.
      duration = duration * -6.6D + factor;
      // The intensity is read on every call, so a settings change applies to the next computation.
      factor = SettingsManager.INSTANCE.getIntensity().kf();
      // The cast truncates toward zero: 48 with a factor of 1.0 gives 48, and 47.9 would give 47.
      return (int)(duration * factor);
   }

   @Override
   public Object invoke(Object temperature) {
      // Boxed entry point used through the Function1 interface; it unboxes any Number to int and
      // delegates.
      return invoke(((Number)temperature).intValue());
   }
}
