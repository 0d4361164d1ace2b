package cz.melleren.android.therminal.weather;

import cz.melleren.android.therminal.SIZE;

import d.a.b.q;

import h.y.c.l_2;
import h.y.d.k_2;

import i.c0;
import i.w;
import i.z;

import java.util.concurrent.TimeUnit;

public final class UtilsKt {
   private static final w client;
   private static final l_2<Integer, Integer> ELECTRICAL_DURATION;
   private static final int ELECTRICAL_DURATION_MIN = 15;
   private static final l_2<Integer, Integer> FUEL_DURATION_LARGE;
   private static final l_2<Integer, Integer> FUEL_DURATION_MEDIUM;
   private static final int FUEL_DURATION_MIN = 5;
   private static final l_2<Integer, Integer> FUEL_DURATION_SMALL;
   private static final String WEATHER_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
   private static final String WEATHER_API_URL = "http://api.openweathermap.org/data/2.5/weather";

   static {
      // Shared HTTP client. Both configured timeouts are 10 seconds.
      client = (new w.b_2()).c(10L, TimeUnit.SECONDS).d(10L, TimeUnit.SECONDS).a();
      FUEL_DURATION_SMALL = FuelDurationSmallFunction.INSTANCE;
      FUEL_DURATION_MEDIUM = FuelDurationMediumFunction.INSTANCE;
      FUEL_DURATION_LARGE = FuelDurationLargeFunction.INSTANCE;
      ELECTRICAL_DURATION = ElectricalDurationFunction.INSTANCE;
   }

   // Durations below the minimum become 0, longer ones are capped at the maximum
   public static final int getElectricalDurationFromTemp(int temperature, int maxDuration) {
      temperature = ((Number)ELECTRICAL_DURATION.invoke(temperature)).intValue();
      if (temperature < ELECTRICAL_DURATION_MIN) {
         maxDuration = 0;
      } else if (temperature <= maxDuration) {
         maxDuration = temperature;
      }

      return maxDuration;
   }

   /**
    * Same clamping as the electrical version, with minimum 5. At intensity 1 and 10 degrees,
    * MEDIUM gives 35 - 18 = 17.
    */
   public static final int getFuelDurationFromTemp(SIZE size, int temperature, int maxDuration) {
      k_2.e(size, "size");
      l_2<Integer, Integer> durationFunction;
      switch(size) {
      case SMALL:
         durationFunction = FUEL_DURATION_SMALL;
         break;
      case MEDIUM:
         durationFunction = FUEL_DURATION_MEDIUM;
         break;
      case LARGE:
         durationFunction = FUEL_DURATION_LARGE;
         break;
      default:
         // Reached only if SIZE gains a constant that is not mapped above.
         throw new h.k_2();
      }

      temperature = ((Number)durationFunction.invoke(temperature)).intValue();
      if (temperature < FUEL_DURATION_MIN) {
         maxDuration = 0;
      } else if (temperature <= maxDuration) {
         maxDuration = temperature;
      }

      return maxDuration;
   }

   /**
    * Performs a blocking network call, so it must not run on Android's main thread. The result is
    * in Celsius because of units=metric.
    */
   public static final int getTemperature(double latitude, double longitude) {
      z request = (new z.a()).i(WEATHER_API_URL + "?lat=" + latitude + "&lon=" + longitude + "&appid=" + WEATHER_API_KEY + "&units=metric").c().a();
      c0 body = client.u(request).b().b();
      // A response without a body fails here rather than in the parser.
      k_2.c(body);
      String response = body.F();
      k_2.d(response, "client.newCall(request).\u2026ecute().body()!!.string()");
      return parseTemperature(response);
   }

   /**
    * Reads main.temp from the JSON. The cast truncates toward zero, so 3.9 becomes 3 and -2.7
    * becomes -2.
    */
   public static final int parseTemperature(String response) {
      k_2.e(response, "response");
      q parser = new q();
      d.a.b.l_2 root = parser.c(response);
      k_2.d(root, "JsonParser().parse(response)");
      d.a.b.l_2 main = root.z().O("main");
      k_2.d(main, "JsonParser().parse(respo\u2026.asJsonObject.get(\"main\")");
      d.a.b.l_2 temp = main.z().O("temp");
      k_2.d(temp, "JsonParser().parse(respo\u2026.asJsonObject.get(\"temp\")");
      return (int)temp.m();
   }
}
