/*
 * Starting state for when the heater's real state is not known. It does nothing on entry, reports
 * itself as off and allows heating to start. Each of its seven transition methods installs the
 * requested state, including off and running, with no stop command, start time or log line.
 */
package cz.melleren.android.therminal;

public final class HeaterStateUnknown extends HeaterState {
    private final String NAME = "STATE_UNKNOWN";
    private final int TITLE = R.string.state_unknown;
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

    @Override public int getTITLE() {
        return TITLE;
    }

    @Override public void initState() {

    }

    /**
     * Only this state and HeaterStateOff return true here. All other states keep the HeaterState
     * default of false.
     */
    @Override public boolean isOffState() {
        return true;
    }

    @Override public void setStateCommandSent() {
        Device.INSTANCE.setState(new HeaterStateCommandSent());
    }

    @Override public void setStateCompleted() {
        Device.INSTANCE.setState(new HeaterStateCompleted(false, 1, null));
    }

    @Override public void setStateError() {
        Device.INSTANCE.setState(new HeaterStateError());
    }

    /**
     * Builds a new off state, so unlike a repeated off, this runs HeaterStateOff.initState and its
     * device reset.
     */
    @Override public void setStateOff() {
        Device.INSTANCE.setState(new HeaterStateOff());
    }

    @Override public void setStatePowerUp() {
        Device.INSTANCE.setState(new HeaterStatePowerUp());
    }

    @Override public void setStateRunning() {
        Device.INSTANCE.setState(new HeaterStateRunning());
    }

    @Override public void setStateWaiting() {
        Device.INSTANCE.setState(new HeaterStateWaiting());
    }
}
