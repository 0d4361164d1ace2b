/*
 * Immediate heating action that runs for the device's default duration starting now. Its period
 * counts up from the device's recorded start time, and it asks to be rescheduled on weather
 * updates.
 */
package cz.melleren.android.therminal;

public final class ActionDirect extends Action {


  private final int name = R.string.action_direct;
  private final int btnId = R.id.action_direct;
  private final int id = Action.Companion.getACTION_MODE_DIRECT();
  /**
   * The value is read once at construction, so a later change to the default duration does not
   * reach this instance.
   */
  private final int duration = Device.INSTANCE.getDefaultHeatingDuration();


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
    return this.duration;
  }

  @Override
  public Period getPeriod(Long time) {
    Device device = Device.INSTANCE;
    // A start time of 0 means heating has not started, which gives a zero period. Otherwise the
    // period is the elapsed time: a start at 10:00 with now at 10:12 gives 12 minutes.
    if(device.getStartTime() == 0) {
      return Period.Companion.zero();
    } else {
      long now = time != null? time.longValue() : System.currentTimeMillis();
      return Period.Companion.fromDuration(now - device.getStartTime());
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
}
