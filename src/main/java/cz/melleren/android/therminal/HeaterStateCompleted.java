/*
 * Final state of a heating run, from which the heater can still restart. initState cancels pending
 * alarms and arms a two-hour one-shot timer that moves the device to off, and forgetState cancels
 * that timer. Moving to power-up records a new start time before switching. Moves to running,
 * waiting, error and off are accepted directly, while a move to command-sent is refused with a log
 * line.
 */
package cz.melleren.android.therminal;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * State representing terminating state of corresponding [IHeater].
 *
 * @property heatingNotNeeded Whether the heater was terminated due to reaching desired temperature.
 */
public final class HeaterStateCompleted extends HeaterState {
    /**
     * Both values of heatingNotNeeded share this NAME, so HeaterState.equals and hashCode treat
     * the two variants as one state.
     */
    private final String NAME;
    private final int TITLE;
    private final boolean heatingNotNeeded;
    /**
     * Never assigned here, so it stays false.
     */
    private boolean failOnModemUnavailable;
    /**
     * Transient, so Gson skips it. It is null before initState and after deserialization, which is
     * why forgetState and the timer callback both check it.
     */
    private transient Subscription offSubscription;

    public HeaterStateCompleted() {
        this(false, 1, null);
    }

    public HeaterStateCompleted(boolean heatingNotNeeded) {
        this.heatingNotNeeded = heatingNotNeeded;
        this.NAME = "STATE_COMPLETED";
        // Chooses the title text: true gives heating_not_needed, and false gives state_finished.
        this.TITLE = this.heatingNotNeeded ? R.string.heating_not_needed : R.string.state_finished;
    }

    public /* synthetic */ HeaterStateCompleted(boolean heatingNotNeeded, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces the argument with false. Callers that pass (false, 1, null)
        // therefore get the state_finished title.
        this((mask & 1) != 0 ? false : heatingNotNeeded);
    }

    @Override
    public boolean canStartHeating() {
        // A completed run allows heating to start again, but setStateCommandSent below still
        // refuses the command-sent step.
        return true;
    }

    @Override
    public boolean displayTimer() {
        return true;
    }

    @Override
    public void forgetState() {
        super.forgetState();
        Subscription subscription = offSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean getFailOnModemUnavailable() {
        return failOnModemUnavailable;
    }

    public final boolean getHeatingNotNeeded() {
        return heatingNotNeeded;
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
        // After two hours with no other change, the device is switched off. For example, a run
        // that completes at 18:00 goes to off at 20:00.
        offSubscription = rx.Observable.timer(2L, TimeUnit.HOURS)
                .subscribe(
                        new Action1<Long>() {
                            @Override
                            public final void call(Long tick) {
                                Subscription subscription = offSubscription;
                                // Skips the switch if the subscription was never stored or if
                                // forgetState has already unsubscribed it.
                                if (!(subscription == null || subscription.isUnsubscribed())) {
                                    setStateOff();
                                }
                            }
                        });
    }

    @Override
    public void setStateCommandSent() {
        Log.e(Device.INSTANCE.getTAG_DEVICE(), "Cannot switch to COMMAND_SENT from " + getNAME());
    }

    @Override
    public void setStateCompleted() {
    }

    @Override
    public void setStateError() {
        Device.INSTANCE.setState(new HeaterStateError());
    }

    @Override
    public void setStateOff() {
        // No stop command is sent when leaving this state for off.
        Device.INSTANCE.setState(new HeaterStateOff());
    }

    @Override
    public void setStatePowerUp() {
        Device device = Device.INSTANCE;
        // Starting again from completed records a fresh start time before the new power-up state
        // is installed.
        device.setStartTime(System.currentTimeMillis());
        device.setState(new HeaterStatePowerUp());
    }

    @Override
    public void setStateRunning() {
        Device.INSTANCE.setState(new HeaterStateRunning());
    }

    @Override
    public void setStateWaiting() {
        Device.INSTANCE.setState(new HeaterStateWaiting());
    }
}
