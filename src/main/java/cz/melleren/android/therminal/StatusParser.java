/*
 * Parses one status text message into readings. Each field is found by its own regex as a label
 * followed by a value, for example "VOLT:12.6". parse checks the fields in a fixed order and hands
 * each captured value to its handler. Driver and lock state go to the keeper given at
 * construction, voltage and temperature to the Listener, and GSM, coolant and fuel straight to the
 * StatusKeeper.INSTANCE subjects. Each status produced carries the message timestamp, and a field
 * absent from the text leaves its previous value untouched.
 */
package cz.melleren.android.therminal;

import android.util.Log;

import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class StatusParser {
   /**
    * Optional; with none set, voltage and temperature are parsed and then discarded.
    */
   private StatusParser.Listener listener;
   private final String text;
   private final IStatusKeeper statusKeeper;
   private final Long timestamp;
   private final Regex STATUS_REGEX;
   private final Regex VOLT_REGEX;
   private final Regex TEMP_REGEX;
   private final Regex GSM_VALUE_REGEX;
   private final Regex GSM_REGEX;
   private final Regex COOLANT_REGEX;
   private final Regex FUEL_REGEX;

   public final StatusParser.Listener getListener() {
      return this.listener;
   }

   public final void setListener(StatusParser.Listener listener) {
      this.listener = listener;
   }

   /**
    * Only the first match in the text is used, and only its group 1; with no match the callback is
    * not called at all.
    */
   private final void checkStatus(Regex regex, Function1<? super String, Unit> callback) {
      MatchResult result = regex.find(this.text, 0);
      if(result != null) {
         MatchGroupCollection groups = result.getGroups();
         if(groups != null) {
            kotlin.text.MatchGroup idStr = groups.get(1);
            if(idStr != null) {
               String value = idStr.getValue();
               if(value != null) {
                  callback.invoke(value);
               }
            }
         }

      }
   }

   private final void processStatus(String statusStr) {
      Log.d("STATUS_PARSER", "Processing status: " + statusStr);
      DriverStatus driverStatus;
      // The checks are case-sensitive and look anywhere in the status string: any lowercase "u"
      // disables the driver even if "U" also occurs, and with neither the driver status is left
      // unchanged.
      if(StringsKt.contains(statusStr, "u", false)) {
         driverStatus = new DriverStatus(false);
         this.statusKeeper.setDriverEnabled(driverStatus);
      } else if(StringsKt.contains(statusStr, "U", false)) {
         driverStatus = new DriverStatus(true);
         this.statusKeeper.setDriverEnabled(driverStatus);
      }

      // A part starting with "L" (the unlocked group, e.g. "LDPLRHT") means unlocked, one starting with "l" locked
      List<String> parts = StringsKt.split(statusStr, new String[]{"."}, false, 0);
      boolean unlocked = false;
      for(String part : parts) {
         if(StringsKt.startsWith(part, "L", false)) {
            unlocked = true;
            break;
         }
      }

      LockStatus lockStatus;
      // Unlocked is checked first, so a status with both an "L" part and an "l" part counts as
      // unlocked; with neither, the result is Unknown.
      if(unlocked) {
         lockStatus = new LockStatus.Unlocked(this.timestamp);
      } else {
         boolean locked = false;
         for(String part : parts) {
            if(StringsKt.startsWith(part, "l", false)) {
               locked = true;
               break;
            }
         }

         if(locked) {
            lockStatus = new LockStatus.Locked(this.timestamp);
         } else {
            lockStatus = LockStatus.Unknown.INSTANCE;
         }
      }

      // Unlike the driver status, lock is published on every status match, so a status with no
      // lock part resets it to Unknown.
      this.statusKeeper.getLockStatus().onNext(lockStatus);
   }

   private final void processTemp(String tempStr) {
      // "+23" is trimmed to "23" and gives 23, "-5" gives -5, and "n/a" becomes null rather than a
      // parse error.
      Integer temp = "n/a".equals(tempStr) ? null : Integer.valueOf(Integer.parseInt(StringsKt.trimStart(tempStr, '+')));
      StatusParser.Listener currentListener = this.listener;
      if(currentListener != null) {
         currentListener.temperatureChanged(temp, this.timestamp);
      }

   }

   private final void processVoltage(String voltStr) {
      // The regex only captures digits with a decimal point, so "12.6" yields 12.6f and a bare
      // "12" never reaches here.
      float voltage = Float.parseFloat(voltStr);
      StatusParser.Listener currentListener = this.listener;
      if(currentListener != null) {
         currentListener.voltageChanged(voltage, this.timestamp);
      }

   }

   public final void parse() {
      // Recorded before any matching, so the update time moves even when the message contains no
      // known field.
      this.statusKeeper.setStatusUpdated(System.currentTimeMillis());
      this.checkStatus(this.STATUS_REGEX, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String statusStr) {
            StatusParser.this.processStatus(statusStr);
            return Unit.INSTANCE;
         }
      });
      this.checkStatus(this.VOLT_REGEX, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String voltageStr) {
            StatusParser.this.processVoltage(voltageStr);
            return Unit.INSTANCE;
         }
      });
      this.checkStatus(this.TEMP_REGEX, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String tempStr) {
            StatusParser.this.processTemp(tempStr);
            return Unit.INSTANCE;
         }
      });
      // Group 1 of the NET pattern is the whole value, such as "3/5R", because the value pattern
      // is nested inside it; GSM_VALUE_REGEX then splits it.
      this.checkStatus(this.GSM_REGEX, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String gsmStr) {
            if("n/a".equals(gsmStr)) {
               // "n/a" still counts as an actual reading, with signal 0 and no roaming.
               StatusKeeper.INSTANCE.setGsmStatus(new GsmStatus(true, Integer.valueOf(0), false, StatusParser.this.timestamp));
            } else {
               MatchResult splitted = StatusParser.this.GSM_VALUE_REGEX.matchEntire(gsmStr);
               MatchGroupCollection groups = splitted.getGroups();
               kotlin.text.MatchGroup level = groups.get(1);
               // For "3/5R", group 1 is "3" and group 2 is "R", giving signal 3 with roaming; for
               // "4/5", group 2 is empty, so roaming is false.
               Integer signal = Integer.valueOf(Integer.parseInt(level.getValue()));
               kotlin.text.MatchGroup roaming = groups.get(2);
               boolean isRoaming = "R".equals(roaming.getValue());
               StatusKeeper.INSTANCE.setGsmStatus(new GsmStatus(true, signal, isRoaming, StatusParser.this.timestamp));
            }
            return Unit.INSTANCE;
         }
      });
      this.checkStatus(this.COOLANT_REGEX, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String coolantStr) {
            if("n/a".equals(coolantStr)) {
               // Unlike GSM, an "n/a" coolant or fuel reading is published as not actual, with no
               // value.
               StatusKeeper.INSTANCE.getCoolantStatus().onNext(new CoolantStatus(false, null, StatusParser.this.timestamp, 3, null));
            } else {
               StatusKeeper.INSTANCE.getCoolantStatus().onNext(new CoolantStatus(true, Integer.valueOf(Integer.parseInt(coolantStr)), StatusParser.this.timestamp));
            }
            return Unit.INSTANCE;
         }
      });
      this.checkStatus(this.FUEL_REGEX, new Function1<String, Unit>() {
         @Override
         public Unit invoke(String fuelStr) {
            if("n/a".equals(fuelStr)) {
               StatusKeeper.INSTANCE.getFuelStatus().onNext(new FuelStatus(false, null, StatusParser.this.timestamp, 3, null));
            } else {
               // Fuel keeps its unit in the string, for example "45%" or "30L", instead of being
               // parsed to a number.
               StatusKeeper.INSTANCE.getFuelStatus().onNext(new FuelStatus(true, fuelStr, StatusParser.this.timestamp));
            }
            return Unit.INSTANCE;
         }
      });
   }

   public StatusParser(String text, IStatusKeeper statusKeeper, Long timestamp) {
      this.text = text;
      this.statusKeeper = statusKeeper;
      this.timestamp = timestamp;
      this.STATUS_REGEX = new Regex("STATUS:([A-z.]+)");
      this.VOLT_REGEX = new Regex("VOLT:(\\d+\\.\\d+)");
      this.TEMP_REGEX = new Regex("TEMP:([-+0-9]+|n/a)");
      this.GSM_VALUE_REGEX = new Regex("([1-5])/5(R?)");
      // Embeds the value pattern's text, giving "NET:(([1-5])/5(R?)|n/a)".
      this.GSM_REGEX = new Regex("NET:(" + this.GSM_VALUE_REGEX + '|' + "n/a" + ')');
      this.COOLANT_REGEX = new Regex("COOLANT:([-+0-9]+|n/a)");
      this.FUEL_REGEX = new Regex("FUEL:([0-9]+%|[0-9]+L|n/a)");
   }

   // Default-argument constructor: bit 2 selects the shared keeper, bit 4 drops the timestamp
   public StatusParser(String text, IStatusKeeper statusKeeper, Long timestamp, int mask, DefaultConstructorMarker marker) {
      this(text, (mask & 2) != 0 ? StatusKeeper.INSTANCE : statusKeeper, (mask & 4) != 0 ? null : timestamp);
   }

   /**
    * Implemented by StatusKeeper's parserListener when parsing goes through updateStatus.
    */
   public interface Listener {
      void temperatureChanged(Integer value, Long timestamp);

      void voltageChanged(float value, Long timestamp);
   }
}
