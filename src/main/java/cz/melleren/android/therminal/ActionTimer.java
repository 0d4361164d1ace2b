/*
 * Timer heating action that starts after an offset in minutes, stored per heater type in shared
 * preferences, and then heats for the device's default duration. getFinishTime adds the offset to
 * now. getPeriod counts down to the device's finish time, or to that computed time when the device
 * has none.
 */
package cz.melleren.android.therminal;

import cz.melleren.android.therminal.dialogs.ActionTimerSettingsDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActionTimer extends Action {

  private final ActionTimerSettingsDialog settingsDialog = new ActionTimerSettingsDialog();
  final private int name = R.string.action_timer;
  final private int btnId = R.id.action_timer;
  final private int id = Action.Companion.getACTION_MODE_TIMER();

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
    return Device.INSTANCE.getDefaultHeatingDuration();
  }

  @Override
  public Period getPeriod(Long time) {
    Device device = Device.INSTANCE;
    // A finish time that is not positive means the device holds no timer, so the countdown uses
    // now plus the offset instead. With an offset of 30 and no device time, about 30 minutes are
    // shown.
    long finish = device.getFinishTime() > 0? device.getFinishTime() : getFinishTime();
    long now = time != null? time.longValue() : System.currentTimeMillis();
    return Period.Companion.fromDuration(finish - now);
  }

  @Override
  public long getFinishTime() {
    // The offset is in minutes, hence the conversion to milliseconds.
    return System.currentTimeMillis() + UtilsKt.minutesToMilliseconds(Companion.getOffset());
  }

  public static final class Companion {

    private Companion() { }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final int getOffset() {
      String heaterType = SettingsManager.INSTANCE.getHeaterType().name();
      return TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0)
              .getInt("ACTION_TIMER__" + heaterType, 30);
    }

    public final void setOffset(int value) {
      String heaterType = SettingsManager.INSTANCE.getHeaterType().name();
      TherminalApplication.Companion.getGlobalContext().getSharedPreferences(ActionKt.ACTION_SETTINGS, 0).edit()
              .putInt("ACTION_TIMER__" + heaterType, value)
              .apply();
    }
  }
}
