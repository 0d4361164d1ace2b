/*
 * Heater state for a start that is scheduled but has not begun yet. Entering it through initState
 * arms one alarm. With weather enabled, that is a weather or weather-reschedule alarm set at the
 * finish time minus the maximum heating duration. Otherwise it is a timer alarm at the finish time
 * minus the real duration, or an immediate switch to command-sent if that moment has already
 * passed. forgetState cancels every alarm kind, and most transitions swap in a new state object on
 * Device.
 */
package cz.melleren.android.therminal;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class HeaterStateWaiting extends HeaterState {
    private boolean failOnModemUnavailable;
    private final String NAME;

    public HeaterStateWaiting() {
        this.NAME = "STATE_WAITING";
    }

    @Override
    public int getTITLE() {
        // The weather title is shown only for a direct action that did not come from the schedule;
        // every other case gets the timer title.
        if (!((ActionManager.INSTANCE.getCurrentAction() instanceof ActionDirect)) || Device.INSTANCE.getFromSchedule()) {
            return R.string.state_timer;
        }
        return R.string.state_weather;
    }

    @Override
    public boolean displayTimer() {
        return true;
    }

    // A start is already scheduled, so the heater is not idle.
    @Override
    public boolean canStartHeating() {
        return false;
    }

    @Override
    public String getNAME() {
        return this.NAME;
    }

    @Override
    public boolean getFailOnModemUnavailable() {
        // The private field is never assigned in this class, so this reports false.
        return this.failOnModemUnavailable;
    }

    private final boolean needToReschedule() {
        // True only for a manual start whose current action asks to be rescheduled when the
        // weather updates.
        return !Device.INSTANCE.getFromSchedule() && ActionManager.INSTANCE.getCurrentAction().rescheduleOnWeatherUpdate();
    }

    @Override
    public void initState() {
        if (TherminalApplication.Companion.getStore().getState().getSettings().getWeatherOn()) {
            int maxHeatingPeriod = UtilsKt.getMaximumHeatingDurationFromConfigInMinutes();
            Calendar calendarWeather = Calendar.getInstance();
            Intrinsics.checkNotNullExpressionValue(calendarWeather, "calendarWeather");
            calendarWeather.setTimeInMillis(Device.INSTANCE.getFinishTime());
            // Example: a finish at 08:00 with a 60-minute maximum gives a weather alarm at 07:00,
            // early enough for any heating length the weather may pick.
            calendarWeather.add(Calendar.MINUTE, -maxHeatingPeriod);
            if (needToReschedule()) {
                Alarmer.INSTANCE.setAlarmWeatherReschedule(calendarWeather.getTimeInMillis());
                return;
            }
            Alarmer.INSTANCE.setAlarmWeather(calendarWeather.getTimeInMillis());
            return;
        }
        Calendar calendarStart = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendarStart, "calendarStart");
        calendarStart.setTimeInMillis(Device.INSTANCE.getFinishTime());
        calendarStart.add(Calendar.MINUTE, -Device.INSTANCE.getRealDuration());
        // Example: a finish at 08:00 with a 45-minute duration gives a start at 07:15. If it is
        // already 07:30, heating is requested at once instead of setting an alarm in the past.
        if (calendarStart.before(Calendar.getInstance())) {
            setStateCommandSent();
        } else {
            Alarmer.INSTANCE.setAlarmTimer(calendarStart.getTimeInMillis());
        }
    }

    @Override
    public void forgetState() {
        super.forgetState();
        // All three alarms are cancelled because the state does not record which one initState
        // armed.
        Alarmer.INSTANCE.cancelAlarmTimer();
        Alarmer.INSTANCE.cancelAlarmWeather();
        Alarmer.INSTANCE.cancelAlarmWeatherReschedule();
    }

    @Override
    public void setStateWaiting() {
    }

    @Override
    public void setStateOff() {
        Device.INSTANCE.setState(new HeaterStateOff());
    }

    @Override
    public void setStateError() {
        Device.INSTANCE.setState(new HeaterStateError());
    }

    @Override
    public void setStateCommandSent() {
        Device.INSTANCE.setState(new HeaterStateCommandSent());
    }

    @Override
    public void setStateRunning() {
        // A waiting heater must pass through command-sent first, so this request is refused and
        // the state stays unchanged.
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to RUNNING from " + getNAME());
    }

    @Override
    public void setStateCompleted() {
        Device.INSTANCE.setState(new HeaterStateCompleted(false, 1, null));
    }

    @Override
    public void setStatePowerUp() {
        Device.INSTANCE.setState(new HeaterStatePowerUp());
    }
}
