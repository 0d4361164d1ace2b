/*
 * Process-wide modem online flag paired with a BehaviorSubject that replays the latest value to
 * new subscribers. setOnline writes the field before emitting, so isOnline() already matches when
 * observers run.
 */
package cz.melleren.android.therminal;

import rx.lang.kotlin.SubjectsKt;
import rx.subjects.BehaviorSubject;

public final class ModemState {
    public static final ModemState INSTANCE = new ModemState();
    /**
     * The subject starts with false, because isOnline still holds its default when this
     * initializer runs.
     */
    private static final BehaviorSubject<Boolean> onlineSubject = SubjectsKt.BehaviorSubject(ModemState.isOnline);
    private static boolean isOnline;

    private ModemState() {
    }

    public final boolean isOnline() {
        return isOnline;
    }

    public final BehaviorSubject<Boolean> getOnlineSubject() {
        return onlineSubject;
    }

    public final void setOnline(boolean value) {
        isOnline = value;
        onlineSubject.onNext(value);
    }
}
