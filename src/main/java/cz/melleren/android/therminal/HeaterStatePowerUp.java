/*
 * State while the heater is starting. initState either hands over to running straight away or arms
 * the start alarm, and forgetState cancels that alarm so it cannot fire after the state is left.
 * Accepted moves are to running, completed, error and off, and moving to off also sends a stop.
 * Moves to command-sent and waiting are refused with a log line.
 */
package cz.melleren.android.therminal;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

/**
 * State when the corresponding [IHeater] is being started. It does not allow starting the
 * heating again.
 * 
 * Electrical heaters switch to running right away; for others an alarm is set three minutes
 * ahead.
 */
public final class HeaterStatePowerUp extends HeaterState {
    private final String NAME = "STATE_POWER_UP";
    private final int TITLE = R.string.state_starting;
    private boolean failOnModemUnavailable;

    @Override
    public boolean canStartHeating() {
        return false;
    }

    @Override
    public boolean displayTimer() {
        return true;
    }

    @Override
    public void forgetState() {
        super.forgetState();
        Alarmer.INSTANCE.cancelAlarmStarted();
    }

    @Override
    public boolean getFailOnModemUnavailable() {
        return failOnModemUnavailable;
    }

    @Override
    public String getNAME() {
        return NAME;
    }

    @Override
    public int getTITLE() {
        return TITLE;
    }

    @Override
    public void initState() {
        if (SettingsManager.INSTANCE.getHeaterType() == HEATER_TYPE.ELECTRICAL) {
            // setStateRunning is called from inside initState, so the running state is installed
            // while this state's setup is still on the call stack.
            setStateRunning();
        } else {
            Calendar calendar = Calendar.getInstance();
            // Calendar.add carries over hour and day boundaries. For example, 23:58 plus 3 minutes
            // gives 00:01 of the next day, which is passed to the alarm in epoch milliseconds.
            calendar.add(Calendar.MINUTE, 3);
            Alarmer alarmer = Alarmer.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
            alarmer.setAlarmStarted(calendar.getTimeInMillis());
        }
    }

    @Override
    public boolean needsUpdate() {
        return true;
    }

    @Override
    public void setStateCommandSent() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to COMMAND_SENT from " + getNAME());
    }

    @Override
    public void setStateCompleted() {
        Device.INSTANCE.setState(new HeaterStateCompleted(false, 1, null));
    }

    @Override
    public void setStateError() {
        Device.INSTANCE.setState(new HeaterStateError());
    }

    @Override
    public void setStateOff() {
        Device device = Device.INSTANCE;
        device.setState(new HeaterStateOff());
        // Leaving for off also sends a stop command, after the state has been switched.
        device.getCommandSender().sendStop();
    }

    /**
     * A repeated power-up is ignored, so no second start alarm is set.
     */
    @Override
    public void setStatePowerUp() {
    }

    @Override
    public void setStateRunning() {
        Device.INSTANCE.setState(new HeaterStateRunning());
    }

    @Override
    public void setStateWaiting() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to WAITING from " + getNAME());
    }
}
