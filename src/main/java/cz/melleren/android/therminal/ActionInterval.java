/*
 * Interval heating action whose length comes from a stored value kept per heater type and turned
 * into minutes by ActionManager.valueToDuration. The companion reads and writes that stored value,
 * and for fuel heaters it caps the value at the last index of the configured fuel entries.
 * getPeriod shows the full length before heating and the remaining time once the device has a
 * finish time. getFinishTime starts the interval now.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.dialogs.ActionIntervalSettingsDialog;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActionInterval extends Action {

  private final ActionIntervalSettingsDialog settingsDialog = new ActionIntervalSettingsDialog();
  final private int name = R.string.action_interval;
  final private int btnId = R.id.action_interval;
  final private int id = Action.Companion.getACTION_MODE_INTERVAL();

  public static final Companion Companion = new Companion(null);

  @Override
  public ActionIntervalSettingsDialog getSettingsDialog() {
    return settingsDialog;
  }

  @Override
  public int getId() {
    return this.id;
  }

  @Override
  public int getName() {
    return this.name;
  }

  @Override
  public int getBtnId() {
    return this.btnId;
  }

  @Override
  public int getDuration() {
    // The stored number is a raw setting rather than minutes. valueToDuration maps it, and
    // getFinishTime and getPeriod treat the result as minutes.
    int duration = Companion.getDuration();
    return ActionManager.INSTANCE.valueToDuration(duration);
  }

  @Override
  public Period getPeriod(Long time) {
    Device device = Device.INSTANCE;
    // A finish time of 0 means nothing is running, so the whole configured length is shown.
    // Otherwise the remainder is shown: a finish at 10:45 with now at 10:30 gives 15 minutes.
    if(device.getFinishTime() == 0) {
      return Period.Companion.minutes(getDuration());
    } else {
      long now = time != null? time.longValue() : System.currentTimeMillis();
      return Period.Companion.fromDuration(device.getFinishTime() - now);
    }
  }

  @Override
  public long getFinishTime() {
    return System.currentTimeMillis() + UtilsKt.minutesToMilliseconds(getDuration());
  }

  @Override
  public boolean rescheduleOnWeatherUpdate() {
    return true;
  }

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final int getDuration() {
      SettingsManager manager = SettingsManager.INSTANCE;
      String heaterType = manager.getHeaterType().name();
      int duration = TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0)
              .getInt("ACTION_INTERVAL__" + heaterType, 0);
      if(manager.getHeaterType() == HEATER_TYPE.FUEL) {
        // keep the stored value within the configured fuel entries
        Comparable limited = ArraysKt.minOrNull(new Integer[] {duration, manager.getConfig().getFuelEntries().length - 1});
        // For example, a stored 5 with four fuel entries gives min(5, 3) = 3, and a stored 2 stays
        // 2.
        return ((Number) limited).intValue();
      }
      return duration;
    }

    /**
     * Unlike the getter, this stores the value uncapped, so the cap is applied only when the value
     * is read.
     */
    public static void setDuration(int value) {
      String heaterType = SettingsManager.INSTANCE.getHeaterType().name();
      TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0).edit()
              .putInt("ACTION_INTERVAL__" + heaterType, value)
              .apply();
    }
  }
}
