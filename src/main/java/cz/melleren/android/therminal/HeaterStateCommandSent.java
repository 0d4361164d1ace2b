/*
 * State entered once a start command has gone to the heater. initState sends start, plays the
 * schedule sound when the run came from a schedule, and arms a one-shot timer that sends start
 * again after three minutes. forgetState cancels that timer. From here the device may move to
 * power-up, completed, error or off, and moving to off also sends a stop. Moves to running and
 * waiting are refused with a log line.
 */
package cz.melleren.android.therminal;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public final class HeaterStateCommandSent extends HeaterState {
    private final String NAME = "STATE_COMMAND_SENT";
    private final int TITLE = R.string.state_command_sent;
    /**
     * Set only by initState. Because it is transient, Gson skips it, so it is null before
     * initState and after deserialization, which is why forgetState checks it for null.
     */
    private transient Subscription resendSubscription;
    /**
     * Among the heater states shown, this is the only one whose flag starts as true. The others
     * leave it false.
     */
    private final boolean failOnModemUnavailable = true;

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
        Subscription subscription = resendSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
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
        Device device = Device.INSTANCE;
        device.getCommandSender().sendStart();
        if (device.getFromSchedule()) SoundManager.INSTANCE.onSchedule();
        // Observable.timer emits once after the delay, by default on RxJava's computation
        // scheduler. The resend therefore runs off the caller's thread unless forgetState
        // unsubscribes first.
        resendSubscription = Observable.timer(3L, TimeUnit.MINUTES)
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public final void call(Long tick) {
                        Device.INSTANCE.getCommandSender().sendStart();
                    }
                });
    }

    @Override
    public boolean needsUpdate() {
        return true;
    }

    /**
     * Requesting this state again does nothing, so start is not sent a second time and no second
     * timer is armed.
     */
    @Override
    public void setStateCommandSent() {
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
        // Start was already sent in initState, so leaving for off also sends a stop, after the
        // state has been switched.
        device.getCommandSender().sendStop();
    }

    @Override
    public void setStatePowerUp() {
        Device.INSTANCE.setState(new HeaterStatePowerUp());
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
