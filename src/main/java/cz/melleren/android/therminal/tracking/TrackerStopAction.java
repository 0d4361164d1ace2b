/*
 * Timer callback used by Tracker.start; when the timer fires, it ignores the tick value and stops
 * the tracker.
 */
package cz.melleren.android.therminal.tracking;

import rx.functions.Action1;

final class TrackerStopAction implements Action1<Long> {
    public static final TrackerStopAction INSTANCE = new TrackerStopAction();

    TrackerStopAction() {
    }

    @Override // rx.functions.Action1
    public final void call(Long l) {
        Tracker.INSTANCE.stop();
    }
}
