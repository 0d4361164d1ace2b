/*
 * No-argument function that StatusKeeper uses as the lazy initializer of its driver subject,
 * seeding a BehaviorSubject with the stored driver status.
 */
package cz.melleren.android.therminal;

import kotlin.jvm.internal.Lambda;

import rx.lang.kotlin.SubjectsKt;
import rx.subjects.BehaviorSubject;

final class DriverStatusSubjectProvider extends Lambda<BehaviorSubject<DriverStatus>> implements kotlin.jvm.functions.Function0<BehaviorSubject<DriverStatus>> {
    public static final DriverStatusSubjectProvider INSTANCE = new DriverStatusSubjectProvider();

    DriverStatusSubjectProvider() {
        super(0);
    }

    @Override
    public final BehaviorSubject<DriverStatus> invoke() {
        // Reads preferences through StatusKeeper's context, so setContext must already have run.
        return SubjectsKt.BehaviorSubject(StatusKeeper.INSTANCE.getDriverEnabled());
    }
}
