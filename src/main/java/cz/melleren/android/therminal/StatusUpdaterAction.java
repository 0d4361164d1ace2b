package cz.melleren.android.therminal;

import m.j.b_2;

final class StatusUpdaterAction<T> implements b_2<Long> {
    public static final StatusUpdaterAction INSTANCE = new StatusUpdaterAction();

    // Re-emits the current values so subscribers refresh periodically
    @Override
    public final void call(Long tick) {
        // Only coolant, fuel and lock are re-emitted; driver and GSM subjects get no periodic
        // push.
        StatusKeeper.INSTANCE.getCoolantStatus().f(StatusKeeper.INSTANCE.getCoolantStatus().U());
        StatusKeeper.INSTANCE.getFuelStatus().f(StatusKeeper.INSTANCE.getFuelStatus().U());
        StatusKeeper.INSTANCE.getLockStatus().f(StatusKeeper.INSTANCE.getLockStatus().U());
    }
}
