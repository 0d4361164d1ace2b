/*
 * Idle state after heating has stopped. Entering it cancels alarms and resets the device, and it
 * reports itself as an off state that allows heating to start. It accepts moves to command-sent,
 * power-up, waiting, completed or error, and refuses running with a log line.
 */
package cz.melleren.android.therminal;

import android.util.Log;

public final class HeaterStateOff extends HeaterState {
    private final String NAME = "STATE_OFF";
    private final int TITLE = R.string.state_stopped;
    private boolean failOnModemUnavailable;

    @Override
    public boolean canStartHeating() {
        return true;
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
        Alarmer.INSTANCE.cancel();
        // reset runs each time a new off state is installed, including from unknown. setStateOff
        // below does nothing, so reset is not run again for a repeated off.
        Device.INSTANCE.reset();
    }

    @Override
    public boolean isOffState() {
        return true;
    }

    @Override
    public void setStateCommandSent() {
        Device.INSTANCE.setState(new HeaterStateCommandSent());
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
    }

    @Override
    public void setStatePowerUp() {
        // Unlike completed and error, this state records no start time before moving to power-up.
        Device.INSTANCE.setState(new HeaterStatePowerUp());
    }

    @Override
    public void setStateRunning() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to RUNNING from " + getNAME());
    }

    @Override
    public void setStateWaiting() {
        Device.INSTANCE.setState(new HeaterStateWaiting());
    }
}
