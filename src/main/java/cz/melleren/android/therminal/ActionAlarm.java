/*
 * Defines the alarm heating action: its settings dialog, label and button resources, mode id, and
 * a start time built from an hour and minute kept in shared preferences under keys ending in the
 * current heater type. The companion reads and writes that time. getPeriod returns it unchanged,
 * and getFinishTime turns it into the next matching epoch time. Switching heater type therefore
 * switches to a separately stored alarm.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.dialogs.ActionTimerSettingsDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class ActionAlarm extends Action {

  private final ActionTimerSettingsDialog settingsDialog = new ActionTimerSettingsDialog();
  final private int name = R.string.action_alarm;
  final private int btnId = R.id.action_alarm;
  /**
   * The mode id is taken from Action's companion and tells this action apart from the other modes.
   */
  final private int id = Action.Companion.getACTION_MODE_ALARM();

  public static final Companion Companion = new Companion(null);

  @Override
  public ActionTimerSettingsDialog getSettingsDialog() {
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
    // The heating length is the device-wide default, not a value stored with the alarm.
    return Device.INSTANCE.getDefaultHeatingDuration();
  }

  @Override
  public Period getPeriod(Long time) {
    // The time argument is ignored, because the period is the configured clock time and not a
    // countdown.
    return Companion.getAlarm();
  }

  @Override
  public long getFinishTime() {
    Calendar calendar = Calendar.getInstance();

    calendar.set(Calendar.HOUR_OF_DAY, Companion.getAlarm().getHour());
    calendar.set(Calendar.MINUTE, Companion.getAlarm().getMinute());
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    Calendar now = Calendar.getInstance();
    // If today's alarm moment is already past, it rolls to tomorrow. An alarm at 07:30 checked at
    // 08:00 gives 07:30 the next day, while at 06:00 it gives 07:30 today. Seconds are zeroed
    // first, so a check made within the alarm's own minute also rolls over.
    if(calendar.before(now)) {
      calendar.add(Calendar.DAY_OF_YEAR, 1);
    }
    return calendar.getTimeInMillis();
  }

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final Period getAlarm() {
      String heaterType = SettingsManager.INSTANCE.getHeaterType().name();
      // Missing keys default to 12:00.
      int hour = TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0)
              .getInt("ACTION_ALARM__HH__" + heaterType, 12);
      int minute = TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0)
              .getInt("ACTION_ALARM__MM__" + heaterType, 0);
      // the third argument is left to its default value
      return new Period(hour, minute, 0, 4, null);
    }

    public final void setAlarm(Period value) {
      Intrinsics.checkNotNullParameter(value, "value");
      String heaterType = SettingsManager.INSTANCE.getHeaterType().name();
      // Both fields go in one edit, so hour and minute change together, and apply writes them
      // without blocking.
      TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0).edit()
              .putInt("ACTION_ALARM__HH__" + heaterType, value.getHour())
              .putInt("ACTION_ALARM__MM__" + heaterType, value.getMinute())
              .apply();
    }
  }
}
