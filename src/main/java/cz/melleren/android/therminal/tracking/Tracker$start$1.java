package cz.melleren.android.therminal.tracking;

import rx.functions.Action1;

/**
 * Fires once when the start timer elapses and ends tracking. The timer value is ignored.
 */
final class Tracker$start$1<T> implements Action1<Long> {
    public static final Tracker$start$1 INSTANCE = new Tracker$start$1<>();

    Tracker$start$1() {
    }

    @Override // rx.functions.Action1
    public final void call(Long l) {
        Tracker.INSTANCE.stop();
    }
}
