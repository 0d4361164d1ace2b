/*
 * Interval callback that StatusKeeper subscribes to one-minute ticks; each call pushes the current
 * values of the coolant, fuel and lock subjects back through them, ignoring the tick number.
 */
package cz.melleren.android.therminal;

import rx.functions.Action1;

final class StatusUpdaterAction<T> implements Action1<Long> {
    public static final StatusUpdaterAction INSTANCE = new StatusUpdaterAction();

    // Re-emits the current values so subscribers refresh periodically
    @Override
    public final void call(Long tick) {
        StatusKeeper.INSTANCE.getCoolantStatus().onNext(StatusKeeper.INSTANCE.getCoolantStatus().getValue());
        StatusKeeper.INSTANCE.getFuelStatus().onNext(StatusKeeper.INSTANCE.getFuelStatus().getValue());
        StatusKeeper.INSTANCE.getLockStatus().onNext(StatusKeeper.INSTANCE.getLockStatus().getValue());
    }
}
