/*
 * Sets nothing up on entry and overrides no forgetState, so leaving it releases nothing. It may
 * end as completed, error or off, and ending as off also sends a stop. Moves to command-sent,
 * power-up and waiting are refused with a log line, and a repeated running is ignored.
 */
package cz.melleren.android.therminal;

import android.util.Log;

/**
 * State representing the corresponding [IHeater] actually giving off heat.
 */
public final class HeaterStateRunning extends HeaterState {
    private final String NAME = "STATE_RUNNING";
    private final int TITLE = R.string.state_running;
    /**
     * Never assigned, so it stays false.
     */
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
    }

    @Override
    public boolean needsUpdate() {
        // Asks for updates, like the command-sent and power-up states. Off, completed, error and
        // unknown keep the HeaterState default of false.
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
        // The stop command is sent only after off has been installed.
        device.getCommandSender().sendStop();
    }

    @Override
    public void setStatePowerUp() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to POWER_UP from " + getNAME());
    }

    @Override
    public void setStateRunning() {
    }

    @Override
    public void setStateWaiting() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to WAITING from " + getNAME());
    }
}
