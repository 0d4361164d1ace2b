/*
 * Fetches the current temperature for a location from a JSON weather endpoint and converts
 * temperatures into heating durations. getTemperature makes a blocking HTTP request and hands the
 * body to parseTemperature, which returns whole degrees. The duration methods pass a temperature
 * through one of the linear functions, zero a result below a minimum, and cap it at a
 * caller-supplied maximum. All requests share one HTTP client.
 */
package cz.melleren.android.therminal.weather;

import cz.melleren.android.therminal.SIZE;

import com.google.gson.JsonParser;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class UtilsKt {
   /**
    * A single client for every request, so connections and timeouts are shared.
    */
   private static final OkHttpClient client;
   private static final Function1<Integer, Integer> ELECTRICAL_DURATION;
   /**
    * Electrical results under this value are reported as 0 rather than as a short run.
    */
   private static final int ELECTRICAL_DURATION_MIN = 15;
   private static final Function1<Integer, Integer> FUEL_DURATION_LARGE;
   private static final Function1<Integer, Integer> FUEL_DURATION_MEDIUM;
   /**
    * Fuel results under this value are reported as 0 rather than as a short run.
    */
   private static final int FUEL_DURATION_MIN = 5;
   private static final Function1<Integer, Integer> FUEL_DURATION_SMALL;
   private static final String WEATHER_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
   private static final String WEATHER_API_URL = "http://api.openweathermap.org/data/2.5/weather";

   static {
      // Both connect and read give up after 10 seconds, surfacing as an IOException from
      // getTemperature.
      client = (new OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).build();
      FUEL_DURATION_SMALL = FuelDurationSmallFunction.INSTANCE;
      FUEL_DURATION_MEDIUM = FuelDurationMediumFunction.INSTANCE;
      FUEL_DURATION_LARGE = FuelDurationLargeFunction.INSTANCE;
      ELECTRICAL_DURATION = ElectricalDurationFunction.INSTANCE;
   }

   // Durations below the minimum become 0, longer ones are capped at the maximum
   public static final int getElectricalDurationFromTemp(int temperature, int maxDuration) {
      // The parameter is reused to hold the computed duration. With a factor of 1.0, 5 degrees
      // gives 48: a maximum of 30 returns 30, a maximum of 60 returns 48, and 12 degrees gives 1,
      // which returns 0.
      temperature = ((Number)ELECTRICAL_DURATION.invoke(temperature)).intValue();
      if (temperature < ELECTRICAL_DURATION_MIN) {
         maxDuration = 0;
      } else if (temperature <= maxDuration) {
         maxDuration = temperature;
      }

      return maxDuration;
   }

   /**
    * Each size has its own linear function; the result is clamped the same way as the electrical
    * one, with a minimum of 5.
    */
   public static final int getFuelDurationFromTemp(SIZE size, int temperature, int maxDuration) {
      Intrinsics.checkNotNullParameter(size, "size");
      Function1<Integer, Integer> durationFunction;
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
         // Only reachable if SIZE gains a constant not handled above.
         throw new kotlin.NoWhenBranchMatchedException();
      }

      // For SMALL at 10 degrees with a factor of 1.0, this gives 6, which passes the minimum and
      // is returned if the maximum is at least 6.
      temperature = ((Number)durationFunction.invoke(temperature)).intValue();
      if (temperature < FUEL_DURATION_MIN) {
         maxDuration = 0;
      } else if (temperature <= maxDuration) {
         maxDuration = temperature;
      }

      return maxDuration;
   }

   public static final int getTemperature(double latitude, double longitude) throws IOException {
      // The units=metric parameter makes the service report degrees Celsius, which the duration
      // functions take as input.
      Request request = (new Request.Builder()).url(WEATHER_API_URL + "?lat=" + latitude + "&lon=" + longitude + "&appid=" + WEATHER_API_KEY + "&units=metric").get().build();
      // execute() blocks the calling thread until the response arrives or a timeout fires, so it
      // must not run on the main thread.
      ResponseBody body = client.newCall(request).execute().body();
      // An absent response body fails here instead of at the string() call.
      Intrinsics.checkNotNull(body);
      String response = body.string();
      Intrinsics.checkNotNullExpressionValue(response, "client.newCall(request).\u2026ecute().body()!!.string()");
      return parseTemperature(response);
   }

   public static final int parseTemperature(String response) {
      Intrinsics.checkNotNullParameter(response, "response");
      JsonParser parser = new JsonParser();
      com.google.gson.JsonElement root = parser.parse(response);
      Intrinsics.checkNotNullExpressionValue(root, "JsonParser().parse(response)");
      // If "main" or "temp" is absent, get returns null and the following check throws instead of
      // returning a value.
      com.google.gson.JsonElement main = root.getAsJsonObject().get("main");
      Intrinsics.checkNotNullExpressionValue(main, "JsonParser().parse(respo\u2026.asJsonObject.get(\"main\")");
      com.google.gson.JsonElement temp = main.getAsJsonObject().get("temp");
      Intrinsics.checkNotNullExpressionValue(temp, "JsonParser().parse(respo\u2026.asJsonObject.get(\"temp\")");
      // Truncates toward zero: 21.7 becomes 21 and -3.4 becomes -3.
      return (int)temp.getAsDouble();
   }
}
