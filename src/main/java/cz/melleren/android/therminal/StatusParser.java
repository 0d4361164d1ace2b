package cz.melleren.android.therminal;

import android.util.Log;

import h.e0.h_2;
import h.e0.i_2;
import h.e0.k_2;
import h.e0.n;
import h.t;
import h.y.c.l_2;
import h.y.d.g_2;

import java.util.List;

/**
 * Parses one report. Each pattern is matched once and only its first group is used. Voltage and
 * temperature go through the listener; driver, lock and update time go to the given keeper.
 */
public final class StatusParser {
   private StatusParser.Listener listener;
   private final String text;
   private final IStatusKeeper statusKeeper;
   private final Long timestamp;
   private final k_2 STATUS_REGEX;
   private final k_2 VOLT_REGEX;
   private final k_2 TEMP_REGEX;
   private final k_2 GSM_VALUE_REGEX;
   private final k_2 GSM_REGEX;
   private final k_2 COOLANT_REGEX;
   private final k_2 FUEL_REGEX;

   public final StatusParser.Listener getListener() {
      return this.listener;
   }

   public final void setListener(StatusParser.Listener listener) {
      this.listener = listener;
   }

   /**
    * The callback runs only when the pattern matches and group 1 is present; otherwise that field
    * is skipped and its previous value stays.
    */
   private final void checkStatus(k_2 regex, l_2<? super String, t> callback) {
      i_2 result = k_2.c(regex, this.text, 0, 2, null);
      if(result != null) {
         h_2 groups = result.a();
         if(groups != null) {
            h.e0.g_2 idStr = groups.get(1);
            if(idStr != null) {
               String value = idStr.a();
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
      // A status with neither driver marker leaves the saved driver setting untouched.
      if(n.s(statusStr, "u", false, 2, null)) {
         driverStatus = new DriverStatus(false);
         this.statusKeeper.setDriverEnabled(driverStatus);
      } else if(n.s(statusStr, "U", false, 2, null)) {
         driverStatus = new DriverStatus(true);
         this.statusKeeper.setDriverEnabled(driverStatus);
      }

      // A part ending with "L" means unlocked, one ending with "l" locked
      List<String> parts = n.M(statusStr, new String[]{"."}, false, 0, 6, null);
      boolean unlocked = false;
      for(String part : parts) {
         if(n.n(part, "L", false, 2, null)) {
            unlocked = true;
            break;
         }
      }

      // An unlocked part wins even when another part reads as locked; with neither, lock becomes
      // Unknown and replaces any earlier state.
      LockStatus lockStatus;
      if(unlocked) {
         lockStatus = new LockStatus.Unlocked(this.timestamp);
      } else {
         boolean locked = false;
         for(String part : parts) {
            if(n.n(part, "l", false, 2, null)) {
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

      this.statusKeeper.getLockStatus().f(lockStatus);
   }

   private final void processTemp(String tempStr) {
      // "n/a" gives a null temperature. Text that Integer.parseInt rejects throws out of parse(),
      // so later fields of the same report are not processed.
      Integer temp = "n/a".equals(tempStr) ? null : Integer.valueOf(Integer.parseInt(n.R(tempStr, '+')));
      StatusParser.Listener currentListener = this.listener;
      if(currentListener != null) {
         currentListener.temperatureChanged(temp, this.timestamp);
      }

   }

   private final void processVoltage(String voltStr) {
      // For example "VOLT:12.60" gives 12.6f.
      float voltage = Float.parseFloat(voltStr);
      StatusParser.Listener currentListener = this.listener;
      if(currentListener != null) {
         currentListener.voltageChanged(voltage, this.timestamp);
      }

   }

   public final void parse() {
      // Stamped before matching, so any report counts as an update.
      this.statusKeeper.setStatusUpdated(System.currentTimeMillis());
      // Without a listener, parsed voltage and temperature are dropped.
      this.checkStatus(this.STATUS_REGEX, new l_2<String, t>() {
         @Override
         public t invoke(String statusStr) {
            StatusParser.this.processStatus(statusStr);
            return t.a;
         }
      });
      this.checkStatus(this.VOLT_REGEX, new l_2<String, t>() {
         @Override
         public t invoke(String voltageStr) {
            StatusParser.this.processVoltage(voltageStr);
            return t.a;
         }
      });
      this.checkStatus(this.TEMP_REGEX, new l_2<String, t>() {
         @Override
         public t invoke(String tempStr) {
            StatusParser.this.processTemp(tempStr);
            return t.a;
         }
      });
      // GSM, coolant and fuel always go to StatusKeeper.INSTANCE, whatever keeper this parser was
      // given.
      this.checkStatus(this.GSM_REGEX, new l_2<String, t>() {
         @Override
         public t invoke(String gsmStr) {
            if("n/a".equals(gsmStr)) {
               // Unlike coolant and fuel, "n/a" still counts as an actual GSM status: signal 0, no
               // roaming.
               StatusKeeper.INSTANCE.setGsmStatus(new GsmStatus(true, Integer.valueOf(0), false, StatusParser.this.timestamp));
            } else {
               // Reached only for text the embedded value pattern already matched, e.g. "4/5R"
               // gives signal 4 and roaming, "2/5" no roaming.
               i_2 splitted = StatusParser.this.GSM_VALUE_REGEX.f(gsmStr);
               h_2 groups = splitted.a();
               h.e0.g_2 level = groups.get(1);
               Integer signal = Integer.valueOf(Integer.parseInt(level.a()));
               h.e0.g_2 roaming = groups.get(2);
               boolean isRoaming = "R".equals(roaming.a());
               StatusKeeper.INSTANCE.setGsmStatus(new GsmStatus(true, signal, isRoaming, StatusParser.this.timestamp));
            }
            return t.a;
         }
      });
      this.checkStatus(this.COOLANT_REGEX, new l_2<String, t>() {
         @Override
         public t invoke(String coolantStr) {
            if("n/a".equals(coolantStr)) {
               // "n/a" publishes an inactive status with no value but still the report timestamp.
               StatusKeeper.INSTANCE.getCoolantStatus().f(new CoolantStatus(false, null, StatusParser.this.timestamp, 3, null));
            } else {
               // For example "COOLANT:+90" gives 90.
               StatusKeeper.INSTANCE.getCoolantStatus().f(new CoolantStatus(true, Integer.valueOf(Integer.parseInt(coolantStr)), StatusParser.this.timestamp));
            }
            return t.a;
         }
      });
      this.checkStatus(this.FUEL_REGEX, new l_2<String, t>() {
         @Override
         public t invoke(String fuelStr) {
            if("n/a".equals(fuelStr)) {
               StatusKeeper.INSTANCE.getFuelStatus().f(new FuelStatus(false, null, StatusParser.this.timestamp, 3, null));
            } else {
               // Fuel keeps its unit as text, e.g. "45%" or "30L".
               StatusKeeper.INSTANCE.getFuelStatus().f(new FuelStatus(true, fuelStr, StatusParser.this.timestamp));
            }
            return t.a;
         }
      });
   }

   /**
    * The timestamp may be null and is passed unchanged to every status built from this report.
    */
   public StatusParser(String text, IStatusKeeper statusKeeper, Long timestamp) {
      this.text = text;
      this.statusKeeper = statusKeeper;
      this.timestamp = timestamp;
      this.STATUS_REGEX = new k_2("STATUS:([A-z.]+)");
      this.VOLT_REGEX = new k_2("VOLT:(\\d+\\.\\d+)");
      this.TEMP_REGEX = new k_2("TEMP:([-+0-9]+|n/a)");
      this.GSM_VALUE_REGEX = new k_2("([1-5])/5(R?)");
      // Group 1 holds the whole value, such as "3/5R"; the value pattern's own groups become
      // groups 2 and 3 here.
      this.GSM_REGEX = new k_2("NET:(" + this.GSM_VALUE_REGEX + '|' + "n/a" + ')');
      this.COOLANT_REGEX = new k_2("COOLANT:([-+0-9]+|n/a)");
      this.FUEL_REGEX = new k_2("FUEL:([0-9]+%|[0-9]+L|n/a)");
   }

   // Default-argument constructor: bit 2 selects the shared keeper, bit 4 drops the timestamp
   public StatusParser(String text, IStatusKeeper statusKeeper, Long timestamp, int mask, g_2 marker) {
      this(text, (mask & 2) != 0 ? StatusKeeper.INSTANCE : statusKeeper, (mask & 4) != 0 ? null : timestamp);
   }

   public interface Listener {
      void temperatureChanged(Integer value, Long timestamp);

      void voltageChanged(float value, Long timestamp);
   }
}
