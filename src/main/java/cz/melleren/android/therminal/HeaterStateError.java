/*
 * State for a reported device failure. Entering it cancels alarms, empties the command queue,
 * plays the error sound and releases any nonce the server sender is waiting for. Leaving it clears
 * the error in the store and stops the sound. From here the device may move only to completed,
 * off, or power-up with a fresh start time.
 */
package cz.melleren.android.therminal;

import android.util.Log;

import cz.melleren.android.therminal.device.DeviceAction;
import cz.melleren.android.therminal.server.CommandQueue;
import cz.melleren.android.therminal.server.ServerSender;

public final class HeaterStateError extends HeaterState {
    private final String NAME = "STATE_ERROR";
    private final int TITLE = R.string.state_error;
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
        // Dispatching a null error lets ErrorHandler's subscriber reset its cached error once the
        // store reflects the change, so a later error counts as a new one.
        TherminalApplication.Companion.getStore()
                .dispatch(new DeviceAction.ErrorUpdated(null));
        SoundManager.INSTANCE.stop();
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
        // Queued commands are dropped here, so none of them are sent after the failure.
        CommandQueue.INSTANCE.clear();
        SoundManager.INSTANCE.onError();
        ServerSender.INSTANCE.unwaitNonce();
    }

    @Override
    public void setStateCommandSent() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to COMMAND_SENT from " + getNAME());
    }

    @Override
    public void setStateCompleted() {
        Device.INSTANCE.setState(new HeaterStateCompleted(false, 1, null));
    }

    /**
     * Another error while already in this state does nothing, so the sound and queue clearing in
     * initState are not repeated.
     */
    @Override
    public void setStateError() {
    }

    @Override
    public void setStateOff() {
        // Leaving for off sends no stop command, unlike the power-up, command-sent and running
        // states.
        Device.INSTANCE.setState(new HeaterStateOff());
    }

    @Override
    public void setStatePowerUp() {
        Device device = Device.INSTANCE;
        device.setStartTime(System.currentTimeMillis());
        device.setState(new HeaterStatePowerUp());
    }

    @Override
    public void setStateRunning() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to RUNNING from " + getNAME());
    }

    @Override
    public void setStateWaiting() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to WAITING from " + getNAME());
    }
}
